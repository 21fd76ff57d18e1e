// Stand-in for Firebase Realtime Database (com.google.firebase.a.f_2), kept in memory.
package com.google.firebase.a;

public class f_2 {
    private static f_2 instance;
    final d_2.Node root = new d_2.Node();

    public static synchronized f_2 a() {
        if (instance == null) instance = new f_2();
        return instance;
    }

    /** Root reference. */
    public d_2 b() {
        return new d_2(this, "");
    }

    /** Reference at a slash-separated path. */
    public d_2 a(String path) {
        return new d_2(this, path);
    }
}
