/*
 * Wraps every controller method that carries a request-mapping annotation. Before the call it
 * records into the thread's RequestData the target class, the method name and each non-null
 * argument as JSON, keyed by parameter name. After the call it stores the serialized JsonResult
 * and the run time there. GlobalExceptionHandler later reads this same RequestData when it logs a
 * failure.
 */
package com.quavino.common.base.config.aspect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavino.common.base.api.entity.result.JsonResult;
import com.quavino.common.base.config.context.RequestDataContextHolder;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 接口请求数据切面处理
 */
@Slf4j
@Aspect
@Component
@Order(1)
public class RequestDataAspect {
    /**
     * 声明切点（注解切点-http请求注解）
     **/
    @Pointcut("@annotation(org.springframework.web.bind.annotation.GetMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.PostMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.PutMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.DeleteMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.PatchMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.RequestMapping)")
    public void requestData() {
    }

    /**
     * 环绕通知记录请求数据
     *
     * @param point 切割点
     */
    @Around("requestData()")
    public Object requestData(ProceedingJoinPoint point) throws Throwable {
        // Capturing request details must not block the call: any failure is logged and the method
        // still proceeds.
        try {
            String className = point.getTarget().getClass().getName();
            String methodName = point.getSignature().getName();
            RequestDataContextHolder.get().setClassName(className);
            RequestDataContextHolder.get().setMethodName(methodName);
            Object[] args = point.getArgs();
            String[] parameterNames = ((MethodSignature) point.getSignature()).getParameterNames();
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    // Per-argument guard: an argument that fails to convert is skipped, and the
                    // remaining ones are still recorded.
                    try {
                        RequestDataContextHolder.get().getMethodParams().put(parameterNames[i], JSONObject.toJSON(args[i]));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            log.error("接口请求参数异常 {}", e.getMessage());
        }
        // Timing starts after the arguments are captured, so takeTime covers only the method
        // itself.
        long start = System.currentTimeMillis();
        // Exceptions from the method propagate unchanged, so result and takeTime are set here only
        // on a normal return.
        Object ret = point.proceed();
        if (ret != null) {
            if (ret instanceof JsonResult) {
                RequestDataContextHolder.get().setResult(JSON.toJSONString(ret));
                long costTime = System.currentTimeMillis() - start;
                RequestDataContextHolder.get().setTakeTime(costTime);
            } else {
                // A return value that is not a JsonResult is logged but still passed through
                // unchanged.
                log.error("接口返回值类型异常 {} {}", ret.getClass(), RequestDataContextHolder.get());
            }
        } else {
            log.error("接口没有返回值 {}", RequestDataContextHolder.get());
        }
        return ret;
    }
}
