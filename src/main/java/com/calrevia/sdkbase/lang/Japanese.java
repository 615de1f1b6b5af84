/*
 * Supplies the Japanese strings for CalreviaLang and reports the ja code from LangCode; each
 * method returns a fixed literal and keeps no state.
 */
package com.calrevia.sdkbase.lang;

class Japanese implements CalreviaLang
{

    @Override
    public String getCurLang()
    {
        return LangCode.JAPANESE.value();
    }

    @Override
    public  String agreementMsg()
    {
        // Joined with no separators, because the Japanese sentences need no spaces between them.
        return "このゲームは無料ゲームですが、アプリケーション内で加速度ゲームを購入することができます。" +
               "（この機能を無効にするには、Google Play Storeのアプリケーション設定にパスワード保護を設定してください。）" +
               "私達の条項とプライバシー保護政策を受け入れることができることをクリックして確定します。";
    }

    @Override
    public  String agreementTitle()
    {
         return "重要な注意";
    }

    @Override
    public  String btnAgreement()
    {
        return "サービス条項";
    }

    @Override
    public  String btnConfirm()
    {
       return "を選択します";
    }

    @Override
    public  String loginFirst()
    {
       return "まず登録してください";
    }

    @Override
    public  String loginSuccess()
    {
       // Keeps one %s for the user name, followed by a full-width comma, so formatting with one
       // argument puts the name first and then the greeting.
       return  "%s，お帰りなさい！";
    }

    @Override
    public  String networkError()
    {
        return "ネットワーク異常";
    }

    @Override
    public  String purchaseCancelled()
    {
        return "支払いキャンセル";
    }

    @Override
    public  String purchaseFailed()
    {
        return "購入に失敗しました";
    }

    @Override
    public  String sdkLoginCancel()
    {
        return "ライセンスのキャンセル";
    }

    @Override
    public  String sdkLoginFailed()
    {
        return "認証に失敗しました";
    }
}
