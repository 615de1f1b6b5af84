package com.calrevia.sdkbase;

/**
 * The server addresses of one environment; CalreviaConf.getUrlDefine picks the set by env.
 */
public interface UrlDefine {

    String loginUrl();

    String bindUrl();

    /**
     * May be "", as in UrlDefine4Ready, when the environment has no unbind endpoint.
     */
    String unBindUrl();

    String switchUrl();

    String getOrderUrl();

    String verifyPurchaseUrl();

    String aggrementUrl();

    String userInfoUrl();

    String webviweUrl();
}
