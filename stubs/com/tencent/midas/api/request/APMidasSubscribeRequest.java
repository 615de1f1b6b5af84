/*
 * Stand-in for Tencent Midas pay: no Midas service runs here. A payment answers unpaid
 * (PAYRESULT_CANCEL) unless a test has called APMidasPayAPI.payNext(); without a login session
 * (no openId) it asks for login.
 */
package com.tencent.midas.api.request;

public class APMidasSubscribeRequest extends APMidasBaseRequest {
    public String serviceCode = "";
    public String serviceName = "";
    public String productId = "";
    public String remark = "";
}
