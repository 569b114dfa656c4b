/*
 * Maps a row of the test_person_friend link table: each row pairs a personId with a friendId, and
 * Lombok generates the accessors and constructors.
 */
package com.quavino.common.testdata.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 测试用中间表：人与朋友
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("test_person_friend")
public class TestPersonFriend {

    private Long id;

    private Long personId;

    private Long friendId;
}
