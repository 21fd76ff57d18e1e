// Stand-in for Play Services API client (com.google.android.gms.common.api.GoogleApiClient); sign-in is not rebuilt.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        public Builder(Context context) { }

        /**
         * Activity and listener are ignored; no connection is made or reported failed.
         */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) { return this; }

        public <O> Builder addApi(Api<O> api, O options) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(); }
    }
}
