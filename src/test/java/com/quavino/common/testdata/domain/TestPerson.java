/*
 * Maps test_person: BaseEntity's columns, plus one field for each lookup annotation, one relation
 * field and one field for each type handler. autoResultMap makes MyBatis-Plus build a result map,
 * so the type handlers apply on reads as well as writes.
 */
package com.quavino.common.testdata.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.quavino.common.base.api.basequeryapi.anno.BaseQueryConstant;
import com.quavino.common.base.api.basequeryapi.anno.BaseQueryDict;
import com.quavino.common.base.api.basequeryapi.anno.BaseQueryEntity;
import com.quavino.common.base.api.basequeryapi.anno.BaseQueryEnum;
import com.quavino.common.base.api.basequeryapi.anno.BaseQueryRelation;
import com.quavino.common.base.api.entity.domain.BaseEntity;
import com.quavino.common.base.api.entity.enu.TestConstant;
import com.quavino.common.base.api.entity.enu.TestEnum;
import com.quavino.common.base.config.mybatis.handler.MybatisConstantTypeHandler;
import com.quavino.common.base.config.mybatis.handler.MybatisEnumTypeHandler;
import com.quavino.common.base.config.mybatis.handler.ObjectArrayTypeHandler;
import com.quavino.common.base.config.mybatis.handler.ObjectListTypeHandler;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 测试用实体：翻译注解、关联注解和类型处理器各用一次
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName(value = "test_person", autoResultMap = true)
public class TestPerson extends BaseEntity {

    private String name;

    private Integer age;

    private Date birthday;

    @BaseQueryDict(code = "sex")
    private String sexKey;

    @BaseQueryEnum(enumClz = TestEnum.class)
    private Integer enumCode;

    @BaseQueryConstant(clz = TestConstant.class)
    private Integer constantCode;

    /**
     * Points at another TestPerson row.
     */
    @BaseQueryEntity(entityClz = TestPerson.class)
    private Long parentId;

    /**
     * exist = false keeps friends out of SQL. The annotation names TestPersonFriend as the link
     * table, personId and friendId as its two sides, and TestPerson as the target.
     */
    @TableField(exist = false)
    @BaseQueryRelation(rClz = TestPersonFriend.class, rsFieldName = "personId", rtFieldName = "friendId", tClz = TestPerson.class)
    private List<Object> friends;

    /**
     * Stored as an integer code; MybatisTest expects WOMEN to be written as 2 and code 1 to be
     * read as MAN.
     */
    @TableField(typeHandler = MybatisEnumTypeHandler.class, javaType = true)
    private TestEnum sexEnum;

    @TableField(typeHandler = MybatisConstantTypeHandler.class)
    private TestConstant sexConstant;

    /**
     * Stored as JSON text: {"x","y"} becomes ["x","y"], and the list [3,4] becomes "[3,4]".
     */
    @TableField(typeHandler = ObjectArrayTypeHandler.class)
    private String[] labels;

    @TableField(typeHandler = ObjectListTypeHandler.class)
    private List<Long> scores;
}
