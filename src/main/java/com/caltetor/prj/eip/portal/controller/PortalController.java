/*
 * Empty portal controller that only inherits AbstractController's behaviour and declares a serial
 * version.
 */
package com.caltetor.prj.eip.portal.controller;

import com.caltetor.spring_mvc.AbstractController;

public class PortalController extends AbstractController {

	private static final long serialVersionUID = 201612200557L;

}
