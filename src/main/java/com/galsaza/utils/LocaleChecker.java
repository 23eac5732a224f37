/*
 * Tests the current default Locale and the device's Build manufacturer and model. Each language
 * check calls Locale.getDefault() when it runs, so it follows runtime locale changes. Manufacturer
 * and model are read once, when the class loads. The tests use suffix, prefix or contains matching
 * on the language or country code, not equality. LocaleCodes turns these results into a language
 * tag.
 */
package com.galsaza.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleChecker {
    /**
     * Fixed when the class initializes.
     */
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String  model = Build.MODEL;

    /**
     * 返回手机语言环境是否为中文简体
     *
     * @return true 简体，false 否
     */
    public static boolean isChineseSimplified() {
        boolean isChinese = false;
        if(Locale.getDefault().getLanguage().endsWith("zh")) {
            // The country is lowercased, so "CN" matches. zh_CN is true; zh_TW and "zh" with no
            // country are false.
            String cur_country = Locale.getDefault().getCountry().toLowerCase();
            if (!TextUtils.isEmpty(cur_country) &&
                    cur_country.equals("cn")) {
                isChinese = true;
            }
        }
        return isChinese;
    }

    /**
     * 返回手机语言环境是否为中文繁体
     *
     * @return true 繁体，false 否
     */
    public static boolean isChineseTraditional() {
        boolean isChineseTr = false;
        if(Locale.getDefault().getLanguage().endsWith("zh")) {
            String cur_country = Locale.getDefault().getCountry().toLowerCase();
            if (!TextUtils.isEmpty(cur_country) &&
                    (cur_country.equals("tw") || cur_country.equals("hk"))) {
                isChineseTr = true;
            }
        }
        return isChineseTr;
    }

    /**
     * 返回手机语言环境是否为德语
     *
     * @return true 德语，false 否
     */
    public static boolean isGerman() {
        boolean isGerman = false;
        if(Locale.getDefault().getLanguage().endsWith("de")) {
            isGerman = true;
        }
        return isGerman;
    }

    /**
     * 返回手机语言环境是否为日语
     *
     * @return true 日语，false 否
     */
    public static boolean isJapanese() {
        boolean isJapan = false;
        if(Locale.getDefault().getLanguage().endsWith("ja")) {
            isJapan = true;
        }
        return isJapan;
    }
    /**
     * 返回手机语言环境是否为韩语
     *
     * @return true 韩语，false 否
     */
    public static boolean isKorean() {
        boolean isKorean = false;
        if(Locale.getDefault().getLanguage().endsWith("ko")) {
            isKorean = true;
        }
        return isKorean;
    }

    /**
     * 返回手机语言环境是否为意大利语
     *
     * @return true 意大利语，false 否
     */
    public static boolean isItalian() {
        boolean isItalian = false;
        if(Locale.getDefault().getLanguage().endsWith("it")) {
            isItalian = true;
        }
        return isItalian;
    }

    /**
     * 返回手机语言环境是否为葡萄牙语
     *
     * @return true  葡萄牙语，false 否
     */
    public static boolean isPortuguese() {
        boolean isPortuguese = false;
        if(Locale.getDefault().getLanguage().endsWith("pt")) {
            isPortuguese = true;
        }
        return isPortuguese;
    }

    /**
     * 返回手机国家是否为美国
     *
     * @return true  美国，false 否
     */
    public static boolean isUsCountry() {
        boolean isUsCountry = false;
        // A case-sensitive contains on the country only, so en_US and es_US are both true.
        if(Locale.getDefault().getCountry().contains("US")) {
            isUsCountry = true;
        }
        return isUsCountry;
    }

    /**
     * 返回手机语言环境是否为西班牙的语言
     *
     * @return true  为西班牙的语言，false 否
     */
    public static boolean isSpanish() {
        boolean isSpanish = false;
        // The language is uppercased before the suffix test, so "es" becomes "ES" and matches.
        if(Locale.getDefault().getLanguage().toUpperCase().endsWith("ES")) {
            isSpanish = true;
        }
        return isSpanish;
    }

    /**
     * 返回手机语言环境是否为法文的语言
     *
     * @return true  为法文的语言，false 否
     */
    public static boolean isFrench() {
        boolean isFrench = false;
        // Unlike most checks here, this one uses a prefix test.
        if(Locale.getDefault().getLanguage().startsWith("fr")) {
            isFrench = true;
        }
        return isFrench;
    }
    /**
     * 返回手机语言环境是否为荷兰的语言
     *
     * @return true  为荷兰的语言，false 否
     */
    public static boolean isDutch() {
        boolean isDutch = false;
        if(Locale.getDefault().getLanguage().startsWith("nl"))//nl-NL
        {
            isDutch = true;
        }
        return isDutch;
    }

    public static boolean isSamsungGT() {
        // True if the manufacturer contains "samsung" or the model starts with "GT".
        return matchesDevice("samsung", "GT");
    }

    public static boolean isHuawei() {
        return matchesDevice("HUAWEI", "HUAWEI");
    }

    static final boolean matchesDevice(final String hwName, final String model) {
        // Both tests ignore case, and either one is enough. The parameter hides the field, which
        // is why the field is written as LocaleChecker.model. For example, manufacturer "HUAWEI"
        // makes isHuawei true whatever the model is.
        return manufacturer.toLowerCase().contains(hwName.toLowerCase()) || LocaleChecker.model.toLowerCase().startsWith(model.toLowerCase());
    }
}
