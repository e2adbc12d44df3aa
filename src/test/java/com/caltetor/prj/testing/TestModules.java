package com.caltetor.prj.testing;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleHandler;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
import com.caltetor.prj.eip.module.service.ModuleService;

/**
 * The modules and module handlers that tests register, saved through 029's own services as the
 * module screen saves them. Deleting the module through ModuleService removes its handlers too.
 */
public final class TestModules {

	private TestModules() {
	}

	/** A module whose id is its name. */
	public static Module module(String name, String displayName) {
		Module module = new Module();
		module.setModuleName(name);
		module.setDisplayNameZh(displayName);
		return SpringContextHolder.getBean(ModuleService.class).saveOrUpdate(null, module, null);
	}

	/** A handler of the module, found afterwards by the id moduleId + "_" + name; the saved handler. */
	public static ModuleHandler handler(String moduleId, String name, String displayName, String className) {
		ModuleHandler handler = new ModuleHandler();
		handler.setModuleId(moduleId);
		handler.setHandlerName(name);
		handler.setDisplayNameZh(displayName);
		handler.setHandlerFullName(className);
		SpringContextHolder.getBean(ModuleHandlerService.class).saveOrUpdate(null, handler, null);
		return handler;
	}
}
