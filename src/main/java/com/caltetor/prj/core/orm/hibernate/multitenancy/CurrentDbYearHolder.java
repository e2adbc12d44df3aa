package com.caltetor.prj.core.orm.hibernate.multitenancy;

/**
 * 保存当前线程使用的年库年度
 */
public final class CurrentDbYearHolder {
	
	private CurrentDbYearHolder() {
	}
	/**
	 * Each thread has its own value. ConnectionProviderForYearDb reads it and uses the current
	 * year when it is unset. A null clears it; EncodingFilter does so at the end of each request.
	 */
	private static ThreadLocal<Integer> currentDbYear  = new ThreadLocal<Integer>();
	
	public static void setCurrentDbYear(Integer dbYear) {
		if (dbYear == null) {
			currentDbYear.remove();
		} else {
			currentDbYear.set(dbYear);
		}
	}
	
	public static Integer getCurrentDbYear() {
		return currentDbYear.get();
	}
}
