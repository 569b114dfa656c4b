/*
 * Maps exceptions that escape controllers to JsonResult failure bodies, all sent with HTTP 200, so
 * callers read the error from the body rather than the status. Each handler builds its failure
 * result and passes it to handler. handler stamps the trace id and elapsed time, copies the error
 * into this request's RequestData from RequestDataContextHolder, and logs that data. Spring picks
 * the most specific matching handler, so the Throwable one only receives what the other three
 * don't.
 */
package com.quavino.common.base.config.advice.error;

import com.alibaba.fastjson.JSONObject;
import com.quavino.common.base.api.entity.result.JsonResult;
import com.quavino.common.base.config.context.RequestDataContextHolder;
import com.quavino.common.base.config.context.TimeContextHolder;
import com.quavino.common.base.config.context.data.RequestData;
import com.quavino.common.base.ex.ServiceException;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Slf4j
@RestControllerAdvice
public class GlobalExceptionHandler {
    /**
     * 终极全局异常错误处理
     */
    public JsonResult<?> handler(Exception e, JsonResult<?> result) {
        // traceId comes from the logging MDC, so it is null unless something earlier in this
        // thread put it there.
        result.setTraceId(MDC.get("traceId"));
        // Elapsed time is measured from the start time held in TimeContextHolder; a start of 1000
        // and a current time of 1250 give 250 ms.
        result.setTakeTime(System.currentTimeMillis() - TimeContextHolder.get());
        RequestData requestData = RequestDataContextHolder.get();
        // Recording into the request data is best effort: any failure here is logged and the
        // result is still returned.
        try {
            requestData.setErrMsg(e.getMessage());
            if (e instanceof ServiceException) {
                requestData.setDetailMsg(((ServiceException) e).getDetailMsg());
            }
            // Serialized after traceId and takeTime are set, so the stored copy includes them.
            requestData.setResult(JSONObject.toJSONString(result));
        } catch (Exception ex) {
            log.error("", ex);
        }
        // Failures while logging individual fields are swallowed, so the summary log and the
        // return still happen.
        try {
            log.error("uri {}", requestData.getUri());
            log.error("method {}", requestData.getMethodType());
            log.error("header {}", requestData.getHeaders());
            log.error("cookie {}", requestData.getCookies());
            log.error("urlParam {}", requestData.getUrlParams());
            log.error("bodyParam {}", requestData.getBodyParams());
            log.error("class {} method {}", requestData.getClassName(), requestData.getMethodName());
            log.error("methodParams {}", requestData.getMethodParams());
            log.error("result {}", requestData.getResult());
        } catch (Exception ex) {

        }
        log.error("server Error,detail {}", JSONObject.toJSONString(RequestDataContextHolder.get()), e);
        return result;
    }

    @ExceptionHandler({Throwable.class})
    @ResponseStatus(HttpStatus.OK)
    public JsonResult<?> handThrowable(Exception e) {
        return handler(e, JsonResult.fail("系统繁忙,稍后再试", e.getMessage()));
    }

    @ExceptionHandler({ServiceException.class})
    @ResponseStatus(HttpStatus.OK)
    public JsonResult<?> handServiceException(ServiceException e) {
        return handler(e, JsonResult.fail(e));
    }

    @ExceptionHandler({HttpMessageNotReadableException.class})
    @ResponseStatus(HttpStatus.OK)
    public JsonResult<?> handHttpMessageNotReadableException(HttpMessageNotReadableException e) {
        return handler(e, JsonResult.fail("请求参数格式错误:JSON解析异常", e.getMessage()));
    }

    @ExceptionHandler({MethodArgumentNotValidException.class})
    @ResponseStatus(HttpStatus.OK)
    public JsonResult<?> handMethodArgumentNotValidException(MethodArgumentNotValidException e) {
        return handler(e, JsonResult.fail("请求参数格式错误:校验异常", e.getMessage()));
    }

}
