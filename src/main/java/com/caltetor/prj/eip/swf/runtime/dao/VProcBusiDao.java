/*
 * Builds aggregate HQL over the VProcBusi view: four methods count processes grouped by company,
 * department, module or process inner name, and one counts them under a status category. Every
 * method first calls constructSQLWhere with a fresh map, which returns extra " and (...)" clauses
 * and fills that map with the named parameters those clauses use, so clause and map must go to the
 * same query. The queries start with "where 1 = 1" so the returned clauses, each beginning with "
 * and", can be appended unchanged. The grouped methods pass an empty deptIds, so they never filter
 * by department.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.swf.runtime.entity.vo.VProcBusi;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

/**
 * 流程业务摘要数据的访问类
 * 
 */
@Repository
public class VProcBusiDao extends MainDaoSupport<VProcBusi, String> {

	/**
	 * 按公司分组统计流程数量
	 * 
	 * @param companyNos
	 * @param moduleIds
	 * @param procInnerNames
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<Object[]> getGroupByCompanyGrid(String companyNos,
			String moduleIds, String procInnerNames, Date startDate,
			Date endDate) {

		/* sql参数 */
		final Map<String, Object> params = new HashMap<String, Object>();
		/* sql语句 */
		String whereSql = constructSQLWhere(companyNos, moduleIds,
				procInnerNames, "", startDate, endDate, params);

		// Each result row is an Object[] of the group key and its count, ordered by that key; the
		// other three grid methods follow the same pattern with a different key column.
		String hql = new StringBuilder().append("select companyNo,count(*) ")
				.append("from ").append(VProcBusi.class.getName())
				.append(" where 1 = 1").append(whereSql)
				.append(" group by companyNo ").append("order by companyNo")
				.toString();

		return super.retrieve(hql, params);

	}

	/**
	 * 获取与过程有关的数据
	 * 
	 * @param companyNos
	 * @param moduleIds
	 * @param procInnerNames
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<Object[]> getGroupByDeptGrid(String companyNos,
			String moduleIds, String procInnerNames, Date startDate,
			Date endDate) {

		/* sql参数 */
		final Map<String, Object> params = new HashMap<String, Object>();
		/* sql语句 */
		String whereSql = constructSQLWhere(companyNos, moduleIds,
				procInnerNames, "", startDate, endDate, params);

		String hql = new StringBuilder().append("select deptId,count(*) ")
				.append("from ").append(VProcBusi.class.getName())
				.append(" where 1 = 1").append(whereSql)
				.append(" group by deptId ").append("order by deptId").toString();

		return super.retrieve(hql, params);

	}

	/**
	 * 获取与过程有关的数据
	 * 
	 * @param companyNos
	 * @param moduleIds
	 * @param procInnerNames
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<Object[]> getGroupByModuleGrid(String companyNos,
			String moduleIds, String procInnerNames, Date startDate,
			Date endDate) {
		/* sql参数 */
		final Map<String, Object> params = new HashMap<String, Object>();
		/* sql语句 */
		String whereSql = constructSQLWhere(companyNos, moduleIds,
				procInnerNames, "", startDate, endDate, params);

		String hql = new StringBuilder().append("select moduleId,count(*) ")
				.append("from ").append(VProcBusi.class.getName())
				.append(" where 1 = 1").append(whereSql)
				.append(" group by moduleId ").append("order by moduleId")
				.toString();

		return super.retrieve(hql, params);

	}

	/**
	 * 获取与过程有关的数据
	 * 
	 * @return
	 */
	public List<Object[]> getGroupByProcGrid(String companyNos,
			String moduleIds, String procInnerNames, Date startDate,
			Date endDate) {
		/* sql参数 */
		final Map<String, Object> params = new HashMap<String, Object>();
		/* sql语句 */
		String whereSql = constructSQLWhere(companyNos, moduleIds,
				procInnerNames, "", startDate, endDate, params);

		String hql = new StringBuilder().append("select procInnerName,count(*) ")
				.append("from ").append(VProcBusi.class.getName())
				.append(" where 1 = 1").append(whereSql)
				.append(" group by procInnerName ").append("order by procInnerName")
				.toString();

		return super.retrieve(hql, params);

	}

	/**
	 * Counts processes matching the shared filters plus a status condition chosen by procBusiType,
	 * returning 0 when the count query does not yield exactly one row.
	 */
	public long getProcBusiTypeCount(int procBusiType, String companyNos,
			String moduleIds, String procInnerNames, String deptIds,
			Date startDate, Date endDate) {
		// sql参数
		final Map<String, Object> params = new HashMap<String, Object>();
		// sql语句
		String whereSql = constructSQLWhere(companyNos, moduleIds,
				procInnerNames, deptIds, startDate, endDate, params);

		// hql语句条件
		String where = "";

		// Status values go into the HQL as literals from ProcStatus; type 5 further requires
		// abortReasonType 31, and any code not listed, such as 3, adds no status condition and
		// counts the same as 0.
		if (procBusiType == 0) { // 全部
			where += " ";
		}

		else if (procBusiType == 1) { // 完结
			where += " and procStatus=" + ProcStatus.COMPLETE.getValue();
		}

		else if (procBusiType == 2) { // 终止
			where += " and procStatus=" + ProcStatus.ABORTED.getValue();
		}

		else if (procBusiType == 4) { // 在途
			where += " and procStatus=" + ProcStatus.ACTIVE.getValue();
		}

		else if (procBusiType == 5) { // 撤回
			where += " and procStatus=" + ProcStatus.ABORTED.getValue()
					+ " and abortReasonType=" + 31;
		}

		String hql = new StringBuilder().append("select count(*) ")
				.append("from ").append(VProcBusi.class.getName())
				.append(" where 1=1").append(whereSql).append(where).toString();

		List<Long> list = super.find(hql, params);
		if (list != null && list.size() == 1) {
			return list.get(0).longValue();
		}

		return 0;

	}

	/**
	 * Appends one OR group per non-empty comma list plus optional date bounds, writing each bound
	 * value into params under the name its clause uses. Names are the column name plus the
	 * element's index in the split array, so companyNos "A, ,B" adds companyNo0="A" and
	 * companyNo2="B" and the clause " and ( companyNo = :companyNo0 or  companyNo = :companyNo2)".
	 * Distinct column prefixes keep the four lists from overwriting each other's keys in the
	 * shared map.
	 */
	private String constructSQLWhere(String companyNos, String moduleIds,
			String procInnerNames, String deptIds, Date startDate, Date endDate,
			Map<String, Object> params) {
		/* sql语句 */
		String s = "";
		StringBuffer where = new StringBuffer();

		// A list that passes this check but holds only blanks, such as " , ", adds no clause
		// because every element is skipped and idsFilter stays empty.
		if (!CommonUtils.isEmpty(companyNos)) {
			String[] ids = companyNos.split(",");
			StringBuffer idsFilter = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				String id = CommonUtil.trim(ids[i]);
				if (id.length() == 0) {
					continue;
				}
				params.put(new StringBuilder(s).append("companyNo").append(i)
						.toString(), id);
				if (idsFilter.length() > 0) {
					idsFilter.append(" or ");
				}

				idsFilter.append(new StringBuilder(" companyNo")
						.append(" = :").append(s).append("companyNo").append(i)
						.toString());
			}
			if (idsFilter.length() > 0) {
				where.append(new StringBuilder(" and (")
						.append(idsFilter.toString()).append(")").toString());
			}
		}

		// Same pattern for module ids, with moduleId-prefixed parameter names.
		if (!CommonUtils.isEmpty(moduleIds)) {
			String[] ids = moduleIds.split(",");
			StringBuffer idsFilter = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				String id = CommonUtil.trim(ids[i]);
				if (id.length() == 0) {
					continue;
				}
				params.put(new StringBuilder(s).append("moduleId").append(i)
						.toString(), id);
				if (idsFilter.length() > 0) {
					idsFilter.append(" or ");
				}

				idsFilter.append(new StringBuilder(" moduleId").append(" = :")
						.append(s).append("moduleId").append(i).toString());

			}
			if (idsFilter.length() > 0) {
				where.append(new StringBuilder(" and (")
						.append(idsFilter.toString()).append(")").toString());
			}
		}

		// Same pattern for process inner names.
		if (!CommonUtils.isEmpty(procInnerNames)) {
			String[] ids = procInnerNames.split(",");
			StringBuffer idsFilter = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				String id = CommonUtil.trim(ids[i]);
				if (id.length() == 0) {
					continue;
				}
				params.put(new StringBuilder(s).append("procInnerName")
						.append(i).toString(), id);
				if (idsFilter.length() > 0) {
					idsFilter.append(" or ");
				}

				idsFilter.append(new StringBuilder(" procInnerName")
						.append(" = :").append(s).append("procInnerName")
						.append(i).toString());

			}
			if (idsFilter.length() > 0) {
				where.append(new StringBuilder(" and (")
						.append(idsFilter.toString()).append(")").toString());
			}
		}

		// Only getProcBusiTypeCount passes a non-empty value here.
		if (!CommonUtils.isEmpty(deptIds)) {
			String[] ids = deptIds.split(",");
			StringBuffer idsFilter = new StringBuffer("");
			for (int i = 0; i < ids.length; i++) {
				String id = CommonUtil.trim(ids[i]);
				if (id.length() == 0) {
					continue;
				}
				params.put(new StringBuilder(s).append("deptId").append(i)
						.toString(), id);
				if (idsFilter.length() > 0) {
					idsFilter.append(" or ");
				}

				idsFilter.append(new StringBuilder(" deptId").append(" = :")
						.append(s).append("deptId").append(i).toString());

			}
			if (idsFilter.length() > 0) {
				where.append(new StringBuilder(" and (")
						.append(idsFilter.toString()).append(")").toString());
			}
		}

		// Both date bounds are inclusive on createdDate and independent, so passing only startDate
		// gives an open-ended range.
		if (startDate != null) {
			params.put("startDate", startDate);
			where.append(" and createdDate >= :startDate");
		}

		if (endDate != null) {
			params.put("endDate", endDate);
			where.append(" and createdDate <= :endDate");
		}
		return where.toString();
	}
}
