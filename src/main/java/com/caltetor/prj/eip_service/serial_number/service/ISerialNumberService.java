/*
 * Produces a serial number from a year, a month, module and category codes, an entity and the
 * acting user.
 */
package com.caltetor.prj.eip_service.serial_number.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

public interface ISerialNumberService {
	String generateNumber(int year, int month, String moduleNo, String category2No, Object entity, UserProfile user);
}
