/*
 * Holds the current user id per thread; getUserId returns null on a thread where none has been
 * set.
 */
package com.quavino.common.base.config.context;

/**
 * 当前登录用户的线程上下文，未登录时为 null
 */
public class SecurityContextHolder {

    private static final ThreadLocal<Long> userId = new ThreadLocal<>();

    public static void setUserId(Long id) {
        userId.set(id);
    }

    public static Long getUserId() {
        return userId.get();
    }
}
