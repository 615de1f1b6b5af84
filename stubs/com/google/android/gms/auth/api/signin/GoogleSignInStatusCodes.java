/*
 * Stand-in for Google Sign-In: no Google account service runs here. No account signs in unless a
 * test or a try hands one back in the sign-in result (EXTRA_ACCOUNT); otherwise the sign-in is
 * cancelled.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;
}
