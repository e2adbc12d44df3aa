/*
 * Base class whose subclasses run JUnit 4 tests inside a Spring test context.
 */
package com.caltetor.prj.core.testing;

import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations={"classpath*:spring/*.xml"})
public class BaseTestCase {
	
	
}
