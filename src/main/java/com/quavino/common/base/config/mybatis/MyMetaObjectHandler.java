/*
 * Fills audit and default columns when MyBatis-Plus inserts or updates an entity: insert sets
 * creator, updater, timestamps, version 0, false flags and orderNo, while update refreshes only
 * updater and update time. Strict fills write a field only if the entity marks it for filling and
 * it is still null, so values set by the caller are kept.
 */
package com.quavino.common.base.config.mybatis;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.quavino.common.base.config.context.SecurityContextHolder;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class MyMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {

        // Read once so createId and updateId hold the same user.
        final long createId = getUserId();
        this.strictInsertFill(metaObject, "createId", () -> createId, Long.class);

        this.strictInsertFill(metaObject, "createTime", Date::new, Date.class);

        this.strictInsertFill(metaObject, "updateId", () -> createId, Long.class);

        this.strictInsertFill(metaObject, "updateTime", Date::new, Date.class);

        this.strictInsertFill(metaObject, "version", () -> 0L, Long.class);

        this.strictInsertFill(metaObject, "deleted", () -> false, Boolean.class);

        // This overload takes the value, not a supplier, so nanoTime is read even when the field
        // is not filled; it rises within one JVM run but has no fixed origin.
        this.strictInsertFill(metaObject, "orderNo", Long.class, System.nanoTime());

        this.strictInsertFill(metaObject, "canView", () -> false, Boolean.class);

        this.strictInsertFill(metaObject, "canEdit", () -> false, Boolean.class);

        this.strictInsertFill(metaObject, "canDelete", () -> false, Boolean.class);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        final long updateId = getUserId();
        this.strictUpdateFill(metaObject, "updateId", () -> updateId, Long.class);
        this.strictUpdateFill(metaObject, "updateTime", Date::new, Date.class);
    }

    private Long getUserId() {
        Long userId = SecurityContextHolder.getUserId();
        // With no user in the security context, 0 is stored instead of null, which also keeps the
        // unboxing to long in the callers from throwing.
        if (userId == null) {
            return 0L;
        }
        return userId;
    }
}
