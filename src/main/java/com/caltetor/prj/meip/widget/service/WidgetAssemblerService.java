/*
 * Adds widgets to module packaging by implementing the module assembler hooks. getDataFiles
 * exports a module's widgets and their actions as two UTF-8 JSON files in the module's assemble
 * directory. install reads those files back, saves the widgets under fresh IDs and points each
 * action at its new widget. uninstall deletes a module's widgets and actions from the database.
 * Every check hook returns success without checking anything, and getFile builds the shared
 * relative paths WIDGET/BASE and WIDGET/ACTION that export and install must agree on.
 */
package com.caltetor.prj.meip.widget.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip.widget.dao.WidgetActionDao;
import com.caltetor.prj.meip.widget.dao.WidgetDao;
import com.caltetor.prj.meip.widget.entity.Widget;
import com.caltetor.prj.meip.widget.entity.WidgetAction;
import com.caltetor.spring_mvc.binding.JsonUtil;
import com.caltetor.util.UUIDHex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WidgetAssemblerService implements IModuleAssembler {
	@Autowired
	private WidgetDao dao;
	@Autowired
	private WidgetActionDao actionDao;

	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	/* (non-Javadoc)
	 * @see com.caltetor.prj.eip_service.module.service.IModuleAssembler#getDataFiles(com.caltetor.prj.eip_service.security.entity.UserProfile, java.lang.String)
	 */
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		OperResult<List<File>> op = null;
		List<File> list  = new ArrayList<File>();
		try{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("moduleId", moduleId);
			List<Widget> widgetList = dao.find(params);
			// With no widgets, no file is written and the result holds an empty list. The action
			// file is likewise written only when some widget has actions.
			if(widgetList != null && widgetList.size() > 0){
				File baseFile = getFile(moduleId,"WIDGET/BASE");
				String navigationJson = JsonUtil.toJson(widgetList);
				FileUtils.writeStringToFile(baseFile, navigationJson, "UTF-8");
				list.add(baseFile);
				List<WidgetAction> widgetActionList = new ArrayList<WidgetAction>();
				// Actions are collected widget by widget into one list, so the action file holds
				// the actions of all the module's widgets.
				for(Widget widget:widgetList){					
					Map<String, Object> actionparams = new HashMap<String, Object>();
					actionparams.put("widgetId", widget.getWidgetId());
					List<WidgetAction> subActionList = actionDao.find(actionparams);
					CollectionUtils.addAll(widgetActionList, subActionList.toArray());
				}
				if(widgetActionList != null && widgetActionList.size() > 0){

					File actionFile = getFile(moduleId,"WIDGET/ACTION");	
					String actionJson = JsonUtil.toJson(widgetActionList);
					FileUtils.writeStringToFile(actionFile,actionJson, "UTF-8");	
					list.add(actionFile);
				}
			}
		}catch(Exception e) {
			// Any exception, including a write failure, becomes a failed result carrying the
			// exception text instead of being thrown. Files written before the failure stay on
			// disk.
			op = OperResult.fail("widget_json_error", "导出移动配置-卡片管理装配文件失败"+ e.toString());
			return op;
		} 
		op = OperResult.succeed(list);
		return op;
	}

	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	public OperResult<?> install(UserProfile user, String moduleId) {
		try{
			File baseFile = getFile(moduleId,"WIDGET/BASE");	
			if(baseFile.exists()){
				String widgetJson = FileUtils.readFileToString(baseFile, "UTF-8");
				List<Widget> widgetList = JsonUtil.toList(widgetJson, Widget.class);
				if(widgetList != null && widgetList.size() > 0){
					Map<String,String> map = new HashMap<String,String>();
					for(Widget widget:widgetList){
						String id = widget.getWidgetId();
						// Each widget is saved under a new hex UUID because its ID strategy is
						// assigned. The map keeps each old ID against its new one, for example w1
						// against a fresh value, so actions can be relinked.
						widget.setWidgetId(UUIDHex.getUUIDHex());
						dao.save(widget);
						map.put(id, widget.getWidgetId());
					}
					
					// The action file is read only after all widgets are saved, because relinking
					// needs the complete old-to-new map.
					File actionFile = getFile(moduleId,"WIDGET/ACTION");	
					if(actionFile.exists()){
						String widgetActionJson = FileUtils.readFileToString(actionFile, "UTF-8");
						List<WidgetAction> actionList = JsonUtil.toList(widgetActionJson, WidgetAction.class);
						if(actionList != null && actionList.size() > 0){
							for(WidgetAction action:actionList){
								// An action whose widget ID is not a key in the map gets null
								// here, since HashMap.get returns null for a missing key.
								String widgetId = map.get(action.getWidgetId());
								// The exported action ID is replaced with an empty string before
								// saving, so the source ID is not carried over.
								action.setActionId("");
								action.setWidgetId(widgetId);
								actionDao.save(action);
							}
						}
					}
					
				}
			}
		} catch (IOException e) {
			// Read failures are rethrown unchecked, whereas getDataFiles reports failures in its
			// result. Widgets saved before the failure are not removed here.
			throw new RuntimeException(e);
		}	
		return OperResult.succeed(null);
	}
	
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("moduleId", moduleId);
		List<Widget> widgetList = dao.find(params);
		if(widgetList != null && widgetList.size() > 0){
			List<WidgetAction> widgetActionList = new ArrayList<WidgetAction>();
			for(Widget widget:widgetList){					
				Map<String, Object> actionparams = new HashMap<String, Object>();
				actionparams.put("widgetId", widget.getWidgetId());
				List<WidgetAction> subActionList = actionDao.find(actionparams);
				CollectionUtils.addAll(widgetActionList, subActionList.toArray());
			}
			// Actions are gathered by widget ID before either delete runs, because the widget list
			// is the only way this method finds them.
			dao.delete(widgetList);
			actionDao.delete(widgetActionList);
		}
		return OperResult.succeed(null);
	}

	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}
	
	private File getFile(String moduleId,String position){
		// Resolves the position relative to the assemble directory that the module service reports
		// for this module.
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId),position);
	}

}
