/*
 * Reads and updates workflow process instance records (WfProc) through HQL built as strings and
 * run by the inherited MainDaoSupport helpers. Lookups for a single instance key on procId and
 * take the first matching row, returning null, an empty string or -1 when nothing matches. The
 * grid search builds a where clause from optional filter entries, binding each user value as a
 * named parameter, then adds the authority filter and an ordering before paging with the jqGrid
 * settings. Other lookups cover a keyword search on the business summary, a batch fetch by ids,
 * the newest instance linked to a business entity and active instances past a deadline.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcBusiEntity;
import com.caltetor.prj.eip.swf.runtime.entity.WfTaskPfmResult;
import com.caltetor.prj.eip.swf.runtime.entity.vo.VActiveNodeInst;
import com.caltetor.prj.eip.swf.runtime.entity.vo.VCurrentTaskPfm;
import com.caltetor.prj.eip.swf.util.LanguageUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class WfProcDao extends MainDaoSupport<WfProc, String> {

	@SuppressWarnings("unchecked")
	public List<WfProc> findByKeyword(String keyword) {
		// The keyword is trimmed and wrapped in % on both sides, so 'abc' matches any busiSummary
		// containing abc; a keyword that trims to empty yields '%%', which matches every non-null
		// summary.
		String hql = new StringBuilder().append("from ")
				.append(WfProc.class.getName()).append(" where busiSummary like")
				.append(" :searchKeyword").toString();
		return this.findByNamedParam(hql, "searchKeyword",
				new StringBuilder().append("%").append(CommonUtil.trim(keyword))
						.append("%").toString());
	}

	// 取得相关流程实例的简要信息(仅procId,procDefId,procInnerName,procStatus)
	@SuppressWarnings("unchecked")
	public WfProc getSimpleWfProc(String procId) {
		// The constructor expression fills only the four listed fields, and the object it builds
		// is not attached to the session, so changes made to it are not tracked or saved.
		String hql = "select new WfProc(procId,procDefId,procInnerName,procStatus)"
				+ " from WfProc where procId = ?";

		List<WfProc> procs = this.find(hql, procId);
		if (procs == null || procs.size() == 0)
			return null;
		return procs.get(0);
	}

	public void setProcStatus(String procId, ProcStatus procStatus) {
		// A null status is written to the SWF_PROC_DEBUG log and the row is left untouched.
		if (procStatus == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procStatus is null.");
			return;
		}
		String hql = new StringBuilder().append("update ")
				.append(WfProc.class.getName()).append(" set procStatus = ?")
				.append(" where procId = ?").toString();
		// The enum's numeric value is stored, which is the integer that getProcStatus reads back.
		this.execUpdate(hql, procStatus.getValue(), procId);
	}

	public int getProcStatus(String procId) {
		String hql = new StringBuilder().append("select procStatus from ")
				.append(WfProc.class.getName()).append(" where procId=?")
				.toString();
		Object obj = this.retrieveFirst(hql, CommonUtil.trim(procId));
		// -1 is returned when no row is found or its status is null; otherwise the value is cast
		// to Integer, so the column must map to an integer type.
		if (obj == null)
			return -1;
		return (Integer) obj;
	}

	@SuppressWarnings("unchecked")
	public String getBusiSummary(String procId) {
		String hql = new StringBuilder().append("select busiSummary ")
				.append(" from ").append(WfProc.class.getName())
				.append(" where procId=?").toString();
		List<String> results = this.retrieve(hql, CommonUtil.trim(procId));
		// A missing instance gives an empty string rather than null.
		if (results == null || results.size() == 0)
			return "";
		return results.get(0);
	}

	@Transactional(transactionManager = "transactionManager_app")
	public void setBusiSummary(String procId, String busiSummary) {
		String hql = new StringBuilder().append("update ")
				.append(WfProc.class.getName()).append(" set busiSummary = ?")
				.append(" where procId=?").toString();
		// Both the summary and the id are trimmed before they are bound.
		this.execUpdate(hql, CommonUtil.trim(busiSummary), CommonUtil.trim(procId));
	}

	public boolean existProcs(String procInnerName) {
		String hql = new StringBuilder()
				.append("select count(procId) as recCount from ")
				.append(WfProc.class.getName())
				.append(" where simulate=false and procInnerName=?").toString();

		// Only non-simulated instances are counted; the count comes back as a Long, so any value
		// above zero means the process name is in use.
		Object obj = this.retrieveFirst(hql, CommonUtil.trim(procInnerName));
		if (obj == null)
			return false;
		if ((Long) obj > 0)
			return true;
		else
			return false;
	}

	public List<WfProc> getProcSearchGrid(JqGrid jqGrid,
			Map<String, Object> filters, UserProfile userProfile) {
		String hql = new StringBuilder().append("from ")
				.append(WfProc.class.getName()).append(" pi").toString();
		Map<String, Object> params = new HashMap<String, Object>();
		// The clause always starts with the non-simulate condition, so every later clause is
		// joined with ' and ' and the where keyword is always added below.
		StringBuffer where = new StringBuffer();
		where.append(" pi.simulate='F'");
		if (filters != null) {
			if (filters.containsKey("procStatus")) {
				// Text that parseInt cannot read falls back to -1 and, like any negative value,
				// adds no status condition.
				int procStatus = CommonUtil.parseInt(
						(String) filters.get("procStatus"), -1);
				if (procStatus >= 0) {
					params.put("procStatus", procStatus);
					where.append(" and pi.procStatus = :procStatus");
				}
			}
			if (filters.containsKey("createdById")) {
				String createdById = CommonUtil.trim((String) filters
						.get("createdById"));
				if (createdById.length() > 0) {
					// Comma-separated ids are ORed together, and each parameter name uses the
					// position in the split array, so 'u1,,u2' binds createdById0 and
					// createdById2, giving (pi.createdById = :createdById0 or pi.createdById =
					// :createdById2).
					String ids[] = createdById.split(",");
					StringBuffer idsFilter = new StringBuffer("");
					for (int i = 0; i < ids.length; i++) {
						String id = CommonUtil.trim(ids[i]);
						if (id.length() == 0)
							continue;
						params.put(
								new StringBuilder()
										.append("createdById").append(i).toString(),
								id);
						if (idsFilter.length() > 0) {
							idsFilter.append(" or ");
						}
						idsFilter
								.append(new StringBuilder().append(" pi.createdById = :createdById")
										.append(i).toString());
					}
					// If every entry was blank, nothing is added, which avoids an empty ' and ()'.
					if (idsFilter.length() > 0) {
						where.append(new StringBuilder().append(" and (")
								.append(idsFilter.toString()).append(")").toString());
					}
				}
			}
			if (filters.containsKey("busiSummary")) {
				String busiSummary = CommonUtil.trim((String) filters.get("busiSummary"));
				if (busiSummary.length() > 0) {
					params.put("busiSummary",
							new StringBuilder().append("%").append(busiSummary)
									.append("%").toString());
					where.append(" and pi.busiSummary like :busiSummary");
				}
			}
			// Both date bounds are inclusive, and a string that parseDate returns null for adds no
			// condition.
			if (filters.containsKey("dateFrom")) {
				Date dateFrom = CommonUtil.parseDate((String) filters.get("dateFrom"));
				if (dateFrom != null) {
					params.put("dateFrom", dateFrom);
					where.append(" and createdDate >= :dateFrom");
				}
			}
			if (filters.containsKey("dateTo")) {
				Date dateTo = CommonUtil.parseDate((String) filters.get("dateTo"));
				if (dateTo != null) {
					params.put("dateTo", dateTo);
					where.append(" and createdDate <= :dateTo");
				}
			}
			if (filters.containsKey("procName")) {
				String procName = CommonUtil.trim((String) filters.get("procName"));
				if (procName.length() > 0) {
					params.put("procName",
							new StringBuilder().append("%").append(procName)
									.append("%").toString());
					// The WfDefProc property to match comes from LanguageUtil and is spliced into
					// the subquery text, while the pattern itself is bound as a parameter; an
					// instance matches when its definition's name contains the text.
					String propName = LanguageUtil.getLocalPropName("procName");
					where.append(new StringBuilder().append(" and exists(select pd.id")
							.append(" from ").append(WfDefProc.class.getName())
							.append(" pd where pd.id=pi.procDefId")
							.append(" and pd.").append(propName)
							.append(" like :procName)").toString());
				}
			}

			// These four filters are only collected here and are applied together in one exists
			// subquery below.
			List<String> moduleIds = new ArrayList<String>();
			List<String> operatorIds = new ArrayList<String>();
			List<String> companyIds = new ArrayList<String>();
			String entityNo = "";
			if (filters.containsKey("moduleId")) {
				String moduleId = CommonUtil.trim((String) filters.get("moduleId"));
				String ids[] = moduleId.split(",");
				for (int i = 0; i < ids.length; i++) {
					String id = CommonUtil.trim(ids[i]);
					if (id.length() == 0)
						continue;
					moduleIds.add(id);
				}
			}
			if (filters.containsKey("operatorId")) {
				String operatorId = CommonUtil.trim((String) filters
						.get("operatorId"));
				String ids[] = operatorId.split(",");
				for (int i = 0; i < ids.length; i++) {
					String id = CommonUtil.trim(ids[i]);
					if (id.length() == 0)
						continue;
					operatorIds.add(id);
				}
			}
			if (filters.containsKey("entityNo")) {
				entityNo = CommonUtil.trim((String) filters.get("entityNo"));
			}
			if (filters.containsKey("deptId")) {
				String companyId = CommonUtil.trim((String) filters.get("deptId"));
				String ids[] = companyId.split(",");
				for (int i = 0; i < ids.length; i++) {
					String id = CommonUtil.trim(ids[i]);
					if (id.length() == 0)
						continue;
					companyIds.add(id);
				}
			}
			// All business-entity conditions go into one exists over WfProcBusiEntity, so the
			// module, operator, entity number and deptId conditions must all hold on the same
			// linked row. Each list is ORed inside its own parenthesis, and the deptId values are
			// compared with b.companyNo.
			if (moduleIds.size() > 0 || operatorIds.size() > 0
					|| entityNo.length() > 0 || companyIds.size() > 0) {
				where.append(new StringBuilder().append(" and exists(select b.recordId from ")
						.append(WfProcBusiEntity.class.getName())
						.append(" b where pi.procId=b.procId").toString());
				if (moduleIds.size() > 0) {
					StringBuffer idsFilter = new StringBuffer("");
					for (int i = 0; i < moduleIds.size(); i++) {
						String id = moduleIds.get(i);
						params.put(
								new StringBuilder()
										.append("moduleId").append(i).toString(),
								id);
						if (idsFilter.length() > 0) {
							idsFilter.append(" or ");
						}
						idsFilter
								.append(new StringBuilder().append(" b.moduleId=:moduleId").append(i)
										.toString());
					}
					where.append(new StringBuilder().append(" and (")
							.append(idsFilter.toString()).append(")").toString());
				}
				if (operatorIds.size() > 0) {
					StringBuffer idsFilter = new StringBuffer("");
					for (int i = 0; i < operatorIds.size(); i++) {
						String id = operatorIds.get(i);
						params.put(
								new StringBuilder()
										.append("operatorId").append(i).toString(),
								id);
						if (idsFilter.length() > 0) {
							idsFilter.append(" or ");
						}
						idsFilter
								.append(new StringBuilder().append(" b.operatorId=:operatorId").append(i).toString());
					}
					where.append(new StringBuilder().append(" and (")
							.append(idsFilter.toString()).append(")").toString());
				}
				if (entityNo.length() > 0) {
					params.put(
							"entityNo",
							new StringBuilder().append("%").append(entityNo)
									.append("%").toString());
					where.append(" and b.entityNo like :entityNo");
				}
				if (companyIds.size() > 0) {
					StringBuffer idsFilter = new StringBuffer("");
					for (int i = 0; i < companyIds.size(); i++) {
						String id = companyIds.get(i);
						params.put(
								new StringBuilder()
										.append("companyId").append(i).toString(),
								id);
						if (idsFilter.length() > 0) {
							idsFilter.append(" or ");
						}
						idsFilter.append(new StringBuilder().append(" b.companyNo=:companyId").append(i).toString());
					}
					where.append(new StringBuilder().append(" and (")
							.append(idsFilter.toString()).append(")").toString());
				}
				where.append(")");
			}
			// This keeps instances that have at least one VActiveNodeInst row whose nodeName
			// contains the text.
			if (filters.containsKey("currNodeName")) {
				String currNodeName = CommonUtil.trim((String) filters
						.get("currNodeName"));
				if (currNodeName.length() > 0) {
					params.put(
							"nodeName",
							new StringBuilder().append("%").append(currNodeName)
									.append("%").toString());
					where.append(new StringBuilder().append(" and exists(select ai.nodeInstanceId")
							.append(" from ").append(VActiveNodeInst.class.getName())
							.append(" ai where ai.procId=pi.procId")
							.append(" and ai.nodeName like :nodeName)").toString());
				}
			}
			if (filters.containsKey("empId")) {
				List<String> empIds = new ArrayList<String>();
				String empId = CommonUtil.trim((String) filters.get("empId"));
				String ids[] = empId.split(",");
				for (int i = 0; i < ids.length; i++) {
					String id = CommonUtil.trim(ids[i]);
					if (id.length() == 0)
						continue;
					empIds.add(id);
				}
				// This keeps instances that have a WfTaskPfmResult row for any listed employee,
				// skipping rows whose nodeType is 4; the exists is closed only after the OR group
				// is appended.
				if (empIds.size() > 0) {
					where.append(new StringBuilder().append(" and exists(select r.recordId from ")
							.append(WfTaskPfmResult.class.getName())
							.append(" r where pi.procId=r.procId and r.nodeType <> ")
							.append(4).toString());
					StringBuffer idsFilter = new StringBuffer("");
					for (int i = 0; i < empIds.size(); i++) {
						String id = empIds.get(i);
						params.put(
								new StringBuilder()
										.append("empId").append(i).toString(),
								id);
						if (idsFilter.length() > 0) {
							idsFilter.append(" or ");
						}
						idsFilter.append(new StringBuilder().append(" r.empId=:empId").append(i).toString());
					}
					where.append(new StringBuilder().append(" and (")
							.append(idsFilter.toString()).append(")").toString());
					where.append(")");
				}
			}
			if (filters.containsKey("pfmId")) {
				List<String> pfmIds = new ArrayList<String>();
				String pfmId = CommonUtil.trim((String) filters.get("pfmId"));
				String ids[] = pfmId.split(",");
				for (int i = 0; i < ids.length; i++) {
					String id = CommonUtil.trim(ids[i]);
					if (id.length() == 0)
						continue;
					pfmIds.add(id);
				}
				// This follows the same pattern as empId but checks VCurrentTaskPfm.empId and has
				// no nodeType restriction.
				if (pfmIds.size() > 0) {
					where.append(new StringBuilder().append(" and exists(select pfm.recordId from ")
							.append(VCurrentTaskPfm.class.getName()).append(" pfm")
							.append(" where pi.procId=pfm.procId").toString());
					StringBuffer idsFilter = new StringBuffer("");
					for (int i = 0; i < pfmIds.size(); i++) {
						String id = pfmIds.get(i);
						params.put(
								new StringBuilder()
										.append("pfmId").append(i).toString(), id);
						if (idsFilter.length() > 0) {
							idsFilter.append(" or ");
						}
						idsFilter.append(new StringBuilder().append(" pfm.empId=:pfmId").append(i).toString());
					}
					where.append(new StringBuilder().append(" and (")
							.append(idsFilter.toString()).append(")").toString());
					where.append(")");
				}
			}
		}
		// 增加权限过滤
		String authFilter = EIPService.getAuthorityService().getHqlFilter(
				userProfile, "EIPWORKFLOW", "manageProc", "pi");
		// The authority fragment is written against the pi alias passed above; wrapping it in
		// parentheses keeps any 'or' inside it from widening the rest of the condition.
		if (authFilter.length() > 0) {
			where.append(new StringBuilder().append(" and (").append(authFilter)
					.append(")").toString());
		}

		if (where.length() > 0) {
			hql = new StringBuilder().append(hql).append(" where ")
					.append(where.toString()).toString();
		}
		// 增加排序
		String orderBy = jqGrid.getOrder();
		// A non-empty grid order is appended as is, with no ' order by' added, so that string must
		// carry its own keyword and leading space; with no order given, the newest instances come
		// first.
		if (orderBy.length() > 0) {
			hql = new StringBuilder().append(hql).append(orderBy).toString();
		} else {
			hql = new StringBuilder().append(hql).append(" order by pi.createdDate desc")
					.toString();
		}
		// The grid object is cast to ListPage, which retrievePage uses for paging, so it must be a
		// ListPage; only the rows of the current page are returned.
		return this.retrievePage((ListPage) jqGrid, hql, params).getRows();
	}

	/**
	 * Returns null for a null or empty array, and also when every id is blank; otherwise results
	 * are sorted by createdDate ascending.
	 */
	public List<WfProc> getByProcIds(String[] procIds) {
		if (procIds == null || procIds.length == 0) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer idFilter = new StringBuffer("");
		for (int i = 0; i < procIds.length; i++) {
			String id = CommonUtil.trim(procIds[i]);
			if (id.length() == 0)
				continue;
			// Names use the array position, so {' a ', ''} binds only procId0 = 'a' and the filter
			// becomes ' procId=:procId0'.
			params.put(new StringBuilder().append("procId").append(i).toString(), id);
			if (idFilter.length() > 0) {
				idFilter.append(" or ");
			}
			idFilter.append(new StringBuilder().append(" procId=:procId").append(i)
					.toString());
		}
		if (idFilter.length() == 0)
			return null;
		String hql = new StringBuilder().append("from ").append(WfProc.class.getName())
				.append(" where ").append(idFilter.toString()).toString();
		// 增加排序条件
		hql = new StringBuilder().append(hql).append(" order by createdDate").toString();
		return this.find(hql, params);
	}

	// 取得流程实例的创建人
	@SuppressWarnings("unchecked")
	public String getCreatorId(String procId) {
		String hql = new StringBuilder().append("select createdById from ")
				.append(WfProc.class.getName()).append(" where procId = ?")
				.toString();
		// Unlike most lookups here, procId is bound without trimming; null is returned when no
		// instance exists.
		List<String> results = this.retrieve(hql, procId);
		if (results == null || results.size() == 0)
			return null;
		return results.get(0);
	}

	// 根据业务记录ID取得流程ID(一个业务实体可能对应多个流程实例，取最新创建的流程实例)
	@SuppressWarnings("unchecked")
	public String getProcIdByBusiEntityId(String entityId) {
		// A blank entityId is logged and returns null, whereas a valid id with no linked instance
		// returns an empty string, so callers see two different empty results.
		if (CommonUtil.trim(entityId).length() == 0) {
			EIPService.getLogService().error("entityId is empty.");
			return null;
		}
		StringBuffer hql = new StringBuffer();
		hql.append(new StringBuilder().append("select procId from ").append(WfProc.class.getName())
				.append(" where").toString());
		hql.append(new StringBuilder().append(" procId in(select procId")
				.append(" from ").append(WfProcBusiEntity.class.getName())
				.append(" where entityId = :entityId)").toString());
		// Descending order makes the first row the most recently created instance among those
		// linked to the entity.
		hql.append(" order by createdDate desc");
		Map<String, Object> params = new HashMap<String, Object>();
		if (CommonUtil.trim(entityId).length() > 0) {
			params.put("entityId", entityId);
		}
		List<String> list = this.retrieve(hql.toString(), params);
		if (list == null || list.size() <= 0)
			return "";
		else
			return list.get(0);
	}

	/**
	 * 取得流程超时定义的流程
	 */
	public List<WfProc> getTimeoutProcs() {
		// Both timeout fields are compared with the current epoch milliseconds, so they act as
		// absolute deadlines, and a value of 0 or below means that deadline is not set.
		long currentTime = System.currentTimeMillis();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("currentTime", currentTime);
		// Only ACTIVE instances qualify, and either deadline passing is enough: with timeoutVal 0,
		// periodTimeoutVal 1000 and a current time of 5000, the instance matches through the
		// period deadline.
		String hql = new StringBuilder().append("from ")
				.append(WfProc.class.getName()).append(" where procStatus =")
				.append(ProcStatus.ACTIVE.getValue())
				.append(" and (")
				.append("(timeoutVal >0 and timeoutVal < :currentTime)")
				.append(" or ")
				.append("(periodTimeoutVal >0 and periodTimeoutVal < :currentTime))")
				.toString();
		return this.retrieve(hql, paramMap);
	}

}
