/*
 * Supplies the pre-release endpoints that getUrlDefine selects for "pre". Each API URL appends a
 * fixed path to DOMAIN, the same paths used by the other sets. unBindUrl returns an empty string,
 * and webviweUrl returns a fixed web host independent of DOMAIN.
 */
package com.calrevia.sdkbase;

public class UrlDefine4Pre implements UrlDefine {
    private static final String DOMAIN = "https://api-zh-pre.gamesdk.example";

    @Override
    public String loginUrl() {
        return DOMAIN + "/sdk/login";
    }

    @Override
    public String bindUrl() {
        return DOMAIN + "/sdk/bind";
    }

    @Override
    public String unBindUrl() {
        return "";
    }

    @Override
    public String switchUrl() {
        return DOMAIN + "/sdk/switch";
    }

    @Override
    public String getOrderUrl() {
        return DOMAIN + "/sdk/pay-create";
    }

    @Override
    public String verifyPurchaseUrl() {
        return DOMAIN + "/sdk/pay-check";
    }

    @Override
    public String aggrementUrl() {
        return DOMAIN + "/#/protocol?type=1";
    }

    @Override
    public String userInfoUrl(){
        return DOMAIN+"/sdk/user/info";
    }

    @Override
    public String webviweUrl() {
        return "https://web-kr.gamesdk.example";
    }

}
