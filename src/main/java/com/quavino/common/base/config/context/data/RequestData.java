/*
 * Mutable record of one request's inputs, handling method, result and timing, as held by
 * RequestDataContextHolder.
 */
package com.quavino.common.base.config.context.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 当前请求的数据
 */
@Data
public class RequestData {
    private String uri;
    private String methodType;
    private Map<String, String> headers;
    private Map<String, String> cookies;
    private Map<String, List<String>> urlParams;
    private String bodyParams;
    private String className;
    private String methodName;
    /**
     * Only methodParams starts non-null, so callers can put into it directly; every other field is
     * null until it is set.
     */
    private Map<String, Object> methodParams = new HashMap<>();
    private String result;
    private String errMsg;
    private String detailMsg;
    private Long takeTime;
}
