/*
 * Checks the project's validation annotations on ValidBean through the Spring Validator, and once
 * through the /testPerson/valid endpoint. messages keeps only the violation texts, so the
 * assertions cover which constraints fail and the allowed values each message lists.
 */
package com.quavino.common.base.valid;

import static org.assertj.core.api.Assertions.assertThat;

import com.quavino.common.AppTestSupport;
import com.quavino.common.testdata.domain.ValidBean;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验注解：允许值、allowEmpty、空或非空白，以及 @Valid 请求体
 */
class ValidAnnotationTest extends AppTestSupport {

    @Autowired
    Validator validator;

    List<String> messages(ValidBean bean) {
        return validator.validate(bean).stream().map(ConstraintViolation::getMessage).collect(Collectors.toList());
    }

    @Test
    void eachAnnotationAcceptsAllowedValuesAndRefusesOthersWithTheAllowedValues() {
        // A new ValidBean has no violations, so its default values pass every annotation.
        assertThat(messages(new ValidBean())).isEmpty();

        ValidBean bean = new ValidBean();
        bean.setNum(3);
        bean.setStr("c");
        bean.setEnumCode(5);
        bean.setEnumName("x");
        bean.setRemark("  ");
        // The names message is built from a set of the three names, so the expected text follows
        // the same iteration order as the message.
        assertThat(messages(bean)).containsExactlyInAnyOrder(
                "值不在允许范围内: [1, 2]",
                "值不在允许范围内: [a, b]",
                "枚举编码不正确: [0, 1, 2]",
                "枚举名称不正确: " + List.of("未知", "男", "女").stream().collect(Collectors.toSet()),
                "不能为空白字符串:   ");
    }

    @Test
    void allowEmptyDecidesWhetherNullOrEmptyPasses() {
        ValidBean bean = new ValidBean();
        bean.setStr("");
        bean.setRemark(null);
        // An empty str and a null remark pass, since those fields allow empty values.
        assertThat(messages(bean)).isEmpty();

        bean.setNum(null);
        bean.setEnumCode(null);
        bean.setEnumName("");
        // A null num, a null enumCode and an empty enumName are refused, so those fields do not
        // allow empty values.
        assertThat(messages(bean)).containsExactlyInAnyOrder("值不在允许范围内: [1, 2]", "枚举编码不正确: [0, 1, 2]",
                "枚举名称不正确: " + List.of("未知", "男", "女").stream().collect(Collectors.toSet()));
    }

    @Test
    void validRequestBodyBreakingOneAnswersTheValidationError() {
        assertThat(post("/testPerson/valid", "{\"num\":2}").getIntValue("code")).isEqualTo(200);
        // A body breaking one rule gets an error msg instead of the code 200 returned for a valid
        // body.
        assertThat(post("/testPerson/valid", "{\"num\":3}").getString("msg")).isEqualTo("请求参数格式错误:校验异常");
    }
}
