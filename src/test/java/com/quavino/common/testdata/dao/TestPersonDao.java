/*
 * Mapper adding CustomBaseMapper's methods, such as deleteAll and the ignore-logic-delete selects.
 */
package com.quavino.common.testdata.dao;

import com.quavino.common.base.config.mybatis.CustomBaseMapper;
import com.quavino.common.testdata.domain.TestPerson;

public interface TestPersonDao extends CustomBaseMapper<TestPerson> {
}
