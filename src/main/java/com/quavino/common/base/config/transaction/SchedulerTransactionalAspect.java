/*
 * Runs each method annotated with @Scheduled inside a programmatic transaction. Before the task, a
 * transaction with REQUIRED propagation is obtained and its status is kept in a ThreadLocal.
 * Normal return commits that status and an exception rolls it back, and in both cases the holder
 * is cleared afterward. The status is per thread, so begin and end must happen on the thread that
 * runs the task. If a transaction is already active there, it is joined instead of a new one being
 * created.
 */
package com.quavino.common.base.config.transaction;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;

/**
 * 公共定时任务切面事务
 */
@Aspect
@Component
public class SchedulerTransactionalAspect {
    /**
     * 声明一个事务管理器
     */
    private final PlatformTransactionManager transactionManager;
    /**
     * 创建一个存放事务的容器
     */
    ThreadLocal<TransactionStatus> statusHolder = new ThreadLocal<>();

    /**
     * 构造化事务管理器
     */
    public SchedulerTransactionalAspect(PlatformTransactionManager transactionManager) {
        // The injected manager is the single source for beginning, committing and rolling back the
        // transactions handled by these advices.
        this.transactionManager = transactionManager;
    }

    /**
     * 创建一个针对 @Scheduled 定时任务的切面,请求前开启事务
     */
    @Before("@annotation(org.springframework.scheduling.annotation.Scheduled)")
    public void beforeScheduled() {
        // 定义事务的属性
        DefaultTransactionAttribute attr = new DefaultTransactionAttribute();
        // 设置事务的传播行为 REQUIRED:如果当前存在事务，则加入该事务，如果当前没有事务，则创建一个新的事务。这是默认值。
        attr.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        // 获得一个事务状态
        TransactionStatus status = transactionManager.getTransaction(attr);
        // 开启一个事务，并将事务状态放入事务容器
        statusHolder.set(status);
    }

    /**
     * 针对 @Scheduled 定时任务的切面，请求返回时，提交事务
     */
    @AfterReturning("@annotation(org.springframework.scheduling.annotation.Scheduled)")
    public void afterReturning() {
        // 提交事务
        transactionManager.commit(statusHolder.get());
        // 移除事务容器
        statusHolder.remove();
    }

    /**
     * 针对 @Scheduled 定时任务的切面，请求抛出异常时，回滚事务
     */
    @AfterThrowing("@annotation(org.springframework.scheduling.annotation.Scheduled)")
    public void afterThrowing() {
        // 回滚事务
        transactionManager.rollback(statusHolder.get());
        // 移除事务容器
        statusHolder.remove();
    }
}
