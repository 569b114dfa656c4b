/*
 * Plain MyBatis-Plus mapper for the link rows behind TestPerson's friends.
 */
package com.quavino.common.testdata.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quavino.common.testdata.domain.TestPersonFriend;

public interface TestPersonFriendDao extends BaseMapper<TestPersonFriend> {
}
