/*
 * Reads and rewrites code items through HQL handed to the inherited helpers retrieve, find,
 * execUpdate, findUniqueResult and retrievePage. Most lookups select items of one code set,
 * optionally under a parent item. An absent parent means a null or empty parentItemId, that is a
 * top-level item, and lists come back ordered by displayOrder. Values are bound through ?
 * placeholders, except the status list and the extension field name, which are written into the
 * query text after quoting or checking. The class declares no fields of its own.
 */
package com.caltetor.prj.eip.com_codetable.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * <b>CodetableItem dao</b>
 * </p>
 */
@Repository
public class CodetableItemDao extends MainDaoSupport<CodetableItem, String> {

	/**
	 * 判断代码项ID是否可用（不存在时返回true）
	 * @param codetableItemId
	 * @return
	 */
	public boolean nameIsValid(String codetableItemId) {

		String hql = null;
		List retList = null;
		hql = new StringBuilder("from ").append(CodetableItem.class.getName())
				.append(" where  codetableItemId = ?").toString();

		// Any row with this ID makes the ID unavailable; CollectionUtils.isEmpty treats both a
		// null and an empty result as free.
		retList = retrieve(hql, new Object[] { codetableItemId });

		if (CollectionUtils.isEmpty(retList)) {
			return true;
		}
		return false;
	}

	/**
	 * <pre>
	 *  根据某个父代码查找该父代码下所有的子代码
	 * </pre>
	 * 
	 * @param codetableId
	 *            代码集ID
	 * @param parentItemId
	 *            父代码ID
	 * @param statuses
	 *            状态，逗号分隔
	 * @return list
	 */
	public List<CodetableItem> getListByParentId(String codetableId,
			String parentItemId, String statuses) {

		// Builds the optional status filter text. For statuses "1,2" it appends "'1'," and "'2',",
		// then drops the trailing comma, giving "and status in ( '1','2') ". A quote inside a
		// status is doubled, so a'b becomes 'a''b'.
		StringBuffer statusSbf = new StringBuffer("");

		if (CommonUtils.isNotEmpty(statuses)) {
			statusSbf.append("and status in ( ");
			for (String status : statuses.split(",")) {
				statusSbf.append(new StringBuilder("'").append(status.replace("'", "''")).append(
						"',").toString());
			}
			// Drops the comma written after the last quoted status.
			statusSbf.deleteCharAt(statusSbf.length() - 1);
			statusSbf.append(") ");
		}

		String hql = "";
		// Three query shapes are used. No parent selects top-level items of the code set; no code
		// set selects children of the parent in any set; both selects children of the parent
		// within the set. Passing neither throws.
		if (CommonUtil.isNullOrEmpty(codetableId)
				&& CommonUtil.isNullOrEmpty(parentItemId)) {
			throw new RuntimeException("参数codetableId和parentItemId不能同时为空！");
		} else if (CommonUtil.isNullOrEmpty(parentItemId)) {
			hql = new StringBuilder(
					"from CodetableItem where codetableId=? and (parentItemId is null or parentItemId = '') ")
					.append(statusSbf.toString()).append(
							" order by displayOrder asc ").toString();
			return retrieve(hql, new Object[] { codetableId });
		} else if (CommonUtil.isNullOrEmpty(codetableId)) {
			hql = new StringBuilder(
					"from CodetableItem where parentItemId = ? ").append(
					statusSbf.toString())
					.append(" order by displayOrder asc").toString();
			return retrieve(hql, new Object[] { parentItemId });
		} else {
			hql = new StringBuilder(
					"from CodetableItem where codetableId=? and parentItemId = ?  ")
					.append(statusSbf.toString()).append(
							" order by displayOrder asc ").toString();
			return retrieve(hql, new Object[] { codetableId, parentItemId });
		}
	}

	/**
	 * <pre>
	 *  根据关键字查询
	 * </pre>
	 * 
	 * @param keyword
	 *            关键字
	 * @return list
	 */
	public List<CodetableItem> findByKeyword(String keyword) {

		// The trimmed keyword may appear anywhere in the Chinese display name, e.g. 部 becomes %部%.
		// Ties in displayOrder are broken by codetableItemId.
		String hql = new StringBuilder("from ").append(
				CodetableItem.class.getName()).append(
				" where displayNameZh like ?").append(
				" order by displayOrder asc , codetableItemId ").toString();
		return find(hql, new Object[] { new StringBuilder("%").append(
				CommonUtil.trim(keyword)).append("%").toString() });
	}

	/**
	 * 获取代码集下对应的代码项
	 * 
	 * @param codetable 代码集
	 * @return List<CodetableItem> 代码项集合
	 */
	public List<CodetableItem> getItems(CodetableEntity codetable) {
		// A null code set is logged and yields null rather than an empty list, so callers must
		// check for null.
		if (codetable == null) {
			EIPService.getLogService().error("codetable is null");
			return null;
		}
		return getItemsByCodetableId(codetable.getCodetableId());
	}

	/**
	 * <pre>
	 * 根据codetableId获取代码明细
	 * </pre>
	 * 
	 * @param codetableId
	 * @return List<CodetableItem>
	 */
	public List<CodetableItem> getItemsByCodetableId(String codetableId) {

		String hql = new StringBuilder("from ").append(
				CodetableItem.class.getName()).append(
				" where codetableId = ?").append(
				" order by displayOrder asc , codetableItemId").toString();
		// The ID is trimmed before binding, so " A01 " finds items stored under "A01".
		return find(hql, new Object[] { CommonUtil.trim(codetableId) });
	}

	/**
	 * 根据CODETABLE扩展字段查找代码明细
	 * 
	 * @param codetableId
	 *            代码集ID
	 * @param extField
	 *            扩展字段名
	 * @param value
	 *            扩展字段值
	 * 
	 * @return List<CodetableItem> 代码明细集合
	 */
	public List<CodetableItem> getItemsByExtField(String codetableId,
			String extField, String value) {

		// The field name is written into the HQL text instead of being bound, so only a dotted
		// Java-identifier path such as ext1 or item.ext1 is accepted. Anything else throws before
		// a query is built.
		if (!isPropertyPath(extField)) {
			throw new IllegalArgumentException("无效的扩展字段名：" + extField);
		}
		extField = extField.trim();
		String hql = new StringBuilder("from ").append(
				CodetableItem.class.getName()).append(
				" item where item.codetableId = ? ").append(" and ( ").append(
				extField).append(" = ? ").append(" or ").append(extField)
				.append(" like ? ").append(" or ").append(extField).append(
						" like ?").append(" or ").append(extField).append(
						" like ? ").append(")").append(
						" order by displayOrder asc , codetableItemId")
				.toString();
		// The four bound values match the value either as the whole field or as one entry of a
		// comma-separated list. For value B, fields B, B,C, A,B and A,B,C match, but AB,C does
		// not.
		List<CodetableItem> list = find(hql, new Object[] {
				CommonUtil.trim(codetableId), CommonUtil.trim(value),
				new StringBuilder(String.valueOf(CommonUtil.trim(value))).append(",%")
						.toString(), new StringBuilder("%,").append(
						CommonUtil.trim(value)).toString(),
				new StringBuilder("%,").append(CommonUtil.trim(value))
						.append(",%").toString() });
		return list;
	}

	/**
	 * 判断是否为属性名（可带"."分隔的路径）
	 */
	private static boolean isPropertyPath(String name) {
		// Null or blank names fail. The split uses limit -1 so empty segments survive, which makes
		// "a..b" and "a." fail. Each part must start with an identifier-start character and
		// continue with non-ignorable identifier characters, so "ext-1" and "1ext" fail.
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		for (String part : name.trim().split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				char c = part.charAt(i);
				if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 通过父id找出指定状态的代码明细
	 * 
	 * @param codetableId
	 *            代码集ID
	 * @param parentItemId
	 *            父代码ID
	 * @param status
	 *            状态
	 * @return List<CodetableItem> 代码明细集合
	 */
	public List<CodetableItem> getSubItemsByParentIdAndStatus(
			String codetableId, String parentItemId, int status) {

		String hql = "";
		// A null or empty parent selects top-level items, matching getListByParentId. The status
		// is bound as an Integer.
		if (CommonUtil.isNullOrEmpty(parentItemId)) {
			hql = "from CodetableItem where codetableId=? and (parentItemId is null or parentItemId = '')  and status = ? order by displayOrder asc ";
			return retrieve(hql, new Object[] { codetableId, Integer.valueOf(status) });
		} else {
			hql = "from CodetableItem where codetableId=? and parentItemId = ?  and status = ? order by displayOrder asc ";
			return retrieve(hql,
					new Object[] { codetableId, parentItemId, Integer.valueOf(status) });
		}
	}

	/**
	 * 更新codetableItem代码
	 * 
	 * @param oldCodetableItemId
	 * @param codetableItemId
	 * @return int
	 */
	public int updateCodeTableKey(String oldCodetableItemId,
			String codetableItemId) {

		int row = 0;
		// Returns 0 without writing in several cases: either ID is null or blank after trimming,
		// both trim to the same value, or no item exists under the old ID. Otherwise it returns
		// the row count reported by the update.
		if (oldCodetableItemId == null || codetableItemId == null) {
			return row;
		}
		if (CommonUtil.trim(oldCodetableItemId).length() == 0) {
			return row;
		}
		if (CommonUtil.trim(codetableItemId).length() == 0) {
			return row;
		}

		if (CommonUtil.trim(oldCodetableItemId).equals(
				CommonUtil.trim(codetableItemId))) {
			return row;
		}
		if (this.get(CommonUtil.trim(oldCodetableItemId)) == null) {
			return row;
		}

		String ls_HQL = "update CodetableItem codetableItem set codetableItem.codetableItemId = ?  where codetableItem.codetableItemId = ?";
		// Both IDs are bound trimmed, consistent with the trimmed lookup through get just above.
		row = this.execUpdate(ls_HQL, new Object[] { CommonUtil.trim(codetableItemId),
				CommonUtil.trim(oldCodetableItemId) });
		return row;
	}

	/**
	 * 
	 * <pre>
	 * 按照支持分页的方式查询代码明细列
	 * </pre>
	 * 
	 * @param jqGrid
	 * @param codetableItem
	 * @return
	 */
	public List<CodetableItem> findPage(JqGrid jqGrid, CodetableItem codetableItem) {
		// When the grid filters carry eq_parentItemId with an empty value, an extra condition is
		// added that accepts a null or empty parentItemId.
		Object ls = jqGrid.getFilterParamMap().get("eq_parentItemId");
		if (ls != null) {
			String eq_parentItemId = jqGrid.getFilterParamMap().get(
					"eq_parentItemId").toString();
			if (ls != null && "".equals(eq_parentItemId)) {
				String hql = "parentItemId is null or parentItemId = ''";
				jqGrid.addHqlFilter(hql, new Object[0]);
			}
		}
		
		//按共同查询条件进行过滤
		String hql = "";
		String codetableItemId = codetableItem.getCodetableItemId();
		// The codetableItemId of the query object serves as a general search term. For example, 01
		// becomes %01% and is matched against the ID and all four display names, any one of which
		// suffices.
		if (CommonUtils.isNotEmpty(codetableItemId)) {
			hql = "codetableItemId like ? or displayNameZh like ? or displayNameEn like ? or displayName3 like ? or displayName4 like ? ";
			jqGrid.addHqlFilter(hql, new Object[]{
				new StringBuilder("%").append(codetableItemId).append("%").toString(),
				new StringBuilder("%").append(codetableItemId).append("%").toString(),
				new StringBuilder("%").append(codetableItemId).append("%").toString(),
				new StringBuilder("%").append(codetableItemId).append("%").toString(),
				new StringBuilder("%").append(codetableItemId).append("%").toString()
			});
		}
		
		// The ascending displayOrder sort is registered before the paged query runs.
		jqGrid.addSortPropertyAsc("displayOrder");
		return this.retrievePage(jqGrid);
	}

	/**
	 * 查询当前下最大的顺序号
	 * 
	 * @param codetableItem
	 * @return
	 */
	public int findMaxOrderNo(CodetableItem codetableItem) {
		// The "1=1" lets each later condition begin with "and". Only a non-empty codetableId
		// narrows the code set, while an empty parent ID selects top-level items, as in the other
		// lookups.
		StringBuffer hqlSb = new StringBuffer(
				"select max(displayOrder) from CodetableItem where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		
		if (CommonUtils.isNotEmpty(codetableItem.getCodetableId())) {
			hqlSb.append(" and ( codetableId = ? ) ");
			params.add(codetableItem.getCodetableId());
		}
		if (CommonUtils.isEmpty(codetableItem.getParentItemId())) {
			hqlSb.append(" and (parentItemId is null or parentItemId = '' ) ");
		} else {
			hqlSb.append(" and (parentItemId = ? ) ");
			params.add(codetableItem.getParentItemId());
		}
		Integer rlt = (Integer) this.findUniqueResult(hqlSb.toString(), params.toArray());
		// max over no rows gives null, which is reported as 0, so the first item under a parent
		// sees 0.
		return rlt == null ? 0 : rlt;
	}

}
