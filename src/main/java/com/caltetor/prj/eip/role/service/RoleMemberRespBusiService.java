/*
 * Maintains the business responsibilities granted to role members and turns them into attribute
 * filter values. Each grant is a header row for one role, member, module, domain object and
 * attribute, plus a list of value rows. Read methods load headers through RoleMemberRespBusiDao,
 * then attach the value rows fetched by respId from RoleMemberRespBusiVDao, so callers get each
 * header with its values filled in. save creates or refreshes headers for each comma-separated
 * member id, in append or replace mode. updateRespBusi changes a header's scope and rewrites its
 * values, and the delete methods remove values and headers together. resolveRespBusi merges
 * granted values into a caller's list, using a marker string for "all values".
 */
package com.caltetor.prj.eip.role.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.role.dao.RoleMemberRespBusiDao;
import com.caltetor.prj.eip.role.dao.RoleMemberRespBusiVDao;
import com.caltetor.prj.eip.role.entity.RoleMemberRespBusi;
import com.caltetor.prj.eip.role.entity.RoleMemberRespBusiV;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip.role.vo.RespBusiAndVals;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色成员业务职责维护
 */
@Service
public class RoleMemberRespBusiService {
	//保存职责时的添加方式:追加或替换
	public static final String RESP_ADD_TYPE_APPEND = "append";
	/**
	 * Compared with respAddType in save. Any other value neither deletes old data nor reuses an
	 * existing header, so each member just gets a new header.
	 */
	public static final String RESP_ADD_TYPE_REPLACE = "replace";
	@Autowired
	RoleMemberRespBusiDao roleMemberRespBusiDao;
	@Autowired
	RoleMemberRespBusiVDao roleMemberRespBusiVDao;

	/**
	 * 取角色成员业务职责
	 * @param respId
	 * @return
	 * RoleMemberRespBusi
	 */
	public RoleMemberRespBusi get(String respId) {
		// Returns null without querying values when no header exists; otherwise the header comes
		// back with its value rows attached.
		RoleMemberRespBusi roleMemberRespBusi = roleMemberRespBusiDao.get(respId);
		if (roleMemberRespBusi == null) {
			return null;
		}
		List<RoleMemberRespBusiV> busivList = this.getRespBusiVals(respId);
		roleMemberRespBusi.setRespBusiVs(busivList);
		return roleMemberRespBusi;
	}

	/**
	 * 根据角色和成员获取他的业务职责
	 * @param roleId
	 * @param memberId
	 * @return
	 * List<RoleMemberRespBusi>
	 */
	public List<RoleMemberRespBusi> getRespBusisByMember(String roleId, String memberId) {
		// Each header found costs one more value query, so N headers mean N+1 queries.
		List<RoleMemberRespBusi> results = roleMemberRespBusiDao.findByRoleMember(roleId, memberId);
		for (RoleMemberRespBusi roleMemberRespBusi : results) {
			List<RoleMemberRespBusiV> busivs = this.getRespBusiVals(roleMemberRespBusi.getRespId());
			roleMemberRespBusi.setRespBusiVs(busivs);
		}
		return results;
	}

	/**
	 * 根据角色获取业务属性信息
	 * @param roleId
	 * @param domainObjectId
	 * @return
	 * List<RoleMemberRespBusi>
	 */
	public List<RoleMemberRespBusi> getRespBusisByRoleAndDomainObject(String roleId, String domainObjectId) {
		List<RoleMemberRespBusi> results = roleMemberRespBusiDao.findByRoleAndDomainObject(roleId, domainObjectId);
		for (RoleMemberRespBusi roleMemberRespBusi : results) {
			List<RoleMemberRespBusiV> busivs = this.getRespBusiVals(roleMemberRespBusi.getRespId());
			roleMemberRespBusi.setRespBusiVs(busivs);
		}
		return results;
	}

	/**
	 * 获取一个成员或多个成员,在同一个角色下,在同一个业务属性对象上的授权信息
	 * @param roleId
	 * @param memberIds
	 * @param attr
	 * @return
	 */
	public List<RoleMemberRespBusi> getRespBusis(String roleId, List<String> memberIds, IDomainObjectAttr attr) {
		List<RoleMemberRespBusi> respBusis = roleMemberRespBusiDao.findRespBusis(roleId, memberIds, attr);
		for (RoleMemberRespBusi roleMemberRespBusi : respBusis) {
			List<RoleMemberRespBusiV> busivs = this.getRespBusiVals(roleMemberRespBusi.getRespId());
			roleMemberRespBusi.setRespBusiVs(busivs);
		}
		return respBusis;
	}

	/**
	 * 保存角色成员业务
	 * @param respBusi
	 * @param respAddType
	 *            添加方式:append 或 replace
	 * @param user
	 *            当前用户
	 * @return void
	 */
	@Transactional("transactionManager_app")
	public void save(RespBusiAndVals respBusi, String respAddType, UserProfile user) {
		// Throws before any write when member ids, role id or attribute id is empty, or when a
		// sub-attribute id is given.
		check(respBusi);
		String[] memberIds = CommonUtil.trim(respBusi.getMemberIds()).split(",");
		String roleId = CommonUtil.trim(respBusi.getRoleId());
		// For example, "m1,m2" gives two loop passes, while an input of "," splits to an empty
		// array and returns here with nothing saved.
		if (memberIds == null || memberIds.length <= 0) {
			return;
		}
		for (String memberId : memberIds) {
			// Replace mode first removes every header and value the DAO finds for this role and
			// member, then falls through to create a fresh header.
			if (RESP_ADD_TYPE_REPLACE.equals(respAddType)) {
				this.deleteRespBusiByRoleAndMember(roleId, memberId, user);
			}
			if (RESP_ADD_TYPE_APPEND.equals(respAddType)) {
				// Append mode looks for an existing header with the same role, member, module,
				// domain object and attribute. If one exists, only its value rows are replaced,
				// its scope stays unchanged, and no new header is made.
				RoleMemberRespBusi roleMemberRespBusi = roleMemberRespBusiDao.query(roleId, memberId, respBusi.getModuleId(), respBusi.getDomainObjectId(), respBusi.getDomainObjectAttrId());
				if (roleMemberRespBusi != null && !CommonUtil.isNullOrEmpty(roleMemberRespBusi.getRespId())) {
					this.deleteRespBusiValsByRespId(roleMemberRespBusi.getRespId(), user);
					this.saveRespVals(respBusi.getValData(), respBusi.getValDisplay(), roleMemberRespBusi.getRespId());
					continue;
				}
			}

			RoleMemberRespBusi respBusiNew = new RoleMemberRespBusi();
			respBusiNew.setRoleId(respBusi.getRoleId());
			respBusiNew.setMemberId(memberId);
			respBusiNew.setModuleId(respBusi.getModuleId());
			respBusiNew.setDomainObjectId(respBusi.getDomainObjectId());
			respBusiNew.setDomainObjectAttrId(respBusi.getDomainObjectAttrId());
			respBusiNew.setCascaded(false);// 级联，目前不支持
			respBusiNew.setAttrValScope(CommonUtil.parseInt(respBusi.getAttrValScope()));// 属性范围，0-无，1-所有值，2-部分值
			respBusiNew.setAttrValType(CommonUtil.parseInt(respBusi.getAttrDataType()));

			// The assign date is the creation time; the assigner fields stay null when no user is
			// given.
			respBusiNew.setAssignDate(new Date());
			if (user != null) {
				respBusiNew.setAssignerId(user.getPersonId());
				respBusiNew.setAssignerName(user.getName());
				respBusiNew.setAssignerAccount(user.getAccount().getName());
			}

			// The header is saved before its values, and respBusiNew.getRespId() is read only
			// after this call to key them.
			roleMemberRespBusiDao.save(respBusiNew);
			LogUtil.getRoleLogService().info(user, "\u65b0\u589e\u89d2\u8272\u6210\u5458\u804c\u8d23\uff08\u4e1a\u52a1\uff09\u6570\u636e", new StringBuilder("roleId=").append(respBusi.getRoleId()).append(",memberId=").append(memberId).append(",ModuleId=").append(respBusi.getModuleId()).toString(), null, null);
			//保存属性值
			if (CommonUtil.parseInt(respBusi.getAttrValScope()) == 2) {
				// 2 为部分值时保存属性值
				this.saveRespVals(respBusi.getValData(), respBusi.getValDisplay(), respBusiNew.getRespId());
			}
		}
	}

	/**
	 * 保存角色成员职责的时候 校验一些数据的合法性
	 * @param respBusi
	 * @return void
	 */
	private void check(RespBusiAndVals respBusi) {
		// Both checks throw the same exception key and message, so only the debug log tells the
		// two cases apart.
		if (respBusi == null || CommonUtil.isNullOrEmpty(respBusi.getMemberIds()) || CommonUtil.isNullOrEmpty(respBusi.getRoleId()) || CommonUtil.isNullOrEmpty(respBusi.getDomainObjectAttrId())) {
			LogUtil.getRoleDebugLogService().error("\u4fdd\u5b58\u4e1a\u52a1\u804c\u8d23\u51fa\u9519\uff0c\u53c2\u6570\u4e3a\u7a7a");
			throw new BaseRuntimeException("role-alert-showWarning", "\u4fdd\u5b58\u4e1a\u52a1\u804c\u8d23\u51fa\u9519");
		}
		if (!CommonUtil.isNullOrEmpty(respBusi.getSubDomainObjectAttrId())) {
			LogUtil.getRoleDebugLogService().error("\u4fdd\u5b58\u4e1a\u52a1\u804c\u8d23\u51fa\u9519\uff0c\u76ee\u524d\u4e0d\u652f\u6301\u4e8c\u7ea7\u7ea7\u8054\u5c5e\u6027\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
			throw new BaseRuntimeException("role-alert-showWarning", "\u4fdd\u5b58\u4e1a\u52a1\u804c\u8d23\u51fa\u9519");
		}
	}

	/**
	 * 保存业务职责的属性值
	 * @param valDatas
	 * @param valDisplays
	 * @param respId
	 * @return void
	 */
	@Transactional("transactionManager_app")
	private void saveRespVals(String valDatas, String valDisplays, String respId) {
		// Display text drives the rows: with no display text nothing is saved even if data is
		// present, and the problem is only logged.
		if (CommonUtil.isNullOrEmpty(valDisplays) || CommonUtil.isNullOrEmpty(respId)) {
			LogUtil.getRoleDebugLogService().error("\u4fdd\u5b58\u4e1a\u52a1\u804c\u8d23\u6570\u636e\u51fa\u9519\uff0c\u4f20\u5165\u53c2\u6570\u4e3a\u7a7a");
			return;
		}
		String[] valDisplayArray = CommonUtil.trim(valDisplays).split(",");
		String[] valDataArray = null;
		if (!CommonUtil.isNullOrEmpty(valDatas)) {
			valDataArray = CommonUtil.trim(valDatas).split(",");
		}
		if (valDisplayArray == null || valDisplayArray.length <= 0) {
			return;
		}
		// Data and display are paired by index. "a,b" with "A,B" gives rows (a,A) and (b,B); a
		// data list shorter than the display list throws ArrayIndexOutOfBoundsException at that
		// index.
		for (int i = 0; i < valDisplayArray.length; i++) {
			String valDisplay = CommonUtil.trim(valDisplayArray[i]);

			RoleMemberRespBusiV respBusiV = new RoleMemberRespBusiV();
			respBusiV.setRespId(respId);
			if (valDataArray != null) {
				respBusiV.setValData(CommonUtil.trim(valDataArray[i]));
			} else {
				// When no data string is given, each row stores its display text as its data too.
				respBusiV.setValData(valDisplay);
			}
			respBusiV.setValDisplay(valDisplay);
			// Every value row written here gets extension rule 0.
			respBusiV.setValExtRule(0);

			roleMemberRespBusiVDao.save(respBusiV);
		}
	}

	/**
	 * 通过使用业务职责表的ID，查询属性值表
	 * @param respId
	 * @return List<RoleMemberRespBusiV>
	 */
	private List<RoleMemberRespBusiV> getRespBusiVals(String respId) {
		// Matches on the value entity's respId property, the header's key.
		return roleMemberRespBusiVDao.findBy("respId", respId);
	}

	/**
	 * 通过jqgrid，获取业务职责表信息
	 * @param jqGrid
	 * @return List<RoleMemberRespBusi>
	 */
	public List<RoleMemberRespBusi> getGrid(JqGrid jqGrid) {
		return roleMemberRespBusiDao.retrievePage(jqGrid);
	}

	/**
	 * 取业务职责属性过滤数据,结果追加到attrValues中
	 * @param attrValues 
	 * @param respBusis	用户拥有的业务职责
	 */
	public void resolveRespBusis(List<Object> attrValues, List<RoleMemberRespBusi> respBusis) {
		// Results accumulate in the caller's list, so values from several headers merge without
		// duplicates; an empty header list adds nothing.
		for (RoleMemberRespBusi respBusi : respBusis) {
			resolveRespBusi(attrValues, respBusi);
		}
	}

	public void resolveRespBusi(List<Object> attrValues, RoleMemberRespBusi respBusi) {
		// Scope 0 adds nothing and scope 1 adds the "$ALL_VALUES$" marker once. Scope 2 adds each
		// value row's trimmed data once, and any other scope is logged and ignored. Example: an
		// empty list plus values " a", "a", "b" ends as ["a","b"].
		int valScope = respBusi.getAttrValScope();
		if (valScope == 0) {
			//无属性
			return;
		} else if (valScope == 1) {
			//所有值
			if (!attrValues.contains("$ALL_VALUES$")) {
				attrValues.add("$ALL_VALUES$");
			}

		} else if (valScope == 2) {
			// Uses the value list attached by the read methods above, so headers should come from
			// those methods.
			List<RoleMemberRespBusiV> respBusiVs = respBusi.getRespBusiVs();
			for (RoleMemberRespBusiV respBusiV : respBusiVs) {
				if (!attrValues.contains(CommonUtil.trim(respBusiV.getValData()))) {
					attrValues.add(CommonUtil.trim(respBusiV.getValData()));
				}
			}
		} else {
			EIPService.getLogService().error("\u65e0\u6548\u7684valScope:" + valScope + ", respBusi.id:" + respBusi.getRespId());
		}
	}

	@Transactional("transactionManager_app")
	public void updateRespBusi(RespBusiAndVals respBusi, UserProfile user) {
		// A null request is logged and ignored rather than thrown.
		if (respBusi == null) {
			LogUtil.getRoleDebugLogService().error("\u66f4\u65b0\u4e1a\u52a1\u804c\u8d23\u51fa\u9519\uff0c\u53c2\u6570\u4e3a\u7a7a");
			return;
		}
		String respId = respBusi.getRespId();
		//需要更新两个对象，一个是作用范围
		RoleMemberRespBusi resp = this.get(respId);
		// An unknown respId makes the whole update a no-op.
		if (resp != null) {
			// Integer.parseInt throws NumberFormatException for null or non-numeric scope text,
			// whereas save goes through CommonUtil.parseInt.
			if (resp.getAttrValScope() != Integer.parseInt(respBusi.getAttrValScope())) {
				resp.setAttrValScope(Integer.parseInt(respBusi.getAttrValScope()));
				roleMemberRespBusiDao.update(resp);
			}
			//删除原有属性值
			this.batchDeleteRespBusiVals(resp.getRespBusiVs());
			//保存属性值
			if (resp.getAttrValScope() != 1) {
				this.saveRespVals(respBusi.getValData(), respBusi.getValDisplay(), respId);
			}
		}
	}

	@Transactional("transactionManager_app")
	private void deleteRespBusiValsByRespId(String respId, UserProfile user) {
		// Re-reads the values from the table instead of using a list already attached to a header.
		List<RoleMemberRespBusiV> busivList = this.getRespBusiVals(respId);
		this.batchDeleteRespBusiVals(busivList);
	}

	@Transactional("transactionManager_app")
	private void batchDeleteRespBusiVals(List<RoleMemberRespBusiV> busivList) {
		for (RoleMemberRespBusiV busiv : busivList) {
			roleMemberRespBusiVDao.delete(busiv);
		}
	}

	/**
	 * 删除成员业务数据及其属性值
	 * @param roleId
	 * @param memberId
	 * @param user
	 * @return void
	 */
	@Transactional("transactionManager_app")
	public void deleteRespBusiByRoleAndMember(String roleId, String memberId, UserProfile user) {
		// Loads through getRespBusisByMember so each header arrives with its values, which are
		// then removed header by header.
		List<RoleMemberRespBusi> list = getRespBusisByMember(roleId, memberId);
		for (RoleMemberRespBusi roleMemberRespBusi : list) {
			roleMemberRespBusiDao.delete(roleMemberRespBusi);
			batchDeleteRespBusiVals(roleMemberRespBusi.getRespBusiVs());
		}
	}

	@Transactional("transactionManager_app")
	public void deleteRespBusi(String respId, UserProfile user) {
		// A missing record is only logged, and nothing is deleted.
		RoleMemberRespBusi roleMemberRespBusi = get(respId);
		if (roleMemberRespBusi == null) {
			LogUtil.getRoleDebugLogService().error("\u6ca1\u6709\u627e\u5230\u5bf9\u5e94\u6570\u636e\u8bb0\u5f55,respId=" + respId);
			return;
		}
		// Values are removed before their header here, the reverse of
		// deleteRespBusiByRoleAndMember.
		batchDeleteRespBusiVals(roleMemberRespBusi.getRespBusiVs());
		roleMemberRespBusiDao.delete(roleMemberRespBusi);
		LogUtil.getRoleLogService().info(user, "\u5220\u9664\u89d2\u8272\u6210\u5458\u804c\u8d23\uff08\u4e1a\u52a1\uff09\u6570\u636e", new StringBuilder("roleId=").append(roleMemberRespBusi.getRoleId()).append(",memberId=").append(roleMemberRespBusi.getMemberId()).append(",ModuleId=").append(roleMemberRespBusi.getModuleId()).append(",DomainObjectAttrName=").append(roleMemberRespBusi.getDomainObjectAttrId()).toString(), null, null);
	}

	/**
	 * 获取对应的前端展示数据
	 * @param domainObjectAttrId 选中的属性Id
	 * @param showDivType 该参数作为获取数据类型使用
	 * @return
	 */
	public String showDivControl(String domainObjectAttrId, int showDivType) {
		//获取属性范围div的前端加载Id
		String divStr = "";
		// Returns "" when the attribute is unknown, when its data-type domain object is unknown,
		// or when showDivType is not 0. Only type 0 yields the domain object's trimmed scope
		// widget id.
		IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(domainObjectAttrId);
		if (attr != null) {
			IDomainObject object = EIPService.getModuleService().getDomainObject(attr.getDataTypeDomainObjectId());
			if (object != null && showDivType == 0) {
				divStr = CommonUtil.trim(object.getRespScopeWidget());
			}
		}
		return divStr;
	}

}
