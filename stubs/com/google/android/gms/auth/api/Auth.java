// Stand-in for Play Services auth API entry points (com.google.android.gms.auth.api.Auth).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    /** GOOGLE_SIGN_IN_API. */
    public static final Api<GoogleSignInOptions> e = new Api<>();

    private Auth() { }
}
