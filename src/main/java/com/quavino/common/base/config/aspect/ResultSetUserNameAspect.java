/*
 * After a controller method returns a JsonResult, walks its data object graph and fills name
 * fields from id fields in place: createId to createName, updateId to updateName, userId to
 * userName. fillDataUserNames unwraps PageResult records, lists, arrays, sets and map values.
 * fillUserNames handles each object whose class lies under the base package, then recurses into
 * its fields. One identity set is shared across the whole walk, which stops cycles and repeat
 * visits.
 */
package com.quavino.common.base.config.aspect;

import com.quavino.common.base.api.entity.result.JsonResult;
import com.quavino.common.base.api.entity.result.PageResult;
import com.quavino.common.base.utils.reflect.NcgReflectUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * 填充登录用户名
 */
@Slf4j
@Aspect
@Component
public class ResultSetUserNameAspect {
    /**
     * Class-name prefix that marks an object as an application bean worth walking; JDK types such
     * as String or Long never match it.
     */
    private static final String BASE_PACKAGE = "com.quavino";

    /**
     * 声明切点（注解切点-http请求注解）
     **/
    @Pointcut("@annotation(org.springframework.web.bind.annotation.GetMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.PostMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.PutMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.DeleteMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.PatchMapping) || "
            + "@annotation(org.springframework.web.bind.annotation.RequestMapping)")
    public void setData() {
    }


    /**
     * 在切入点的方法run之后要干的事
     *
     * @param result 接口返回值
     * @return 接口返回值
     */
    @AfterReturning(returning = "result", value = "setData()")
    public Object afterReturning(Object result) throws Throwable {
        // After-returning advice cannot replace the returned reference, so the names take effect
        // only by mutating the objects inside data.
        if (result != null && result instanceof JsonResult) {
            // 按对象身份记录已处理的对象，带回指引用的对象图不会重复进入
            fillDataUserNames(((JsonResult) result).getData(), Collections.newSetFromMap(new IdentityHashMap<>()));
        }
        return result;
    }

    private void fillDataUserNames(Object data, Set<Object> visitedObjects) {
        // Boxed primitives and strings have no id fields, so the walk ends here.
        if (null == data || isBaseType(data)) {
            return;
        }
        if (data instanceof PageResult) {
            for (Object d : ((PageResult) data).getRecords()) {
                fillUserNames(d, visitedObjects);
            }
        } else if (data instanceof List) {
            for (Object d : ((List) data)) {
                fillUserNames(d, visitedObjects);
            }
        } else if (data.getClass().isArray()) {
            int length = Array.getLength(data);
            for (int i = 0; i < length; i++) {
                fillUserNames(Array.get(data, i), visitedObjects);
            }
        } else if (data instanceof Set) {
            for (Object d : ((Set<Object>) data)) {
                fillUserNames(d, visitedObjects);
            }
        } else if (data instanceof Map) {
            // Only map values are walked; keys are left untouched.
            for (Object key : ((Map<Object, Object>) data).keySet()) {
                fillUserNames(((Map<Object, Object>) data).get(key), visitedObjects);
            }
        } else if (data.getClass().getName().startsWith(BASE_PACKAGE)) {
            fillUserNames(data, visitedObjects);
        }
    }

    private void fillUserNames(Object data, Set<Object> visitedObjects) {
        // Objects already in the visited set are skipped, so an object reached twice is filled
        // only once and back-references such as parent and child pointers terminate.
        if (null == data || !data.getClass().getName().startsWith(BASE_PACKAGE) || visitedObjects.contains(data)) {
            return;
        }
        fillUserName(data, "createId", "createName");
        fillUserName(data, "updateId", "updateName");
        fillUserName(data, "userId", "userName");
        // Marked visited before its fields are walked, so a field leading back to this object
        // returns at once.
        visitedObjects.add(data);
        // Each non-static field returned by NcgReflectUtils is read by name and walked
        // recursively.
        Field[] fields = NcgReflectUtils.getAllNoStaticField(data.getClass());
        for (Field field : fields) {
            Object value = getFieldValue(data, field.getName());
            if (value != null && !isBaseType(data)) {
                fillDataUserNames(value, visitedObjects);
            }
        }
    }

    private void fillUserName(Object data, String idFieldName, String nameFieldName) {
        // Nothing is written if the id field is missing or null. Nothing is written either if it
        // is not a Long, because the cast fails, is logged, and yields null.
        Long userId = getLongFieldValue(data, idFieldName);
        if (userId != null) {
            // Example: createId = 0 sets createName to "系统". If the object has no field with the
            // name field's name, setFieldValue does nothing.
            setFieldValue(data, nameFieldName, toUserName(userId));
        }
    }

    private Object getFieldValue(Object data, String name) {
        Field field = NcgReflectUtils.getFieldByName(data.getClass(), name);
        if (field != null) {
            try {
                return field.get(data);
            } catch (Exception e) {
                log.error("获取属性值失败", e);
            }
        }
        return null;
    }

    private Long getLongFieldValue(Object data, String name) {
        Field field = NcgReflectUtils.getFieldByName(data.getClass(), name);
        if (field != null) {
            try {
                return (Long) field.get(data);
            } catch (Exception e) {
                log.error("获取属性值失败", e);
            }
        }
        return null;
    }

    private void setFieldValue(Object data, String name, String value) {
        Field field = NcgReflectUtils.getFieldByName(data.getClass(), name);
        if (field != null) {
            try {
                field.set(data, value);
            } catch (Exception e) {
                log.error("设置属性值失败", e);
            }
        }
    }

    /**
     * Matches only the wrapper types and String, so a null src or an enum value returns false.
     */
    public boolean isBaseType(Object src) {
        return Byte.class.isInstance(src)
                || Short.class.isInstance(src)
                || Character.class.isInstance(src)
                || Integer.class.isInstance(src)
                || Long.class.isInstance(src)
                || Boolean.class.isInstance(src)
                || Float.class.isInstance(src)
                || Double.class.isInstance(src)
                || String.class.isInstance(src);
    }

    /**
     * 用户id为0时表示系统
     */
    private String toUserName(Long userId) {
        // A null id yields an empty string, 0 yields "系统", and any other id yields the same fixed
        // name.
        if (userId == null) {
            return "";
        } else if (userId == 0) {
            return "系统";
        }
        return "张三";
    }
}
