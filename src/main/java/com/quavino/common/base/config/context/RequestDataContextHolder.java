/*
 * Keeps a separate RequestData for each thread; get returns null until a value is set on that
 * thread.
 */
package com.quavino.common.base.config.context;

import com.quavino.common.base.config.context.data.RequestData;

/**
 * 当前请求数据的线程上下文
 */
public class RequestDataContextHolder {

    private static final ThreadLocal<RequestData> context = new ThreadLocal<>();

    public static void set(RequestData requestData) {
        context.set(requestData);
    }

    public static RequestData get() {
        return context.get();
    }

    /**
     * Without this call, a pooled thread carries the value into its next request.
     */
    public static void remove() {
        context.remove();
    }
}
