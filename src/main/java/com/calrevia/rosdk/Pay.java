/*
 * Runs Midas payments for a user logged in through MSDK. initMidas reads the current login record,
 * derives openId, openKey, the session fields, pf and pfKey, and stores them in fields that every
 * later request copies. CallNativeVoidFunc parses the incoming parameter as JSON and dispatches to
 * init, game-currency, goods, monthly, subscription or reward-info requests. Pay results return
 * through MidasCallback on PayCallback, and reward queries return through MidasNetCallback on
 * GetRewardInfoCallback, each tagged with its request name. SDK_EVENT_PAY_INIT should come first,
 * because until it succeeds the credential fields hold empty strings.
 */
package com.calrevia.rosdk;

import android.widget.Toast;

import com.calrevia.rosdk.define.ISDK;
import com.calrevia.rosdk.define.NotifyMethodDefine;
import com.calrevia.rosdk.define.SDKEventDefine;
import com.calrevia.rosdk.utility.Utility;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 腾讯支付相关
 */
public class Pay extends ISDK {

    /**
     * 是否启用日志
     */
    private boolean logEnabled = false;

    /**
     * openid
     */
    private String openId = "";

    /**
     * openkey
     */
    private String openKey = "";

    /**
     * sessionId QQ为: openid ; WX为: hy_gameid
     */
    private String sessionId = "";

    /**
     * sessionType QQ为: kp_actoken ; WX为: wc_actoken
     */
    private String sessionType = "";

    /**
     * 测试时为 test 正式时为 release
     */
    private String env = "test";

    /**
     * pf
     */
    private String pf = "";

    /**
     * pfKey
     */
    private String pfKey = "";

    /**
     * Each branch builds a JSONObject from param before calling, so a non-JSON param throws here,
     * is printed, and never reaches the payment code; SDK_EVENT_TEST is accepted and does nothing.
     */
    @Override
    public void CallNativeVoidFunc(String event_name, String param) {
        if (event_name.equals(SDKEventDefine.SDK_EVENT_PAY_INIT))            //初始化登录
        {
            try {
                initMidas(new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_PAY_GAME)) {
            try {
                buyGame(new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_PAY_GOODS)) {
            try {
                buyGoodsServer(new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_PAY_MONTH)) {
            try {
                buyMonth(new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_PAY_SUBSCRIBE)) {
            try {
                buySubscribe(new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_REWARD_INFO)) {
            try {
                getRewardInfo(new JSONObject(param));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event_name.equals(SDKEventDefine.SDK_EVENT_TEST)) {
        }
    }

    /**
     * 初始化腾讯支付
     *
     * @param data
     */
    private void initMidas(JSONObject data) throws JSONException {

        // 获得用户信息
        LoginRet ret = new LoginRet();
        // WGGetLoginRecord fills ret in place; a nonzero flag means no usable login, so the method
        // stops before the environment, the log setting or any credential field is touched.
        WGPlatform.WGGetLoginRecord(ret);
        if (ret.flag != 0) {
            SDKManager.GetInstance().ULog("initMidas fail: user not login");
            return;
        }

        // logEnabled also picks the environment: true gives "test", false gives "release". If the
        // key is absent, the defaults stay (logging off, env "test").
        if (data.has("logEnabled")) {
            this.logEnabled = data.getBoolean("logEnabled");
            if (this.logEnabled) {
                this.env = "test";
            } else {
                this.env = "release";
            }
        }
        //设置环境:测试环境为"test",正式环境为"release"
        APMidasPayAPI.setEnv(this.env);
        //设置是否打印日志
        APMidasPayAPI.setLogEnable(this.logEnabled);
        this.openId = ret.open_id;
        // QQ登录
        if (ret.platform == WeGame.QQPLATID) {
            // QQ takes token type 2 as openKey and WeChat takes type 3; on any other platform
            // neither branch runs, so openKey, sessionType and sessionId keep their previous
            // values, which are empty on the first call.
            this.openKey = ret.getTokenByType(2);
            this.sessionType = "kp_actoken";
            // sessionId holds the literal text "openid", not the user's open id; WeChat uses the
            // literal "hy_gameid".
            this.sessionId = "openid";
        }
        // 微信登录
        else if (ret.platform == WeGame.WXPLATID) {
            this.openKey = ret.getTokenByType(3);
            this.sessionType = "wc_actoken";
            this.sessionId = "hy_gameid";
        }

        this.pf = ret.pf;
        this.pfKey = ret.pf_key;

        // 转换成支付请求
        APMidasGameRequest midasRequest = new APMidasGameRequest();
        // This is the same offer id used by buyGame and by the game branch of getRewardInfo; goods
        // requests use a different one.
        midasRequest.offerId = "1450015906";
        midasRequest.openId = this.openId;
        midasRequest.openKey = this.openKey;
        midasRequest.sessionId = this.sessionId;
        midasRequest.sessionType = this.sessionType;
        midasRequest.pf = this.pf;
        midasRequest.pfKey = this.pfKey;
        // Init receives a game request that carries only credentials; each buy method rebuilds its
        // own request from the fields stored above.
        APMidasPayAPI.init(SDKManager.GetInstance().CurrentActivity, midasRequest);
    }

    /*
     * 游戏币购买接口
     *
     * @param data
     */
    public void buyGame(JSONObject data) throws JSONException {
        APMidasGameRequest midasRequest = new APMidasGameRequest();
        midasRequest.offerId = "1450015906";
        midasRequest.openId = this.openId;
        midasRequest.openKey = this.openKey;
        midasRequest.sessionId = this.sessionId;
        midasRequest.sessionType = this.sessionType;
        midasRequest.pf = this.pf;
        midasRequest.pfKey = this.pfKey;
        midasRequest.acctType = "common";
        // zoneId and price are required; the int price is sent as a string, e.g. 60 becomes
        // saveValue "60".
        midasRequest.zoneId = data.getString("zoneId");
        midasRequest.saveValue = String.valueOf(data.getInt("price"));
        midasRequest.isCanChange = false;
        // drmInfo and discoutId are optional and are read under exactly these key names.
        if (data.has("drmInfo")) {
            midasRequest.mpInfo.drmInfo = data.getString("drmInfo");
        }
        if (data.has("discoutId")) {
            midasRequest.mpInfo.discoutId = data.getString("discoutId");
        }
        // Icons are looked up by resource name at runtime through Utility.getR, whereas
        // buySubscribe uses compiled R ids.
        midasRequest.resId = Utility.getR(SDKManager.GetInstance().CurrentActivity, "drawable", "item_huobi01");
        midasRequest.gameLogo = Utility.getR(SDKManager.GetInstance().CurrentActivity, "drawable", "icon_512");
        APMidasPayAPI.launchPay(SDKManager.GetInstance().CurrentActivity, midasRequest, new MidasCallback("buyGame"));
    }

    /**
     * 道具购买寄售接口
     */
    private void buyGoodsServer(JSONObject data) throws JSONException {
        //转换成支付请求
        APMidasGoodsRequest midasRequest = new APMidasGoodsRequest();
        midasRequest.offerId = "1450016082";
        midasRequest.openId = this.openId;
        midasRequest.openKey = this.openKey;
        midasRequest.sessionId = this.sessionId;
        midasRequest.sessionType = this.sessionType;
        // The stored pf gets bill_no appended for this request only, e.g. pf "p1" with bill_no
        // "B9" gives "p1_B9"; this.pf itself is unchanged.
        midasRequest.pf = this.pf + "_" + data.getString("bill_no");
        midasRequest.pfKey = this.pfKey;
        midasRequest.acctType = "common";
        midasRequest.tokenType = 1;
        midasRequest.zoneId = data.getString("zoneId");
        midasRequest.goodsTokenUrl = data.getString("goodsTokenUrl");
        midasRequest.isCanChange = false;
        // Discount data is set only when both keys are present; one key alone is ignored.
        if (data.has("discountType") && data.has("discountUrl")) {
            midasRequest.mpInfo.discountType = data.getString("discountType");
            midasRequest.mpInfo.discountUrl = data.getString("discountUrl");
        }
        APMidasPayAPI.launchPay(SDKManager.GetInstance().CurrentActivity, midasRequest, new MidasCallback("buyGoods"));
    }

    /**
     * Android包月购买
     */
    private void buySubscribe(JSONObject data) throws JSONException {
        // All six keys are required; any missing one throws before the request is built, so
        // nothing is launched.
        int buyNum = data.getInt("buyNum");
        String serviceCode = data.getString("serviceCode");
        String serviceName = data.getString("serviceName");
        String productId = data.getString("productId");
        String remark = data.getString("remark");
        String zoneId = data.getString("zoneId");

        //转换成支付请求
        APMidasSubscribeRequest midasRequest = new APMidasSubscribeRequest();
        midasRequest.openId = this.openId;
        midasRequest.openKey = this.openKey;
        midasRequest.sessionId = this.sessionId;
        midasRequest.sessionType = this.sessionType;
        midasRequest.zoneId = zoneId;
        midasRequest.pf = this.pf;
        midasRequest.pfKey = this.pfKey;
        midasRequest.acctType = "common";
        midasRequest.serviceCode = serviceCode;
        midasRequest.serviceName = serviceName;
        midasRequest.productId = productId;
        midasRequest.remark = remark;
        // The purchase count travels as saveValue text, e.g. buyNum 3 becomes "3".
        midasRequest.saveValue = String.valueOf(buyNum);
        midasRequest.isCanChange = false;
        midasRequest.resId = R.drawable.item_huobi01;
        midasRequest.gameLogo = R.drawable.icon_512;
        APMidasPayAPI.launchPay(SDKManager.GetInstance().CurrentActivity, midasRequest, new MidasCallback("buySubscribe"));
    }

    /**
     * QQ特权包月续费
     */
    private void buyMonth(JSONObject data) throws JSONException {
        String serviceCode = data.getString("serviceCode");
        int serviceType = data.getInt("serviceType");
        String remark = data.getString("remark");
        String zoneId = data.getString("zoneId");

        APMidasMonthRequest midasRequest = new APMidasMonthRequest();
        midasRequest.openId = this.openId;
        midasRequest.openKey = this.openKey;
        midasRequest.sessionId = this.sessionId;
        midasRequest.sessionType = this.sessionType;
        midasRequest.zoneId = zoneId;
        midasRequest.pf = this.pf;
        midasRequest.pfKey = this.pfKey;
        midasRequest.serviceCode = serviceCode;
        midasRequest.serviceType = serviceType;
        midasRequest.remark = remark;
        // No amount is sent for a renewal, only the service code and type.
        midasRequest.saveValue = "";
        // Only LTMCLUB and CJCLUBT are accepted; any other code logs a warning and returns before
        // launchPay, so no PayCallback message is sent.
        if (serviceCode.equals("LTMCLUB")) {
            midasRequest.serviceName = "/续费会员";
        } else if (serviceCode.equals("CJCLUBT")) {
            midasRequest.serviceName = "/续费超级会员";
        } else {
            SDKManager.GetInstance().ULogWarning("buyMonth illegal serviceCode");
            return;
        }
        APMidasPayAPI.launchPay(SDKManager.GetInstance().CurrentActivity, midasRequest, new MidasCallback("buyMonth"));
    }

    /**
     * Android 获取营销信息
     */
    private void getRewardInfo(JSONObject data) throws JSONException {
        APMidasNetRequest midasNetRequest = new APMidasNetRequest();
        // The name is compared against the pay event constants to choose the offer id, and it is
        // echoed in every GetRewardInfoCallback message so the caller can match replies.
        String name = data.getString("name");
        if (name.equals(SDKEventDefine.SDK_EVENT_PAY_GAME)) {
            midasNetRequest.offerId = "1450015906";
        } else if (name.equals(SDKEventDefine.SDK_EVENT_PAY_GOODS)) {
            midasNetRequest.offerId = "1450016082";
        } else {
            // An unsupported name is logged as an error and returns without a network request, so
            // no callback message follows.
            SDKManager.GetInstance().ULogError("getRewardInfo fail, 未实现的营销类型：" + name);
            return;
        }
        midasNetRequest.openId = this.openId;
        midasNetRequest.openKey = this.openKey;
        midasNetRequest.sessionId = this.sessionId;
        midasNetRequest.sessionType = this.sessionType;
        midasNetRequest.zoneId = data.getString("zoneId");
        midasNetRequest.pf = this.pf;
        midasNetRequest.pfKey = this.pfKey;
        // NET_REQ_MP is set on the request and is also passed separately to getInfo.
        midasNetRequest.reqType = APMidasNetRequest.NET_REQ_MP;
        APMidasPayAPI.getInfo(SDKManager.GetInstance().CurrentActivity, APMidasNetRequest.NET_REQ_MP, midasNetRequest, new MidasNetCallback(name));
    }

    /**
     * Reports one reward query on GetRewardInfoCallback; every message carries a flag of "Success"
     * or "Failure" and the name given at construction.
     */
    public class MidasNetCallback implements IAPMidasNetCallBack {
        public String name;

        public MidasNetCallback(String name) {
            this.name = name;
        }

        /**
         * 同步营销数据完成
         * reqType 返回营销的类型信息
         */
        public void MidasNetFinish(String reqType, String result) {
            // Success payload example: {"flag":"Success","name":<pay
            // event>,"reqType":<type>,"result":<raw result string>}; result is passed through
            // unparsed.
            JSONObject ret = new JSONObject();
            try {
                ret.put("flag", "Success");
                ret.put("name", name);
                ret.put("reqType", reqType);
                ret.put("result", result);
                SDKManager.GetInstance().MessageNotify(NotifyMethodDefine.GetRewardInfoCallback, ret.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * 同步营销信息出错，resultCode 返回错误码，resultMsg 返回错误信息
         */
        public void MidasNetError(String reqType, int resultCode, String resultMsg) {
            // Only resultCode goes into the message; resultMsg appears only in this log line.
            SDKManager.GetInstance().ULog("get reward info failed with reqType " + reqType + " && resultCode " + resultCode + " && resultMsg " + resultMsg);
            JSONObject ret = new JSONObject();
            try {
                ret.put("flag", "Failure");
                ret.put("name", name);
                ret.put("resultCode", resultCode);
                SDKManager.GetInstance().MessageNotify(NotifyMethodDefine.GetRewardInfoCallback, ret.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * 同步营销信息暂停
         */
        public void MidasNetStop(String reqType) {
            SDKManager.GetInstance().ULog("get reward info with reqType is " + reqType);
            JSONObject ret = new JSONObject();
            try {
                ret.put("flag", "Failure");
                ret.put("name", name);
                // A stop is reported as "Failure" with no resultCode.
                SDKManager.GetInstance().MessageNotify(NotifyMethodDefine.GetRewardInfoCallback, ret.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A new instance is made for each launchPay, and its name ("buyGame", "buyGoods", "buyMonth"
     * or "buySubscribe") tags the result sent to PayCallback.
     */
    public class MidasCallback implements IAPMidasPayCallBack {
        public String name;

        public MidasCallback(String name) {
            this.name = name;
        }

        //需要重新登录
        @Override
        public void MidasPayNeedLogin() {
            // An expired login shows a toast and then calls UNeedLogin; no PayCallback message is
            // sent in this case.
            Toast.makeText(SDKManager.GetInstance().CurrentActivity, "登录过期，请重新登录", Toast.LENGTH_LONG).show();
            APLog.i("MidasPayCallBack", "NeedLogin");
            SDKManager.GetInstance().UNeedLogin();
        }

        //购买完成后接收返回的购买结果信息
        @Override
        public void MidasPayCallBack(APMidasResponse response) {
            APLog.i("MidasPayCallBack", "name:" + name);
            APLog.i("MidasPayCallBack", "resultCode:" + response.resultCode);
            APLog.i("MidasPayCallBack", "resultMsg:" + response.resultMsg);
            APLog.i("MidasPayCallBack", "realSaveNum:" + response.realSaveNum);
            APLog.i("MidasPayCallBack", "payChannel:" + response.payChannel);
            APLog.i("MidasPayCallBack", "payState:" + response.payState);
            APLog.i("MidasPayCallBack", "provideState:" + response.provideState);

            // payChannel and provideState are only logged; the message carries name, resultCode,
            // resultMsg, realSaveNum and payState.
            JSONObject ret = new JSONObject();
            try {
                ret.put("name", name);
                ret.put("resultCode", response.resultCode);
                ret.put("resultMsg", response.resultMsg);
                ret.put("realSaveNum", response.realSaveNum);
                ret.put("payState", response.payState);
                SDKManager.GetInstance().MessageNotify(NotifyMethodDefine.PayCallback, ret.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

}
