// Stand-in for Google Sign-In entry point (com.google.android.gms.auth.api.signin.GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private GoogleSignIn() { }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Activity and options are ignored; the returned client offers none of the library's
        // sign-in calls.
        return new GoogleSignInClient();
    }
}
