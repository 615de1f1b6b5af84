/*
 * Stand-in for Firebase Authentication: no Firebase project runs here. A Google credential signs
 * in the account the Google Sign-In stand-in handed back; a provider (Apple) sign-in ends as a
 * test or a try sets it with FirebaseAuth.setProviderSignIn, and is cancelled otherwise.
 */
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String errorCode, String message) {
        // No getErrorCode, unlike Firebase.
        super(errorCode + ": " + message);
    }
}
