/*
 * Queries the user-defined approval opinions stored as CustomOpinion: a keyword search over
 * opinion text, a list of all opinions or of one person's, and an exact-duplicate check for a
 * person. Each method builds HQL from the entity's class name and passes it, with trimmed
 * parameters, to the inherited MainDaoSupport query helpers.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.CustomOpinion;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 与工作流审批意见相关的数据访问接口
 * 
 */
@Repository
public class CustomOpinionDao extends MainDaoSupport<CustomOpinion, String> {
	/**
	 * 根据审批意见内容的关键字模糊查找CustomOpinion，并按创建时间升序排列
	 * 
	 * @param keyword
	 *            查询关键字，允许为空
	 * @return 返回已选择的CustomOpinionList
	 */
	public List<CustomOpinion> findByKeyword(String keyword) {
		String hql = new StringBuilder(256)
				.append("from ")
				.append(CustomOpinion.class.getName())
				.append(" where opinionDesc like :searchKeyword order by createTime")
				.toString();
		// The trimmed keyword is wrapped in % on both sides, so an empty keyword gives "%%" and
		// matches every row with a non-null opinionDesc; a % or _ in the keyword also acts as a
		// wildcard.
		return super.findByNamedParam(hql, "searchKeyword", new StringBuilder(
				"%").append(CommonUtil.trim(keyword)).append("%").toString());
	}

	/**
	 * 获取所有的自定义的审批意见列表
	 * 
	 * @return 返回已查询的CustomOpinionList
	 */
	public List<CustomOpinion> getAllCustomOpinions() {
		// No parameters are bound, hence the empty array; sorting by empId first keeps each
		// person's opinions together, oldest first.
		return super.find(
				new StringBuilder(256).append("from ")
						.append(CustomOpinion.class.getName())
						.append(" order by empId, createTime").toString(),
				new Object[0]);
	}

	/**
	 * 获取某个人的自定义的审批意见列表
	 * 
	 * @param personId
	 *            人员id
	 * @return 返回已查询的CustomOpinionList
	 */
	public List<CustomOpinion> getCustomOpinions(String personId) {
		// Unlike findByKeyword, results come newest first.
		String hql = new StringBuilder(256)
				.append("from ")
				.append(CustomOpinion.class.getName())
				.append(" where empId = ? order by createTime desc").toString();
		return super.find(hql, new Object[] { CommonUtil.trim(personId) });
	}

	/**
	 * 判断名为"opinion"的自定义审批意见，对于人员id为personId的人是否存在
	 * 
	 * @param opinion
	 *            自定义审批意见内容，为null时返回true
	 * @param personId
	 *            人员id
	 * @return 存在返回true，否则返回false
	 */
	public boolean sameCustomOpinionExists(String opinion, String personId) {
		if (opinion == null) {
			return true;
		}

		String hql = new StringBuilder()
				.append("select count(id) as ")
				.append("recCount")
				.append(" from ")
				.append(CustomOpinion.class.getName())
				.append(" where opinionDesc = ? and empId = ?").toString();
		// The count comes back as the first row; text and person are matched exactly against the
		// trimmed values, not with LIKE.
		Object obj = super.retrieveFirst(hql, new Object[] {
				CommonUtil.trim(opinion), CommonUtil.trim(personId) });

		if (obj == null) {
			return false;
		} else {
			// HQL count queries yield a Long, so the cast holds; any count above zero means a
			// duplicate exists.
			if (((Long) obj).longValue() > 0L)
				return true;
			else {
				return false;
			}
		}
	}
}
