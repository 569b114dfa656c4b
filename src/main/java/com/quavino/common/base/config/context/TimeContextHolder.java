/*
 * Holds a start time per thread; remove clears it so that a reused thread does not report an old
 * value.
 */
package com.quavino.common.base.config.context;

/**
 * 当前请求开始时间的线程上下文
 */
public class TimeContextHolder {

    private static final ThreadLocal<Long> context = new ThreadLocal<>();

    public static void set(Long startTime) {
        context.set(startTime);
    }

    public static Long get() {
        return context.get();
    }

    public static void remove() {
        context.remove();
    }
}
