/*
 * Extends MyBatis-Plus's default SQL injector so each mapper it processes gets four extra
 * statements: deleteAll, a locking select by id, and by-id and list selects that skip the
 * logic-delete filter.
 */
package com.quavino.common.base.config.mybatis.injector;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.injector.DefaultSqlInjector;
import com.baomidou.mybatisplus.core.metadata.TableInfo;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CustomSqlInjector extends DefaultSqlInjector {
    @Override
    public List<AbstractMethod> getMethodList(Class<?> mapperClass, TableInfo tableInfo) {
        // Starting from the inherited list keeps the standard CRUD statements available, and the
        // custom ones are appended after them.
        List<AbstractMethod> methodList = super.getMethodList(mapperClass, tableInfo);
        methodList.add(new DeleteAll());
        methodList.add(new SelectByIdForUpdate());
        methodList.add(new SelectByIdIgnoreLogicDelete());
        methodList.add(new SelectListIgnoreLogicDelete());
        return methodList;
    }
}
