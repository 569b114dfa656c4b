/*
 * Fills the controller details of the current thread's RequestLog around every method annotated
 * with a Spring request-mapping annotation. Before the call it records the class, method name and
 * arguments. On a normal return it records the serialized result, and on an exception the error
 * text. Each advice expects a RequestLog to be already held in RequestLogContextHolder. If none is
 * held, the exception that follows is caught and logged, and the controller call itself goes on.
 */
package com.quavino.common.starter.logging.aspect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavino.common.starter.logging.context.RequestLogContextHolder;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

/**
 * 请求日志切面
 */
@Slf4j
@Aspect
@Component
public class RequestLogAspect {

    /**
     * 切面
     */
    @Pointcut("@annotation(org.springframework.web.bind.annotation.GetMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.PostMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.PutMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.DeleteMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.PatchMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.RequestMapping)")
    public void webLog(){}

    /**
     * 前置逻辑
     *
     * @param joinPoint JoinPoint
     */
    @Before("webLog()")
    public void before(JoinPoint joinPoint) {
        try {
            String className = joinPoint.getTarget().getClass().getName();
            String methodName = joinPoint.getSignature().getName();
            RequestLogContextHolder.get().setClassName(className);
            RequestLogContextHolder.get().setMethodName(methodName);
            // 方法参数
            Object[] params = joinPoint.getArgs();
            // 方法参数名
            String[] names = ((MethodSignature)joinPoint.getSignature()).getParameterNames();
            // Arguments become a JSON object keyed by parameter name, and null arguments are left
            // out, so a call with id=5 and name=null yields {"id":5}.
            JSONObject json = new JSONObject();
            for (int i = 0; i < params.length; i++) {
                if(params[i] != null) {
                    try {
                        String param_json = JSONObject.toJSONString(params[i]);
                        // Parsing the serialized text back stores each argument as nested JSON
                        // instead of an escaped string.
                        Object param_object = JSON.parse(param_json);
                        json.put(names[i], param_object);
                    } catch (Exception e) {
                        // An argument that fastjson cannot serialize falls back to its toString
                        // form, so one bad argument does not drop the others.
                        json.put(names[i], params[i].toString());
                    }
                }
            }
            RequestLogContextHolder.get().setMethodParams(json.toJSONString());
        } catch (Exception e) {
            log.error("RequestLogAspect before error", e);
        }
    }

    /**
     * 后置逻辑
     *
     * @param rvt Object
     * @return object
     */
    @AfterReturning(returning = "rvt", value = "webLog()")
    public Object afterReturning(Object rvt) {
        try {
            String ret = JSONObject.toJSONString(rvt);
            RequestLogContextHolder.get().setResult(ret);
        } catch (Exception e) {
            log.error("RequestLogAspect afterReturning error", e);
        }
        // After-returning advice cannot replace the method's return value, so returning rvt does
        // not change the response.
        return rvt;
    }

    /**
     * 抛出异常后置通知
     *
     * @param e Throwable
     */
    @AfterThrowing(value="webLog()",throwing="e")
    public void afterThrowing(Throwable e) {
        try {
            // Stores the class name and the message, as in "java.lang.IllegalStateException bad
            // state"; a null message appears as the text null.
            RequestLogContextHolder.get().setErrMsg(e.getClass().getName() + " " + e.getMessage());
        } catch (Exception ex) {
            log.error("RequestLogAspect afterThrowing error", ex);
        }
    }

}
