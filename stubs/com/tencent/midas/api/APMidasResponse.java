/*
 * Stand-in for Tencent Midas pay: no Midas service runs here. A payment answers unpaid
 * (PAYRESULT_CANCEL) unless a test has called APMidasPayAPI.payNext(); without a login session
 * (no openId) it asks for login.
 */
package com.tencent.midas.api;

public class APMidasResponse {
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;

    public int resultCode;
    public String resultMsg = "";
    public int realSaveNum;
    public int payChannel;
    public int payState;
    public int provideState;
}
