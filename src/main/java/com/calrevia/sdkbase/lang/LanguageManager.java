package com.calrevia.sdkbase.lang;

import com.calrevia.sdkbase.CalreviaConf;

/**
 * Hands out the strings of the language CalreviaConf holds; any code it does not know gets
 * English.
 */
public class LanguageManager {

    /**
     * A new instance is made on every call, so the language CalreviaConf holds at the moment of
     * the call decides the strings.
     */
    public static CalreviaLang getInstance() {
        String lang = CalreviaConf.getInstance().getLang();
        // Codes are compared with equals, so they must match exactly, case included. Null or
        // unknown codes fall through to English.
        if (CalreviaLang.LangCode.CHINESE.value().equals(lang)) {
            return new Chinese();
        } else if (CalreviaLang.LangCode.TRADITIONAL_CHINESE.value().equals(lang)) {
            return new TraditionalChinese();
        } else if (CalreviaLang.LangCode.KOREAN.value().equals(lang)) {
            return new Korean();
        } else if (CalreviaLang.LangCode.JAPANESE.value().equals(lang)) {
            return new Japanese();
        }
        return new English();
    }
}
