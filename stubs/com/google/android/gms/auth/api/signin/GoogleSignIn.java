/*
 * Stand-in for Google Sign-In: no Google account service runs here. No account signs in unless a
 * test or a try hands one back in the sign-in result (EXTRA_ACCOUNT, the account as JSON:
 * id, idToken, email, displayName); otherwise the sign-in is cancelled. The account itself is
 * Google's served GoogleSignInAccount.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GoogleSignIn {
    /** The signed-in account in a sign-in result. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    /** The status code of a sign-in result that holds no account. */
    public static final String EXTRA_STATUS = "googleSignInStatus";

    private static GoogleSignInAccount lastSignedIn;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The options are ignored here, unlike Google Sign-In, whose client follows the requested
        // scopes and tokens.
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    static void signOut() {
        lastSignedIn = null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String accountJson = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (accountJson != null) {
            try {
                JSONObject json = new JSONObject(accountJson);
                lastSignedIn = new GoogleSignInAccount(3, json.getString("id"), json.getString("idToken"),
                        json.getString("email"), json.getString("displayName"), null, null, 0L,
                        json.getString("id"), new ArrayList<Scope>(), null, null);
                return Tasks.forResult(lastSignedIn);
            } catch (JSONException e) {
                return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED)));
            }
        }
        int status = data == null ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                : data.getIntExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        return Tasks.forException(new ApiException(new Status(status)));
    }
}
