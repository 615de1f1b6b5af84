/*
 * Stand-in for Firebase Authentication: no Firebase project runs here. A Google credential signs
 * in the account the Google Sign-In stand-in handed back; a provider (Apple) sign-in ends as a
 * test or a try sets it with setProviderSignIn, and is cancelled otherwise.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static Task<AuthResult> providerSignIn;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * The outcome of the next provider sign-in; only a test or a try sets it.
     */
    public static void setProviderSignIn(Task<AuthResult> outcome) {
        providerSignIn = outcome;
    }

    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, FederatedAuthProvider provider) {
        Task<AuthResult> outcome = providerSignIn;
        providerSignIn = null;
        if (outcome != null) {
            return outcome;
        }
        return Tasks.forCanceled();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        // Only the last Google Sign-In account's id token is accepted; Firebase checks tokens on
        // its servers.
        if (account == null || !account.getIdToken().equals(credential.getIdToken())) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "unknown id token"));
        }
        return Tasks.forResult(new AuthResult(account.getId(), account.getEmail(), account.getDisplayName()));
    }
}
