/*
 * Runs bulk and lookup HQL for ManagerMemberResp assignment records on top of MainDaoSupport:
 * clearing the table, finding which members cover an item in a category, and fetching one member's
 * record. Both queries use positional ? parameters, and the array order must match the HQL order.
 */
package com.caltetor.prj.eip.security_policy.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.security_policy.entity.ManagerMemberResp;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 三员(角色、模块、机构)数据库操作层
 **/
@Repository
public class ManagerMemberRespDao extends MainDaoSupport<ManagerMemberResp, String> {

	public void deleteAllRecords() {
		String hql = "delete from ManagerMemberResp";
		super.execUpdate(hql);
	}

	/**
	 * A member matches when it holds the whole category (allItem true) or this exact item. There
	 * is no distinct, so a member with several matching records is returned once per record.
	 */
	@SuppressWarnings("unchecked")
	public List<String> queryMemberIdsByRespItemId(int respCategory, String respItemId) {
		String hql = "select memberId from  ManagerMemberResp r where r.respCategory=? " + "and (r.allItem=? or r.respItemId=?)";
		return super.find(hql, new Object[] { new Integer(respCategory), true, respItemId });
	}

	/**
	 * When respItemId is null the item condition is left out rather than tested for null, and the
	 * parameter array drops that value to keep positions aligned.
	 */
	public ManagerMemberResp queryByMemberAndResp(int respCategory, boolean all, String respItemId, String memberId) {
		String hql = "from  ManagerMemberResp r where r.respCategory=? and r.allItem=? ";
		if (respItemId != null) {
			hql += " and r.respItemId=? ";
		}
		hql += " and memberId=? ";
		if (respItemId != null) {
			return (ManagerMemberResp) super.findUniqueResult(hql, new Object[] { new Integer(respCategory), all, respItemId, memberId });
		} else {
			return (ManagerMemberResp) super.findUniqueResult(hql, new Object[] { new Integer(respCategory), all, memberId });
		}
	}

	public void batchDeleteRecordsByMemberLevel(int level){
	}
	
	public void batchDeleteRecordsByMemberType(int managerType){
		
	}
}
