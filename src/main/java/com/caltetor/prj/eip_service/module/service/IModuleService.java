/*
 * Lookup contract over module metadata: modules and sub-modules, pages, operations, domain objects
 * with their tables and attributes, page elements and handlers, found by id, name, URL or parent
 * object. Pages, attributes and handlers also have paged searches and addSynonym overloads that
 * return an OperResult. Several lookups take one String that may be an id or a name, with
 * overloads that scope a name to an IModule or an IDomainObject.
 */
package com.caltetor.prj.eip_service.module.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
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

import java.io.File;
import java.util.List;

/**
 * 模块服务接口
 */
public interface IModuleService{

    IModule getModule(String moduleIdOrName);
    List<IModule> getSubModules(String moduleIdOrName);
    IPage getPage(String pageIdOrUrl);
    IOper getOper(String operId);
    /**
     * Takes the domain object first and the name second, while the overload below takes the name
     * first, so a call with two null literals is ambiguous and does not compile without a cast.
     */
    IOper getOper(IDomainObject domainObject, String operName);
    IOper getOper(String operName, IModule module);
    List<IOper> getOpers(String moduleCode);
    List<IOper> getSubOpers (IOper parentOper);

    /**
     * The deprecation marker makes callers of this two-argument lookup get a compiler warning; the
     * next overload takes a single entityName.
     */
    @Deprecated ()
    IDomainObject getDomainObject(String domainObjectName, String moduleIdOrInnerName);
    IDomainObject getDomainObject(String entityName);
    List<IDomainObject> getDomainObjects(IModule module);


    /**  根据ID读取属性, 获取实体属性对象  */
    IDomainObjectAttr getDomainObjectAttr(String domainObjectAttrId);


    /**
     * Paged search returning a ListPage; findPages and findHandlers share the same (moduleNames,
     * regex, start, length) parameter shape.
     */
    ListPage<IDomainObjectAttr> findDomainObjectAttrs(String moduleNames, String regex, int start, int length);

    List<IDomainObjectTable> getDomainObjectTables(IDomainObject domainObject) ;
    List<IDomainObjectAttr> getDomainObjectAttrs(IDomainObjectTable domainObjectTable);

    OperResult<?> addSynonym(IDomainObjectAttr domainObjectAttr, String synonymName);

    ListPage<IPage> findPages(String moduleNames, String regex, int start, int length);

    OperResult<?> addSynonym(IPage page, String synonymName);

    ListPage<IModuleHandler> findHandlers(String moduleNames, String regex, int start, int length);

    OperResult<?> addSynonym(IModuleHandler handler, String synonymName);


    List<IPageElement> getPageElements(IPage page);
    List<IPageElement> getPageElements(IModule module) ;
    List<IPageElement> getPageElementsByOperId(String operId);
    IPageElement getPageElement(String pageElementId);

    IPage getPage(String pageUrl, IModule parentModule);

    /**
     * 获取当前用户拥有访问权限的模块树.
     * 对于当前用户未拥有权限的模块，将拥有此模块子权限的模块树进行剪裁
     **/
    List<IModuleTreeNode> getTreeNodes();
    List<IModuleHandler> getHandlers (IModule parentModule);
    IModuleHandler getHandler(String handlerName, IModule parentModule) ;

    IModuleHandler getHandler(String handlerId);

    File getAssembleDirectory(String moduleId);

    IDomainObjectTable getDomainObjectTable(String domainObjectTableId);

    IDomainObjectAttr getDomainObjectAttr(IDomainObject domainObject, String attrDisplayOrSynonymName);
    /**
     * There are three getHandler overloads, so getHandler(someString, null) matches both this one
     * and the IModule-scoped one and is rejected as ambiguous.
     */
    IModuleHandler getHandler(String moduleId, String handlerDisplayOrSynonymName);

}
