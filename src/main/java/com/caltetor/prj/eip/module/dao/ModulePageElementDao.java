/*
 * Queries and deletes ModulePageElement records through HQL with positional parameters. findPage
 * only adds conditions to the grid object and lets the inherited retrievePage run the paged query.
 * The three getPageElementIds overloads select element ids by page, by module, or by operator
 * module and name, logging and returning null when given null. Two validity checks report whether
 * an element number is unused within a page or within a module, leaving out the element being
 * edited.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.module.entity.ModulePageElement;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.module.entity.IPage;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ModulePageElementDao extends MainDaoSupport<ModulePageElement, String> {
	
	/**
	 * 
	 * 根据本页面查询所关联的页面关系
	 * 
	 * @param jqGrid
	 * @param modulePageElement
	 * @return
	 */
	public List<ModulePageElement> findPage(JqGrid jqGrid, ModulePageElement modulePageElement) {
		//过滤条件
		String pageElementName = modulePageElement.getPageElementName();
		if(StringUtils.isNotBlank(pageElementName)){
			// One keyword is matched as %keyword% against both the element name and the element
			// number.
			jqGrid.addHqlFilter("pageElementName like ? or pageElementNo like ?", new Object[] {"%"+pageElementName+"%","%"+pageElementName+"%"});
		}
		
		// Element types of zero or less add no filter.
		if(modulePageElement.getPageElementType() > 0){
			jqGrid.addEq("pageElementType", modulePageElement.getPageElementType());
		}
		
		if(StringUtils.isNotBlank(modulePageElement.getPageId())){
			// A pageId such as "p1,p2" becomes "pageId = ? or pageId = ?" bound to the split
			// array, so placeholders and values come from the same array.
			String[] pageIds = modulePageElement.getPageId().split(",");
			
			StringBuffer sb = new StringBuffer();
			int i = 1;
			for(String pageId : pageIds){
				if(i < pageIds.length){
					sb.append("pageId = ? or ");
				}else{
					sb.append("pageId = ?");
				}
				i++;
			}
			jqGrid.addHqlFilter(sb.toString(), pageIds);
		}
		if(StringUtils.isNotBlank(modulePageElement.getModuleId())){
			jqGrid.addEq("moduleId", modulePageElement.getModuleId());
		}
		
		return this.retrievePage(jqGrid);
	}
	
	
	/**
	 * 
	 * 
	 * 根据pageId和pageElementNo判断该对象是否在数据库中存在
	 * 
	 * @param pageId
	 * @param pageElementId
	 * @param pageElementNo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean pageElementNoIsValid(String pageId, String pageElementId, String pageElementNo) {
		String hql = null;
		List retList = null;
		
		// A blank pageElementId means a new element, so every row in the page with that number
		// counts; when editing, the element's own row is excluded. True means the number is free.
		if(StringUtils.isBlank(pageElementId)){
			hql = "from "+ModulePageElement.class.getName() + " where  pageElementNo = ? and pageId = ?";
			retList = this.retrieve(hql, new Object[]{pageElementNo,pageId});
		}else{
			hql = "from "+ModulePageElement.class.getName() + " where pageElementId != ? and pageElementNo = ? and pageId = ? ";
			retList = this.retrieve(hql, new Object[]{pageElementId,pageElementNo,pageId});
		}
		
		if(CollectionUtils.isEmpty(retList)){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 试图对象已经实现了IPage接口，即可以作为参数传入
	 * @param page 页面对象，如果为null，则返回null
	 * @return 返回该页面下的所有pageElementId
	 */
	@SuppressWarnings({ "unchecked" })
	public List<String> getPageElementIds(IPage page) {
		if (page == null) {
			EIPService.getLogService().error("page is null.");
			return null;
		}
		// Only the id column is selected, so the list holds pageElementId strings.
		String hql = "select pageElementId from " + ModulePageElement.class.getName() + " where pageId = ?";
		return this.retrieve(hql, new Object[] {page.getPageId()});
	}
	
	/**
	 * 根据模块对象已经实现了IModule接口，即可以作为参数传入
	 * @param module 模块对象，如果为null，则返回null
	 * @return 返回该模块下的所有pageElementId
	 */
	@SuppressWarnings({ "unchecked" })
	public List<String> getPageElementIds(IModule module) {
		if (module == null) {
			EIPService.getLogService().error("module is null.");
			return null;
		}
		// This selects element ids across every page of the module, matched by its moduleId.
		String hql = "select pageElementId from " + ModulePageElement.class.getName() + " where moduleId = ?";
		return this.retrieve(hql, new Object[] {module.getModuleId()});
	}


	/**
	 * 根据pageElement对象的pageId和 pageElementNo 获取唯一的pageElement对象
	 * @param pageId 功能id
	 * @param pageElementNo 页面元素编号
	 * @return 返回唯一的pageElement对象
	 */
	@SuppressWarnings("unchecked")
	public ModulePageElement getPageElement(String pageId, String pageElementNo) {
		String hql = "from " + ModulePageElement.class.getName() + " where pageElementNo = ? and pageId = ? ";
		List<ModulePageElement> list = this.find(hql, new Object[] {pageElementNo, pageId});
		// With several matches the first row is returned; with none, null.
		if (CollectionUtils.isEmpty(list)) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 *
	 * 删除页面时，删除页面对应的所有权限项
	 *
	 * @param pageId 功能Id
	 */

	public void deleteByPage(String pageId) {
		String hql = null;
		// One bulk HQL delete removes every element of the page without loading them.
		hql = "delete from " + ModulePageElement.class.getName() + " where pageId = ?";
		this.execUpdate(hql, new Object[]{ pageId});
	}
	
	/**
	 * 
	 * 根据功能ID 获取对象的所有权限项
	 * @param pageId 功能Id
	 *
	 * @return 返回该功能下的所有权限项
	 */
	public List<ModulePageElement> findByPage(String pageId) {
		String hql = "from " + ModulePageElement.class.getName() + " where pageId = ?";
		return this.find(hql, new Object[]{pageId});
	}
	
	/**
	 * 判断单据部件编号是否存在
	 * @param pageElementId 单据部件ID ,新增数据时为null
	 * */
	@SuppressWarnings("unchecked")
	public boolean pageElementNoAuthSectIsValid(String pageElementId, String pageElementNo,String moduleId) {
		String hql = null;
		List retList = null;
		
		// This is the same check as pageElementNoIsValid, but scoped by moduleId rather than
		// pageId.
		if(StringUtils.isBlank(pageElementId)){
			hql = "from "+ModulePageElement.class.getName() + " where  pageElementNo = ? and moduleId = ?";
			retList = this.retrieve(hql, new Object[]{pageElementNo,moduleId});
		}else{
			hql = "from "+ModulePageElement.class.getName() + " where pageElementId != ? and pageElementNo = ? and moduleId = ? ";
			retList = this.retrieve(hql, new Object[]{pageElementId,pageElementNo,moduleId });
		}
		
		if(CollectionUtils.isEmpty(retList)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 传入操作对象，返回被操作的对象pageElementId
	 * @param oper
	 * @return 返回pageElementIds
	 */
	@SuppressWarnings({ "unchecked" })
	public List<String> getPageElementIds(IOper oper) {
		if (oper == null) {
			EIPService.getLogService().error("oper is null.");
			return null;
		}
		// Elements are matched on operOrSectModuleId and operName, using the operator's module id
		// and name.
		String hql = "select pageElementId from " + ModulePageElement.class.getName() + " where operOrSectModuleId = ? and operName = ?";
		return this.retrieve(hql, new Object[] {oper.getModuleId(), oper.getName()});
	}

	
}
