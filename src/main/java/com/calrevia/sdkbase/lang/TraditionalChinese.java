package com.calrevia.sdkbase.lang;

/**
 * Supplies the Traditional Chinese strings for CalreviaLang and reports the zh-tw code from
 * LangCode; each method returns a fixed literal.
 */
class TraditionalChinese implements CalreviaLang {

    @Override
    public String getCurLang() {
        return LangCode.TRADITIONAL_CHINESE.value();
    }

    @Override
    public String agreementMsg() {
        // Joined at compile time into one paragraph with no separators, as Chinese text needs none
        // between sentences.
        return "本遊戲是壹款免費遊戲，" +
                "但是您可以通過應用內購買加速遊戲進度" +
                "（要禁用此功能，請在Google Play Store的應用設置中設置密碼保護）。" +
                "點擊確定可以接受我們的條款與隱私保護政策。";
    }

    @Override
    public String agreementTitle() {
        return "重要提醒";
    }

    @Override
    public String btnAgreement() {
        return "服務條款";
    }

    @Override
    public String btnConfirm() {
        return "確定";
    }

    @Override
    public String loginFirst() {
        return "請先登錄";
    }

    @Override
    public String loginSuccess() {
        // The %s is the slot for the user name; the pattern expects exactly one argument.
        return "%s，歡迎回來！";
    }

    @Override
    public String networkError() {
        return "網路異常";
    }

    @Override
    public String purchaseCancelled() {
        return "購買取消";
    }

    @Override
    public String purchaseFailed() {
        return "購買失敗";
    }

    @Override
    public String sdkLoginCancel() {
        return "授權取消";
    }

    @Override
    public String sdkLoginFailed() {
        return "授權失敗";
    }
}
