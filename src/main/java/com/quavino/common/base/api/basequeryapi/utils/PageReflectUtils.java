/*
 * Maps entity classes to fields and database column names, walking the class hierarchy up to but
 * not including Object. Column names come from MyBatis-Plus annotations first and otherwise from
 * the field name converted to snake case.
 */
package com.quavino.common.base.api.basequeryapi.utils;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 查询用反射工具类
 */
public class PageReflectUtils {

    /**
     * 获取类及其父类声明的全部字段
     */
    public static Field[] getAllDeclaredFields(Class<?> clz) {
        List<Field> fields = new ArrayList<>();
        // Subclass fields come first, then each superclass in turn; interfaces are not visited.
        for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields.toArray(new Field[0]);
    }

    /**
     * 按名称获取字段（含父类），不存在时返回 null
     */
    public static Field getFieldByName(Class<?> clz, String fieldName) {
        // Because the search starts at the subclass, a subclass field hides a superclass field
        // with the same name.
        for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // The boolean result is ignored, so the field is returned even when it could not
                // be made accessible.
                field.trySetAccessible();
                return field;
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        return null;
    }

    /**
     * 获取全部表字段（非静态，且未标注 @TableField(exist = false)）
     */
    public static List<Field> getAllTableField(Class<?> clz) {
        // For BaseEntity, for example, this drops createName, updateName and items and keeps id
        // through deleted.
        return Arrays.stream(getAllDeclaredFields(clz))
                .filter(field -> !Modifier.isStatic(field.getModifiers()))
                .filter(field -> field.getAnnotation(TableField.class) == null || field.getAnnotation(TableField.class).exist())
                .peek(Field::trySetAccessible)
                .collect(Collectors.toList());
    }

    /**
     * 获取字段对应的数据库列名
     */
    public static String getColumnName(Field field) {
        TableId tableId = field.getAnnotation(TableId.class);
        // The order is: a non-blank TableId value, then a non-blank TableField value, then the
        // converted field name, so createTime gives create_time.
        if (tableId != null && StringUtils.isNotBlank(tableId.value())) {
            return tableId.value();
        }
        TableField tableField = field.getAnnotation(TableField.class);
        if (tableField != null && StringUtils.isNotBlank(tableField.value())) {
            return tableField.value();
        }
        return StringUtils.camelToUnderline(field.getName());
    }

    /**
     * 按字段名获取数据库列名，字段不存在时抛出异常
     */
    public static String getColumnName(Class<?> clz, String fieldName) {
        Field field = getFieldByName(clz, fieldName);
        if (field == null) {
            // Unlike getFieldByName, an unknown name throws instead of returning null.
            throw new IllegalArgumentException("字段不存在 " + clz.getName() + "." + fieldName);
        }
        return getColumnName(field);
    }
}
