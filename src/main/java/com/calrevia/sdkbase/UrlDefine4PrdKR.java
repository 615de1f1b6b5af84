/*
 * Supplies the Korea production endpoints that getUrlDefine selects for "kr-prd". Each URL is a
 * complete literal rather than DOMAIN plus a path, so changing the API host means editing every
 * method. unBindUrl returns an empty string, and webviweUrl points at a separate web host.
 */
package com.calrevia.sdkbase;

public class UrlDefine4PrdKR implements UrlDefine {
    private static final String DOMAIN = "http://legacy-kr.gamesdk.example:18443";

    @Override
    public String loginUrl() {
        // Login, bind, switch, payment, agreement and user-info URLs all share the same API host
        // and use the same paths as the other endpoint sets.
        return "https://api-kr.gamesdk.example/sdk/login";
    }

    @Override
    public String bindUrl() {
        return "https://api-kr.gamesdk.example/sdk/bind";
    }

    @Override
    public String unBindUrl() {
        return "";
    }

    @Override
    public String switchUrl() {
        return "https://api-kr.gamesdk.example/sdk/switch";
    }

    @Override
    public String getOrderUrl() {
        return "https://api-kr.gamesdk.example/sdk/pay-create";
    }

    @Override
    public String verifyPurchaseUrl() {
        return "https://api-kr.gamesdk.example/sdk/pay-check";
    }

    @Override
    public String aggrementUrl() {
        return "https://api-kr.gamesdk.example/#/protocol?type=1";
    }

    @Override
    public String userInfoUrl() {
        return "https://api-kr.gamesdk.example/sdk/user/info";
    }

    @Override
    public String webviweUrl() {
        return "https://web-kr.gamesdk.example";
    }
}
