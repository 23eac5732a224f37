package com.galsaza.utils;

import static org.junit.Assert.assertEquals;

import com.skin.SkinResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {
    @Test
    public void formatsDurations() {
        // 359 seconds gives 00h05m: the leftover 59 seconds are dropped, not rounded up.
        assertEquals("00h05m", TimeFormatter.formatDuration(5 * 60 + 59));
        assertEquals("02h20m", TimeFormatter.formatDuration(2 * 3600 + 20 * 60));
        // Hours do not wrap at a day: 88200 seconds gives 24h30m.
        assertEquals("24h30m", TimeFormatter.formatDuration(24 * 3600 + 30 * 60));
    }

    @Test
    public void formatsMonthDates() {
        SkinResources.init(RuntimeEnvironment.getApplication());
        TimeZone zone = TimeZone.getDefault();
        // Dates are formatted in UTC so the expected days hold whatever the host's zone is. The
        // previous zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("January 1, 1970", TimeFormatter.formatMonthDate("0", null));
            assertEquals("December 31, 2023", TimeFormatter.formatMonthDate("1703980800", null));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
