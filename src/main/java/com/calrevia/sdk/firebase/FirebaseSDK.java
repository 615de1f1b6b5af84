/*
 * Adds Google and Apple sign-in through Firebase Auth as an SDK module driven by string commands.
 * init registers the three command names, onActivityCreate builds the Google sign-in client from
 * the google_web_client_id resource, and sendStringData lazily sets up FirebaseApp and
 * FirebaseAuth before dispatching a command. Google login starts the sign-in intent, and its
 * result must be passed back into onActivityResult, which exchanges the Google ID token for a
 * Firebase credential. Apple login runs through Firebase's provider flow. Login outcomes are
 * reported through joyCallback.loginCallback as a LoginDataEntity.
 */
package com.calrevia.sdk.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FederatedAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import com.calrevia.sdkbase.define.AbstractActivity;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.define.LoginDataEntity;
import com.calrevia.sdkbase.util.JoyLogger;

import java.util.ArrayList;
import java.util.List;

public class FirebaseSDK extends AbstractActivity {

    //Firebase auth
    private FirebaseAuth mAuth;
    //GoogleSignIn
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code matched in onActivityResult; results with any other code are ignored here.
     */
    private static final int RC_LOGIN = 9001;    //request code of the Google sign-in intent
    private static final int RC_UNUSED = 9003;
    /**
     * Command strings compared against the type argument of sendStringData and added to
     * functionList by init.
     */
    private final static String LOGIN = "googleplay_login";
    private final static String LOGOUT = "googleplay_logout";
    private final static String APPLE_LOGIN = "apple_login";


    @Override
    public void init(String json, CalreviaListener.SDKFuncListener listener) {
        super.init(json, listener);
        writeLog("init");
        // Adds the accepted command names to the inherited functionList.
        functionList.add(LOGIN);
        functionList.add(LOGOUT);
        functionList.add(APPLE_LOGIN);
    }

    @Override
    public void onActivityCreate(Context activity) {
        writeLog(" onActivityCreate");
        //Firebase Auth
        String clientId = activity.getString(R.string.google_web_client_id);
        // With an empty client id, mGoogleSignInClient is not built here, yet the Google login and
        // logout commands call methods on it.
        if ("".equals(clientId)) {
            JoyLogger.e(FirebaseSDK.class, "google_web_client_id is null~!");
        } else {
            writeLog(" clientId is not  empty. request IdToken and ServerAuthCode.  " + clientId);
            // requestIdToken asks Google for an ID token for this web client id, and
            // firebaseAuthWithGoogle needs that token to build the Firebase credential.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestIdToken(clientId)
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        }

    }

    @Override
    public void sendBytesData(final Activity activity, String type, final byte[] payload) {
        // Byte payloads are not handled; every type is only reported as an error.
        writeError("sendBytesData type：" + type + "is not defined");
    }

    @Override
    public void sendStringData(final Activity activity, String type, String json) {
        //init Auth
        if (mAuth == null) {
            // FirebaseApp.getInstance throws IllegalStateException when no default app exists yet,
            // and the catch initializes one from the activity; mAuth is fetched only once, on the
            // first command.
            try {
                FirebaseApp.getInstance();
            } catch (IllegalStateException e) {
                JoyLogger.e(FirebaseSDK.class, "onActivityCreate()", e);
                FirebaseApp.initializeApp(activity);
            }
            mAuth = FirebaseAuth.getInstance();
        }
        //sendStringData
        if (type.equals(LOGIN)) {
            writeLog("start login");
            // The sign-out is only started, not awaited, before the sign-in intent opens, since
            // signOut completes asynchronously.
            logout(activity);
            //googplay login
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The outcome arrives later through onActivityResult with RC_LOGIN.
            activity.startActivityForResult(signInIntent, RC_LOGIN);
        } else if (type.equals(LOGOUT)) {
            logout(activity);
        } else if (type.equals(APPLE_LOGIN)) {
            signInWithApple(activity);
        } else {
            writeError("sendStringData type：" + type + "is not defined");
        }
    }

    /**
     * Signs out of Google if an account is signed in.
     */
    private void logout(Activity activity) {
        writeLog("start logout");
        // Skips signOut when GoogleSignIn reports no last signed-in account.
        if (!isSignedIn(activity)) {
            writeLog(" logout() called, but was not signed in");
            return;
        }
        mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                boolean successful = task.isSuccessful();
                // The outcome is only logged, and callers of logout get no result.
                writeLog("logout " + (successful ? "success" : "failed"));
            }
        });
    }

    private boolean isSignedIn(Activity activity) {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    @Override
    public String getSDKConfig(String type, String key) {
        writeError("getSDKConfig type：" + type + "is not defined");
        // No configuration keys are defined; every lookup logs an error and returns an empty
        // string.
        return "";
    }

    /**
     * Apple login
     */
    private void signInWithApple(Activity activity) {

        // Requests the email and name scopes from the apple.com provider.
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

        // Scopes requested from Apple
        List<String> scopes = new ArrayList<String>();
        scopes.add("email");
        scopes.add("name");
        provider.setScopes(scopes);
        // A non-null pending task means an earlier provider sign-in is still in progress, so
        // listeners are attached to it instead of starting a second flow.
        Task<AuthResult> pending = mAuth.getPendingAuthResult(); //訊息是關於當前待定的提供者登錄。
        if (pending != null) { //如果有返回值進這邊，若判斷為null在另外分開處理
            pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    // User is signed in.
                    writeLog("checkPending:onSuccess:" + authResult);
                    // The openId comes from the "sub" claim of the provider profile, the email is
                    // used for both displayName and email, and the token field is left empty.
                    String openId = authResult.getAdditionalUserInfo().getProfile().get("sub").toString();
                    String displayName = authResult.getUser().getEmail();
                    String email = authResult.getUser().getEmail();
                    LoginDataEntity data = new LoginDataEntity(openId, "", displayName, email);
                    joyCallback.loginCallback(data);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    writeLog("checkPending:onFailure" + e);
                    // Failures carry the exception message, while the cancel listener below sends
                    // an empty one.
                    LoginDataEntity data = new LoginDataEntity(CalreviaListener.ResultDefine.ERROR, e.getMessage());
                    joyCallback.loginCallback(data);
                }
            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    writeLog("apple login cancel");
                    LoginDataEntity data = new LoginDataEntity(CalreviaListener.ResultDefine.CANCER, "");
                    joyCallback.loginCallback(data);
                }
            });
        } else {
            writeLog("pending: null");
            // The provider is only built and started when there is no pending result.
            startAppleSignIn(activity, provider.build());
        }
    }

    /**
     * 開啟SignIn with provider
     */
    private void startAppleSignIn(Activity activity, FederatedAuthProvider provider) {
        // There's no pending result so the sign-in flow is started.
        mAuth
                .startActivityForSignInWithProvider(activity, provider)
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // User is signed in.
                        String openId = authResult.getAdditionalUserInfo().getProfile().get("sub").toString();
                        // Same mapping as the pending path: openId from the profile's "sub" claim,
                        // the email in both displayName and email, and no token.
                        String displayName = authResult.getUser().getEmail();
                        String email = authResult.getUser().getEmail();
                        LoginDataEntity data = new LoginDataEntity(openId, "", displayName, email);
                        joyCallback.loginCallback(data);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Reported as ERROR with the exception message, unlike the cancel path,
                        // which reports CANCER with an empty message.
                        writeError("apple login error:" + e.getMessage());
                        LoginDataEntity data = new LoginDataEntity(CalreviaListener.ResultDefine.ERROR, e.getMessage());
                        joyCallback.loginCallback(data);
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                writeLog("apple login cancel");
                LoginDataEntity data = new LoginDataEntity(CalreviaListener.ResultDefine.CANCER, "");
                joyCallback.loginCallback(data);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        writeLog(" onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == RC_LOGIN) {
            // A RC_LOGIN result is parsed into a task that firebaseAuthWithGoogle unwraps; other
            // request codes are ignored.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            firebaseAuthWithGoogle(activity, task);
        }
    }


    /**
     * Signs in to Firebase with the Google account and reports the login result.
     *
     * @param completedTask result of the Google Sign In.
     */
    private void firebaseAuthWithGoogle(Activity activity, Task<GoogleSignInAccount> completedTask) {
        writeLog("start firebaseAuthWithGoogle");
        try {
            // getResult throws ApiException when Google sign-in failed or was cancelled, and the
            // catch below turns that into a login callback.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Only the ID token is passed; the access token argument is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

            mAuth.signInWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {

                    if (task.isSuccessful()) {
                        // Sign in success
                        JoyLogger.i(FirebaseSDK.class, "signInWithCredential:success");
                        AuthResult authResult = task.getResult();

                        // Unlike the Apple paths, this reports the Firebase user's display name
                        // and the Google ID token alongside openId and email.
                        String openId = authResult.getAdditionalUserInfo().getProfile().get("sub").toString();
                        String displayName = authResult.getUser().getDisplayName();
                        String email = authResult.getUser().getEmail();

                        LoginDataEntity data = new LoginDataEntity(openId, account.getIdToken(), displayName, email);

                        joyCallback.loginCallback(data);
                    } else {
                        // Sign in failed; reported as cancelled
                        JoyLogger.e(FirebaseSDK.class, "signInWithCredential:failure" + task.getException());
                        // A failed Firebase sign-in is reported as CANCER with an empty message,
                        // not as ERROR.
                        LoginDataEntity data = new LoginDataEntity(CalreviaListener.ResultDefine.CANCER, "");
                        joyCallback.loginCallback(data);
                    }
                }
            });
        } catch (ApiException e) {

            // Status SIGN_IN_CANCELLED maps to CANCER and every other status code maps to ERROR,
            // and both carry the exception message.
            LoginDataEntity data;
            // The ApiException status code indicates the detailed failure reason.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                data = new LoginDataEntity(CalreviaListener.ResultDefine.CANCER, e.getMessage());
            } else {
                JoyLogger.e(FirebaseSDK.class, "firebaseAuthWithGoogle()", e);
                data = new LoginDataEntity(CalreviaListener.ResultDefine.ERROR, e.getMessage());
            }
            joyCallback.loginCallback(data);
        }
    }


}
