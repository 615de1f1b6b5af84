/*
 * Supplies the Simplified Chinese strings for CalreviaLang and reports the zh-cn code; the class
 * is package-private, so only code in this package can name it directly.
 */
package com.calrevia.sdkbase.lang;

class Chinese implements CalreviaLang
{

    @Override
    public  String getCurLang()
    {
        return LangCode.CHINESE.value();
    }

    @Override
    public  String agreementMsg()
    {
        // The pieces are joined at compile time into a single paragraph, with no separators, since
        // none are needed between Chinese sentences.
        return "本游戏是一款免费游戏，" +
               "但是您可以通过应用内购买加速游戏进度" +
               "（要禁用此功能，请在Google Play Store的应用设置中设置密码保护）。" +
               "点击确定可以接受我们的条款与隐私保护政策。";
    }

    @Override
    public  String agreementTitle()
    {
         return "重要提醒"; 
    }

    @Override
    public  String btnAgreement()
    {
       return "服务条款";
    }

    @Override
    public  String btnConfirm()
    {
       return "确定";
    }

    @Override
    public  String loginFirst()
    {
       return "请先登录";        
    }

    @Override
    public  String loginSuccess()
    {
       // Keeps the %s placeholder where the user name goes; removing it would drop the name from
       // the greeting.
       return "%s，欢迎回来！";        
    }

    @Override
    public  String networkError()
    {
        return "网路异常";
    }

    @Override
    public  String purchaseCancelled()
    {
        return "支付取消";       
    }

    @Override
    public  String purchaseFailed()
    {
        return "支付失败";    
    }

    @Override
    public  String sdkLoginCancel()
    {
        return "授权取消";        
    }

    @Override
    public  String sdkLoginFailed()
    {
        return "授权失败";
    }   
}
