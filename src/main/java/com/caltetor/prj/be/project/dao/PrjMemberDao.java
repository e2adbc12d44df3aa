/*
 * Serves project-member lookups: a paged search by member name or number, plus reads and deletes
 * of members flagged as managers, either across all projects or within one.
 */
package com.caltetor.prj.be.project.dao;

import com.caltetor.prj.be.project.entity.PrjMember;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
  *项目组成员信息Dao层
 */
@Repository("prjMemberDao")
public class PrjMemberDao extends MainDaoSupport<PrjMember, String>{
	
	/**
	 * 获取项目成员列表（分页）
	 * @param listPage
	 * @param parameters
	 * @return
	 * @Method-Name : getListByListPage</br>
	 */
	public ListPage<PrjMember> getListByListPage(ListPage<PrjMember> listPage, Map<String, Object> parameters) {
		String hql = this.getHql(parameters);
		return this.retrievePage(listPage, hql, parameters);
	}
	
	/**
	 * 获取HQL
	 * @param parameters
	 * @return
	 * @Method-Name : getHql</br>
	 */
	private String getHql(Map<String, Object> parameters) {
		String hql = new StringBuilder("from ").append(PrjMember.class.getName()).append(" prjMember where 1 = 1").toString();
		// Only the key's presence is checked, so a present key always adds the filter. The same
		// value is matched against both name and number as a %value% pattern, and this overwrites
		// the caller's map entry.
		if (parameters.containsKey("searchVal")) {
			//加上模糊查询
			String searchVal = (String)parameters.get("searchVal");
			hql += " and prjMember.memberName like :searchVal or prjMember.memberNo like :searchVal";
			parameters.put("searchVal", new StringBuilder("%").append(searchVal).append("%").toString());
		}
		
		return hql;
	}
	
	/**
	 * 获取所有负责人成员
	 * @return
	 * @Method-Name : getAllPrjManager</br>
	 */
	public List<PrjMember> getAllPrjManager(){
		// Managers are members whose isManager column holds the literal 'T'. Rows with any other
		// value are excluded.
		String hql = " from  PrjMember m where m.isManager = 'T' ";
		return this.retrieve(hql);
	}
	
	/**
	 * 根据项目Id获取负责人
	 * @param prjId
	 * @return
	 * @Method-Name : getManagersByPrjId</br>
	 */
	public List<PrjMember> getManagersByPrjId(String prjId){
		String hql = " from  PrjMember m where m.isManager = 'T'  and m.prjId = ?";
		return this.retrieve(hql, prjId);
	}
	
	/**
	 * 根据项目Id删除所有负责人成员
	 * @param prjId
	 * @Method-Name : deleteManagersByPrjId</br>
	 */
	public void deleteManagersByPrjId(String prjId){
		// Only the project's manager rows are removed; its other members stay.
		String hql = "delete from  PrjMember m where m.isManager = 'T'  and m.prjId = ?";
		this.execUpdate(hql, prjId);
	}
	
}
