/*
 * Declares the set of localized UI strings, with one implementation per language; getCurLang
 * reports the LangCode tag that the implementation serves.
 */
package com.calrevia.sdkbase.lang;

public interface CalreviaLang {
    /**
     * 语言代码
     */
    enum LangCode {
        CHINESE("zh-cn"),
        TRADITIONAL_CHINESE("zh-tw"),
        ENGLISH("en"),
        KOREAN("ko"),
        JAPANESE("ja");

        private final String value;

        LangCode(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    String getCurLang();        // 当前语言

    String agreementMsg();      // 注册协议警告
    String agreementTitle();    // 注册协议标题
    String btnAgreement();      // 服务条款
    String btnConfirm();        // 确定
    String loginFirst();        // 请先登录
    /**
     * Returns a format pattern with one %s where the user name goes.
     */
    String loginSuccess();      // 登录成功%s用户名
    String networkError();      // 网络异常
    String purchaseCancelled(); // 支付取消
    String purchaseFailed();    // 购买失败
    String sdkLoginCancel();    // 授权取消
    String sdkLoginFailed();    // 授权失败
}
