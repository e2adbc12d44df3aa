/*
 * A class with no fields or methods; nothing in it runs.
 */
package com.caltetor.prj.eip.dept.service;

public class DeptJobService {
	
}
