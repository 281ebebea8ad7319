package com.draravex.o2o.util;

/**
 * 限制<br>
 * 在一定时间内失效
 */
public class ClickThrottle {

    private ClickThrottle() {
    }

    // 最近一次的点击事件时间
    private static long lastClickTime = 0;

    /**
     * 判断在一定时间内是否重复点击
     *
     * @return true 重复点击 <br>
     * false 不用重复触发事件
     */
    public synchronized static boolean isRepeatClick() {
        long time = System.currentTimeMillis();
        // A zero or negative gap, as in the same millisecond or a clock set back, counts as a new
        // click.
        boolean isRepeatClick = (0 < time - lastClickTime && time - lastClickTime < 1000);
        if (!isRepeatClick)
            lastClickTime = time;
        return isRepeatClick;

    }


    /**
     * 判断在一定时间内是否重复点击
     *
     * @param timespan 时间间隔
     * @return true 重复点击 <br>
     * false 不用重复触发事件
     */
    public synchronized static boolean isRepeatClick(long timespan) {
        long time = System.currentTimeMillis();
        boolean isRepeatClick = (0 < time - lastClickTime && time - lastClickTime < timespan);
        if (!isRepeatClick)
            lastClickTime = time;
        return isRepeatClick;
    }
}
