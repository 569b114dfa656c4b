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

        final long createId = getUserId();
        String createId_column = "createId";
        this.strictInsertFill(metaObject, createId_column, () -> createId, Long.class);

        String createTime_column = "createTime";
        this.strictInsertFill(metaObject, createTime_column, Date::new, Date.class);

        String updateId_column = "updateId";
        this.strictInsertFill(metaObject, updateId_column, () -> createId, Long.class);

        String updateTime_column = "updateTime";
        this.strictInsertFill(metaObject, updateTime_column, Date::new, Date.class);

        String version_column = "version";
        this.strictInsertFill(metaObject, version_column, () -> 0L, Long.class);

        String deleted_column = "deleted";
        this.strictInsertFill(metaObject, deleted_column, () -> false, Boolean.class);

        String orderNo_column = "orderNo";
        this.strictInsertFill(metaObject, orderNo_column, Long.class, System.nanoTime());

        String canView_column = "canView";
        this.strictInsertFill(metaObject, canView_column, () -> false, Boolean.class);

        String canEdit_column = "canEdit";
        this.strictInsertFill(metaObject, canEdit_column, () -> false, Boolean.class);

        String canDelete_column = "canDelete";
        this.strictInsertFill(metaObject, canDelete_column, () -> false, Boolean.class);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        final long updateId = getUserId();
        String updateId_column = "updateId";
        this.strictUpdateFill(metaObject, updateId_column, () -> updateId, Long.class);
        String updateTime_column = "updateTime";
        this.strictUpdateFill(metaObject, updateTime_column, Date::new, Date.class);
    }

    private Long getUserId() {
        Long createId = SecurityContextHolder.getUserId();
        if (createId == null) {
            return 0L;
        }
        return createId;
    }
}
