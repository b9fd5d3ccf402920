/*
 * Checks that formatDuration turns milliseconds into zero-padded mm:ss.
 */
package com.support.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void formatsDurationAsMinutesAndSeconds() {
        // 125000 ms is 125 s, which is two minutes and five seconds.
        assertEquals("02:05", DateUtil.formatDuration(125000));
        // Half a second shows as one second, not as zero.
        assertEquals("00:01", DateUtil.formatDuration(500));
        assertEquals("00:00", DateUtil.formatDuration(0));
    }
}
