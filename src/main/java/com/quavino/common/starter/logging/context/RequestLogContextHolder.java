/*
 * Holds one RequestLog per thread, so the aspect and the response advice handling one request fill
 * a single shared record.
 */
package com.quavino.common.starter.logging.context;

import com.quavino.common.starter.logging.domain.RequestLog;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class RequestLogContextHolder {

    private static final ThreadLocal<RequestLog> context = new ThreadLocal<>();

    public static void set(RequestLog requestLog) {
        context.set(requestLog);
    }

    public static RequestLog get() {
        return context.get();
    }

    /**
     * Must run when a request ends, because server threads are reused;
     * RequestLogResponseBodyAdvice calls it.
     */
    public static void remove() {
        context.remove();
    }
}
