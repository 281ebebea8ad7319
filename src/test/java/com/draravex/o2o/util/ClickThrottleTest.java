package com.draravex.o2o.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    @Test
    public void dropsClicksInsideTheSpanOfTheLastAcceptedOne() throws InterruptedException {
        Thread.sleep(1100);
        assertFalse(ClickThrottle.isRepeatClick(300));
        Thread.sleep(20);
        assertTrue(ClickThrottle.isRepeatClick(300));
        // The dropped click does not restart the span, so 320 ms after the accepted one is new.
        Thread.sleep(300);
        assertFalse(ClickThrottle.isRepeatClick(300));
        Thread.sleep(20);
        assertTrue(ClickThrottle.isRepeatClick());
    }
}
