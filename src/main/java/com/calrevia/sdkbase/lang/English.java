package com.calrevia.sdkbase.lang;

/**
 * Supplies the English strings for CalreviaLang and reports the en code; like the other language
 * classes it is package-private and holds no state, so one instance can be shared.
 */
class English implements CalreviaLang
{

    @Override
    public  String getCurLang()
    {
        return LangCode.ENGLISH.value();
    }

    @Override
    public  String agreementMsg()
    {
        // Each literal ends with a space before the +, so the joined message keeps its word
        // breaks; dropping one would run two words together.
        return "This game is a free game, " +
               "but you can accelerate the progress of the game by purchasing it in-app. " +
               "(To disable this function, please set password protection " +
               "in the application settings of Google Play Store.) " +
               "Click to confirm that our terms and privacy policies are acceptable.";
    }

    @Override
    public  String agreementTitle()
    {
        return "Important reminder";    
    }

    @Override
    public  String btnAgreement()
    {
        return "Terms of service";
    }

    @Override
    public  String btnConfirm()
    {
        return "Confirm";
    }

    @Override
    public  String loginFirst()
    {
        return "Please login first.";        
    }

    @Override
    public  String loginSuccess()
    {
        // The single %s receives the user name, so formatting with one argument such as "player1"
        // yields "player1,Welcome!".
        return "%s,Welcome!";     
    }

    @Override
    public  String networkError()
    {
        return "Failed to connect to network.";
    }

    @Override
    public  String purchaseCancelled()
    {
        return "Purchase Cancelled";       
    }

    @Override
    public  String purchaseFailed()
    {
        return "Purchase failed";    
    }

    @Override
    public  String sdkLoginCancel()
    {
        return "Authorization Cancelled";      
    }

    @Override
    public  String sdkLoginFailed()
    {
        return "Authorization Failed";      
    }
    
}
