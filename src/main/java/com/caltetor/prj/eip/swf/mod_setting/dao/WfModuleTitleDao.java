/*
 * Reads and deletes workflow titles per module: ordered lists, the default title for a type,
 * exact-title matches across several modules, and a paged search of distinct titles. The title
 * property name comes from LanguageUtil.getLocalPropName at run time rather than being fixed in
 * the query. The grid method replaces the raw string rows with TitleVO objects, so each row
 * carries a title property.
 */
package com.caltetor.prj.eip.swf.mod_setting.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.mod_setting.entity.WfModuleTitle;
import com.caltetor.prj.eip.swf.util.LanguageUtil;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WfModuleTitleDao extends MainDaoSupport<WfModuleTitle, String> {

	public List<WfModuleTitle> getModTitles(String moduleId) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModuleTitle.class.getName()).append(" where moduleId=?").append(" order by displayOrder asc");
		return this.find(hql.toString(), CommonUtil.trim(moduleId));
	}
	/**
	 * 获取某个类型的默认流程标题  
	 * @param moduleId
	 * @param titleType
	 */
	public WfModuleTitle getDefaultTitleByType(String moduleId,int titleType){
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModuleTitle.class.getName()).append(" where moduleId=? and titleType=? and "+
															" "+"isDefault='T' ")
									   .append( " order by displayOrder asc");
		// When several default titles of the type exist, only the one first by displayOrder is
		// returned; null means there is none.
		List<WfModuleTitle> list =  this.find(hql.toString(), CommonUtil.trim(moduleId),titleType);
		if(list != null && list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	public List<WfModuleTitle> getModTitles(String moduleIds, String title) {
		title = CommonUtil.trim(title);
		// A blank title returns null rather than an empty list, so callers must check for null.
		if (title.length() == 0) {
			return null;
		}

		Map<String, Object> params = new HashMap<String, Object>();

		String titlePropName = LanguageUtil.getLocalPropName("title");

		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModuleTitle.class.getName()).append(" where ");
		hql.append(titlePropName).append(" = :title");
		params.put("title", title);

		// 确定moduleId列表的查询条件
		StringBuffer filter = new StringBuffer("");
		moduleIds = CommonUtil.trim(moduleIds);
		if (moduleIds.length() > 0) {
			// Each non-blank id gets a named parameter suffixed with its array index. "a,,b"
			// therefore binds moduleId0=a and moduleId2=b and builds "moduleId = :moduleId0 or
			// moduleId = :moduleId2"; a skipped blank leaves a gap in the numbering but no empty
			// bind.
			String[] arrayIds = moduleIds.split(",");
			for (int i = 0; i < arrayIds.length; i++) {
				String moduleId = CommonUtil.trim(arrayIds[i]);
				if (moduleId.length() == 0) {
					continue;
				}
				params.put(new StringBuilder("moduleId").append(i).toString(),
						moduleId);
				if (filter.length() > 0) {
					filter.append(" or ");
				}
				filter.append(new StringBuilder("moduleId = :moduleId").append(i).toString());
			}
		}
		// With no usable module ids the module clause is dropped, and the title match runs over
		// every module.
		if (filter.length() > 0) {
			hql.append(" and (").append(filter.toString()).append(")");
		}
		hql.append(" order by displayOrder asc");
		return this.find(hql.toString(), params);
	}

	public List<WfModuleTitle> getOtherModTitles(String moduleId, String recIdExcept) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(WfModuleTitle.class.getName()).append(" where moduleId=? and recId <> ?");
		return this.find(hql.toString(), new Object[] { CommonUtil.trim(moduleId), CommonUtil.trim(recIdExcept) });
	}

	public JqGrid getGrid(JqGrid jqGrid, String moduleIds, String searchKeyword) {
		// 生成模块列表的查询条件字符串
		StringBuffer filter = new StringBuffer("");
		List paramList = new ArrayList();

		// 保证先moduleIds在searchKeyword的参数前
		String[] arrayIds = moduleIds.split(",");
		StringBuffer moduleFilter = new StringBuffer("");
		for (int i = 0; i < arrayIds.length; i++) {
			String moduleId = CommonUtil.trim(arrayIds[i]);
			if (moduleId.length() == 0) {
				continue;
			}
			if (moduleFilter.length() > 0) {
				moduleFilter.append(" or ");
			}
			moduleFilter.append("moduleId=?");
			paramList.add(moduleId);
		}
		if (moduleFilter.length() > 0) {
			// The parentheses keep the OR chain grouped, so the later "and title like ?" applies
			// to every module. Without them, "a or b and like" would tie the keyword only to b.
			filter.append(new StringBuilder("(").append(moduleFilter).append(")").toString());
		}

		String titlePropName = LanguageUtil.getLocalPropName("title");

		// 生成流程名称的查询条件字符串
		searchKeyword = CommonUtil.trim(searchKeyword);
		if (searchKeyword.length() > 0) {
			searchKeyword = new StringBuilder("%")
					.append(searchKeyword).append("%").toString();
			if (filter.length() > 0) {
				filter.append(" and ");
			}
			filter.append(titlePropName).append(" like ?");
			paramList.add(searchKeyword);
		}

		// 组成最终查询语句
		StringBuilder hql = new StringBuilder();
		// Selecting the one title property with distinct makes each result row a plain String,
		// which is why the rows are rewrapped below.
		hql.append("select distinct ").append(titlePropName).append(" as title");
		hql.append(" from ").append(WfModuleTitle.class.getName());
		if (filter.length() > 0) {
			hql.append(" where ").append(filter.toString());
		}
		this.retrievePage((ListPage) jqGrid, hql.toString(), paramList.toArray());

		// 重新设置返回集合
		List<String> list = jqGrid.getRows();
		if (list == null || list.size() <= 0) {
			return jqGrid;
		}
		// Each string is wrapped so the grid row exposes a title field; for example, ["Leave",
		// "Trip"] become two TitleVO objects in the same order.
		List<TitleVO> rows = new ArrayList<TitleVO>();
		for (int i = 0; i < list.size(); i++) {
			TitleVO row = new TitleVO(list.get(i));
			rows.add(row);
		}
		jqGrid.setRows(rows);
		return jqGrid;
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void deleteByModuleId(String moduleId) {
		StringBuilder hql = new StringBuilder();
		hql.append("delete from ").append(WfModuleTitle.class.getName()).append(" where moduleId=?");
		this.execUpdate(hql.toString(), CommonUtil.trim(moduleId));
	}

	/**
	 * 显示的标题。
	 */
	private class TitleVO {
		/**
		 * Holds one distinct title string for a grid row; equals compares this value.
		 */
		private String title;

		public TitleVO(String atitle) {
			this.title = atitle;
		}

		/**
		 * 获取名称。
		 * 
		 * @return 名称
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * 判断是否相等。
		 * 
		 * @param obj
		 *            对象
		 * @return T：相等；F：不等
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof TitleVO)) {
				return false;
			}
			String other = ((TitleVO) obj).getTitle();
			return title == null ? other == null : title.equals(other);
		}

		/**
		 * 返回hash码。
		 * 
		 * @return hash码
		 */
		@Override
		public int hashCode() {
			return title.hashCode();
		}
	}
}
