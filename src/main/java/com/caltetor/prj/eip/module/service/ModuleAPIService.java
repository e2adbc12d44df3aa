/*
 * Implements the module lookup interface as a facade: most methods hand their arguments unchanged
 * to one of the injected module services, usually a method named FromBuffer, and return its result
 * as is. Three methods do more than forward. getDomainObjects and getHandler(String, IModule)
 * guard against null before delegating, and the latter builds a composite handler id and reuses
 * the single-id getHandler. getAssembleDirectory builds a tenant-scoped path under the web context
 * path and creates that directory on disk. The class keeps no state of its own beyond the injected
 * service references, so its calls can be made in any order.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.module.service.IModuleService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean, so callers obtain it through injection, which is also how the
 * service fields below are filled.
 */
@Service
public class ModuleAPIService implements IModuleService {

	/**
	 * All data access goes through these injected services; nothing here caches or changes their
	 * results.
	 */
	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModulePageService modulePageService;
	@Autowired
	private ModulePageElementService modulePageElementService;
	@Autowired
	private ModuleAuthOperService moduleAuthOperService;
	@Autowired
	private ModuleDomainObjectService moduleDomainObjectService;
	@Autowired
	private ModuleDomainObjectAttrService moduleDomainObjectAttrService;
	@Autowired
	private ModuleDomainObjectTableService moduleDomainObjectTableService;
	@Autowired
	private ModuleHandlerService moduleHandlerService;
	@Autowired
	private ModuleStoreService moduleStoreService;
	@Autowired
	private ModuleAssembleLogService moduleAssembleLogService;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#
	 * getOper(java.lang.String)
	 */
	public IOper getOper(String operId) {
		// Looks up by a single operation id; the two-argument getOper overloads resolve by name
		// together with a domain object or a module instead.
		return moduleAuthOperService.getFromBuffer(operId);
	}

	/**
	 * IDomainObject necessary, operName is secondary. 完整操作名称 :--->
	 * getOper(DO, 'PD00001WRT')
	 * 
	 * @param domainObject
	 *            相关实体（必须） 不用传完整的Id，简写即可，由模块来拼接
	 * @param operName
	 *            操作标识名称（掐头去尾完事）
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getOper(com.caltetor.prj.eip_service.module.entity.IDomainObject, java.lang.String)
	 */
	public IOper getOper(IDomainObject domainObject, String operName) {
		return moduleAuthOperService.getOperFromBuffer(domainObject, operName);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getDomainObject(java.lang.String, java.lang.String)
	 */
	public IDomainObject getDomainObject(String domainObjectName, String moduleIdOrName) {
		// TODO 尚有未完结的部分：moduleIdOrName 未使用
		return moduleDomainObjectService.getDomainObjectFromBuffer(domainObjectName);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getModule(java.lang.String)
	 */
	public IModule getModule(String moduleIdOrName) {
		return moduleService.getModuleFromBuffer(moduleIdOrName);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getSubModules(java.lang.String)
	 */
	public List<IModule> getSubModules(String moduleIdOrName) {
		// The second argument is fixed to true here, so callers of this interface cannot choose
		// the other setting.
		return moduleService.getSubModulesFromBuffer(moduleIdOrName, true);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getOper(java.lang.String, com.caltetor.prj.eip_service.module.entity.IModule)
	 */
	public IOper getOper(String operName, IModule module) {
		// Arguments are in the order name, module, which is the reverse of getOper(IDomainObject,
		// String); the overloads are told apart only by their parameter types.
		return moduleAuthOperService.getOperFromBuffer( operName, module);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getPage(java.lang.String)
	 */
	public IPage getPage(String pageIdOrUrl) {
		// The string is passed through unchanged; telling an id from a URL is left to the page
		// service.
		return modulePageService.getPageFromBuffer(pageIdOrUrl);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getDomainObjectAttr(java.lang.String)
	 */
	public IDomainObjectAttr getDomainObjectAttr(String attrId) {
		return moduleDomainObjectAttrService.getDomainObjectAttrFromBuffer(attrId);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getPage(java.lang.String, com.caltetor.prj.eip_service.module.entity.IModule)
	 */
	public IPage getPage(String pageName, IModule module) {
		return modulePageService.getPageFromBuffer(pageName, module);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getDomainObject(java.lang.String)
	 */
	public IDomainObject getDomainObject(String domainObjectId) {
		return moduleDomainObjectService.getDomainObjectFromBuffer(domainObjectId);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getDomainObjectTable(java.lang.String)
	 */
	public IDomainObjectTable getDomainObjectTable(String tableId) {
		return moduleDomainObjectTableService.getTableFromBuffer(tableId);
	}

	public List<IPageElement> getPageElements(IPage page) {
		// Overloaded with getPageElements(IModule) below; the overload is chosen by the argument's
		// static type, and each one maps to the matching overload on the page element service.
		return modulePageElementService.getPageElementsFromBuffer(page);
	}

	public IPageElement getPageElement(String pageElementId) {
		return modulePageElementService.getFromBuffer(pageElementId);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getOpers(java.lang.String)
	 */
	public List<IOper> getOpers(String moduleId) {
		return moduleAuthOperService.getOpersByModuleIdFromBuffer(moduleId);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getSubOpers(com.caltetor.prj.eip_service.module.entity.IOper)
	 */
	public List<IOper> getSubOpers(IOper oper) {
		// Unlike most lookups in this class, this one calls a method without the FromBuffer
		// suffix.
		return moduleAuthOperService.getSubOpers(oper);
	}

	public List<IModuleTreeNode> getTreeNodes() {
		return moduleService.getTreeNodes();
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getAssembleDirectory(java.lang.String)
	 */
	public File getAssembleDirectory(String moduleId) {
		// 模块编译 路径相关：
		String tenantAssemberDir = MessageFormat.format(
				"/tenant_files/{}/assembler/",
				EIPService.getTenantService().getCurrentTenantNo());
		// Builds context path + tenant segment + moduleId; moduleId is appended with no separator
		// of its own, so it relies on the template ending in "/assembler/", giving for module
		// "M01" a path ending "/assembler/M01".
		File dir = new File(ModuleUtils.getContextPath() + tenantAssemberDir
				+ moduleId);
		try {
			// forceMkdir creates any missing parent directories and does nothing if the directory
			// already exists, so repeated calls are harmless. An IOException is rethrown unchecked,
			// so the File is only returned when the directory exists.
			FileUtils.forceMkdir(dir);
		} catch (IOException e) {
			// The message carries the full path and the IOException is kept as the cause, so the
			// underlying disk error stays visible to whoever handles this exception.
			throw new IllegalStateException("Cannot create assemble directory " + dir.getPath(), e);
		}
		// The returned File names a directory, not a file; callers create their own contents
		// inside it.
		return dir;
	}

	/** 获得操作关联的控件
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getPageElementsByOperId(java.lang.String)
	 */
	public List<IPageElement> getPageElementsByOperId(String operId) {
		// Takes a bare operation id string rather than an IOper, and forwards it as is.
		return modulePageElementService.getPageElementsByOperFromBuffer(operId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#
	 * getHandler(java.lang.String)
	 */
	public IModuleHandler getHandler(String handlerId) {
		return moduleHandlerService.getHandlerFromBuffer(handlerId);
	}

	
	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getPageElements(com.caltetor.prj.eip_service.module.entity.IModule)
	 */
	public List<IPageElement> getPageElements(IModule module) {
		return modulePageElementService.getPageElementsFromBuffer(module);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#findDomainObjectAttrs(java.lang.String, java.lang.String, int, int)
	 */
	public ListPage<IDomainObjectAttr> findDomainObjectAttrs(String moduleIds,
			String keyword, int pageSize, int pageNo) {
		// Arguments are in the order pageSize, then pageNo, here and in findPages and
		// findHandlers; swapping them still compiles, because both are ints.
		return moduleDomainObjectAttrService.findDomainObjectAttrs(moduleIds, keyword, pageSize, pageNo);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#addSynonym(com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr, java.lang.String)
	 */
	public OperResult<?> addSynonym(IDomainObjectAttr attr, String synonym) {
		// The addSynonym overloads are chosen at compile time by the static type of the first
		// argument, so passing a bare null literal would be ambiguous and not compile.
		return moduleDomainObjectAttrService.addSynonym(attr, synonym);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#findPages(java.lang.String, java.lang.String, int, int)
	 */
	public ListPage<IPage> findPages(String moduleIds, String keyword,
			int pageSize, int pageNo) {
		return modulePageService.findPages(moduleIds, keyword, pageSize, pageNo);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#addSynonym(com.caltetor.prj.eip_service.module.entity.IPage, java.lang.String)
	 */
	public OperResult<?> addSynonym(IPage page, String synonym) {
		return modulePageService.addSynonym(page, synonym);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#findHandlers(java.lang.String, java.lang.String, int, int)
	 */
	public ListPage<IModuleHandler> findHandlers(String moduleIds, String keyword,
			int pageSize, int pageNo) {
		// findHandlers forwards to the handler service's method named findPages; the name differs,
		// but the arguments keep the same order.
		return moduleHandlerService.findPages(moduleIds, keyword, pageSize, pageNo);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#addSynonym(com.caltetor.prj.eip_service.module.entity.IModuleHandler, java.lang.String)
	 */
	public OperResult<?> addSynonym(IModuleHandler handler, String synonym) {
		return moduleHandlerService.addSynonym(handler, synonym);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getDomainObjectAttr(com.caltetor.prj.eip_service.module.entity.IDomainObject, java.lang.String)
	 */
	public IDomainObjectAttr getDomainObjectAttr(IDomainObject domainObject,
			String attrDisplayOrSynonymName) {
		return moduleDomainObjectAttrService.getDomainObjectAttrFromBuffer(domainObject, attrDisplayOrSynonymName);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getHandler(java.lang.String, java.lang.String)
	 */
	public IModuleHandler getHandler(String moduleId,
			String handlerDisplayOrSynonymName) {
		return moduleHandlerService.getHandlerFromBuffer(moduleId, handlerDisplayOrSynonymName);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getDomainObjectTables(com.caltetor.prj.eip_service.module.entity.IDomainObject)
	 */
	public List<IDomainObjectTable> getDomainObjectTables(
			IDomainObject domainObject) {
		return moduleDomainObjectTableService.getTablesFromBuffer(domainObject);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getDomainObjectAttrs(com.caltetor.prj.eip_service.module.entity.IDomainObjectTable)
	 */
	public List<IDomainObjectAttr> getDomainObjectAttrs(
			IDomainObjectTable table) {
		return moduleDomainObjectAttrService.getDomainObjectAttrsFromBuffer(table);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getDomainObjects(com.caltetor.prj.eip_service.module.entity.IModule)
	 */
	public List<IDomainObject> getDomainObjects(IModule module) {
		// A null module yields a new empty ArrayList rather than null, so callers can iterate
		// without a check; each call returns a fresh list.
		if (module == null) {
			return new ArrayList<IDomainObject>();
		}
		
		// Only the module id is passed on, whereas getHandlers(IModule) forwards the whole module
		// object.
		return moduleDomainObjectService.getDomainObjectsFromBuffer(module.getModuleId());
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getHandlers(com.caltetor.prj.eip_service.module.entity.IModule)
	 */
	public List<IModuleHandler> getHandlers(IModule module) {
		return moduleHandlerService.getHandlersFromBuffer(module);
	}

	/** 
	 * @see com.caltetor.prj.eip_service.module.service.IModuleService#getHandler(java.lang.String, com.caltetor.prj.eip_service.module.entity.IModule)
	 */
	public IModuleHandler getHandler(String handlerName, IModule module) {
		// Returning early on either null keeps the id from being built from null, which would give
		// a string such as "null_save".
		if (module == null || handlerName == null) {
			return null;
		}
		
		// Example: module id "M01" and handler name "save" give "M01_save"; the lookup finds the
		// handler only if handler ids are stored in this same form.
		String handlerId = module.getModuleId() + "_" + handlerName;
		// Reuses the single-id getHandler, so both lookup paths reach the same handler service
		// method.
		return this.getHandler(handlerId);
	}
	
}
