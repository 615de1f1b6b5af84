/*
 * Stand-in for Tencent MSDK login: no QQ or WeChat sign-in runs here. There is no login record
 * unless a test or a try gives one with WGPlatform.setLoginRecord.
 */
package com.tencent.msdk.api;

public class WGPlatform {
    private static LoginRet record;

    public static void setLoginRecord(LoginRet loginRet) {
        record = loginRet;
    }

    /**
     * Copies the login record into ret; without one, ret.flag stays nonzero.
     */
    public static int WGGetLoginRecord(LoginRet ret) {
        if (record == null) {
            ret.flag = -1;
            return ret.platform;
        }
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.tokens.putAll(record.tokens);
        return ret.platform;
    }
}
