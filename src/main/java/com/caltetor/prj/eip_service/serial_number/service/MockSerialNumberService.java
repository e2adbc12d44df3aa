/*
 * Implements ISerialNumberService without generating anything: generateNumber ignores its
 * arguments and returns null.
 */
package com.caltetor.prj.eip_service.serial_number.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

public class MockSerialNumberService implements ISerialNumberService{

	@Override
	public String generateNumber(int year, int month, String moduleNo, String category2No, Object entity,
			UserProfile user) {
		
		return null;
	}

}
