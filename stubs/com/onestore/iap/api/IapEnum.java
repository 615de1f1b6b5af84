/*
 * Stand-in for the ONE store in-app purchase client: no ONE store service runs here. It connects
 * at once, holds no purchases, and its purchase screen is a request (code given by the caller) that
 * nothing here answers: the answer comes back through the activity result, cancelled unless a test
 * delivers a purchase.
 */
package com.onestore.iap.api;

public class IapEnum {
    public enum ProductType {
        /**
         * AUTO and ALL are absent here.
         */
        IN_APP("inapp");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
