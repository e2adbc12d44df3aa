/*
 * Implements IModuleService with no data: every method, including those the interface does not
 * declare, returns null, and nothing is read or stored. Callers therefore receive null instead of
 * empty lists, pages or OperResult objects, so iterating a result or reading its status throws
 * NullPointerException. Methods marked @Override come from IModuleService. Those without it are
 * extra overloads that the compiler does not check against the interface, and they can only be
 * reached through a MockModuleService reference.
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
 * 模块服务模拟接口实现
 */
public class MockModuleService implements IModuleService {

    /**
     * IModuleService does not declare this method, and like the rest it returns null rather than
     * an empty list.
     */
    public List<IModule> getAllModules() {
        return null;
    }

    @Override
    public IModule getModule(String moduleIdOrInnerName) {
        return null;
    }

    @Override
    public List<IModule> getSubModules(String parentModuleIdOrInnerName) {
        return null;
    }

    @Override
    public IPage getPage(String pageIdOrPageUrl) {
        return null;
    }

    @Override
    public IOper getOper(String operId) {
        return null;
    }

    @Override
    public IOper getOper(IDomainObject domainObject, String operName) {
        return null;
    }

    @Override
    public IOper getOper(String operName, IModule module) {
        return null;
    }

    @Override
    public List<IOper> getOpers(String moduleId) {
        return null;
    }

    @Override
    public List<IOper> getSubOpers(IOper parentOper) {
        return null;
    }

    @Override
    public IDomainObject getDomainObject(String domainObjectName, String groupInnerName) {
        return null;
    }

    @Override
    public IDomainObject getDomainObject(String entityName) {
        return null;
    }

    @Override
    public IDomainObjectAttr getDomainObjectAttr(String domainObjectAttrId) {
        return null;
    }

    @Override
    public IDomainObjectTable getDomainObjectTable(String domainObjectTableId) {
        return null;
    }

    @Override
    public List<IPageElement> getPageElements(IPage page) {
        return null;
    }

    @Override
    public IPageElement getPageElement(String pageElementId) {
        return null;
    }

    @Override
    public IPage getPage(String pageUrl, IModule parentModule) {
        return null;
    }

    /**
     * Returns null rather than an empty tree, so code that loops over the nodes fails here.
     */
    @Override
    public List<IModuleTreeNode> getTreeNodes() {
        return null;
    }

    /**
     * This extra overload takes client and service names plus an IModule, while the next one takes
     * a module id String instead, so a null third argument is ambiguous between them.
     */
    public List<IModuleHandler> getHandlers(String clientName, String serviceName, IModule module) {
        return null;
    }

    public List<IModuleHandler> getHandlers(String clientName, String serviceName, String moduleId) {
        return null;
    }

    @Override
    public List<IPageElement> getPageElementsByOperId(String operId) {
        return null;
    }

    @Override
    public IModuleHandler getHandler(String handlerId) {
        return null;
    }

    @Override
    public File getAssembleDirectory(String moduleId) {
        return null;
    }

    @Override
    public List<IPageElement> getPageElements(IModule module) {
        return null;
    }

    /**
     * Two-argument variant without paging; the interface declares only the four-argument form
     * below, which also returns null instead of a ListPage.
     */
    public List<IDomainObjectAttr> findDomainObjectAttrs(String moduleNames, String regex) {
        return null;
    }

    @Override
    public ListPage<IDomainObjectAttr> findDomainObjectAttrs(String moduleNames, String regex, int start, int length) {
        return null;
    }

    /**
     * Returns a null OperResult, so a caller checking success on it throws rather than seeing a
     * failure.
     */
    @Override
    public OperResult<?> addSynonym(IDomainObjectAttr domainObjectAttr, String synonymName) {
        return null;
    }

    @Override
    public ListPage<IPage> findPages(String moduleNames, String regex, int start, int length) {
        return null;
    }

    @Override
    public OperResult<?> addSynonym(IPage page, String synonymName) {
        return null;
    }

    @Override
    public ListPage<IModuleHandler> findHandlers(String moduleNames, String regex, int start, int length) {
        return null;
    }

    @Override
    public OperResult<?> addSynonym(IModuleHandler handler, String synonymName) {
        return null;
    }

    /**
     * This is not an override, because the interface version takes an IDomainObject first. As a
     * result, getDomainObjectAttr(null, name) on a MockModuleService reference is ambiguous
     * between this method and the one below.
     */
    public IDomainObjectAttr getDomainObjectAttr( String moduleCode, String attrDisplayOrSynonymName) {
        return null;
    }

    /**
     * This one does override, and because getHandler(String, IModule) is also present,
     * getHandler(id, null) is ambiguous and needs a cast.
     */
    @Override
    public IModuleHandler getHandler(String moduleId, String handlerDisplayOrSynonymName) {
        return null;
    }

    @Override
    public List<IDomainObjectTable> getDomainObjectTables(IDomainObject domainObject) {
        return null;
    }

    @Override
    public List<IDomainObjectAttr> getDomainObjectAttrs(IDomainObjectTable domainObjectTable) {
        return null;
    }

    @Override
    public List<IDomainObject> getDomainObjects(IModule module) {
        return null;
    }

    @Override
    public List<IModuleHandler> getHandlers(IModule parentModule) {
        return null;
    }

    @Override
    public IModuleHandler getHandler(String handlerName, IModule parentModule) {
        return null;
    }

    @Override
    public IDomainObjectAttr getDomainObjectAttr(IDomainObject domainObject, String attrDisplayOrSynonymName) {
        return null;
    }

    /**
     * The two getViewerUrl overloads differ only in the second parameter, IDomainObject or
     * Class<?>, so passing a null literal there is ambiguous; both return null.
     */
    public String getViewerUrl(int budgetYear, IDomainObject domainObject, Object busiEntityId) {
        return null;
    }

    public String getViewerUrl(int budgetYear, Class<?> busiEntityClass, Object busiEntityId) {
        return null;
    }
}
