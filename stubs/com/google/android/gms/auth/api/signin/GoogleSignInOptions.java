// Stand-in for Google Sign-In options (com.google.android.gms.auth.api.signin.GoogleSignInOptions).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** DEFAULT_SIGN_IN. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions base) { }

        /** requestIdToken. */
        public Builder a(String serverClientId) { return this; }

        /** requestEmail. */
        public Builder b() { return this; }

        /** build. */
        public GoogleSignInOptions d() { return new GoogleSignInOptions(); }
    }
}
