/*
 * Maps the current locale to a lowercase language-country tag by asking LocaleChecker in a fixed
 * order; the first match wins. Only the language decides the country part, so fr_CA gives "fr-fr"
 * and pt_BR gives "pt-pt".
 */
package com.galsaza.utils;

public class LocaleCodes {
    public static String getLanguageTag() {
        if (LocaleChecker.isChineseSimplified()) {
            return "zh-cn";
        } else if (LocaleChecker.isChineseTraditional()) {
            return "zh-tw";
        } else if (LocaleChecker.isGerman()) {
            return "de-de";
        } else if (LocaleChecker.isJapanese()) {
            return "ja-jp";
        } else if (LocaleChecker.isKorean()) {
            return "ko-kr";
        } else if (LocaleChecker.isItalian()) {
            return "it-it";
        } else if (LocaleChecker.isPortuguese()) {
            return "pt-pt";
        } else if (LocaleChecker.isFrench()) {
            return "fr-fr";
        } else if (LocaleChecker.isDutch()) {
            return "nl-nl";
        } else if (LocaleChecker.isSpanish()) {
            return "es-es";
        }
        // Any locale no check matches, including English, falls back here.
        return "en-us";
    }
}
