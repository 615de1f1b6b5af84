package com.calrevia.sdkbase;

/**
 * Endpoint set for env "ready". Its domain is not fixed here: the manifest meta-data
 * Calrevia.Domain gives it, so the same build can point at any server.
 */
public class UrlDefine4Ready implements UrlDefine {

    /**
     * Read once, when this class is first loaded. CalreviaConf's meta info must be ready by then,
     * and a later change to it is not seen.
     */
    private static final String DOMAIN = CalreviaConf.getInstance().getMetaInfo(CalreviaConf.MetaDefine.DOMAIN);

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
        // This environment has no unbind endpoint. Callers get "" rather than a URL.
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
        // The agreement page is a hash route on the site root, not a path under /sdk.
        return DOMAIN + "/#/protocol?type=1";
    }

    @Override
    public String userInfoUrl() {
        return DOMAIN + "/sdk/user/info";
    }

    @Override
    public String webviweUrl() {
        return DOMAIN + "/";
    }
}
