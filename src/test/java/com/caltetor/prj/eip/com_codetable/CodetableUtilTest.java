package com.caltetor.prj.eip.com_codetable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.caltetor.prj.eip.com_codetable.constant.CodetableUtil;

/** The extension columns of a code table (EXT_FIELD_1 .. EXT_FIELD_30) and their property names. */
public class CodetableUtilTest {

	@Test
	public void extensionColumnsMapToTheirPropertiesAndNothingElseDoes() {
		assertEquals("extField30", CodetableUtil.getInnerName(CodetableUtil.getFieldNameByIndex(30)));
		assertEquals("", CodetableUtil.getInnerName(CodetableUtil.getFieldNameByIndex(31)));
	}
}
