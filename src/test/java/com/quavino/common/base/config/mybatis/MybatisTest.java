/*
 * Exercises the TestPerson mapper against test_person, checking results both through the mapper
 * and with raw SQL through jdbc. It covers logical delete and the select variants that ignore it,
 * type handlers that store enum, constant, array and list fields as column values and read them
 * back, and auto-filling of audit columns from the user id held in SecurityContextHolder. setUp
 * empties the table before each test and tearDown clears the user id after it, so no rows or user
 * carry over into the next test.
 */
package com.quavino.common.base.config.mybatis;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.quavino.common.AppTestSupport;
import com.quavino.common.base.api.entity.enu.TestConstant;
import com.quavino.common.base.api.entity.enu.TestEnum;
import com.quavino.common.base.config.context.SecurityContextHolder;
import com.quavino.common.base.config.mybatis.handler.ObjectListTypeHandler;
import com.quavino.common.testdata.dao.TestPersonDao;
import com.quavino.common.testdata.domain.TestPerson;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import lombok.Data;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * CustomBaseMapper 的注入方法、类型处理器与自动填充
 */
class MybatisTest extends AppTestSupport {

    @Autowired
    TestPersonDao personDao;

    @BeforeEach
    void setUp() {
        // A physical DELETE is used because deleteAll only marks rows as deleted, and marked rows
        // would still be counted by selectListIgnoreLogicDelete.
        jdbc.update("DELETE FROM test_person");
    }

    @AfterEach
    void tearDown() {
        // Resetting to null matters because the fill test expects zero ids on its first insert,
        // before it sets a user of its own.
        SecurityContextHolder.setUserId(null);
    }

    /**
     * insert writes the generated id back into the passed object, and callers use it for their
     * lookups.
     */
    TestPerson insert(String name) {
        TestPerson person = new TestPerson();
        person.setName(name);
        personDao.insert(person);
        return person;
    }

    @Test
    void deleteAllIsLogicalAndIgnoreLogicDeleteMethodsStillSeeTheRows() {
        TestPerson a = insert("a");
        insert("b");
        // Before the delete, selectByIdForUpdate sees the live row like a normal select.
        assertThat(personDao.selectByIdForUpdate(a.getId()).getName()).isEqualTo("a");

        // deleteAll returns the number of rows it marked, 2 here; the rows stay in the table with
        // deleted set, as the reads below show.
        assertThat(personDao.deleteAll()).isEqualTo(2);
        assertThat(personDao.selectList(null)).isEmpty();
        assertThat(personDao.selectById(a.getId())).isNull();
        // selectByIdForUpdate also skips logically deleted rows.
        assertThat(personDao.selectByIdForUpdate(a.getId())).isNull();
        assertThat(personDao.selectByIdIgnoreLogicDelete(a.getId()).getDeleted()).isTrue();
        // A wrapper condition still applies when the deleted filter is dropped: of the two deleted
        // rows only b matches.
        assertThat(personDao.selectListIgnoreLogicDelete(new QueryWrapper<TestPerson>().eq("name", "b"))).hasSize(1);
        assertThat(personDao.selectListIgnoreLogicDelete(null)).hasSize(2);
    }

    @Test
    void typeHandlersWriteARowAndReadItBack() {
        TestPerson person = new TestPerson();
        person.setSexEnum(TestEnum.WOMEN);
        person.setSexConstant(TestConstant.MAN);
        person.setLabels(new String[]{"x", "y"});
        person.setScores(Arrays.asList(3L, 4L));
        personDao.insert(person);
        // The raw read shows the stored forms: the enum and constant as integer codes, 2 for WOMEN
        // and 1 for MAN per these assertions, and the array and list as JSON text.
        assertThat(jdbc.queryForMap("SELECT sex_enum, sex_constant, labels, scores FROM test_person"))
                .containsEntry("sex_enum", 2).containsEntry("sex_constant", 1)
                .containsEntry("labels", "[\"x\",\"y\"]").containsEntry("scores", "[3,4]");

        // Reading back yields the same singleton instances, which is why isSameAs is used rather
        // than equality.
        TestPerson read = personDao.selectById(person.getId());
        assertThat(read.getSexEnum()).isSameAs(TestEnum.WOMEN);
        assertThat(read.getSexConstant()).isSameAs(TestConstant.MAN);
        assertThat(read.getLabels()).containsExactly("x", "y");
        assertThat(read.getScores()).containsExactly(3L, 4L);
    }

    @Test
    @SuppressWarnings("unchecked")
    void objectListColumnReadsBackElementsWithDateTimesAndGetterOnlyProperties() throws Exception {
        // The handler is given the declared List<Item> field so that parse can rebuild Item
        // elements; ItemsBean is used only to supply that field.
        ObjectListTypeHandler handler = new ObjectListTypeHandler(List.class, ItemsBean.class.getDeclaredField("items"));
        Item item = new Item();
        item.setTime(LocalDateTime.of(2024, 1, 2, 3, 4, 5));
        // getLabel has no field behind it, yet label appears in the JSON, so writing goes through
        // getters.
        String json = handler.toJson(Arrays.asList(item));
        assertThat(json).contains("label");
        // Parsing must accept the label property, which Item cannot set, and the LocalDateTime
        // must come back equal.
        List<Item> read = (List<Item>) handler.parse(json);
        assertThat(read.get(0).getTime()).isEqualTo(item.getTime());
    }

    static class ItemsBean {
        List<Item> items;
    }

    @Data
    public static class Item {
        private LocalDateTime time;

        public String getLabel() {
            return "x";
        }
    }

    @Test
    void enumAndConstantColumnsReadNullAsNullAndCodesAsTheirValues() {
        // Rows written with raw SQL test the read path on its own: NULL columns become null, while
        // codes 1 and 2 become TestEnum.MAN and TestConstant.UNKNOWN.
        jdbc.update("INSERT INTO test_person (id, sex_enum, sex_constant) VALUES (1, NULL, NULL), (2, 1, 2)");
        TestPerson empty = personDao.selectById(1L);
        assertThat(empty.getSexEnum()).isNull();
        assertThat(empty.getSexConstant()).isNull();
        TestPerson coded = personDao.selectById(2L);
        assertThat(coded.getSexEnum()).isSameAs(TestEnum.MAN);
        assertThat(coded.getSexConstant()).isSameAs(TestConstant.UNKNOWN);
    }

    @Test
    void updateByIdWritesASetEnumField() {
        TestPerson person = insert("enum");
        person.setSexEnum(TestEnum.WOMEN);
        // The enum set after insert is written by updateById, and its stored code is 2.
        personDao.updateById(person);
        assertThat(jdbc.queryForObject("SELECT sex_enum FROM test_person", Integer.class)).isEqualTo(2);
    }

    @Test
    void metaObjectHandlerFillsInsertAndUpdateColumnsWithTheSignedInUser() {
        TestPerson system = insert("system");
        // With no user id set, the fill puts zero into both create and update ids.
        assertThat(system.getCreateId()).isZero();
        assertThat(system.getUpdateId()).isZero();

        SecurityContextHolder.setUserId(9L);
        TestPerson person = insert("user");
        TestPerson read = personDao.selectById(person.getId());
        assertThat(read.getCreateId()).isEqualTo(9L);
        assertThat(read.getUpdateId()).isEqualTo(9L);
        assertThat(read.getCreateTime()).isNotNull();
        assertThat(read.getUpdateTime()).isNotNull();
        // version and deleted read back as 0 and false even though the test never sets them.
        assertThat(read.getVersion()).isZero();
        assertThat(read.getDeleted()).isFalse();

        SecurityContextHolder.setUserId(11L);
        // The update object carries only id and name: updateId is filled with the new user 11,
        // while createId, left null here, keeps its stored 9.
        TestPerson update = new TestPerson();
        update.setId(person.getId());
        update.setName("renamed");
        personDao.updateById(update);
        read = personDao.selectById(person.getId());
        assertThat(read.getUpdateId()).isEqualTo(11L);
        assertThat(read.getCreateId()).isEqualTo(9L);
    }
}
