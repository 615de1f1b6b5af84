/*
 * Stand-in for Tencent Midas pay: no Midas service runs here. A payment answers unpaid
 * (PAYRESULT_CANCEL) unless a test has called APMidasPayAPI.payNext(); without a login session
 * (no openId) it asks for login.
 */
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
    void MidasNetFinish(String reqType, String result);

    void MidasNetError(String reqType, int resultCode, String resultMsg);

    void MidasNetStop(String reqType);
}
