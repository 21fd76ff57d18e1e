// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase), kept in memory.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final DatabaseReference.Node root = new DatabaseReference.Node();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** Root reference. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Reference at a slash-separated path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
