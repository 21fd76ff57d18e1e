// Stand-in for the Picasso image loader (com.squareup.picasso.Picasso): synchronous loading only.
package com.squareup.picasso;

import okhttp3.OkHttpClient;

public class Picasso {
    private static Picasso instance;
    final OkHttpClient client = new OkHttpClient();

    public static synchronized Picasso get() {
        if (instance == null) instance = new Picasso();
        return instance;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(this, url);
    }
}
