/*
 * Stand-in for Tencent Midas pay: no Midas service runs here. A payment answers unpaid
 * (PAYRESULT_CANCEL) unless a test has called APMidasPayAPI.payNext(); without a login session
 * (no openId) it asks for login.
 */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String pf = "";
    public String pfKey = "";
    public String zoneId = "";
    public String acctType = "";
    public String saveValue = "";
    public boolean isCanChange = true;
    public int resId;
    public int gameLogo;
    public MpInfo mpInfo = new MpInfo();

    public static class MpInfo {
        public String drmInfo = "";
        public String discoutId = "";
        public String discountType = "";
        public String discountUrl = "";
    }
}
