/*
 * Spring service that stores widgets together with their actions and their placement on desktops,
 * which are kept as PortalLayout rows. Writes go through saveOrUpdate, which picks save or update.
 * Each path writes the widget row first and then rewrites its actions and layouts, so both can use
 * the widget's id. Desktop membership travels as a comma-separated id string: initEditOrViewPage
 * builds it and saveOrUpdateLayout splits it back. Read methods load widgets and attach their
 * actions (and sometimes layouts), returning them wrapped in OperResult.
 */
package com.caltetor.prj.meip.widget.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.widget.dao.WidgetDao;
import com.caltetor.prj.meip.widget.entity.PortalLayout;
import com.caltetor.prj.meip.widget.entity.Widget;
import com.caltetor.prj.meip.widget.entity.WidgetAction;
import com.caltetor.prj.meip_service.widget.entity.IPortalLayout;
import com.caltetor.prj.meip_service.widget.entity.IWidget;
import com.caltetor.prj.meip_service.widget.entity.IWidgetAction;
import com.caltetor.prj.meip_service.widget.service.IWidgetService;
import com.caltetor.util.UUIDHex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WidgetService  implements IWidgetService{
	@Autowired
	private WidgetDao widgetDao;
	@Autowired
	private WidgetActionService actionService;
	@Autowired
	private PortalLayoutService layoutService;

	
	/**
	 * May return null for an unknown id; getWidgetList checks for that and skips such widgets.
	 */
	public Widget get(String widgetId){
		return widgetDao.get(widgetId);
	}
	
	@SuppressWarnings("unchecked")
	public List<Widget> getWidgetsByDesktopId(String desktopId) {
		// HQL with positional parameters bound in order: desktopId, then true for isShowhome.
		// Results are widgets placed on that desktop through PortalLayout, sorted by isWidget
		// ascending.
		StringBuilder sb = new StringBuilder();
		sb.append("from ").append(Widget.class.getName());
		sb.append(" w where w.widgetId in(select p.widgetId from ").append(PortalLayout.class.getName());
		sb.append(" p where p.desktopId = ? ) and w.isShowhome = ?  order by w.isWidget asc");
		return widgetDao.find(sb.toString(),desktopId,true);
	}	
	
	@SuppressWarnings("unchecked")
	public List<Widget> getWidgetsByisShowHome(boolean isShowhome,String moduleId) {
		StringBuilder sb = new StringBuilder();
		sb.append("from ").append(Widget.class.getName());
		sb.append(" w where w.isShowhome = ? and w.moduleId = ?");
		return widgetDao.find(sb.toString(),isShowhome,moduleId);
	}	
	public List<Widget> getGrid(UserProfile user, JqGrid jqGrid,Widget widget) {
		// Paging and filtering come entirely from the dao, using jqGrid and the widget as
		// criteria.
		return widgetDao.findPage(jqGrid,widget);
	}

	public Widget initEditOrViewPage(String widgetId) {
		// A blank id means a new widget. The returned entity has only a default icon and no id, so
		// a later saveOrUpdate takes the save path.
		if (StringUtils.isBlank(widgetId)) {
			Widget entity = new Widget();
			entity.setIconPath("eip/mobile/widget/img/menu_icon.png");
			return entity;
		}
		List<PortalLayout> list = layoutService.getValueByProp(widgetId, "");
		// 拼接该widget所在的桌面id，以逗号分隔
		String desktopid = "";
		// Layouts are joined into the same format saveOrUpdateLayout splits: desktops A then B
		// give "A,B"; no layouts give "".
		if (list != null && list.size() > 0) {
			for (PortalLayout layout : list) {
				if (StringUtils.isEmpty(desktopid)) {
					desktopid = layout.getDesktopId();
				} else {
					desktopid = desktopid + "," + layout.getDesktopId();
				}
			}
		}
		Widget entity = widgetDao.get(widgetId);
		// A missing widget yields null even when layouts for that id exist.
		if (entity != null) {
			entity.setDesktopids(desktopid);
		}
		return entity;
	}

	public Widget saveOrUpdate(UserProfile user, Widget widget) {
		//根据id判断是新增或者更新
		if(StringUtils.isBlank(widget.getWidgetId())){
			return save(user, widget);
		}else{
			return update(user, widget);
		}
	}
	private Widget save(UserProfile user, Widget widget) {
		// The id is generated before saving so actions and layouts can reference it. When reached
		// from update with an unknown id, the id passed in is replaced by a fresh one.
		widget.setWidgetId(UUIDHex.getUUIDHex());

		widgetDao.save(widget);

		saveOrUpdateAction(user, widget);// 更新模快下小按钮信息
		saveOrUpdateLayout(user, widget);// 更新模快显示桌面信息
		return widget;
	}
	/**
	 * 保存或者更新widget下的actions
	 * @param user
	 * @param widget
	 */
	private void saveOrUpdateAction(UserProfile user, Widget widget) {
		List<WidgetAction> list = widget.getWidgetActions();// 模快下小按钮集合
		// The action list must not be null, or this loop throws. Each action is linked to the
		// widget before it is saved. Removals named by actionDelIds run after the saves.
		for (WidgetAction action : list) {
			action.setWidgetId(widget.getWidgetId());
			actionService.saveOrUpdate(user, action);
		}
		actionService.delete(user, widget.getActionDelIds());// 清除不存在的按钮id
	}
	/**
	 * 保存或者更新widget下layout
	 * @param user
	 * @param widget
	 */
	private void saveOrUpdateLayout(UserProfile user, Widget widget) {
		String ids = widget.getDesktopids();
		// defaultString turns null into "", which splits to an empty array. So a null desktopids
		// removes every layout and adds none. split also drops empty tokens: "A,,B" gives [A, B].
		String[] desktopIdArray = StringUtils.split(StringUtils.defaultString(ids), ",");
		// Delete-then-insert: all current layouts of the widget go first. Each listed desktop then
		// gets a new layout, all sharing the widget's displayOrder.
		layoutService.delete(user, widget.getWidgetId(), "");
		for (String id : desktopIdArray) {
			PortalLayout layout = new PortalLayout();
			layout.setDesktopId(id);
			layout.setDisplayOrder(widget.getDisplayOrder());
			layout.setWidgetId(widget.getWidgetId());
			layoutService.saveOrUpdate(user, layout);
		}
		
	}
	private Widget update(UserProfile user, Widget widget){
		Widget widgetDb = widgetDao.get(widget.getWidgetId());
		// An id with no stored row falls back to save, which assigns a new id.
		if (widgetDb == null) {
			return save(user, widget);
		}
		widgetDao.update(widget);
		
		saveOrUpdateAction(user, widget);// 更新模快下小按钮信息
		saveOrUpdateLayout(user, widget);// 更新模快显示桌面信息
		return widget;
	}
	/**
	 * 更新widget在首页中是否显示
	 */
	public void updateIsShowHome(String widgetId, boolean isShowhome) {
		StringBuilder sb = new StringBuilder();
		sb.append("update ").append(Widget.class.getName());
		sb.append(" w set w.isShowhome = ? where w.widgetId = ?");
		// Bulk HQL update, so no entity is loaded; bound in order isShowhome, widgetId.
		widgetDao.execUpdate(sb.toString(),isShowhome,widgetId);
		
	}
	public void delete(UserProfile user, String widgetIds){
		// Blank input deletes nothing. For each id, actions and layouts are removed before the
		// widget row itself.
		if (StringUtils.isNotBlank(widgetIds)) {
			String[] widgetIdArray = StringUtils.split(widgetIds, ",");
			for (String widgetId : widgetIdArray) {
				// 清除模块相关按钮记录
				actionService.delete(user, widgetId, "");
				// 清除模块相关桌面布局记录
				layoutService.delete(user, widgetId, "");
				// 清除模块记录
				widgetDao.delete(widgetId);
			}
		}
	}
	
	public boolean nameIsValid(String widgetId, String widgetName) {
		return widgetDao.nameIsValid(widgetId, widgetName);
	}
	/**
	 * 获取桌面下的模块widget
	 * return OperResult<List<IWidget>> list
	 */
	public OperResult<List<IWidget>> getWidgetList(String desktopId) {
		// Layouts are fetched by desktop. Each referenced widget that still exists gets its
		// actions copied into an IWidgetAction list.
		List<PortalLayout> layoutList  = layoutService.getValueByProp(null,desktopId);
		if(layoutList!=null&&layoutList.size()>0){
		List<IWidget> widgetList = new ArrayList<IWidget>();
		for(PortalLayout layout:layoutList){
			Widget widget =  get(layout.getWidgetId());
			if(widget!=null){
				List<IWidgetAction> listWidgetAction = new ArrayList<IWidgetAction>();
				List<WidgetAction> list = actionService.getWidgetActionByWidgetId(widget.getWidgetId());
				if(list!=null&&list.size()>0){
					for(WidgetAction action:list){
						listWidgetAction.add(action);
					}
				}
				widget.setIwidgetActions(listWidgetAction);
				widgetList.add(widget);
			}
		}
		// No layouts, or only missing widgets, leads to succeed(null) rather than an empty list,
		// unlike getWidgetByModuleId.
		if(widgetList!=null&&widgetList.size()>0){
			return OperResult.succeed(widgetList);
		}
		}
		return OperResult.succeed(null);
	}
	/**
	 * 根据moduleId获取所有与此模块有关联的小模块
	 * @param moduleId
	 */
	@SuppressWarnings("unchecked")
	public OperResult<List<IWidget>> getWidgetByModuleId(String moduleId){
		List<IWidget> widgetList = new ArrayList<IWidget>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("moduleId", moduleId);
		// Property-map query matching moduleId only.
		List<Widget> list = widgetDao.find(map);
		if(list!=null&&list.size()>0){
			for(Widget widget:list){
				List<IPortalLayout> listPortalLayout = new ArrayList<IPortalLayout>();
				List<PortalLayout> listportal = layoutService.getValueByProp(widget.getWidgetId(), null);
				if(listportal!=null&&listportal.size()>0){
					for(PortalLayout portalLayout:listportal){
						listPortalLayout.add(portalLayout);
					}
				}
				
				List<IWidgetAction> listWidgetAction = new ArrayList<IWidgetAction>();
				List<WidgetAction> listaction = actionService.getWidgetActionByWidgetId(widget.getWidgetId());
				if(listaction!=null&&listaction.size()>0){
					for(WidgetAction action:listaction){
						listWidgetAction.add(action);
					}
				}
				// Both lists are always set, empty when nothing is found, so callers get non-null
				// collections.
				widget.setiPortalLayouts(listPortalLayout);
				widget.setIwidgetActions(listWidgetAction);
				widgetList.add(widget);
			}
		}
		return OperResult.succeed(widgetList);	
	}
	/**
	 * 复制某个桌面的布局到目标桌面
	 * @param user
	 * @param srcDesktopId 被拷贝桌面
	 * @param targetDesktopId 拷贝目标桌面
	 */
	@SuppressWarnings("unchecked")
	public void copyDesktopPortalLayout(UserProfile user,String srcDesktopId,String targetDesktopId){
		List<PortalLayout> listportal = layoutService.getValueByProp(null, srcDesktopId);
		if(listportal!=null&&listportal.size()>0){
			for(PortalLayout layOut:listportal){
				PortalLayout newLayOut = new PortalLayout();
				try {
					// Commons BeanUtils takes destination first, so every readable property of the
					// source layout, including its layoutId, is copied into newLayOut.
					BeanUtils.copyProperties(newLayOut, layOut);
				} catch (Exception e) {
					// A failed copy is logged and that layout is skipped; the remaining layouts
					// are still copied.
					EIPService.getLogService().error("复制属性失败", e);
					continue;
				}
				newLayOut.setDesktopId(targetDesktopId);
				// The copied layoutId is cleared so the copy does not carry the source row's id
				// into the target desktop.
				newLayOut.setLayoutId("");
				layoutService.saveOrUpdate(user, newLayOut);
			}
		}
	}
}
