/*
 * Splits an address with a caller-given regular expression and joins the first two pieces, falling
 * back to "全国".
 */
package com.draravex.o2o.util;

import android.text.TextUtils;

public class RegionUtils {
    /**
     * Only static use; no instances.
     */
    private RegionUtils() {
    }

    /**
     * 正則表達式獲取【省】 市
     *
     * @param originStr
     *            原始地址
     */
    public static String getProvince(String originStr, String regularExpression) {
        String region;
        if (!TextUtils.isEmpty(originStr)) {
            String[] arr = originStr.split(regularExpression);
            int size = arr.length;
            if (size > 0) {
                switch (size) {
                    case 1:
                        region = arr[0];
                        break;
                    default:
                        region = arr[0] + arr[1];
                        break;
                }
            } else {
                region = "全国";
            }
        } else {
            region = "全国";
        }
        return region;
    }
}
