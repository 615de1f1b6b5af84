/*
 * Stand-in for Firebase Authentication: no Firebase project runs here. A Google credential signs
 * in the account the Google Sign-In stand-in handed back; a provider (Apple) sign-in ends as a
 * test or a try sets it with FirebaseAuth.setProviderSignIn, and is cancelled otherwise.
 */
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

public class AuthResult {
    private final AdditionalUserInfo additionalUserInfo;
    private final FirebaseUser user;

    /**
     * A signed-in user: sub is the provider's id for the account.
     */
    public AuthResult(String sub, String email, String displayName) {
        Map<String, Object> profile = new HashMap<String, Object>();
        profile.put("sub", sub);
        profile.put("email", email);
        this.additionalUserInfo = new AdditionalUserInfo(profile);
        this.user = new FirebaseUser(email, displayName);
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
