/*
 * Gives one field to each custom constraint annotation from the valid package, so a test can check
 * them all on one bean; the annotations hold the rules, and the class holds only data.
 */
package com.quavino.common.testdata.domain;

import com.quavino.common.base.api.entity.enu.TestEnum;
import com.quavino.common.base.valid.ArrayNumValue;
import com.quavino.common.base.valid.ArrayStringValue;
import com.quavino.common.base.valid.EnumCode;
import com.quavino.common.base.valid.EnumName;
import com.quavino.common.base.valid.NullOrNotBlank;

import lombok.Data;

/**
 * 测试用校验对象
 */
@Data
public class ValidBean {

    /**
     * The default of 1 is one of the listed values {1, 2}.
     */
    @ArrayNumValue({1, 2})
    private Integer num = 1;

    /**
     * This is the only field whose constraint sets allowEmpty; str starts as null.
     */
    @ArrayStringValue(value = {"a", "b"}, allowEmpty = true)
    private String str;

    @EnumCode(TestEnum.class)
    private Integer enumCode = 0;

    @EnumName(TestEnum.class)
    private String enumName = "男";

    @NullOrNotBlank
    private String remark;
}
