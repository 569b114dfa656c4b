/*
 * Serves TestPerson under /testPerson through the inherited BaseQueryApi endpoints, plus extra
 * endpoints that tests call. They save a person and then throw, throw with a code taken from the
 * request, return arguments resolved by @ObjAnnotation and @ListObjAnnotation, echo a JSON body,
 * validate a body with @Valid, and return an unsaved person with audit ids set.
 */
package com.quavino.common.testdata.api;

import com.quavino.common.base.api.basequeryapi.api.BaseQueryApi;
import com.quavino.common.base.api.entity.result.JsonResult;
import com.quavino.common.base.config.resolve.anno.ListObjAnnotation;
import com.quavino.common.base.config.resolve.anno.ObjAnnotation;
import com.quavino.common.base.ex.ServiceException;
import com.quavino.common.testdata.domain.TestPerson;
import com.quavino.common.testdata.domain.ValidBean;

import java.util.Arrays;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试用接口：基础查询接口，以及调用方会写的几个接口
 */
@RestController
@RequestMapping("/testPerson")
public class TestPersonApi extends BaseQueryApi<TestPerson> {

    @Autowired
    TestPersonService testPersonService;

    @PostMapping("/insertThenFail")
    public JsonResult<Long> insertThenFail(@RequestBody TestPerson person) {
        // The row is saved before the exception, so a test can check whether the save outlives the
        // failed request.
        testPersonService.save(person);
        throw new ServiceException(500, "写入后失败", "回滚");
    }

    @GetMapping("/fail")
    public JsonResult<Void> fail(Integer code) {
        // code comes from the query string and is null when it is not given.
        throw new ServiceException(code, "无权限");
    }

    @GetMapping("/resolve")
    public JsonResult<List<Object>> resolve(@ObjAnnotation TestPerson person, @ListObjAnnotation(Long.class) List<Long> ids) {
        // Returns both resolved arguments side by side so a test can inspect each one.
        return JsonResult.success(Arrays.asList(person, ids));
    }

    @PostMapping("/echo")
    public JsonResult<TestPerson> echo(@RequestBody TestPerson person) {
        return JsonResult.success(person);
    }

    @PostMapping("/valid")
    public JsonResult<ValidBean> valid(@Valid @RequestBody ValidBean bean) {
        return JsonResult.success(bean);
    }

    @GetMapping("/names")
    public JsonResult<List<TestPerson>> names() {
        TestPerson person = new TestPerson();
        // One zero id and one non-zero id on an unsaved person show how each kind of id is written
        // in the response.
        person.setCreateId(0L);
        person.setUpdateId(7L);
        return JsonResult.success(Arrays.asList(person));
    }
}
