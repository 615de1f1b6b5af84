/*
 * Stand-in for Tencent MSDK login: no QQ or WeChat sign-in runs here. There is no login record
 * unless a test or a try gives one with WGPlatform.setLoginRecord.
 */
package com.tencent.msdk.api;

import java.util.HashMap;
import java.util.Map;

public class LoginRet {
    /** 0 when the record holds a login. */
    public int flag = -1;
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    /** Tokens by type: 2 is QQ's pay token, 3 WeChat's access token. */
    public Map<Integer, String> tokens = new HashMap<Integer, String>();

    public String getTokenByType(int type) {
        String token = tokens.get(type);
        return token == null ? "" : token;
    }
}
