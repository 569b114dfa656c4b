/*
 * Integration checks of cross-cutting request behaviour: error answers, rollback of a failing
 * handler and a scheduled task, request-log rows with masked credentials, create and update name
 * filling, JSON-string parameter resolution, JSON output format and concurrent date conversion.
 * Most checks go through HTTP using the base helpers; the name aspect and the conversion service
 * are also called directly.
 */
package com.quavino.common.base.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quavino.common.AppTestSupport;
import com.quavino.common.base.api.entity.enu.TestEnum;
import com.quavino.common.base.api.entity.result.JsonResult;
import com.quavino.common.base.config.aspect.ResultSetUserNameAspect;
import com.quavino.common.testdata.api.TestPersonTask;
import com.quavino.common.testdata.domain.TestPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.convert.ConversionService;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * 请求上下文：错误应答、请求日志、用户名填充、事务回滚（含定时任务）、参数解析与 JSON 格式
 */
@ExtendWith(OutputCaptureExtension.class)
class RequestContextTest extends AppTestSupport {

    /**
     * Called directly to feed it an object graph that contains a cycle.
     */
    @Autowired
    ResultSetUserNameAspect resultSetUserNameAspect;

    /**
     * The MVC conversion service is the one used to bind request parameters, so it is exercised
     * here from many threads at once.
     */
    @Autowired
    @Qualifier("mvcConversionService")
    ConversionService conversionService;

    @Test
    void errorsAnswerJsonWithStatus200TraceIdAndTakeTime() {
        ResponseEntity<String> response = rest.getForEntity("/nope/nothing", String.class);
        // Errors still answer HTTP 200; the real code sits in the JSON body, e.g. 404 for an
        // unknown path.
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        JSONObject notFound = JSON.parseObject(response.getBody());
        assertThat(notFound.getIntValue("code")).isEqualTo(404);
        assertThat(notFound.getString("msg")).isEqualTo("接口未找到");

        // This handler inserts a row and then fails, answering both msg and detailMsg.
        JSONObject service = post("/testPerson/insertThenFail", "{\"name\":\"x\"}");
        assertThat(service.getString("msg")).isEqualTo("写入后失败");
        assertThat(service.getString("detailMsg")).isEqualTo("回滚");
        assertThat(service.getString("traceId")).isNotEmpty();
        assertThat(service.getLong("takeTime")).isNotNull();

        // An empty body fails validation because id is missing; the truncated body below fails
        // JSON parsing instead.
        JSONObject invalid = post("/fileEntity/base/getById", "{}");
        assertThat(invalid.getString("msg")).isEqualTo("请求参数格式错误:校验异常");
        assertThat(invalid.getString("traceId")).isNotEmpty();

        assertThat(post("/fileEntity/base/getById", "{\"id\":").getString("msg")).isEqualTo("请求参数格式错误:JSON解析异常");
    }

    @Test
    void postHandlerThatThrowsLeavesNothingItWrote() {
        jdbc.update("DELETE FROM test_person");
        post("/testPerson/insertThenFail", "{\"name\":\"rolled back\"}");
        // The row inserted before the failure is rolled back, so the table stays empty.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM test_person", Integer.class)).isZero();
    }

    @Test
    void serviceExceptionAnswersItsOwnCodeOr500WithoutOne() {
        JSONObject forbidden = get("/testPerson/fail?code=403");
        assertThat(forbidden.getIntValue("code")).isEqualTo(403);
        assertThat(forbidden.getString("msg")).isEqualTo("无权限");
        // Without a code parameter the service error answers 500.
        assertThat(get("/testPerson/fail").getIntValue("code")).isEqualTo(500);
    }

    @Test
    void scheduledTaskKeepsItsInsertAndRollsItBackWhenItThrows() throws InterruptedException {
        jdbc.update("DELETE FROM test_person");
        // The scheduled task takes names from this queue; "fail" is queued before "kept".
        TestPersonTask.NAMES.add("fail");
        TestPersonTask.NAMES.add("kept");
        String count = "SELECT COUNT(*) FROM test_person WHERE name = ?";
        // Polls up to 100 times at 100 ms, about ten seconds, until the kept row appears.
        for (int i = 0; i < 100 && jdbc.queryForObject(count, Integer.class, "kept") == 0; i++) {
            Thread.sleep(100);
        }
        assertThat(jdbc.queryForObject(count, Integer.class, "kept")).isEqualTo(1);
        // At the point the kept row exists, no "fail" row is present.
        assertThat(jdbc.queryForObject(count, Integer.class, "fail")).isZero();
    }

    @Test
    void everyAnsweredRequestLeavesALogRowAndTheJsonBodyStillReachesTheController(CapturedOutput output) {
        jdbc.update("DELETE FROM sys_request_log WHERE uri = '/testPerson/echo'");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // A cookie and a bearer token are sent so the log row can be checked for their names
        // without their values.
        headers.add(HttpHeaders.COOKIE, "session=abc");
        headers.add(HttpHeaders.AUTHORIZATION, "Bearer secret-token");
        // The from=test query parameter is what url_params must contain later.
        String body = rest.postForObject("/testPerson/echo?from=test", new HttpEntity<>("{\"name\":\"logged\"}", headers), String.class);
        assertThat(JSON.parseObject(body).getJSONObject("data").getString("name")).isEqualTo("logged");

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM sys_request_log WHERE uri = '/testPerson/echo'");
        assertThat((String) row.get("url")).endsWith("/testPerson/echo");
        assertThat(row.get("method_type")).isEqualTo("POST");
        assertThat(row.get("ip")).isNotNull();
        assertThat((String) row.get("headers")).contains("application/json");
        assertThat((String) row.get("headers")).contains("authorization").doesNotContain("secret-token", "abc");
        assertThat((String) row.get("cookies")).contains("session").doesNotContain("abc");
        assertThat((String) row.get("url_params")).contains("from");
        // The body shows up both in the log row and in the controller's answer above, so it was
        // readable twice.
        assertThat((String) row.get("post_param")).contains("logged");
        assertThat(row.get("class_name")).isEqualTo("com.quavino.common.testdata.api.TestPersonApi");
        assertThat(row.get("method_name")).isEqualTo("echo");
        assertThat((String) row.get("method_params")).contains("logged");
        assertThat((String) row.get("result")).contains("logged");
        assertThat((String) row.get("trace_id")).isNotEmpty();
        assertThat(row.get("take_time")).isNotNull();

        // The same credential headers go to a failing endpoint; the captured error output names
        // the URI but neither secret value.
        rest.exchange("/testPerson/fail", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        assertThat(output.getOut()).contains("/testPerson/fail").doesNotContain("secret-token", "session=abc");
    }

    @Test
    void handlerResultGetsCreateAndUpdateNames() throws Throwable {
        JSONObject person = get("/testPerson/names").getJSONArray("data").getJSONObject(0);
        // createName and updateName are filled into the handler result from the user ids.
        assertThat(person.getString("createName")).isEqualTo("系统");
        assertThat(person.getString("updateName")).isEqualTo("张三");

        TestPerson parent = new TestPerson();
        TestPerson child = new TestPerson();
        child.setCreateId(0L);
        parent.setFriends(Collections.singletonList(child));
        // parent and child reference each other, so the aspect must stop on the cycle and still
        // fill the child's name from createId 0.
        child.setFriends(Collections.singletonList(parent));
        resultSetUserNameAspect.afterReturning(JsonResult.success(parent));
        assertThat(child.getCreateName()).isEqualTo("系统");
    }

    @Test
    void objAndListObjParametersAreReadFromJsonStrings() {
        // TestRestTemplate expands and URL-encodes the placeholders; the server parses one
        // parameter into an object and the other into a list.
        JSONArray data = get("/testPerson/resolve?person={person}&ids={ids}", "{\"name\":\"a\"}", "[1,2]")
                .getJSONArray("data");
        assertThat(data.getJSONObject(0).getString("name")).isEqualTo("a");
        // The ids come back as the strings "1" and "2", matching numbers written as strings.
        assertThat(data.getJSONArray(1)).containsExactly("1", "2");
    }

    @Test
    void jsonWritesNumbersAsStringsDatesFormattedNullsLeftOutAndEnumsByCode() throws Exception {
        // Id 5 is written as "5", the date keeps the yyyy-MM-dd HH:mm:ss form, enums are read from
        // code objects, and the null name is left out of the answer.
        JSONObject data = post("/testPerson/echo", "{\"id\":5,\"birthday\":\"2024-01-02 03:04:05\",\"sexEnum\":{\"code\":1},\"sexConstant\":{\"code\":2},\"name\":null}")
                .getJSONObject("data");
        assertThat(data.get("id")).isEqualTo("5");
        assertThat(data.get("birthday")).isEqualTo("2024-01-02 03:04:05");
        assertThat(data.getJSONObject("sexEnum")).containsEntry("code", 1).containsEntry("name", "男");
        // Code 2 of the constant gives the name 未知.
        assertThat(data.getJSONObject("sexConstant")).containsEntry("name", "未知");
        assertThat(data.containsKey("name")).isFalse();

        // A fresh ObjectMapper without the application's configuration still reads enums from code
        // objects inside a list.
        EnumListBean bean = new ObjectMapper().readValue("{\"sexes\":[{\"code\":1},{\"code\":2}]}", EnumListBean.class);
        assertThat(bean.sexes).containsExactly(TestEnum.MAN, TestEnum.WOMEN);
    }

    /**
     * A public static class with a public field lets Jackson create and fill it without setters.
     */
    public static class EnumListBean {
        public List<TestEnum> sexes;
    }

    @Test
    void dateParametersBindRightWhileOtherRequestsBindDatesToo() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<String>> printed = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            // Always a valid date in 2000–2099 since day is at most 28; e.g. i = 13 gives
            // "2013-02-14 13:13:31".
            String text = String.format("20%02d-%02d-%02d %02d:%02d:%02d", i % 100, i % 12 + 1, i % 28 + 1, i % 24, i % 60, (i * 7) % 60);
            texts.add(text);
            // Text to Date and back must return the same text, even while the other tasks convert
            // at the same time.
            printed.add(pool.submit(() -> conversionService.convert(conversionService.convert(text, Date.class), String.class)));
        }
        for (int i = 0; i < texts.size(); i++) {
            // get waits for each task and compares it with its own input in submission order.
            assertThat(printed.get(i).get()).isEqualTo(texts.get(i));
        }
        pool.shutdown();
    }
}
