package com.caltetor.prj.eip.portal.service;

import com.caltetor.prj.eip.portal.entity.PortalPanel;
import com.caltetor.prj.eip.portal.entity.PortletPanelRelation;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * portal整体业务Service,可直接提供门户业务相关操作 以供后续门户整体的相关维护；eg：删除门户相关涉及数据等 <br />
 *
 */
@Service
@Transactional("transactionManager_app")
public class PortalService implements com.caltetor.prj.eip_service.portal.service.IPortalService {

	@Autowired
	PortalPanelService panelService;

	@Autowired
	PortletService portletService;

	@Autowired
	PortletPanelRelationService relationService;

	/**
	 * 删除门户相关所有数据（门户面板、排列关系等）
	 * 
	 * @param user
	 * @param desktopId
	 */
	@Override
	public void deleteByDesktopId(UserProfile user, String desktopId) {
		panelService.deleteByDesktopId(desktopId);
	}

	/**
	 * 复制门户面板
	 * 
	 * @param user
	 * @param srcDesktopId
	 *            原门户desktopId
	 * @param targetDesktopId
	 *            新门户desktopId
	 */
	@Override
	public void copyDesktopPortal(UserProfile user, String srcDesktopId, String targetDesktopId) {
		// Source panels and relations are read once, before any copy is saved.
		List<PortalPanel> panelList = panelService.getList(srcDesktopId).getBody();
		List<PortletPanelRelation> relationList = relationService.getList(srcDesktopId, null, null).getBody();

		for (PortalPanel panel : panelList) {
			PortalPanel newPanel = new PortalPanel();
			try {
				// commons-beanutils takes the target first. A panel that fails to copy is skipped
				// along with all of its relations.
				BeanUtils.copyProperties(newPanel, panel);
			} catch (Exception e) {
				EIPService.getLogService("EIP_PORTAL_DEBUG").error("复制属性失败", e);
				continue;
			}
			newPanel.setDesktopId(targetDesktopId);

			// The panel is saved before its relations so that newPanel's panelId, as left by save,
			// can be written onto each copied relation. Save also gives it a fresh displayOrder,
			// which is set back to the source panel's, and clears the target desktop's cache.
			panelService.save(newPanel);
			panelService.update(newPanel.getPanelId(), targetDesktopId, Collections.<String, Object>singletonMap("displayOrder", panel.getDisplayOrder()));

			for (PortletPanelRelation relation : relationList) {
				if (!panel.getPanelId().equals(relation.getPanelId())) {
					continue;
				}
				PortletPanelRelation newRelation = new PortletPanelRelation();
				try {
					BeanUtils.copyProperties(newRelation, relation);
				} catch (Exception e) {
					EIPService.getLogService("EIP_PORTAL_DEBUG").error("复制属性失败", e);
					continue;
				}
				newRelation.setDesktopId(targetDesktopId);
				newRelation.setPanelId(newPanel.getPanelId()); // 覆盖原PanelId为新插入的PanelId

				// Save gives each copied relation a fresh save-time order, which is set back to the
				// source relation's, so the portlets keep their arrangement on the panel.
				relationService.save(newRelation);
				Map<String, Object> key = new HashMap<String, Object>();
				key.put("desktopId", targetDesktopId);
				key.put("panelId", newPanel.getPanelId());
				key.put("portletId", newRelation.getPortletId());
				relationService.update(Collections.<String, Object>singletonMap("displayOrder", relation.getDisplayOrder()), key);
			}
		}
	}

}
