/*
 * Stand-in for Tencent MSDK login: no QQ or WeChat sign-in runs here. There is no login record
 * unless a test or a try gives one with WGPlatform.setLoginRecord.
 */
package com.tencent.msdk;

public class WeGame {
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;
}
