/*
 * Each run takes at most one name from NAMES and saves a TestPerson with it; an empty queue makes
 * the run do nothing. A new run starts 50 ms after the previous one ends. The name fail is saved
 * first and then an exception is thrown.
 */
package com.quavino.common.testdata.api;

import com.quavino.common.base.ex.ServiceException;
import com.quavino.common.testdata.domain.TestPerson;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 测试用定时任务：每次取一个名字写入 test_person，名字为 fail 时写入后抛错
 */
@Component
public class TestPersonTask {

    /**
     * A concurrent queue, because tests add names from their own thread while the scheduler thread
     * polls.
     */
    public static final Queue<String> NAMES = new ConcurrentLinkedQueue<>();

    @Autowired
    TestPersonService testPersonService;

    @Scheduled(fixedDelay = 50)
    public void insertNext() {
        String name = NAMES.poll();
        if (name == null) {
            return;
        }
        TestPerson person = new TestPerson();
        person.setName(name);
        testPersonService.save(person);
        if (name.equals("fail")) {
            throw new ServiceException("定时任务失败");
        }
    }
}
