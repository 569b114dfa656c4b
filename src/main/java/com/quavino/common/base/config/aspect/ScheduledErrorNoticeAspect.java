/*
 * Logs the target class, method name and exception at error level whenever a method annotated with
 * @Scheduled throws. As after-throwing advice it only observes, and the exception still propagates
 * to the scheduler.
 */
package com.quavino.common.base.config.aspect;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.context.annotation.Configuration;

/**
 * 定时任务异常日志切面
 */
@Slf4j
@Data
@Aspect
@Configuration
public class ScheduledErrorNoticeAspect {
    @AfterThrowing(pointcut = "@annotation(org.springframework.scheduling.annotation.Scheduled)", throwing = "e")
    public void afterThrowing(JoinPoint joinPoint, Throwable e) {
        String className = joinPoint.getTarget().getClass().getName();
        String methodName = joinPoint.getSignature().getName();
        log.error("className {} methodName {},error", className, methodName, e);
    }
}
