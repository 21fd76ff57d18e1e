// Stand-in for Play Services API client (com.google.android.gms.common.api.GoogleApiClient); holds its configuration only.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Map<Api<?>, Object> apis;

    GoogleApiClient(Map<Api<?>, Object> apis) { this.apis = apis; }

    public boolean hasApi(Api<?> api) { return apis.containsKey(api); }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) { }

        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        /** Build. */
        public GoogleApiClient b() { return new GoogleApiClient(new HashMap<>(apis)); }
    }
}
