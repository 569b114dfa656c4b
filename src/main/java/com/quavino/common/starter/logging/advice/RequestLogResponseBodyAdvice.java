/*
 * Completes and saves the current thread's request log just before a controller's response body is
 * written. It takes the RequestLog from RequestLogContextHolder and stores the serialized body as
 * the result. It takes the trace id from the body's traceId field, or else from the MDC, and
 * computes the elapsed time. It then inserts the row through RequestLogMapper and clears the
 * holder. Each step catches and logs its own exceptions, so the body is returned unchanged.
 */
package com.quavino.common.starter.logging.advice;

import com.alibaba.fastjson.JSONObject;
import com.quavino.common.starter.logging.context.RequestLogContextHolder;
import com.quavino.common.starter.logging.dao.RequestLogMapper;
import com.quavino.common.starter.logging.domain.RequestLog;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 返回参数切面
 */
@Slf4j
@RequiredArgsConstructor
@ControllerAdvice
public class RequestLogResponseBodyAdvice implements ResponseBodyAdvice<Object> {

    private final RequestLogMapper requestLogMapper;

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Accepts every return type and converter; requests without a held log are filtered out in
        // beforeBodyWrite instead.
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        RequestLog requestLog = RequestLogContextHolder.get();
        if(requestLog == null) {
            return body;
        }
        // 返回参数
        try {
            // This JSON text replaces any result stored earlier by
            // RequestLogAspect.afterReturning.
            String result = JSONObject.toJSONString(body);
            requestLog.setResult(result);
            // 获取traceId
            JSONObject json = JSONObject.parseObject(result);
            if(json != null) {
                String traceId = json.getString("traceId");
                requestLog.setTraceId(traceId);
            }
        } catch (Exception e) {
            log.error("", e);
        }
        // 获取traceId
        try{
            String traceId = requestLog.getTraceId();
            // The MDC is read only when the body gave no trace id; trace_id wins when non-empty,
            // otherwise traceId is used even if it is null.
            if(traceId == null || traceId.isEmpty()) {
                String trace_id = MDC.get("trace_id");
                String traceId0 = MDC.get("traceId");
                if(trace_id != null && !trace_id.isEmpty()) {
                    requestLog.setTraceId(trace_id);
                } else {
                    requestLog.setTraceId(traceId0);
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        try {
            // Example: created at 1000 ms and now 1250 ms gives 250. A null createTime throws
            // here, so the insert below is skipped.
            requestLog.setTakeTime(System.currentTimeMillis() - requestLog.getCreateTime().getTime());
            requestLogMapper.insert(requestLog);
        } catch (Exception e) {
            log.error("", e);
        } finally {
            // Clearing in finally keeps this log from carrying over to the next request served by
            // the same reused thread.
            RequestLogContextHolder.remove();
        }
        return body;
    }
}
