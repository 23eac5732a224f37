package com.galsaza.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleCodesTest {
    /**
     * Locale.setDefault changes the locale for the whole JVM, so the locale seen when the test
     * object is built is put back after every test.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    private String tagFor(Locale locale) {
        Locale.setDefault(locale);
        return LocaleCodes.getLanguageTag();
    }

    @Test
    public void givesTheTagOfTheDefaultLocale() {
        assertEquals("de-de", tagFor(Locale.GERMANY));
        assertEquals("zh-cn", tagFor(Locale.SIMPLIFIED_CHINESE));
        assertEquals("zh-tw", tagFor(new Locale("zh", "HK")));
        assertEquals("pt-pt", tagFor(new Locale("pt", "BR")));
        assertEquals("es-es", tagFor(new Locale("es", "MX")));
    }

    @Test
    public void fallsBackToUsEnglish() {
        assertEquals("en-us", tagFor(new Locale("zh", "SG")));
        assertEquals("en-us", tagFor(new Locale("sv", "SE")));
    }
}
