/*
 * Checks that getProvince joins the first two separator-split parts, keeps a single part as it is,
 * and gives 全国 for empty or null input.
 */
package com.draravex.o2o.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionUtilsTest {

    @Test
    public void keepsProvinceAndCity() {
        assertEquals("广东深圳", RegionUtils.getProvince("广东|深圳|南山区", "\\|"));
        assertEquals("北京", RegionUtils.getProvince("北京", "\\|"));
        assertEquals("全国", RegionUtils.getProvince("", "\\|"));
        assertEquals("全国", RegionUtils.getProvince(null, "\\|"));
    }
}
