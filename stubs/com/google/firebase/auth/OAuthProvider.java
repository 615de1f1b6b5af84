/*
 * Stand-in for Firebase Authentication: no Firebase project runs here. A Google credential signs
 * in the account the Google Sign-In stand-in handed back; a provider (Apple) sign-in ends as a
 * test or a try sets it with FirebaseAuth.setProviderSignIn, and is cancelled otherwise.
 */
package com.google.firebase.auth;

import java.util.List;

public class OAuthProvider extends FederatedAuthProvider {
    private final String providerId;
    private final List<String> scopes;

    private OAuthProvider(String providerId, List<String> scopes) {
        this.providerId = providerId;
        this.scopes = scopes;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    @Override
    public String toString() {
        return providerId + " " + scopes;
    }

    public static class Builder {
        private final String providerId;
        private List<String> scopes;

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId, scopes);
        }
    }
}
