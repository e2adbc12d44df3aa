/*
 * Manages which owners a desktop is shared with. save replaces a desktop's shares, splitting
 * comma-separated owner lists into one record each, and writes an activity log. The other methods
 * read or delete shares through the DAO. Every save and delete also drops the desktop's cached
 * shared-roles set. Spring runs each public method in one transaction on "transactionManager_app",
 * so the delete and inserts in save commit or roll back together.
 */
package com.caltetor.prj.eip.desktop.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.desktop.constant.DesktopLogActEnum;
import com.caltetor.prj.eip.desktop.constant.DesktopTypeEnum;
import com.caltetor.prj.eip.desktop.dao.IDesktopSharedDao;
import com.caltetor.prj.eip.desktop.entity.DesktopShared;
import com.caltetor.prj.eip.desktop.entity.base.DesktopSharedKey;
import com.caltetor.prj.eip.desktop.util.DesktopCacheUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_app")
public class DesktopSharedService implements IDesktopSharedService{
	
	@Autowired
	private IDesktopSharedDao dao;

	@Override
	public OperResult<String> save(DesktopShared desktopShared, UserProfile user) {
		
		// Failure paths set code "500"; the success path returns this result without calling any
		// of its setters.
		OperResult<String> result = new OperResult<String>();
		if (null == desktopShared || null == user) {
			
			result.setSuccessful(false);
			result.setMsgCode("500");
			return result;
		}

		IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopShared.getDesktopId());
		// A missing desktop fails before any cache clear, delete or save.
		if (null == desktop) {
			result.setSuccessful(false);
			result.setMsgCode("500");
			return result;
		}
		//清缓存
		DesktopCacheUtil.removeSysSharedRolesCache(desktopShared.getDesktopId());
		//先删除
		dao.deleteShared(desktopShared.getDesktopId());
		
		//多个共享对象以逗号分隔时，逐个拆分
		List<DesktopShared> listDesktopShared = new ArrayList<DesktopShared>();
		// Splitting happens only when a comma appears after the first character. For example,
		// ownerId "u1,u2" with ownerName "A,B" gives two records, (u1, A) and (u2, B), under the
		// same desktop and share type. A single id, or one starting with a comma, is saved as
		// passed.
		if (desktopShared.getOwnerId().indexOf(",")>0) {
			String[] ownerIds = desktopShared.getOwnerId().split(",");
			// ownerName, and accountName when not blank, must split into at least as many parts as
			// ownerId, since all three are indexed by the same i.
			String[] ownerNames = desktopShared.getOwnerName().split(",");
			DesktopShared newDesktopShared = null;
			for (int i=0;i<ownerIds.length;i++) {
				
				newDesktopShared = new DesktopShared(desktopShared.getDesktopId(), desktopShared.getShareType(), 
						ownerIds[i], ownerNames[i], desktopShared.getAccountName());
				// The constructor first receives the whole accountName; this replaces it with the
				// i-th part, while a blank accountName is kept as is.
				if (StringUtils.isNotBlank(desktopShared.getAccountName())) {
					newDesktopShared.setAccountName(desktopShared.getAccountName().split(",")[i]);
				}
				listDesktopShared.add(newDesktopShared);
			}
		} else {
			listDesktopShared.add(desktopShared);
		}
		
		for (DesktopShared newDesktopShared : listDesktopShared) {
			dao.save(newDesktopShared);
		}
		
		// The log uses the original unsplit names with commas turned into the enumeration comma,
		// e.g. "A,B" becomes "A、B".
		String logOwnerNames = desktopShared.getOwnerName().replace(",", "、");
		// The desktop was looked up before the delete, so this check never fails here.
		if (null == desktop) {
			
			result.setSuccessful(false);
			result.setMsgCode("500");
			return result;
		}
		String desktopName = desktop.getCnName();
		// The log text joins the owner names, the desktop's Chinese name and the display value
		// DesktopTypeEnum gives for the desktop's type code.
		String logMessage = new StringBuilder("共享给：").append(logOwnerNames).append("， 工作平台：“")
				.append(desktopName).append("”，").append(DesktopTypeEnum.getValueByInnerName(desktop.getDesktopType())).toString();
		EIPService.getLogService("EIP_DESKTOP")
			.info(user, DesktopLogActEnum.SHARED.getAct(), logMessage, null, null);
		return result;
	}

	@Override
	public ListPage<DesktopShared> getPersonalSharedListByPage(String desktopId, ListPage listPage,String searchOwnerName) {
		
		if (StringUtils.isEmpty(desktopId)) {
			return null;
		}
		// Differs from getRoleSharedListByPage only by passing 2 as the DAO's last argument; an
		// empty desktopId returns null, not an empty page.
		return dao.getSharedListByPage(desktopId, listPage, searchOwnerName, 2);
	}

	@Override
	public ListPage<DesktopShared> getRoleSharedListByPage(String desktopId, ListPage listPage,String searchOwnerName) {
		
		if (StringUtils.isEmpty(desktopId)) {
			return null;
		}
		// Same query as the personal list, with 1 as the last argument.
		return dao.getSharedListByPage(desktopId, listPage, searchOwnerName, 1);
	}

	@Override
	public OperResult<String> delete(String desktopId, int shareType, String ownerId) {
		
		OperResult<String> result = new OperResult<String>();
		if (StringUtils.isEmpty(desktopId) || StringUtils.isEmpty(ownerId)) {
			
			result.setSuccessful(false);
			result.setMsgCode("500");
			return result;
		}
		// The key combines desktop id, share type and owner id, so only that one share is removed;
		// the shared-roles cache is cleared after the delete.
		DesktopSharedKey key = new DesktopSharedKey(desktopId, shareType, ownerId);
		dao.delete(key);
		DesktopCacheUtil.removeSysSharedRolesCache(desktopId);
		return result;
	}
	
	@Override
	public List<DesktopShared> getListByDesktopId(String desktopId) {
		
		if (StringUtils.isEmpty(desktopId)) {
			return null;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("desktopId", desktopId);
		// Filters on the single "desktopId" entry; an empty id returns null rather than an empty
		// list.
		return dao.query(param);
	}

	@Override
	public List<String> getOwnerIdByDesktopId(String desktopId, int type) {

		if (StringUtils.isEmpty(desktopId)) {
			return null;
		}
		return dao.getOwnerIdByDesktopId(desktopId, type);
	}
}
