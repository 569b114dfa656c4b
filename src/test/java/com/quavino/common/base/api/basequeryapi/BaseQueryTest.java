/*
 * Exercises the generic list, page and getById endpoints of the test person API over HTTP. Before
 * each test it rebuilds three people, two "sex" dictionary rows and two friend links, so results
 * are predictable. Each query posts a JSON body shaped like BaseListParam or BasePageParam and
 * compares the returned names in order, so the expected orders encode the default sort and the
 * effect of each parameter.
 */
package com.quavino.common.base.api.basequeryapi;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavino.common.AppTestSupport;
import com.quavino.common.base.api.basetable.dict.dao.DictTableDao;
import com.quavino.common.base.api.basetable.dict.domain.DictTable;
import com.quavino.common.testdata.dao.TestPersonDao;
import com.quavino.common.testdata.dao.TestPersonFriendDao;
import com.quavino.common.testdata.domain.TestPerson;
import com.quavino.common.testdata.domain.TestPersonFriend;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 基础查询：列表、分页、getById 与字段翻译，经 BaseQueryApi 的 HTTP 接口
 */
class BaseQueryTest extends AppTestSupport {

    @Autowired
    TestPersonDao personDao;

    @Autowired
    TestPersonFriendDao friendDao;

    @Autowired
    DictTableDao dictTableDao;

    /**
     * p1 is the parent of p2 and p3 and is linked to both as friends; ids come from the inserts.
     */
    TestPerson p1, p2, p3;

    @BeforeEach
    void setUp() throws Exception {
        jdbc.update("DELETE FROM test_person");
        jdbc.update("DELETE FROM test_person_friend");
        // Only the "sex" dictionary rows are removed, leaving other dictionary codes in place.
        jdbc.update("DELETE FROM dict_table WHERE code = 'sex'");
        dict("m", "男性");
        dict("f", "女性");
        // Inserted in this order: 张一 age 10 sex m, 张二 age 20 sex f, 李三 age 30 sex m; the enum and
        // constant codes are 1/1, 2/0 and 0/2.
        p1 = person("张一", 10, "2020-01-01", "m", 1, 1, null);
        p2 = person("张二", 20, "2021-01-01", "f", 2, 0, p1.getId());
        p3 = person("李三", 30, "2022-01-01", "m", 0, 2, p1.getId());
        friendDao.insert(new TestPersonFriend(null, p1.getId(), p2.getId()));
        friendDao.insert(new TestPersonFriend(null, p1.getId(), p3.getId()));
    }

    void dict(String key, String value) {
        DictTable dict = new DictTable();
        dict.setCode("sex");
        dict.setDictKey(key);
        dict.setDictValue(value);
        dictTableDao.insert(dict);
    }

    TestPerson person(String name, int age, String birthday, String sexKey, int enumCode, int constantCode, Long parentId) throws Exception {
        TestPerson person = new TestPerson();
        person.setName(name);
        person.setAge(age);
        // Parsed in the JVM's default time zone, the same zone the date-range condition below uses
        // for its bounds.
        person.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
        person.setSexKey(sexKey);
        person.setEnumCode(enumCode);
        person.setConstantCode(constantCode);
        person.setParentId(parentId);
        // The insert fills the generated id, which later people use as parentId.
        personDao.insert(person);
        return person;
    }

    List<String> names(String url, String body) {
        JSONObject res = post(url, body);
        Object data = res.get("data");
        // The list endpoint answers an array in data, the page endpoint an object holding records;
        // this handles both shapes.
        JSONArray records = data instanceof JSONArray ? (JSONArray) data : res.getJSONObject("data").getJSONArray("records");
        return records.stream().map(r -> ((JSONObject) r).getString("name")).collect(Collectors.toList());
    }

    @Test
    void listFiltersByEntityFieldsInIdDescOrderByDefault() {
        // sexKey m matches 张一 and 李三; with no order given they come newest first, i.e. id
        // descending.
        assertThat(names("/testPerson/base/list", "{\"entity\":{\"sexKey\":\"m\"}}")).containsExactly("李三", "张一");
        // A null body still answers all three rows.
        assertThat(names("/testPerson/base/list", null)).containsExactly("李三", "张二", "张一");
    }

    @Test
    void conditionTypesLikeInDateRangeAndNumberRange() {
        // Type 1 matches "张" inside the name, so 张一 and 张二.
        assertThat(names("/testPerson/base/list", "{\"condition\":{\"name\":{\"type\":1,\"value\":\"张\"}}}"))
                .containsExactly("张二", "张一");
        // Type 2 is IN: ages 10 and 30 give 张一 and 李三.
        assertThat(names("/testPerson/base/list", "{\"condition\":{\"age\":{\"type\":2,\"valueList\":[10,30]}}}"))
                .containsExactly("李三", "张一");
        // Only the 2021-01-01 birthday lies between 2020-06-01 and 2021-06-01, so just 张二.
        assertThat(names("/testPerson/base/list", "{\"condition\":{\"birthday\":{\"type\":3,"
                + "\"startTime\":\"2020-06-01 00:00:00\",\"endTime\":\"2021-06-01 00:00:00\"}}}")).containsExactly("张二");
        // Either numeric bound may be given alone: min 15 keeps ages 20 and 30, max 15 keeps only
        // age 10.
        assertThat(names("/testPerson/base/list", "{\"condition\":{\"age\":{\"type\":4,\"minValue\":15}}}"))
                .containsExactly("李三", "张二");
        assertThat(names("/testPerson/base/list", "{\"condition\":{\"age\":{\"type\":4,\"maxValue\":15}}}"))
                .containsExactly("张一");
        // 不存在的字段被忽略
        assertThat(names("/testPerson/base/list", "{\"condition\":{\"nope\":{\"type\":1,\"value\":\"x\"}}}")).hasSize(3);
    }

    @Test
    void orderListSortsAscAndDescAndInvalidOrderFallsBackToIdAsc() {
        // Ages 10, 20, 30 ascending.
        assertThat(names("/testPerson/base/list", "{\"orderList\":[{\"fieldName\":\"age\",\"type\":\"asc\"}]}"))
                .containsExactly("张一", "张二", "李三");
        // sexKey descending puts m before f; within m, 李三 precedes 张一, so the item without a type
        // does not sort age ascending.
        assertThat(names("/testPerson/base/list", "{\"orderList\":[{\"fieldName\":\"sexKey\",\"type\":\"desc\"},{\"fieldName\":\"age\"}]}"))
                .containsExactly("李三", "张一", "张二");
        // "up" is neither asc nor desc; the result is id ascending, which here also equals age
        // ascending.
        assertThat(names("/testPerson/base/list", "{\"orderList\":[{\"fieldName\":\"age\",\"type\":\"up\"}]}"))
                .containsExactly("张一", "张二", "李三");
    }

    @Test
    void selectFieldNameListReturnsOnlyThoseColumns() {
        // Only name is returned, not even id; 李三 is first under the default id-descending order.
        JSONObject first = post("/testPerson/base/list", "{\"selectFieldNameList\":[\"name\"]}").getJSONArray("data").getJSONObject(0);
        assertThat(first.getString("name")).isEqualTo("李三");
        assertThat(first.containsKey("age")).isFalse();
        assertThat(first.containsKey("id")).isFalse();
    }

    @Test
    void pageAnswersThePageAskedForAndDefaultsOtherwise() {
        // Three rows at size 2 make 2 pages; page 2 holds the last row in id-descending order, 张一.
        JSONObject page = post("/testPerson/base/page", "{\"pageNo\":2,\"pageSize\":2}").getJSONObject("data");
        assertThat(page.getIntValue("total")).isEqualTo(3);
        assertThat(page.getIntValue("pages")).isEqualTo(2);
        assertThat(page.getIntValue("current")).isEqualTo(2);
        assertThat(page.getJSONArray("records")).hasSize(1);
        assertThat(page.getJSONArray("records").getJSONObject(0).getString("name")).isEqualTo("张一");

        // Page number 0 and size -1 fall back to page 1 and size 20, so all three rows fit.
        page = post("/testPerson/base/page", "{\"pageNo\":0,\"pageSize\":-1}").getJSONObject("data");
        assertThat(page.getIntValue("current")).isEqualTo(1);
        assertThat(page.getIntValue("size")).isEqualTo(20);
        assertThat(page.getJSONArray("records")).hasSize(3);
    }

    @Test
    void pageTranslatesTheFieldsInTranFieldNameList() {
        // Each listed field gets "<field>Name" in items: sexKey f gives the dictionary value 女性,
        // enumCode 2 and constantCode 0 both give 女, and parentId gives the parent's name.
        JSONObject page = post("/testPerson/base/page", "{\"entity\":{\"name\":\"张二\"},"
                + "\"tranFieldNameList\":[\"sexKey\",\"enumCode\",\"constantCode\",\"parentId\"]}").getJSONObject("data");
        JSONObject items = page.getJSONArray("records").getJSONObject(0).getJSONObject("items");
        assertThat(items.getString("sexKeyName")).isEqualTo("女性");
        assertThat(items.getString("enumCodeName")).isEqualTo("女");
        assertThat(items.getString("constantCodeName")).isEqualTo("女");
        assertThat(items.getString("parentIdName")).isEqualTo("张一");

        JSONObject plain = post("/testPerson/base/page", "{\"entity\":{\"name\":\"张二\"}}").getJSONObject("data");
        // Without tranFieldNameList no items object is produced at all.
        assertThat(plain.getJSONArray("records").getJSONObject(0).containsKey("items")).isFalse();
    }

    @Test
    void getByIdTranslatesToEntitiesAndFillsRelations() {
        // getById resolves fields to whole objects under "<field>Entity" and fills friends from
        // the friend table.
        JSONObject data = post("/testPerson/base/getById", "{\"id\":" + p1.getId() + "}").getJSONObject("data");
        JSONObject items = data.getJSONObject("items");
        assertThat(items.getJSONObject("sexKeyEntity").getString("dictValue")).isEqualTo("男性");
        assertThat(items.getJSONObject("enumCodeEntity").getString("name")).isEqualTo("男");
        assertThat(items.getJSONObject("constantCodeEntity").getString("name")).isEqualTo("男");
        assertThat(data.getJSONArray("friends").stream().map(f -> ((JSONObject) f).getString("name")))
                .containsExactlyInAnyOrder("张二", "李三");

        JSONObject child = post("/testPerson/base/getById", "{\"id\":" + p2.getId() + "}").getJSONObject("data");
        assertThat(child.getJSONObject("items").getJSONObject("parentIdEntity").getString("name")).isEqualTo("张一");
        // No person has id 1, so the answer has no data key.
        assertThat(post("/testPerson/base/getById", "{\"id\":1}").containsKey("data")).isFalse();
    }
}
