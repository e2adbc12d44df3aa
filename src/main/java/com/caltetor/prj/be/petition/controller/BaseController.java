/*
 * Base for the petition controllers: supplies a fixed business year of 2016 to every handler and
 * exposes the inherited user-profile lookup unchanged.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.util.PetitionUtil;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

/**
 * mvc - 控制器的基类。
 */
public class BaseController extends AbstractController {

	public int getBmYear() {
		return 2016;
	}
	
	@Override
	public UserProfile getUserProfile() {
		return super.getUserProfile();
	}
}
