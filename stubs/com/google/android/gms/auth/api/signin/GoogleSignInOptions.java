// Stand-in for Google Sign-In options (com.google.android.gms.auth.api.signin.GoogleSignInOptions).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** DEFAULT_SIGN_IN. */
    public static final GoogleSignInOptions f = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean email;

    GoogleSignInOptions(String serverClientId, boolean email) {
        this.serverClientId = serverClientId;
        this.email = email;
    }

    public String getServerClientId() { return serverClientId; }
    public boolean isEmailRequested() { return email; }

    public static class Builder {
        private String idToken;
        private boolean email;

        public Builder(GoogleSignInOptions base) {
            idToken = base.serverClientId;
            email = base.email;
        }

        /** requestIdToken. */
        public Builder a(String serverClientId) { idToken = serverClientId; return this; }

        /** requestEmail. */
        public Builder b() { email = true; return this; }

        /** build. */
        public GoogleSignInOptions d() { return new GoogleSignInOptions(idToken, email); }
    }
}
