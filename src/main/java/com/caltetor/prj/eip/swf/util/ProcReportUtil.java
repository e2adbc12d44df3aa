/*
 * Sorts a list of process report rows in place by one of six count columns chosen by a numeric
 * code, ascending or descending. The single static method maps the code to a getter on ProcBusiVo
 * and hands Collections.sort an anonymous comparator that compares the two Long values in natural
 * or reversed order. Nothing is returned; the caller's list itself is reordered.
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.prj.eip.swf.runtime.entity.vo.ProcBusiVo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 流程报表排序工具类. */
public final class ProcReportUtil {

	/**
	 * Private so that the class, which holds only a static method, cannot be instantiated.
	 */
	private ProcReportUtil() {
	}

	/**
	 * Codes map to columns as 0 all, 1 pass, 2 abort, 3 all-ended, 4 active and 5 given-up. Every
	 * element must return a non-null Long for the chosen column, since compareTo is called on it,
	 * and listData must be modifiable.
	 */
	public static void getProcReportOrderBy(List<ProcBusiVo> listData,
			final int gridOrderByCount, final String gridOrderBy) {

		// Collections.sort is stable, so rows with equal counts keep their incoming order in
		// either direction.
		if (gridOrderByCount == 0) {

			// Only the exact lowercase string asc sorts ascending; "ASC", "desc" or any other text
			// falls to descending, and a null gridOrderBy throws NullPointerException here.
			if (gridOrderBy.equals("asc")) {

				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {
						Long l1 = m1.getAllCount();
						Long l2 = m2.getAllCount();
						return (l1.compareTo(l2));

					}
				});
			} else {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {
						Long l1 = m1.getAllCount();
						Long l2 = m2.getAllCount();
						// Swapping the operands reverses the order: with counts 3 and 7,
						// l2.compareTo(l1) is positive, so the row with 7 is placed first.
						return (l2.compareTo(l1));

					}
				});
			}
		} else if (gridOrderByCount == 1) {
			if (gridOrderBy.equals("asc")) {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {
						Long l1 = m1.getPassCount();
						Long l2 = m2.getPassCount();
						return (l1.compareTo(l2));
					}
				});
			} else {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {
						Long l1 = m1.getPassCount();
						Long l2 = m2.getPassCount();
						return (l2.compareTo(l1));
					}
				});
			}
		} else if (gridOrderByCount == 2) {
			if (gridOrderBy.equals("asc")) {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {

						Long l1 = m1.getAbortCount();
						Long l2 = m2.getAbortCount();
						return (l1.compareTo(l2));

					}
				});

			} else {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {

						Long l1 = m1.getAbortCount();
						Long l2 = m2.getAbortCount();
						return (l2.compareTo(l1));

					}
				});

			}
		} else if (gridOrderByCount == 3) {
			if (gridOrderBy.equals("asc")) {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {

						Long l1 = m1.getAllEndCount();
						Long l2 = m2.getAllEndCount();
						return (l1.compareTo(l2));

					}
				});

			} else {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {

						Long l1 = m1.getAllEndCount();
						Long l2 = m2.getAllEndCount();
						return (l2.compareTo(l1));

					}
				});

			}

		} else if (gridOrderByCount == 4) {
			if (gridOrderBy.equals("asc")) {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {

						Long l1 = m1.getActiveCount();
						Long l2 = m2.getActiveCount();
						return (l1.compareTo(l2));

					}
				});

			} else {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {

						Long l1 = m1.getActiveCount();
						Long l2 = m2.getActiveCount();
						return (l2.compareTo(l1));

					}
				});

			}
		} else if (gridOrderByCount == 5) {
			// Code 5 is the last one handled; a negative code or one of 6 or more falls through
			// every branch and leaves the list untouched.
			if (gridOrderBy.equals("asc")) {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {

						Long l1 = m1.getGiveUpCount();
						Long l2 = m2.getGiveUpCount();
						return (l1.compareTo(l2));

					}
				});

			} else {
				Collections.sort(listData, new Comparator<ProcBusiVo>() {
					@Override
					public int compare(ProcBusiVo m1, ProcBusiVo m2) {

						Long l1 = m1.getGiveUpCount();
						Long l2 = m2.getGiveUpCount();
						return (l2.compareTo(l1));

					}
				});

			}
		}
	}

}
