/*
 * Gives TestPersonApi and TestPersonTask BaseQueryService's operations for TestPerson.
 */
package com.quavino.common.testdata.api;

import com.quavino.common.base.api.basequeryapi.api.BaseQueryService;
import com.quavino.common.testdata.domain.TestPerson;

import org.springframework.stereotype.Service;

@Service
public class TestPersonService extends BaseQueryService<TestPerson> {
}
