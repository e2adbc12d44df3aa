/*
 * Spring service for workflow delegation records, in which a consigner hands approvals to a
 * consignee for all processes, for a listed set, or for all except a listed set. Each record is
 * stored through consignationDao, and its listed process inner names are stored as separate rows
 * through specifiedDao, keyed by the record's consign id. Before a save, callers can use
 * checkDuplicate to test a new record against the existing ones returned by getCheckList.
 * getConsigneeIdFromBuffer resolves which consignee takes over a given process for a consigner.
 * Most write paths finish with removeCache, which drops a per-consigner index entry and every
 * cache key it lists. Read paths fill display fields such as company name and node id, or flatten
 * records into maps for views.
 */
package com.caltetor.prj.eip.swf.consign.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.consign.dao.WfConsignationDao;
import com.caltetor.prj.eip.swf.consign.dao.WfConsignationSpecifiedDao;
import com.caltetor.prj.eip.swf.consign.entity.WfConsignation;
import com.caltetor.prj.eip.swf.consign.entity.WfConsignationSpecified;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WfConsignationService {

	@Autowired
	private WfConsignationDao consignationDao;

	@Autowired
	private WfConsignationSpecifiedDao specifiedDao;

	/**
	 * Looks the process-definition service up from the Spring context on every call instead of
	 * holding an injected field.
	 */
	private WfDefProcService getWfDefProcService() {
		return SpringContextHolder.getBean(WfDefProcService.class);
	}

	/**
	 * 获取一个委托实体类对象
	 * 
	 * @param consignId
	 * @return
	 */
	public WfConsignation getWfConsignation(String consignId) {
		WfConsignation consign = consignationDao.get(consignId);
		// 获取生成公司的部门ID和名称
		if (consign != null) {
			// A blank company number skips both lookups. The company name is overwritten only when
			// getCompany finds the company, and the node id only when getDeptByNo also finds the
			// dept, so either field can keep its loaded value.
			String companyNo = CommonUtil.trim(consign.getCompanyNo());
			if (companyNo.length() > 0) {
				ICompany company = EIPService.getDeptService().getCompany(companyNo);
				if (company != null) {
					// 提取公司名称
					consign.setCompanyName(company.getCompanyName());
					// 提取公司DeptId
					Dept dept = EIPService.getDeptService().getDeptByNo(companyNo);
					if (dept != null) {
						consign.setNodeId(dept.getDeptId());
					}
				}
			}
		}
		return consign;
	}

	/**
	 * 构造一个新的委托对象
	 * 
	 * @param user
	 * @return
	 */
	public WfConsignation newWfConsignation(UserProfile user) {
		WfConsignation consign = new WfConsignation();
		if (user != null) {
			// A non-null user must have a non-null account and owner, or this chain throws; a null
			// company just leaves the three company fields unset.
			Dept company = user.getAccount().getOwner().getCompany();
			if (company != null) {
				consign.setCompanyNo(company.getDeptNo());
				consign.setCompanyName(company.getName());
				consign.setNodeId(company.getDeptId());
			}
			// The creator starts out as both consigner and modifier; with a null user, only the
			// type, the start date and the active flag are filled.
			consign.setConsignerId(user.getPersonId());
			consign.setConsignerName(user.getName());
			// 初始的修改人
			consign.setModifierId(user.getPersonId());
			consign.setModifierName(user.getName());
		}
		// 默认为全部委托
		consign.setConsignType(WfConsignation.ConsignType.ALL);
		// 默认开始日期为当前时间
		consign.setDateFrom(new Date());
		// 默认为生效状态
		consign.setIsActive(true);
		return consign;
	}

	/**
	 * 构造一个新的委托流程实体类对象
	 * 
	 * @param consignId
	 * @param procInnerName
	 * @return
	 */
	private WfConsignationSpecified newWfConsignationSpecified(String consignId, String procInnerName) {
		WfConsignationSpecified specified = new WfConsignationSpecified();
		specified.setConsignId(consignId);
		specified.setProcInnerName(procInnerName);
		return specified;
	}

	/**
	 * 保存或更新委托实体类对象
	 * 
	 * @param consign
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public WfConsignation saveOrUpdate(WfConsignation consign) {
		// Passing a null user leaves the modifier fields exactly as they are on the given object.
		UserProfile user = null;
		return saveOrUpdate(consign, user);
	}

	/**
	 * 保存或更新委托实体类对象
	 * 
	 * @param consign
	 * @param user
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public WfConsignation saveOrUpdate(WfConsignation consign, UserProfile user) {
		if (consign == null) {
			return consign;
		}

		if (user != null) {
			consign.setModifierId(user.getPersonId());
			consign.setModifierName(user.getName());
		}

		// A blank consign id means the record is new and is inserted; any other id updates the
		// existing row.
		if (CommonUtil.trim(consign.getConsignId()).length() == 0) {
			// 编号为空
			consignationDao.save(consign);
		} else {
			consignationDao.update(consign);
		}

		// Cache entries for the consigner are dropped after the write, so later lookups do not
		// serve data from before the save.
		removeCache(consign.getConsignerId());

		return consign;
	}

	/**
	 * 刷新指定流程
	 * 
	 * @param consign
	 * @param procInnerNames
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void refreshSpecified(WfConsignation consign, String procInnerNames) {
		if (consign == null) {
			return;
		}

		// 删除原有将被删除的流程定义
		specifiedDao.delByConsignId(consign.getConsignId());

		// 检查流程定义名
		procInnerNames = CommonUtil.trim(procInnerNames);
		if (procInnerNames.length() == 0) {
			return;
		}

		// Names are split on commas, trimmed, and blanks skipped, e.g. "A, ,B" saves rows A and B;
		// duplicates such as "A,A" are not collapsed and save two rows.
		String[] namesArray = procInnerNames.split(",");
		List<WfConsignationSpecified> specifiedsSave = new ArrayList<WfConsignationSpecified>();
		// 指定流程或排除流程委托，只针对所列流程
		if (consign.getConsignType() == WfConsignation.ConsignType.SPECIFIED || consign.getConsignType() == WfConsignation.ConsignType.EXCLUDE) {
			for (int i = 0; i < namesArray.length; i++) {
				String procInnerName = CommonUtil.trim(namesArray[i]);
				if (procInnerName.length() == 0) {
					continue;
				}
				WfConsignationSpecified specified = newWfConsignationSpecified(consign.getConsignId(), procInnerName);
				specifiedsSave.add(specified);
			}

			// The batch save runs only if at least one non-blank name was collected.
			if (specifiedsSave.size() > 0) {
				specifiedDao.save(specifiedsSave);
			}
		}

		removeCache(consign.getConsignerId());
	}

	/**
	 * 比较列表中是否存在innerNames中的项
	 * 
	 * @param innerNames
	 * @param specifieds
	 * @param existsInList
	 *            true-被检查数组存在于被检查列表; false-被检查列表中存在于被检查数组
	 * @return
	 */
	private String checkSpecified(String[] innerNames, List<WfConsignationSpecified> specifieds, boolean existsInList) {
		// An existing record with no rows never conflicts here, in either mode.
		if (specifieds == null || specifieds.size() == 0) {
			// 都不存在，当然不算重复了
			return "";
		}

		for (int i = 0; i < innerNames.length; i++) {
			String innerName = CommonUtil.trim(innerNames[i]);
			if (innerName.length() == 0) {
				continue;
			}

			// With existsInList true the existing record is a specified list, and any new name
			// already in it conflicts. With false it is an exclude list, and any new name missing
			// from it conflicts, because that record already delegates it. Example: new {A,B}
			// against exclude rows {A}: A is found, B is not, so the exclude message is returned.
			if (existsInList) {
				for (int j = 0; j < specifieds.size(); j++) {
					WfConsignationSpecified specified = specifieds.get(j);
					if (CommonUtil.trim(specified.getProcInnerName()).equals(innerName)) {
						// 本次委托有涉及前次委托
						return "您已有‘指定流程’委托单包括本次所涉及的流程，因此不能重复委托！";
					}
				}
			} else {
				boolean exists = false;
				for (int j = 0; j < specifieds.size(); j++) {
					WfConsignationSpecified specified = specifieds.get(j);
					if (CommonUtil.trim(specified.getProcInnerName()).equals(innerName)) {
						exists = true;
						break;
					}
				}

				if (!exists) {
					return "您已有‘排除流程’委托单未排除本次所涉及的流程，因此不能重复委托！";
				}
			}
		}

		// Empty string means no conflict; callers test the length of the result.
		return "";
	}

	/**
	 * 检查specifieds中的流程定义名是否都在innerNames中
	 * 
	 * @param innerNames
	 * @param specifieds
	 * @param existsInList
	 *            true-被检查数组存在于被检查列表; false-被检查列表中存在于被检查数组
	 * @return
	 */
	private String checkExclude(String[] innerNames, List<WfConsignationSpecified> specifieds, boolean existsInList) {
		// Unlike checkSpecified, an existing record with no rows conflicts with a new exclude
		// record in both modes.
		if (specifieds == null || specifieds.size() == 0) {
			return "您有未排除任何流程定义的委托，因此不能重复委托！";
		}

		for (int i = 0; i < specifieds.size(); i++) {
			WfConsignationSpecified specified = specifieds.get(i);
			String innerName = CommonUtil.trim(specified.getProcInnerName());
			// With existsInList true, every name in the existing specified list must be among the
			// new exclusions, or the two would overlap. Example: existing {A,B}, new exclusions
			// "A": B is missing, so the message is returned.
			if (existsInList) {
				boolean exist = false;
				for (int j = 0; j < innerNames.length; j++) {
					String name2 = CommonUtil.trim(innerNames[j]);
					if (name2.length() == 0) {
						continue;
					}

					if (innerName.equals(name2)) {
						exist = true;
					}
				}

				if (!exist) {
					return "您已有‘指定流程’委托单包括本次所涉及的流程，因此不能重复委托！";
				}
			} else {
				// Two exclude records always overlap on the processes neither excludes, so any
				// existing exclude record with rows conflicts on its first row.
				return "您已有‘排除流程’委托单，因此不能重复委托！";
			}
		}

		return "";
	}

	/**
	 * 检查冲突
	 * 
	 * @param consign
	 * @param procInnerNames
	 * @param user
	 * @return
	 */
	public String checkDuplicate(WfConsignation consign, String procInnerNames, UserProfile user) {
		String message = "";
		if (consign == null) {
			return "委托对象为空";
		}

		if (user == null) {
			return "操作者为空";
		}

		// Which records count as candidates is decided by the DAO query; an empty or null result
		// means no conflict.
		List<WfConsignation> list = consignationDao.getCheckList(consign, user);
		if (list == null || list.size() == 0) {
			return message;
		}

		// 检查流程定义名
		if (consign.getConsignType() == WfConsignation.ConsignType.ALL) {
			return "您已有委托单，因此不能进行全部委托！";
		}

		procInnerNames = CommonUtil.trim(procInnerNames);
		// Empty names let a new SPECIFIED record through at once, but reject a new EXCLUDE record,
		// which would then cover every process.
		if (procInnerNames.length() == 0) {
			if (consign.getConsignType() == WfConsignation.ConsignType.SPECIFIED) {
				return "";
			}
			// 未定义流程定义名
			if (consign.getConsignType() == WfConsignation.ConsignType.EXCLUDE) {
				return "您已有委托单，此次未排除任何流程定义，因此不能委托！";
			}
		}
		// innerNames may hold blank entries from stray commas; both check helpers skip blanks in
		// this array.
		String[] innerNames = procInnerNames.split(",");
		// 两个委托流程都不能有重复部分

		if (consign.getConsignType() == WfConsignation.ConsignType.SPECIFIED) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				WfConsignation rec = list.get(i);
				// An existing ALL record blocks any new record, whether it is specified or
				// excluded.
				if (rec.getConsignType() == WfConsignation.ConsignType.ALL) {
					return "您已有‘全部委托’单，因此不能重复委托！";
				}

				if (rec.getConsignType() == WfConsignation.ConsignType.SPECIFIED) {
					// 指定流程
					List<WfConsignationSpecified> recSubs = specifiedDao.getByConsignId(rec.getConsignId());
					boolean existsInList = true;
					message = checkSpecified(innerNames, recSubs, existsInList);
					if (message.length() > 0) {
						return message;
					}
				} else if (rec.getConsignType() == WfConsignation.ConsignType.EXCLUDE) {
					List<WfConsignationSpecified> recSubs = specifiedDao.getByConsignId(rec.getConsignId());
					boolean existsInList = false;
					message = checkSpecified(innerNames, recSubs, existsInList);
					if (message.length() > 0) {
						return message;
					}
				}
			}
		} else if (consign.getConsignType() == WfConsignation.ConsignType.EXCLUDE) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				WfConsignation rec = list.get(i);
				if (rec.getConsignType() == WfConsignation.ConsignType.ALL) {
					return "您已有‘全部委托’单，因此不能重复委托！";
				}

				if (rec.getConsignType() == WfConsignation.ConsignType.SPECIFIED) {
					// 指定流程
					List<WfConsignationSpecified> recSubs = specifiedDao.getByConsignId(rec.getConsignId());
					boolean existsInList = true;
					message = checkExclude(innerNames, recSubs, existsInList);
					if (message.length() > 0) {
						return message;
					}
				} else if (rec.getConsignType() == WfConsignation.ConsignType.EXCLUDE) {
					List<WfConsignationSpecified> recSubs = specifiedDao.getByConsignId(rec.getConsignId());
					boolean existsInList = false;
					message = checkExclude(innerNames, recSubs, existsInList);
					if (message.length() > 0) {
						return message;
					}
				}
			}
		}

		// Still empty when no candidate conflicts, or when the new record's type matches none of
		// the three branches.
		return message;
	}

	/**
	 * 删除一个委托单
	 * 
	 * @param consignId
	 */
	private void delConsignation(String consignId) {
		// Loads through getWfConsignation, so the company lookups run here too. The consigner id
		// is read before deletion so the cache can be cleared.
		WfConsignation consign = getWfConsignation(consignId);
		if (consign == null) {
			return;
		}

		removeCache(consign.getConsignerId());

		// 删除委托流程
		specifiedDao.delByConsignId(consignId);

		// 删除委托
		consignationDao.delete(consign);
	}

	/**
	 * 删除委托
	 * 
	 * @param consignIds
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void delConsignations(String consignIds) {
		consignIds = CommonUtil.trim(consignIds);
		if (consignIds.length() == 0) {
			return;
		}

		// Ids are trimmed, and blanks skipped. All deletions share one transaction, so a failure
		// leaves every earlier deletion in this call uncommitted with it.
		String[] arrayIds = consignIds.split(",");
		for (int i = 0; i < arrayIds.length; i++) {
			String consignId = CommonUtil.trim(arrayIds[i]);
			if (consignId.length() == 0) {
				continue;
			}
			delConsignation(consignId);
		}
	}

	/**
	 * 激活委托
	 * 
	 * @param consignIds
	 * @param user
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public String activeConsignation(String consignIds, UserProfile user) {
		consignIds = CommonUtil.trim(consignIds);
		if (consignIds.length() == 0) {
			return "";
		}

		String[] arrayIds = consignIds.split(",");
		for (int i = 0; i < arrayIds.length; i++) {
			// Each existing record is flagged and written through saveOrUpdate, which also stamps
			// the modifier and clears the consigner's cache; ids that load nothing are skipped.
			WfConsignation consign = getWfConsignation(arrayIds[i]);
			if (consign != null) {
				consign.setIsActive(true);
				saveOrUpdate(consign, user);
			}
		}

		// Always returns an empty string; the return value carries no status.
		return "";
	}

	/**
	 * 停止委托
	 * 
	 * @param consignIds
	 * @param user
	 * @return
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public String stopConsignation(String consignIds, UserProfile user) {
		consignIds = CommonUtil.trim(consignIds);
		if (consignIds.length() == 0) {
			return "";
		}

		String[] arrayIds = consignIds.split(",");
		for (int i = 0; i < arrayIds.length; i++) {
			// Same flow as activeConsignation, with the flag cleared instead of set.
			WfConsignation consign = getWfConsignation(arrayIds[i]);
			if (consign != null) {
				consign.setIsActive(false);
				saveOrUpdate(consign, user);
			}
		}

		return "";
	}

	/**
	 * 获取委托列表
	 * 
	 * @param jqGrid
	 * @param params
	 * @param user
	 * @return
	 */
	public List<WfConsignation> getGrid(JqGrid jqGrid, Map<String, Object> params, UserProfile user) {
		// Each row gets the same company name and node id fill as getWfConsignation, at the cost
		// of two dept-service lookups per row.
		List<WfConsignation> list = consignationDao.getGrid(jqGrid, params, user);
		// 组装公司名称字串
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				WfConsignation consign = list.get(i);
				String companyNo = CommonUtil.trim(consign.getCompanyNo());
				if (companyNo.length() > 0) {
					ICompany company = EIPService.getDeptService().getCompany(companyNo);
					if (company != null) {
						// 提取公司名称
						consign.setCompanyName(company.getCompanyName());
						// 提取公司DeptId
						Dept dept = EIPService.getDeptService().getDeptByNo(companyNo);
						if (dept != null) {
							consign.setNodeId(dept.getDeptId());
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * 获取委托流程列表
	 * 
	 * @param jqGrid
	 * @param params
	 * @param user
	 * @return
	 */
	public List<Map<String, Object>> getDefProcGrid(JqGrid jqGrid, Map<String, Object> params, UserProfile user) {
		// Process definitions are reduced to maps holding only procInnerName and procName. The
		// grid's rows are replaced only when the list is non-empty; otherwise whatever rows the
		// grid already holds are returned.
		List<WfDefProc> list = getWfDefProcService().getGridForConsign(jqGrid, params, user);
		if (list != null && list.size() > 0) {
			List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				WfDefProc defProc = list.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("procInnerName", defProc.getProcInnerName());
				map.put("procName", defProc.getProcName());
				mapList.add(map);
			}

			jqGrid.setRows(mapList);
		}

		return jqGrid.getRows();
	}

	/**
	 * 检查是否有委托（包括委托给他人维护的和有他人委托的）
	 * 
	 * @param user
	 * @return
	 */
	public boolean hasConsigns(UserProfile user) {
		// Plain pass-through to the DAO.
		return consignationDao.hasConsigns(user);
	}

	/**
	 * 获取委托给他人处理列表
	 * 
	 * @param user
	 * @return
	 */
	public List<Map<String, Object>> getToOthers(UserProfile user) {
		List<WfConsignation> consigns = consignationDao.getToOthers(user);

		return getConsignMapList(consigns, user);
	}

	/**
	 * Same mapping as getToOthers, applied to the DAO's getToOthersMore result.
	 */
	public List<Map<String, Object>> getToOthersMore(UserProfile user) {
		List<WfConsignation> consigns = consignationDao.getToOthersMore(user);
		return getConsignMapList(consigns, user);
	}

	/**
	 * 获取他人委托给我列表
	 * 
	 * @param user
	 * @return
	 */
	public List<Map<String, Object>> getToMe(UserProfile user) {
		List<WfConsignation> consigns = consignationDao.getToMe(user);

		return getConsignMapList(consigns, user);
	}

	/**
	 * Returns null, not an empty list, when there are no records or no user.
	 */
	private List<Map<String, Object>> getConsignMapList(List<WfConsignation> consigns, UserProfile user) {
		if (consigns == null || consigns.size() == 0) {
			return null;
		}

		if (user == null) {
			return null;
		}

		// Any party whose trimmed id equals the viewer's person id is blanked out in the map, so a
		// row shows only the other people involved.
		String empId = CommonUtil.trim(user.getPersonId());

		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

		int size = consigns.size();
		for (int i = 0; i < size; i++) {
			WfConsignation consign = consigns.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("consignId", consign.getConsignId());
			// 委托人
			if (CommonUtil.trim(consign.getConsignerId()).equals(empId)) {
				// 我是委托人，消去
				map.put("consignerId", "");
				map.put("consignerName", "");
			} else {
				map.put("consignerId", consign.getConsignerId());
				map.put("consignerName", consign.getConsignerName());
			}
			// 被委托人
			if (CommonUtil.trim(consign.getConsigneeId()).equals(empId)) {
				// 我是被委托人，消去
				map.put("consigneeId", "");
				map.put("consigneeName", "");
			} else {
				map.put("consigneeId", consign.getConsigneeId());
				map.put("consigneeName", consign.getConsigneeName());
			}
			// 修改人
			if (CommonUtil.trim(consign.getModifierId()).equals(empId)) {
				// 我是修改者，消去
				map.put("modifierId", "");
				map.put("modifierName", "");
			} else {
				map.put("modifierId", consign.getModifierId());
				map.put("modifierName", consign.getModifierName());
			}
			// 委托类型
			map.put("consignType", consign.getConsignType());
			// 是否有效
			map.put("isActive", consign.getIsActive());

			// 指定流程
			List<WfConsignationSpecified> list = null;

			// Rows are counted only for SPECIFIED and EXCLUDE records; an ALL record always
			// reports specifiedNum 0.
			if (consign.getConsignType() == WfConsignation.ConsignType.SPECIFIED || consign.getConsignType() == WfConsignation.ConsignType.EXCLUDE) {
				// 指定流程数目
				list = specifiedDao.getByConsignId(consign.getConsignId());
			}
			if (list == null || list.size() == 0) {
				map.put("specifiedNum", 0);
			} else {
				map.put("specifiedNum", list.size());
			}

			// Dates are formatted as yyyy-MM-dd; a null end date is shown as the open-ended label
			// instead.
			map.put("dateFrom", CommonUtil.format(consign.getDateFrom(), "yyyy-MM-dd"));
			if (consign.getDateTo() == null) {
				map.put("dateTo", "永久");
			} else {
				map.put("dateTo", CommonUtil.format(consign.getDateTo(), "yyyy-MM-dd"));
			}

			mapList.add(map);
		}

		return mapList;
	}

	/**
	 * 获取指定流程列表
	 * 
	 * @param jqGrid
	 * @param consignId
	 * @return
	 */
	public List<WfConsignationSpecified> getSpecifiedGrid(JqGrid jqGrid, String consignId) {
		List<WfConsignationSpecified> list = specifiedDao.getGrid(jqGrid, consignId);

		if (list == null || list.size() <= 0) {
			return list;
		}

		for (int i = 0; i < list.size(); i++) {
			WfConsignationSpecified specified = list.get(i);
			String procInnerName = CommonUtil.trim(specified.getProcInnerName());
			// The process name comes from the buffered definition when present, and otherwise from
			// the latest definition. If neither is found, procName stays unset.
			WfDefProc defProc = getWfDefProcService().getDefProcByInnerNameFromBuf(procInnerName);
			if (defProc == null) {
				defProc = getWfDefProcService().getLatestDefProc(procInnerName);
			}
			if (defProc != null) {
				specified.setProcName(defProc.getProcName());
			}
		}

		return list;
	}

	/**
	 * 获取指定流程列表
	 * 
	 * @param consignId
	 * @return
	 */
	public List<WfConsignationSpecified> getSpecifieds(String consignId) {
		List<WfConsignationSpecified> list = specifiedDao.getByConsignId(consignId);

		if (list == null || list.size() == 0) {
			return list;
		}

		for (int i = 0; i < list.size(); i++) {
			WfConsignationSpecified specified = list.get(i);
			String procInnerName = CommonUtil.trim(specified.getProcInnerName());
			// Same name resolution as getSpecifiedGrid, over every row of the record rather than a
			// paged grid.
			WfDefProc defProc = getWfDefProcService().getDefProcByInnerNameFromBuf(procInnerName);
			if (defProc == null) {
				defProc = getWfDefProcService().getLatestDefProc(procInnerName);
			}
			if (defProc != null) {
				specified.setProcName(defProc.getProcName());
			}
		}

		return list;
	}

	/**
	 * 获取流程的流程定义名、起草人的被委托人
	 * 
	 * @param procInnerName
	 * @param consignerId
	 * @return
	 */
	public String getConsigneeIdFromBuffer(String procInnerName, String consignerId) {
		procInnerName = CommonUtil.trim(procInnerName);
		consignerId = CommonUtil.trim(consignerId);
		if (consignerId.length() == 0) {
			return "";
		}

		// 获取本流程的有效委托
		List<WfConsignation> list = consignationDao.getValidConsigns(consignerId);
		if (list == null || list.size() == 0) {
			return "";
		}

		int size = list.size();
		for (int i = 0; i < size; i++) {
			WfConsignation consign = list.get(i);
			if (consign.getConsignType() == WfConsignation.ConsignType.ALL) {
				// 全部委托
				String consigneeId = CommonUtil.trim(consign.getConsigneeId());
				// An ALL record settles the lookup at once: its consignee, or "" when that is the
				// consigner.
				if (consignerId.equals(consigneeId)) {
					// 本人不能委托给自己
					return "";
				} else {
					return consigneeId;
				}
			} else if (consign.getConsignType() == WfConsignation.ConsignType.SPECIFIED) {
				// 指定流程委托
				String consigneeId = CommonUtil.trim(consign.getConsigneeId());
				// A self-consignment returns "" immediately and stops the scan, even if a later
				// record would match.
				if (consignerId.equals(consigneeId)) {
					// 本人不能委托给自己
					return "";
				}

				List<WfConsignationSpecified> subList = specifiedDao.getByConsignId(consign.getConsignId());
				// A SPECIFIED record with no rows or no matching row does not decide anything; the
				// scan moves on to the next record.
				if (subList == null || subList.size() == 0) {
					continue;
				}

				for (int j = 0; j < subList.size(); j++) {
					WfConsignationSpecified specified = subList.get(j);
					if (CommonUtil.trim(specified.getProcInnerName()).equals(procInnerName)) {
						return consigneeId;
					}
				}
			} else if (consign.getConsignType() == WfConsignation.ConsignType.EXCLUDE) {
				// 排除流程委托
				String consigneeId = CommonUtil.trim(consign.getConsigneeId());
				if (consignerId.equals(consigneeId)) {
					// 本人不能委托给自己
					return "";
				}

				List<WfConsignationSpecified> subList = specifiedDao.getByConsignId(consign.getConsignId());
				// An EXCLUDE record with no rows delegates every process. Example: records
				// [SPECIFIED {A} to u2, EXCLUDE {B} to u3]. Process C skips the first and gets u3
				// from the second, while process B gets "" because the second excludes it.
				if (subList == null || subList.size() == 0) {
					return consigneeId;
				}

				boolean excluded = false;
				for (int j = 0; j < subList.size(); j++) {
					WfConsignationSpecified specified = subList.get(j);
					if (CommonUtil.trim(specified.getProcInnerName()).equals(procInnerName)) {
						excluded = true;
						break;
					}
				}

				if (!excluded) {
					return consigneeId;
				}
			}
		}

		return "";
	}

	/**
	 * 定义委托缓存ID格式
	 * 
	 * @param consignerId
	 * @return
	 */
	private String getKeyForAllConsignee(String consignerId) {
		// The value under this key is a list of other cache keys tied to the consigner, which
		// removeCache reads back.
		return "KEY_WF_CONSIGNEE_" + consignerId;
	}

	/**
	 * 移除委托相关缓存
	 * 
	 * @param consignerId
	 */
	private void removeCache(String consignerId) {

		String keyForAllConsignee = getKeyForAllConsignee(consignerId);
		// Nothing happens unless the index key exists. Each listed key still present is removed,
		// and then the index itself is removed.
		if (EIPService.getCacheService().keyExists(keyForAllConsignee)) {
			List<String> keys = (List<String>) EIPService.getCacheService().get(keyForAllConsignee);
			if (keys != null && keys.size() > 0) {
				for (int i = 0; i < keys.size(); i++) {
					String key = keys.get(i);
					if (EIPService.getCacheService().keyExists(key)) {
						// 移除定义缓存
						EIPService.getCacheService().remove(key);
					}
				}
			}

			// 移除存储的集合缓存
			EIPService.getCacheService().remove(keyForAllConsignee);
		}
	}

	/**
	 * 查找某人协助别人审批的委托单
	 * 
	 * @param consigneeId
	 * @return
	 */
	public List<WfConsignation> findByConsigneeId(String consigneeId) {
		return consignationDao.findByConsigneeId(consigneeId);
	}

	/**
	 * 获取委托给别人审批的委托单
	 * 
	 * @param consignerId
	 * @return
	 */
	public List<WfConsignation> findByConsignerId(String consignerId) {
		return consignationDao.findByConsignerId(consignerId);
	}

	/**
	 * 删除某人委托给他人审批的委托单
	 * 
	 * @param consignerId
	 */
	public void removeByConsignerId(String consignerId) {
		// All of the consigner's records are removed by the DAO, and then the cache entries for
		// that consigner are dropped.
		consignationDao.removeByConsignerId(consignerId);

		// 移除委托相关缓存
		removeCache(consignerId);
	}

	/**
	 * 操作类，主要是用于列表按钮的权限控制
	 */
	public static final class AuthOper {
		/**
		 * 处理，主要是停用、激活
		 */
		public static final String MANAGE = "manageConsign";

		/**
		 * 删除委托
		 */
		public static final String DELETE = "deleteConsign";

		/**
		 * The private constructor keeps this constant holder from being instantiated.
		 */
		private AuthOper() {

		}
	}
}
