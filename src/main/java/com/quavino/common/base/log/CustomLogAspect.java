/*
 * Wraps every method annotated with CustomLog in begin and end log lines on the "businessLog"
 * logger. Before the call it logs the annotation text and each non-null argument as JSON, then
 * pushes a start time onto a per-thread stack. On normal return it logs the elapsed time and the
 * result; on an exception it logs the error. Both exit paths pop the stack, so nested annotated
 * calls on one thread each time against their own start.
 */
package com.quavino.common.base.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 通过@customLog的日志切面
 */
@Aspect
@Component
public class CustomLogAspect {

    private static final Logger log = LoggerFactory.getLogger("businessLog");

    // 注解方法可能嵌套调用，开始时间按调用层次入栈
    ThreadLocal<Deque<Long>> startTime = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Matches any method carrying CustomLog; the three advice methods below refer to it by name.
     */
    @Pointcut("@annotation(com.quavino.common.base.log.CustomLog)")
    public void customLog() {//分别在@customLog中定义日志切入点；
    }

    @Before("customLog()")
    public void doBefore(JoinPoint point) throws Throwable {
        log.info("========================================== Start ==========================================");
        log.info("{}", getAspectLogDescription(point));

        // Failures while logging arguments are swallowed at both levels, so logging never stops
        // the advised method from running.
        try {
            Object[] args = point.getArgs();
            String[] parameterNames = ((MethodSignature) point.getSignature()).getParameterNames();
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    try {
                        log.info("paramName {} paramValue {}", parameterNames[i], JSONObject.toJSON(args[i]));
                    } catch (Exception exception) {

                    }
                }
            }
        } catch (Exception exception) {
        }
        // Pushed after argument logging, so the reported time covers only the method body, not the
        // JSON serialisation above.
        startTime.get().push(System.currentTimeMillis());
    }

    /**
     * 返回通知
     *
     * @param rvt 切入点（返回值）
     *            定义一个名字，用于匹配doAfter中的参数（rvt）
     */
    @AfterReturning(returning = "rvt", value = "customLog()")
    public void doAfter(Object rvt) throws Throwable {
        try {
            // Peek rather than pop here; the finally block pops, so the entry is removed even if
            // serialising the result throws.
            long beginTime = startTime.get().peek();
            long endTime = System.currentTimeMillis();
            log.info("take time[{}]ms", endTime - beginTime);
            if (rvt != null) {
                log.info("result {}", JSON.toJSONString(rvt));
            }
        } finally {
            log.info("=========================================== End ===========================================");
            popStartTime();
        }
    }

    @AfterThrowing(value = "customLog()", throwing = "e")
    public void afterThrowing(Throwable e) {
        try {
            log.error("error", e);
        } finally {
            log.info("=========================================== End ===========================================");
            popStartTime();
        }
    }

    /**
     * Once the outermost call has ended the stack is empty and the ThreadLocal is removed, so a
     * pooled thread keeps no leftover deque.
     */
    private void popStartTime() {
        startTime.get().pop();
        if (startTime.get().isEmpty()) {
            startTime.remove();
        }
    }

    public String getAspectLogDescription(JoinPoint joinPoint)
            throws Exception {
        String targetName = joinPoint.getTarget().getClass().getName();
        String methodName = joinPoint.getSignature().getName();
        // Searches the target's public methods for one whose name and parameter types both match
        // the intercepted signature, which separates overloads.
        Method[] method = Class.forName(targetName).getMethods();
        StringBuilder description = new StringBuilder();
        for (Method m : method) {
            // 取出指定名称和参数类型一样的方法进行循环
            if (m.getName().equals(methodName)
                    && Arrays.equals(m.getParameterTypes(), ((MethodSignature) joinPoint.getSignature()).getParameterTypes())) {
                // 类型
                description.append(m.getAnnotation(CustomLog.class).value());
                // Only the first matching method is used; if none matches, the description is
                // empty.
                break;
            }
        }
        return description.toString();

    }
}
