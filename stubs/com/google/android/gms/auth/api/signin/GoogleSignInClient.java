// Stand-in for the Google Sign-In client (com.google.android.gms.auth.api.signin.GoogleSignInClient); sign-in is not rebuilt.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
}
