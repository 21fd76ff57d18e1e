// Stand-in for Picasso's request builder (com.squareup.picasso.RequestCreator).
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class RequestCreator {
    private final Picasso picasso;
    private final String url;

    RequestCreator(Picasso picasso, String url) {
        this.picasso = picasso;
        this.url = url;
    }

    /** Fetches and decodes the image on the calling thread; null url gives null. */
    public Bitmap get() throws IOException {
        if (url == null) return null;
        Request req;
        try {
            req = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            throw new IOException("bad url: " + url, e);
        }
        // Blocks the calling thread, main thread included, where Picasso's get() throws on the
        // main thread.
        try (Response r = picasso.client.newCall(req).execute()) {
            if (!r.isSuccessful() || r.body() == null) throw new IOException("HTTP " + r.code() + " for " + url);
            byte[] bytes = r.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }
}
