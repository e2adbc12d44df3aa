package com.caltetor.prj.eip.xls.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** Import batch numbers (yyyyMMdd and a three-digit sequence), upload file names and excluded rows of an Excel import. */
public class ConvertUtilsTest {

	@Test
	public void batchNumbersSortAsTextInSequenceOrder() {
		String day = ConvertUtils.toDateStringYYYMMDD(new GregorianCalendar(2024, Calendar.MARCH, 5, 23, 59).getTime());
		assertEquals("20240305", day);
		String ninth = day + ConvertUtils.getImpBatch(9);
		String tenth = day + ConvertUtils.getImpBatch(10);
		assertEquals("20240305009", ninth);
		assertTrue(ninth.compareTo(tenth) < 0);
		// the next batch is read back from the newest one as getMaxImpBatch does
		assertEquals(10, Integer.parseInt(ninth.substring(8)) + 1);
	}

	@Test
	public void anUploadedNameLosesItsWindowsFoldersAndLastExtension() {
		assertEquals("plan.v2", ConvertUtils.getFileName("C:\\data\\plan.v2.xlsx"));
	}

	@Test
	public void excludedRowsAreListedSinglyOrAsRanges() {
		String rows = "3, 8-10，x";
		assertTrue(ConvertUtils.isExcludeRow(rows, 3));
		assertTrue(ConvertUtils.isExcludeRow(rows, 9));
		assertFalse(ConvertUtils.isExcludeRow(rows, 4));
		assertFalse(ConvertUtils.isExcludeRow(rows, 11));
	}
}
