/*
 * Manages workflow process definitions, each kept as a row through defProcDao plus a content
 * record that holds the whole WfDefProc serialized by XStream, designer JSON included. Reads
 * rebuild a definition in two steps: the designer JSON becomes an Activiti BpmnModel, and each of
 * its flow elements is matched by id against the nodes and transitions in the stored XML, so
 * settings survive while the graph follows the designer. Copies, new versions and publications are
 * made by replacing the old id inside the XML text with a fresh UUID and deserializing the result.
 * Most writes go through updateDefProc, which rewrites the content and drops the cached copies
 * that the FromBuf readers fill.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.caltetor.expression.service.ExpressionService;
import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.consign.dao.WfConsignationSpecifiedDao;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcCompanyDao;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcCompanySpecifiedDao;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcContentDao;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcDao;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcModuleDao;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcPublishDao;
import com.caltetor.prj.eip.swf.def.entity.DynamicTaskNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.ExamSetting;
import com.caltetor.prj.eip.swf.def.entity.PageSetting;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerRoleSetting;
import com.caltetor.prj.eip.swf.def.entity.TaskNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodePerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.TreeNodeSetting;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuth;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeApplyTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeDynamicTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeEnd;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeGateway;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeNotice;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeStart;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefNodeTreeTask;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcContent;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcForIO;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModule;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcPublish;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.entity.base.AbstractPerformerSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransitionFilter;
import com.caltetor.prj.eip.swf.def.entity.vo.DefVar;
import com.caltetor.prj.eip.swf.runtime.service.WfProcService;
import com.caltetor.prj.eip.swf.simulate.service.WfSimulationService;
import com.caltetor.prj.eip.swf.util.MemCacheKeyUtil;
import com.caltetor.prj.eip.swf.util.XStreamUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.workflow.IDefVar;
import com.caltetor.prj.eip_service.workflow.ITransition;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.activiti.bpmn.converter.BpmnXMLConverter;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.BusinessRuleTask;
import org.activiti.bpmn.model.EndEvent;
import org.activiti.bpmn.model.ExclusiveGateway;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.InclusiveGateway;
import org.activiti.bpmn.model.ReceiveTask;
import org.activiti.bpmn.model.ScriptTask;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.bpmn.model.ServiceTask;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.UserTask;
import org.activiti.editor.language.json.converter.BpmnJsonConverter;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in one transaction on the transactionManager_app manager. The row,
 * content, module and publish writes made by one call, such as the deletes in
 * delDefProcByInnerName, therefore commit together. By Spring's default they roll back together
 * when a runtime exception escapes.
 */
@Service
@Transactional(transactionManager="transactionManager_app")
public class WfDefProcService {
    /**
     * Code table type whose values getMsgTitlePhrases turns into its phrase list.
     */
    private static final String CTBL_TYPE_MSG_TITLE_PHRASE = "CTBL_TYPE_MSG_TITLE_PHRASE";
    
    /**
     * Reports whether a definition is published, gives the unpublished definition id for an inner
     * name, and lists the publish records used by the version tables.
     */
    @Autowired
    private WfDefProcPublishService defProcPublishService;
    /**
     * Copies company links to a newly published id in publishDefProc, and decides company
     * visibility in getDefProcCtbl.
     */
    @Autowired
    private WfDefProcCompanyService defProcCompanyService;
    /**
     * Copies module links from the editable id to the published id in publishDefProc.
     */
    @Autowired
    private WfDefProcModuleService defProcModuleService;
    /**
     * Copies module-object links from the editable id to the published id in publishDefProc.
     */
    @Autowired
    private WfDefProcModuleObjectService defProcModuleObjectService;
    /**
     * Supplies the business authorization records and the per-record access check used by
     * getDefProcCtbl.
     */
    @Autowired
    private WfBusiAuthService busiAuthService;
    /**
     * Row access for definitions: lookups by id, inner name and name, version numbers, and paged
     * and filtered lists.
     */
    @Autowired
    private WfDefProcDao defProcDao;
    /**
     * Content records keyed by the definition id; each holds the XStream XML from which
     * getWfDefProcByXML rebuilds the full definition.
     */
    @Autowired
    private WfDefProcContentDao defProcContentDao;
    /**
     * Module links of a definition, saved from and joined back into the comma strings moduleId and
     * moduleName.
     */
    @Autowired
    private WfDefProcModuleDao defProcModuleDao;
    /**
     * Company links, deleted here by inner name or by definition id.
     */
    @Autowired
    private WfDefProcCompanyDao defProcCompanyDao;
    /**
     * Company-specified rows; both delete paths call its deleteNotExist cleanup.
     */
    @Autowired
    private WfDefProcCompanySpecifiedDao defProcCompanySpecifiedDao;
    /**
     * Publish records, removed together with the definitions they belong to.
     */
    @Autowired
    private WfDefProcPublishDao defProcPublishDao;
    /**
     * Consignment records, deleted here only when a whole inner name is removed.
     */
    @Autowired
    private WfConsignationSpecifiedDao specifiedDao;

	/**
	 * Looked up in the Spring context on each call instead of being injected as a field.
	 */
	private WfProcService getWfProcService(){
		return SpringContextHolder.getBean(WfProcService.class);
	}
	private WfSimulationService getWfSimulationService(){
		return SpringContextHolder.getBean(WfSimulationService.class);
	}
    /**
     * Returns only the persisted row for the trimmed id, without the initDefProc merge that
     * getWfDefProcByJson performs.
     */
    public WfDefProc getWfDefProcBasic(String procDefId) {
        return defProcDao.get(CommonUtil.trim(procDefId));
    }
    /**
     * Creates a new draft. Any id on the argument is overwritten by a fresh UUID, and status and
     * version are both set to 0. The row, its module links and its XML content are then saved in
     * that order. The links and content carry the row id, so the id must be set first. Returns the
     * new id.
     */
    public String defSave(WfDefProc defProc){
       	/* 1.保存defProc基本信息   */
    	defProc.setId(UUIDHex.getUUIDHex());
        defProc.setDefStatus(0);
        defProc.setDefVersion(0);
        defProcDao.save(defProc);
        saveDefModule(defProc);
        
       	/* 2.保存defProc流程定义XML内容*/
        String xml = this.parseXML(defProc);
		WfDefProcContent content = new WfDefProcContent();
		content.setId(defProc.getId());
		content.setDefContent(xml);
		defProcContentDao.save(content);
        
        // 更新缓存
        String key = MemCacheKeyUtil.getKeyForAllWfDefProcCtbl();
        // Dropping the all-definitions code table key keeps a cached copy from leaving out this
        // definition.
        if (EIPService.getCacheService().keyExists(key)) {
            EIPService.getCacheService().remove(key);
        }
        return defProc.getId();
    }
    /**
     * Builds the stencil directory from the classpath root by cutting off everything from WEB-INF
     * on. On Windows the path begins with a slash before the drive letter, which the regex detects
     * and skips: "/C:/app/WEB-INF/classes/" gives "C:/app/", while "/srv/app/WEB-INF/classes/"
     * gives "/srv/app/". Both then get "eip/swf/stencil/" appended. The classpath root must lie
     * under WEB-INF, because indexOf would otherwise return -1 and substring would throw. The
     * directory is created when absent.
     */
    private String getStencilPath(){
		String appPath = this.getClass().getResource("/").getPath();
		appPath = appPath.substring(appPath.matches("^/[A-Za-z]:.*") ? 1 : 0, appPath.indexOf("WEB-INF"));
		
		String path = appPath+"eip/swf/stencil/";
		File pathFile = new File(path);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		
		return path;
    }
    /**
     * Creates a definition from the stencil file named after initDefType. The stencil's graph and
     * settings are kept, and the caller supplies the names and modules. Returns the new id, or an
     * empty string when the file holds no definition.
     */
    public String defSaveByStencil(WfDefProc defProc, String initDefType){
    	String stencilPath = this.getStencilPath();
    	String fileName = stencilPath+initDefType+".xml";
    	File file = new File(fileName);
    	InputStream inputStream = null;
    	try {
	    	// Both paths are canonicalized, and the stencil file must lie inside the stencil
	    	// directory. An initDefType such as "../other" resolves outside it and is reported as
	    	// FileNotFoundException, which the catch below wraps.
	    	String basePath = new File(stencilPath).getCanonicalPath() + File.separator;
	    	if (!file.getCanonicalPath().startsWith(basePath)) {
	    		throw new FileNotFoundException(fileName);
	    	}
	    	inputStream = new FileInputStream(file);
	        InputStreamReader inputReader = null;     
	        BufferedReader bufferReader = null;     
	        StringBuffer strBuffer = new StringBuffer();
	        String line = null;
	        inputReader = new InputStreamReader(inputStream, "UTF-8");      
	        bufferReader = new BufferedReader(inputReader); 
	        // readLine drops line terminators and none are appended, so the whole file reaches
	        // XStream as a single line of text.
	        while((line = bufferReader.readLine()) != null){
	      	   strBuffer.append(line);
	        }
	        bufferReader.close();
	        inputReader.close();
	        inputStream.close();
	        
	        String xml = strBuffer.toString();
	    	XStream xstream = XStreamUtil.getXStreamCDATA();
	    	// This first deserialization only serves to learn the stencil's own id.
	    	WfDefProcForIO stencilIO = (WfDefProcForIO) xstream.fromXML(xml);
	    	WfDefProc stencilDef = stencilIO.getWfDefProc();
	    	// A stencil without a definition is logged and yields an empty string, and nothing is
	    	// saved.
	    	if (stencilDef==null) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("XML转换的定义对象为空！！！！！！ ");
				return "";
			}
	    	
	    	System.out.println();
	        String newProcDefId = UUIDHex.getUUIDHex();
	        // The stencil id is replaced as plain text everywhere in the XML, so the definition,
	        // its nodes and its transitions all carry the new id once the text is parsed again.
	        // Example: a stencil with id "s1" whose nodes store procDefId "s1" comes back with
	        // every one of those fields set to the new UUID.
	        xml = xml.replace(stencilDef.getId(),newProcDefId);
	        WfDefProcForIO wfDefProcForIO = (WfDefProcForIO) xstream.fromXML(xml);
	        WfDefProc newDefProc = wfDefProcForIO.getWfDefProc();
	        // Only the names, inner name, modules and multi-module flag come from the caller.
	        // Status, version, nodes and settings are whatever the stencil XML holds.
	        newDefProc.setModuleId(defProc.getModuleId());
	        newDefProc.setModuleName(defProc.getModuleName());
	        newDefProc.setProcNameZh(defProc.getProcNameZh());
	        newDefProc.setProcNameEn(defProc.getProcNameEn());
	        newDefProc.setProcName3(defProc.getProcName3());
	        newDefProc.setProcName4(defProc.getProcName4());
	        newDefProc.setProcInnerName(defProc.getProcInnerName());
	        newDefProc.setMultiModuleSupport(defProc.getMultiModuleSupport());
	        defProcDao.save(newDefProc);
	        saveDefModule(newDefProc);
	        
	    	WfDefProcContent content = new WfDefProcContent();
			content.setId(newDefProc.getId());
			// Stored without the CDATA wrapping that parseXML adds to the designer JSON.
			// getBpmnModelByJson strips that wrapping only when it is present, so both forms load.
			content.setDefContent(xstream.toXML(newDefProc));
			defProcContentDao.save(content);
	    	
	        String key = MemCacheKeyUtil.getKeyForAllWfDefProcCtbl();
	        if (EIPService.getCacheService().keyExists(key)) {
	            EIPService.getCacheService().remove(key);
	        }
	    	return newDefProc.getId();
	    	
    	} catch (FileNotFoundException e) {
			// Checked I/O failures become unchecked, so they leave the method and, by Spring's
			// default, roll back the transaction.
			throw new RuntimeException(e);

    	} catch (IOException e) {
			throw new RuntimeException(e);

    	} finally {
    		// On the normal path the stream is already closed; a second FileInputStream.close has
    		// no effect, and any failure here is ignored.
    		if (inputStream != null) {
    			try {
    				inputStream.close();
    			} catch (IOException e) {
    			}
    		}
    	}
    }
    /**
     * Loads the definition already rebuilt by getWfDefProcByJson, so the XML that updateDefProc
     * writes keeps its nodes, transitions and designer JSON while only the header fields change.
     * Module links are replaced: the old links for this id are deleted, then new ones are built
     * from the caller's moduleId and moduleName strings. The caller's object shares the id.
     * Returns the id, or an empty string when no row exists.
     */
    public String defEdit(WfDefProc defProc){
       	/* 1.保存defProc基本信息   */
    	WfDefProc defProcNew = this.getWfDefProcByJson(defProc.getId());
    	if (defProcNew!= null) {
    		defProcNew.setProcNameZh(defProc.getProcNameZh());
    		defProcNew.setProcNameEn(defProc.getProcNameEn());
    		defProcNew.setProcName3(defProc.getProcName3());
    		defProcNew.setProcName4(defProc.getProcName4());
    		defProcNew.setProcInnerName(defProc.getProcInnerName());
    		defProcNew.setMultiModuleSupport(defProc.getMultiModuleSupport());
    		defProcNew.setDefLanguage(defProc.getDefLanguage());
    		defProcNew.setDefNote(defProc.getDefNote());
    		defProcNew.setDefStatus(defProc.getDefStatus());
        	defProcDao.update(defProcNew);
        	this.deleteDefModule(defProcNew);
        	this.saveDefModule(defProc);
        	this.updateDefProc(defProcNew);
    	}
        return defProcNew == null ? "" : defProcNew.getId();
    }
    /**
     * Deletes every module link of the definition one row at a time. A null list from the DAO
     * leaves nothing to do.
     */
    public void deleteDefModule(WfDefProc defProc){
        List<WfDefProcModule> valList = defProcModuleDao.getListByDefId(defProc.getId());
        if (valList!=null) {
			for(WfDefProcModule val: valList){
				defProcModuleDao.delete(val);
			}
		}
    }
    /**
     * Splits the comma-separated ids and names and pairs them by position, saving one link per id.
     * Example: ids "m1,m2" with names "Sales,Stock" give the links (m1,Sales) and (m2,Stock). The
     * names list needs at least as many entries as the ids, or the index runs past its end. A
     * blank id string saves nothing. Existing links are kept, so callers that replace links call
     * deleteDefModule first.
     */
    public void saveDefModule(WfDefProc defProc){
        String moduleIds = CommonUtil.trim(defProc.getModuleId());
        String moduleNames = CommonUtil.trim(defProc.getModuleName());
        
    	if (!moduleIds.equals("")) {
    		String[] moduleIdStr = moduleIds.split(",");
    		String[] moduleNameStr = moduleNames.split(",");
    		for(int i = 0; i<moduleIdStr.length; i++){
    			WfDefProcModule defModule = new WfDefProcModule();
    			defModule.setProcDefId(defProc.getId());
    			defModule.setModuleId(moduleIdStr[i]);
    			defModule.setModuleName(moduleNameStr[i]);
    			defProcModuleDao.save(defModule);
    		}
		}
    }
    /**
     * Returns null for published definitions. Otherwise it rebuilds the comma strings that
     * saveDefModule splits, joining the stored links in DAO order. Example: links (m1,Sales) and
     * (m2,Stock) give moduleId "m1,m2" and moduleName "Sales,Stock". The trailing comma is cut
     * only when something was appended.
     */
    public WfDefProc editDefProc(String procDefId) {
    	WfDefProc wfDefProc  = defProcDao.get(procDefId);
        boolean isPublished = defProcPublishService.isPublished(wfDefProc);
        if (isPublished) {
            return null;
        }
        String valDisplay = "", valData = "";
		List<WfDefProcModule> valList = defProcModuleDao.getListByDefId(procDefId);
		for( WfDefProcModule defProcModule : valList){
	        valDisplay += CommonUtil.trim(defProcModule.getModuleName()) + ",";
	        valData += CommonUtil.trim(defProcModule.getModuleId()) + ",";
		}
        if (valDisplay.length() > 0) {
        	valDisplay=valDisplay.substring(0, valDisplay.length() - 1);
        }
        if (valData.length() > 0) {
        	valData=valData.substring(0, valData.length() - 1);
        }
        wfDefProc.setModuleId(valData);
        wfDefProc.setModuleName(valDisplay);
    	return wfDefProc;
    }

    /**
     * Works on a deep clone, so the CDATA wrapping never reaches the caller's object, whose
     * designer JSON stays plain. A null definition gives an empty string.
     */
    private String parseXML(WfDefProc defProc) {
		if (defProc==null) {
			return "";
		}
		WfDefProc newDefProc = defProc.deepClone();
    	XStream xstream = XStreamUtil.getXStreamCDATA();
    	String json = newDefProc.getJsonForDesigner();
    	newDefProc.setJsonForDesigner("<![CDATA["+json+"]]>");

    	return xstream.toXML(newDefProc);
    }

    /**
     * A blank id gives null without a query. The row is loaded and initDefProc merges the stored
     * XML and the designer JSON into it. If no row exists, null is returned.
     */
    public WfDefProc getWfDefProcByJson(String procDefId) {
        procDefId = CommonUtil.trim(procDefId);
        if (procDefId.length() == 0) {
            return null;
        }
        WfDefProc defProc=defProcDao.get(procDefId);
        this.initDefProc(defProc, "");
        
        return defProc;
    }

    /**
     * Works like the one-argument form, except that a non-blank json from the caller is used for
     * the BPMN graph in place of the designer JSON held in the stored XML.
     */
    public WfDefProc getWfDefProcByJson(String procDefId, String json) {
        procDefId = CommonUtil.trim(procDefId);
        if (procDefId.length() == 0) {
            return null;
        }
        WfDefProc defProc =defProcDao.get(procDefId);
		this.initDefProc(defProc, json);
		
		return defProc;
	}
    public WfDefProcContent getWfDefProcContent(String procDefId){
    	 return defProcContentDao.get(CommonUtil.trim(procDefId));
    }
    /**
     * Inserts or updates the content record by its id; a null content is ignored.
     */
    public void updateWfDefProcContent(WfDefProcContent content){
    	if(content!=null) {
	        if (defProcContentDao.existInDb(content.getId())) {
	        	defProcContentDao.update(content);
	        } else {
	        	defProcContentDao.save(content);
	        }
    	}
    }

    /**
     * Returns an unsaved definition with no id and with status and version 1. defSave resets both
     * to 0 when it stores a definition.
     */
    public WfDefProc newDefProc() {
        WfDefProc defProc = new WfDefProc();
        defProc.setDefStatus(1);
        defProc.setDefVersion(1);
       
        return defProc;
    }

    /**
     * Returns an exam task with getInitTask's defaults and a null id; initDefProc then sets the id
     * from the BPMN element.
     */
    public WfDefNodeTask newDefNodeTask(String procDefId) {
        return getInitTask(procDefId, null);
    }

    /**
     * 仅当流程状态为0且同内部名的定义不多于一个时，才能编辑内部名*/
    public boolean canEditInnerName(WfDefProc defProc) {
        if (defProc == null) {
            return false;
        }
        if (defProc.getDefStatus() != 0) {
            return false;
        }
        // A blank inner name cannot collide, so editing is allowed. Otherwise editing is allowed
        // when no definition or exactly one definition carries the name, and forbidden when two or
        // more share it.
        String innerName = CommonUtil.trim(defProc.getProcInnerName());
        if (innerName.length() == 0) {
            return true;
        }
        boolean versionDesc = true;
        List<WfDefProc> defProcs = getDefProcs(innerName, versionDesc);
        if (defProcs == null) {
            return true;
        }
        if (defProcs.size() == 0) {
            return true;
        }
        if (defProcs.size() != 1) {
            return false;
        }
        return true;
    }

    /**
     * versionDesc is passed to the DAO as the ordering flag; every caller in this class passes
     * true.
     */
    public List<WfDefProc> getDefProcs(String innerName, boolean versionDesc) {
        return defProcDao.getDefProcsByInnerName(innerName, versionDesc);
    }

    /**
     * Tells whether innerName is taken by a definition other than procDefId. If no definition has
     * the name, the result is false. When procDefId is already stored, the name counts as free if
     * any found definition has that same id. When procDefId is new, any found definition makes the
     * name taken. Example: an inner name held by ids A and B gives false for A, and true for a new
     * id X or for a stored id C.
     */
    public boolean defProcInnerNameDuplicated(String procDefId, String innerName) {
        boolean versionDesc = true;
        List<WfDefProc> defProcs = getDefProcs(innerName, versionDesc);
        if (defProcs == null  || defProcs.size() == 0) {
            return false;
        }
        procDefId = CommonUtil.trim(procDefId);
        if (defProcDao.existsInDB(procDefId)) {
            for (WfDefProc defProc : defProcs) {
                String id = CommonUtil.trim(defProc.getId());
                if (id.equals(procDefId)) {
                    return  false;
                }
            }
            return true;
        }
        
        return true;
    }

    /**
     * 判断流程名称是否重复
     * */
    public boolean defProcNameDuplicated(String innerName, String procName) {
        return defProcDao.getProcNameDuplicated(innerName, procName);
    }

    /**
     * The write path shared by most changes. A blank id gets a fresh UUID and an insert, a stored
     * id gets an update, and an unknown non-blank id gets an insert under that id. The XML content
     * is then rebuilt from the object's current state and upserted under the same id. Finally the
     * all-definitions code table key and this definition's inner-name, id and name keys are
     * removed, so the FromBuf readers reload.
     */
    public void updateDefProc(WfDefProc defProc) {
        if (defProc == null) {
            return;
        }
        String procDefId = CommonUtil.trim(defProc.getId());
        if (procDefId.length() == 0 ) {
            defProc.setId(UUIDHex.getUUIDHex());
            defProcDao.save(defProc);
        } else if (defProcDao.existsInDB(procDefId)) {
            defProcDao.update(defProc);
        } else {
            defProcDao.save(defProc);
        }
        // Built after the id is settled, so the content record id always equals the row id.
        String xml = this.parseXML(defProc);
		WfDefProcContent content = defProcContentDao.get(defProc.getId());
		if (content==null) {
			content = new WfDefProcContent();
			content.setId(defProc.getId());
			content.setDefContent(xml);
			defProcContentDao.save(content);
		} else {
			content.setDefContent(xml);
			defProcContentDao.update(content);
		}
        // 更新缓存
        String key = MemCacheKeyUtil.getKeyForAllWfDefProcCtbl();
        if (EIPService.getCacheService().keyExists(key)) {
            EIPService.getCacheService().remove(key);
        }
        removeFromBuffer(defProc);
    }

    /**
     * Hands the task to addWfDefNodeTask and persists the whole definition. If no definition is
     * given, it is rebuilt from the task's procDefId; if that yields nothing, nothing is saved.
     */
    public void updateDefNodeTask(WfDefProc defProc, WfDefNodeTask nodeTask) {
        if (nodeTask == null) {
            return;
        }
        if (defProc == null) {
            defProc = this.getWfDefProcByJson(nodeTask.getProcDefId());
        }
        if (defProc == null) {
            return;
        }
        defProc.addWfDefNodeTask(nodeTask);
        this.updateDefProc(defProc);
    }
    /**
     * 返回指定内部名的最新流程定义*/
    public WfDefProc getLatestDefProc(String innerName) {
        return defProcDao.getLatestDefProcByInnerName(innerName);
    }

    /**
     * 返回指定内部名的未发行版*/
    public WfDefProc getEditableDefProc(String innerName) {
        return defProcDao.getEditableDefProc(innerName);
    }

    /**
     * Cache-aside read of the active latest version for an inner name. A cached entry is returned
     * as is. Otherwise the DAO picks the definition, and the returned object is rebuilt from its
     * stored XML rather than taken from the row. The result is handed to the cache even when null,
     * after an error is logged.
     */
    public WfDefProc getDefProcByInnerNameFromBuf(String innerName) {
        String key = MemCacheKeyUtil.getKeyForWfDefProcByInnerName(innerName);
        if (EIPService.getCacheService().keyExists(key)) {
            return (WfDefProc) EIPService.getCacheService().get(key);
        }
        WfDefProc defProcXML = null;
        WfDefProc defProc = defProcDao.getActiveLatestDefProcByInnerName(innerName);
        if (defProc != null && defProc.getId().length() > 0) {
            defProcXML = getWfDefProcByXML(defProc.getId());
        }
        if (defProcXML == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("no active proc definition found by :" + innerName);
        }
        EIPService.getCacheService().put(key, defProcXML);

        return defProcXML;
    }

    /**
     * Cache-aside read by display name. Among the DAO's matches, the first with status 0 is
     * rebuilt from its XML and cached; other statuses are skipped. No match at all returns null
     * without touching the cache. When every match has another status, null is handed to the
     * cache.
     */
    public WfDefProc getDefProcByNameFromBuf(String procDefName) {
        String key = MemCacheKeyUtil.getKeyForWfDefProcByName(procDefName);
        if (EIPService.getCacheService().keyExists(key)) {
            return (WfDefProc) EIPService.getCacheService().get(key);
        }
        List<WfDefProc> defProcs = defProcDao.getDefProcsByName(procDefName);
        if (defProcs == null || defProcs.size() == 0) {
            return null;
        }
        WfDefProc defProcByXML;
        for (WfDefProc defProc : defProcs) {
            if (defProc.getDefStatus() != 0) {
                continue;
            }
            defProcByXML = getWfDefProcByXML(defProc.getId());
            EIPService.getCacheService().put(key, defProcByXML);
            
            return defProcByXML;
        }
        EIPService.getCacheService().put(key, null);

        return null;
    }

    /**
     * Cache-aside read by id. A cached null is logged, its key is removed and null is returned, so
     * the next call goes to the database. A database miss is logged and then handed to the cache
     * like a hit. Any Throwable along the way is logged and rethrown wrapped in a
     * RuntimeException.
     */
    public WfDefProc getDefProcByIdFromBuf(String procDefId) {
        String key = MemCacheKeyUtil.getKeyForWfDefProcById(procDefId);
        WfDefProc defProc=null;
        try{
            if (EIPService.getCacheService().keyExists(key)) {
                defProc = (WfDefProc) EIPService.getCacheService().get(key);
                if (defProc==null) {
                	EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("从缓存中获取流程定义为空,流程定义ID:" + procDefId);  
                	EIPService.getCacheService().remove(key);
				}
                return defProc;
            }

            defProc = getWfDefProcByXML(procDefId);
            if (defProc==null) {
            	EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("从DB中获取流程定义为空,流程定义ID:" + procDefId);  
            }
        }catch (Throwable t){
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("getDefProcByIdFromBuf 出错：procDefId="+procDefId);
            t.printStackTrace();
            throw new RuntimeException(t);
        }
        EIPService.getCacheService().put(key, defProc);

        return defProc;
    }

    /**
     * Rebuilds the full definition from its XML content alone, without consulting the row. Returns
     * null when no content record exists. The designer JSON comes back in the form it was stored,
     * plain or CDATA wrapped.
     */
    public WfDefProc getWfDefProcByXML(String procDefId) {
    	WfDefProcContent content=defProcContentDao.get(CommonUtil.trim(procDefId));
        if (content==null) {
			return null;
		}
    	XStream xstream = XStreamUtil.getXStreamCDATA();
    	return (WfDefProc)xstream.fromXML(content.getDefContent());
    }

    /**
     * Merges three sources into the row object: the stored XML for settings, the designer JSON for
     * the graph, and the row itself for header fields. Module, timeout, event and summary settings
     * are copied from the XML. Each flow element of the main BPMN process then becomes a
     * transition or node on defProc, reusing any stored entry with the same id so its settings
     * survive. Stored nodes whose ids appear as no element are not added. Without a model the
     * method returns right after the settings copy.
     */
    private void initDefProc(WfDefProc defProc, String json) {
        if (defProc == null) {
            return;
        }
        WfDefProc defProcByXML = getWfDefProcByXML(defProc.getId());
        if (defProcByXML != null) {
			defProc.setModuleId(defProcByXML.getModuleId());
			defProc.setModuleName(defProcByXML.getModuleName());
	        defProc.setTimeoutSetting(defProcByXML.getTimeoutSetting());
	        defProc.setEventList(defProcByXML.getEventList());
	        defProc.setBusiSummarySetting(defProcByXML.getBusiSummarySetting());
        }
		
        String procDefId = defProc.getId();
        BpmnModel model = null;
        // A caller-supplied JSON takes priority and replaces the designer JSON on defProc. Bad
        // JSON throws from getBpmnModelByJson instead of falling back to the stored graph.
        if (CommonUtil.trim(json).length() > 0) {
            model = getBpmnModelByJson(json);
            defProc.setJsonForDesigner(json);
        }
        if (model == null) {
        	if (defProcByXML==null) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("defProcByXML is null!procDefId:" + procDefId);
			} else{
				// Falls back to the graph held in the stored XML, whose JSON also becomes
				// defProc's designer JSON.
				model = getBpmnModel(defProcByXML);
	            defProc.setJsonForDesigner(defProcByXML.getJsonForDesigner());
			}
        }
        if (model == null) {
            return;
        }
        // Only the main process is read; elements of any other process in the model are ignored.
        org.activiti.bpmn.model.Process process = model.getMainProcess();
        if (process == null) {
            return;
        }
        Collection<FlowElement> elements = process.getFlowElements();
        if (elements == null) {
            return;
        }
        List<WfDefEvent> events = null;
        List<WfDefNodeTask> tasks = null;
        List<WfDefNodeApplyTask> applyNodeTasks = null;
        List<WfDefNodeDynamicTask> dynamicNodeTasks = null;
        List<WfDefNodeTreeTask> treeNodeTasks = null;
        List<WfDefNodeNotice> noticeNodes = null;
        Map<String,WfDefTransition> transMap=null;
        // These lists and the transition map serve as lookup tables of stored settings, searched
        // below by element id.
        if (defProcByXML != null) {
            events = getWfDefEvents(defProcByXML);
            tasks = getWfDefNodeTasks(defProcByXML);
            applyNodeTasks = getApplyNodeTasks(defProcByXML);
            dynamicNodeTasks = getDynamicNodeTasks(defProcByXML);
            treeNodeTasks = getTreeNodeTasks(defProcByXML);
            noticeNodes = getNoticeNodes(defProcByXML);
            transMap = defProcByXML.getWfDefTransitions();
        }
        // Empty defaults let the lookups below run unchanged when no stored XML exists; in that
        // case every element becomes a fresh node.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        if (applyNodeTasks == null) {
        	applyNodeTasks = new ArrayList<>();
        }
        if (dynamicNodeTasks == null) {
        	dynamicNodeTasks = new ArrayList<>();
        }
        if (treeNodeTasks == null) {
        	treeNodeTasks = new ArrayList<>();
        }
        if (noticeNodes == null) {
        	noticeNodes = new ArrayList<>();
        }
        if (transMap==null) {
        	transMap = new HashMap<String,WfDefTransition>();
		}
        WfDefNodeTask objInDB;
        WfDefNodeApplyTask objApplyInDB;
        WfDefNodeDynamicTask objDynamicInDB;
        WfDefNodeTreeTask objTreeInDB;
        WfDefNodeNotice objNoticeNodeInDB;
        WfDefTransition defTransition;
        int taskCount = tasks.size();
        for (FlowElement element : elements) {
            String elementId = CommonUtil.trim(element.getId());
            String elementName = element.getName();
            if (element instanceof SequenceFlow) {  /* *************************************************连接线*/
                // buildWfDefTransition returns the stored transition for this id, refreshed with
                // the BPMN source, target and name, or a new transition when none is stored.
                WfDefTransition tran = buildWfDefTransition(procDefId,(SequenceFlow)element,transMap);
                FlowElement source=process.getFlowElement(tran.getSourceNodeId());
                defTransition = transMap.get(elementId);
        		// Labels are chosen only for flows with no stored transition, by the type of the
        		// source element. A start event gives blank labels, an apply (ServiceTask) source
        		// gives the Submit labels, and dynamic, tree and exam sources give the Agree
        		// labels. Sources of any other type, such as gateways, leave the labels unset. A
        		// stored flow keeps its labels unless its BPMN name is non-blank; in that case the
        		// name replaces the Chinese label.
        		if(defTransition==null) { 
                    if(source instanceof StartEvent) {//从"开始"节点流出,变成普通连接线  
                        tran.setDisplayNameZh("");
                        tran.setDisplayNameEn("");
                        tran.setDisplayName3("");
                        tran.setDisplayName4("");
        		    }
                    if(source instanceof ServiceTask) {  //从"申请"节点流出的连接线  
                        tran.setDisplayNameZh("提交");
                        tran.setDisplayNameEn("Submit");
                        tran.setDisplayName3("提交");
                        tran.setDisplayName4("提交");
        		    }  
                    if(source instanceof ScriptTask) {  //从"动态审核"节点流出的连接线  
                        tran.setDisplayNameZh("同意");
                        tran.setDisplayNameEn("Agree");
                        tran.setDisplayName3("同意");
                        tran.setDisplayName4("同意");
        		    }  
        		    if(source instanceof BusinessRuleTask) {  //从"组织树审核"节点流出的连接线  
                        tran.setDisplayNameZh("同意");
                        tran.setDisplayNameEn("Agree");
                        tran.setDisplayName3("同意");
                        tran.setDisplayName4("同意");
                    } 
        		    if(source instanceof UserTask) { //从"审核"节点流出的连接线  
                        tran.setDisplayNameZh("同意");
                        tran.setDisplayNameEn("Agree");
                        tran.setDisplayName3("同意");
                        tran.setDisplayName4("同意");
                    }
                }else {
                	if(StringUtils.isNotBlank(elementName)) {//设置过 连接线显示名称的,取出设置后的值
                        tran.setDisplayNameZh(elementName);
                	}
                }
                // Every sequence flow read here is marked default, overriding the false that
                // buildWfDefTransition gives new transitions. getCommonTransitions prefers default
                // transitions when it picks pass and reject.
                tran.setDefaultTransition(true);
                defProc.addWfDefTransition(tran);
                continue;
            } else if (element instanceof UserTask) {/* *************************************************审核任务*/
                UserTask objJson = (UserTask)element;
                WfDefNodeTask defNodeTask = null;
                for (int i = 0; i < taskCount; i++) {
                    objInDB = tasks.get(i);
                    if (CommonUtil.trim(objInDB.getId()).equals(elementId)) {
                        defNodeTask = objInDB;
                        break;
                    }
                }
                // A node found in the stored list keeps its settings, but its Chinese display name
                // is replaced by the BPMN element name. A new node starts with the settings of getInitTask.
                if (defNodeTask == null) {
                    defNodeTask = newDefNodeTask(procDefId);
                } else {
                	defNodeTask.setDisplayNameZh(elementName);
				}
                defNodeTask.setId(elementId);
                defNodeTask.setNodeName(elementName);
                defNodeTask.setProcDefId(procDefId);
                // getFlowIds registers any flow not yet on defProc and returns the flow ids in
                // BPMN order, so each node's flow lists match the transitions held on defProc.
                defNodeTask.setIncomingFlows(getFlowIds(defProc, objJson.getIncomingFlows(),transMap));
                defNodeTask.setOutgoingFlows(getFlowIds(defProc, objJson.getOutgoingFlows(),transMap));
                defProc.addWfDefNodeTask(defNodeTask);
            } else if (element instanceof ServiceTask) {/* *************************************************申请任务*/
            	// A stored apply node with the element's id keeps its settings and takes the
            	// element name as its Chinese display name. A new one is made with the no-argument
            	// constructor, so it carries none of the display names or node type that
            	// getInitApplyTask sets.
            	ServiceTask objJson = (ServiceTask)element;
            	WfDefNodeApplyTask applyNodeTask = null;
                for (int i = 0; i < applyNodeTasks.size(); i++) {
                	objApplyInDB = applyNodeTasks.get(i);
                    if (CommonUtil.trim(objApplyInDB.getId()).equals(elementId)) {
                    	applyNodeTask = objApplyInDB;
                        break;
                    }
                }
				if (applyNodeTask == null) {
					applyNodeTask = new WfDefNodeApplyTask();
				} else {
					applyNodeTask.setDisplayNameZh(elementName);
				}
                applyNodeTask.setId(elementId);
                applyNodeTask.setNodeName(elementName);
                applyNodeTask.setProcDefId(procDefId);
                applyNodeTask.setIncomingFlows(getFlowIds(defProc, objJson.getIncomingFlows(),transMap));
                applyNodeTask.setOutgoingFlows(getFlowIds(defProc, objJson.getOutgoingFlows(),transMap));
                defProc.addApplyNodeTask(applyNodeTask);
            } else if (element instanceof ScriptTask) {/* *************************************************动态审核任务*/
            	ScriptTask objJson = (ScriptTask)element;
            	WfDefNodeDynamicTask dynamicNodeTask = null;
                for (int i = 0; i < dynamicNodeTasks.size(); i++) {
                	objDynamicInDB = dynamicNodeTasks.get(i);
                    if (CommonUtil.trim(objDynamicInDB.getId()).equals(elementId)) {
                    	dynamicNodeTask = objDynamicInDB;
                        break;
                    }
                }
				// As with apply nodes, a matched stored dynamic node keeps its settings, while a
				// new one starts from the constructor rather than from getInitDynamicTask.
				if (dynamicNodeTask == null) {
					dynamicNodeTask = new WfDefNodeDynamicTask();
				} else {
					dynamicNodeTask.setDisplayNameZh(elementName);
				}
				dynamicNodeTask.setId(elementId);
				dynamicNodeTask.setNodeName(elementName);
				dynamicNodeTask.setProcDefId(procDefId);
				dynamicNodeTask.setIncomingFlows(getFlowIds(defProc, objJson.getIncomingFlows(),transMap));
				dynamicNodeTask.setOutgoingFlows(getFlowIds(defProc, objJson.getOutgoingFlows(),transMap));
				defProc.addDynamicNodeTask(dynamicNodeTask);
            }  else if (element instanceof BusinessRuleTask) {/* 组织树审核任务*/
            	BusinessRuleTask objJson = (BusinessRuleTask)element;
            	WfDefNodeTreeTask treeNodeTask = null;
                for (int i = 0; i < treeNodeTasks.size(); i++) {
                	objTreeInDB = treeNodeTasks.get(i);
                    if (CommonUtil.trim(objTreeInDB.getId()).equals(elementId)) {
                    	treeNodeTask = objTreeInDB;
                        break;
                    }
                }
				// Tree nodes follow the same match-or-create rule; a new one starts without the
				// defaults of getInitTreeTask.
				if (treeNodeTask == null) {
					treeNodeTask = new WfDefNodeTreeTask();
				} else {
					treeNodeTask.setDisplayNameZh(elementName);
				}
				treeNodeTask.setId(elementId);
				treeNodeTask.setNodeName(elementName);
				treeNodeTask.setProcDefId(procDefId);
				treeNodeTask.setIncomingFlows(getFlowIds(defProc, objJson.getIncomingFlows(),transMap));
				treeNodeTask.setOutgoingFlows(getFlowIds(defProc, objJson.getOutgoingFlows(),transMap));
				defProc.addTreeNodeTask(treeNodeTask);
            } else if (element instanceof ReceiveTask) {/* 知会任务*/
            	ReceiveTask objJson = (ReceiveTask)element;
            	WfDefNodeNotice noticeNode = null;
                for (int i = 0; i < noticeNodes.size(); i++) {
                	objNoticeNodeInDB = noticeNodes.get(i);
                    if (CommonUtil.trim(objNoticeNodeInDB.getId()).equals(elementId)) {
                    	noticeNode = objNoticeNodeInDB;
                        break;
                    }
                }
				// Notice nodes follow the same rule; a new one starts without getInitNoticeTask's
				// performer type.
				if (noticeNode == null) {
					noticeNode = new WfDefNodeNotice();
				} else {
					noticeNode.setDisplayNameZh(elementName);
				}
				noticeNode.setId(elementId);
				noticeNode.setNodeName(elementName);
				noticeNode.setProcDefId(procDefId);
				noticeNode.setIncomingFlows(getFlowIds(defProc, objJson.getIncomingFlows(),transMap));
				noticeNode.setOutgoingFlows(getFlowIds(defProc, objJson.getOutgoingFlows(),transMap));
				defProc.addNoticeNode(noticeNode);
			} else if (element instanceof ExclusiveGateway) {/* *************************************************条件控制节点*/
            	// Gateways keep no stored settings. Each one is rebuilt from its element; the
            	// exclusive kind gets fixed display names.
            	ExclusiveGateway objJson = (ExclusiveGateway)element;
            	WfDefNodeGateway gateway = new WfDefNodeGateway();
            	gateway.setId(elementId);
				gateway.setProcDefId(procDefId);
				gateway.setNodeName(elementName);
				gateway.setGatewayType(WfDefNodeGateway.GatewayType.EXCLUSIVE);
				gateway.setDisplayNameZh("条件判断");
				gateway.setDisplayNameEn("GateWay");
				gateway.setDisplayName3("GateWay");
				gateway.setDisplayName4("GateWay");
				gateway.setIncomingFlows(getFlowIds(defProc, objJson.getIncomingFlows(),transMap));
				gateway.setOutgoingFlows(getFlowIds(defProc, objJson.getOutgoingFlows(),transMap));
				defProc.addWfDefNodeGateway(gateway);
			}else if (element instanceof InclusiveGateway) {/* *************************************************并发控制节点*/
            	// Inclusive gateways get only the id, name, type and flows, with no display names.
            	InclusiveGateway objJson = (InclusiveGateway)element;
            	WfDefNodeGateway gateway = new WfDefNodeGateway();
            	gateway.setId(elementId);
				gateway.setProcDefId(procDefId);
				gateway.setNodeName(elementName);
				gateway.setGatewayType(WfDefNodeGateway.GatewayType.INCLUSIVE);
				gateway.setIncomingFlows(getFlowIds(defProc, objJson.getIncomingFlows(),transMap));
				gateway.setOutgoingFlows(getFlowIds(defProc, objJson.getOutgoingFlows(),transMap));
				defProc.addWfDefNodeGateway(gateway);
			} else if (element instanceof StartEvent) {/* *************************************************开始节点*/
            	// The start node records only outgoing flows, and end nodes below record only
            	// incoming ones; each end event adds its own node.
            	StartEvent objJson = (StartEvent)element;
            	WfDefNodeStart start = new WfDefNodeStart();
            	start.setId(elementId);
				start.setProcDefId(procDefId);
				start.setNodeName(elementName);
				start.setDisplayNameZh("开始");
				start.setDisplayNameEn("Start");
				start.setDisplayName3("Start");
				start.setDisplayName4("Start");
				start.setOutgoingFlows(getFlowIds(defProc, objJson.getOutgoingFlows(),transMap));
				defProc.setWfDefNodeStart(start);

            } else if (element instanceof EndEvent) {/* *************************************************结束节点*/
            	EndEvent objJson = (EndEvent)element;
            	WfDefNodeEnd nodeEnd = new WfDefNodeEnd();
            	nodeEnd.setId(elementId);
            	nodeEnd.setProcDefId(procDefId);
            	nodeEnd.setNodeName(elementName);
            	nodeEnd.setDisplayNameZh("结束");
            	nodeEnd.setDisplayNameEn("End");
            	nodeEnd.setDisplayName3("End");
            	nodeEnd.setDisplayName4("End");
            	nodeEnd.setIncomingFlows(getFlowIds(defProc, objJson.getIncomingFlows(),transMap));
            	defProc.addWfDefNodeEnd(nodeEnd);
            }
        
        }
        if (events != null && events.size() > 0) {
            int eventCount = events.size();
            WfDefEvent defEvent;
            for (int i = 0; i < eventCount; i++) {
                defEvent = events.get(i);
                if (defEvent.getEventType() != WfDefEvent.EventType.PROC_START && defEvent.getEventType() != WfDefEvent.EventType.PROC_ABORT) {
                    defEvent.getEventType();
                }
            }
        }
        // Runs last, because the walk needs the start node, every transition and every task node
        // in place.
        orderDefTasks(defProc);
    }

    /**
     * Returns the ids of the given flows in their order. Before that it adds to defProc any
     * transition it lacks, taken from the stored map or built new. Example: flows f1 and f2, where
     * defProc already holds f1, return ["f1","f2"] and add only f2.
     */
    private List<String> getFlowIds(WfDefProc defProc, List<SequenceFlow> flows,Map<String,WfDefTransition> transitions) {
        String procDefId = CommonUtil.trim(defProc.getId());
        List<String> ids = new ArrayList<>();
        String id;
        int flowsCount = flows.size();
        for (int i = 0; i < flowsCount; i++) {
            id = flows.get(i).getId();
            if (defProc.getWfDefTransition(id) == null) {
                defProc.addWfDefTransition(buildWfDefTransition(procDefId, flows.get(i),transitions));
            }
            ids.add(id);
        }
        
        return ids;
    }

    /**
     * Reuses and changes the stored transition for the flow id, so filters, conditions and the
     * forward flag set earlier survive. An unknown id gets a new forward, non-default transition.
     * The id, procDefId, name, source and target are always refreshed from BPMN, and a blank logic
     * operator becomes "&&".
     */
    private WfDefTransition buildWfDefTransition(String procDefId, SequenceFlow sf,Map<String,WfDefTransition> transitions) {
        String elementId = CommonUtil.trim(sf.getId());
        String elementName = sf.getName();
        WfDefTransition defTransition=transitions.get(elementId);
        if(defTransition==null) {
            defTransition = new WfDefTransition();
            defTransition.setForward(true);
            defTransition.setDefaultTransition(false);
        }
        defTransition.setId(elementId);
        defTransition.setProcDefId(procDefId);
        defTransition.setTransitionName(elementName);
        defTransition.setSourceNodeId(sf.getSourceRef());
        defTransition.setTargetNodeId(sf.getTargetRef());
        if (CommonUtil.trim(defTransition.getLogicOper()).length() == 0) {
        	defTransition.setLogicOper("&&");
        }
        return defTransition;
    }

    /**
     * Clones a definition into a new version. The XML comes from the content record. When there is
     * none, the object is serialized, after being reloaded first if its designer JSON is blank.
     * The clone gets status 1 and the latest version number of its inner name plus one, so a
     * latest version of 3 gives 4. It is stored through updateDefProc.
     */
    private WfDefProc newDefProcVersion(WfDefProc defProc) {
        if (defProc == null) {
            return null;
        }
        String procDefId = defProc.getId();
        XStream xstream = XStreamUtil.getXStreamCDATA();
        String xml = "";
        WfDefProcContent content = defProcContentDao.get(procDefId);
		if (content == null) {
	        if (CommonUtil.trim(defProc.getJsonForDesigner()).length() == 0) {
	            defProc = getWfDefProcByJson(procDefId);
	        }
	        xml = parseXML(defProc);
		} else {
			xml = content.getDefContent();
		}
        String newProcDefId = UUIDHex.getUUIDHex();
        // Plain text replacement: every occurrence of the old id in the XML, in the definition and
        // in each node and transition, becomes the new id.
        xml = xml.replace(procDefId,newProcDefId);
		WfDefProc newDefProc = (WfDefProc) xstream.fromXML(xml);
        newDefProc.setDefStatus(1);
        newDefProc.setDefVersion(defProcDao.getLatestDefVersion(defProc.getProcInnerName()) + 1);
        updateDefProc(newDefProc);

        return newDefProc;
    }

    /**
     * Removes the three per-definition cache keys, by inner name, id and display name, taken from
     * the object as passed. Callers drop the all-definitions code table key themselves.
     */
    private void removeFromBuffer(WfDefProc defProc) {
        String key = MemCacheKeyUtil.getKeyForWfDefProcByInnerName(defProc.getProcInnerName());
		if (EIPService.getCacheService().keyExists(key)) {
			EIPService.getCacheService().remove(key);
		}
		key = MemCacheKeyUtil.getKeyForWfDefProcById(defProc.getId());
		if (EIPService.getCacheService().keyExists(key)) {
			EIPService.getCacheService().remove(key);
		}
		key = MemCacheKeyUtil.getKeyForWfDefProcByName(defProc.getProcName());
		if (EIPService.getCacheService().keyExists(key)) {
			EIPService.getCacheService().remove(key);
		}
    }

    /**
     * 删除一组流程（按流程内部名）*/
    public List<String> delDefProcs(String procInnerNames) {
        // Returns null for blank input, otherwise the inner names that could not be deleted. Blank
        // entries are skipped: "a, ,b" tries a and b, and if existProcs reports processes for a,
        // the result is ["a"].
        procInnerNames = CommonUtil.trim(procInnerNames);
        if (procInnerNames.length() == 0) {
            return  null;
        }
        List<String> failedList = new ArrayList<>();
        String[] innerNameArray = procInnerNames.split(",");
        String innerName;
        for (int i = 0; i < innerNameArray.length; i++) {
            innerName = CommonUtil.trim(innerNameArray[i]);
            if (innerName.length() == 0) {
                continue;
            }
            if (!delDefProcByInnerName(innerName)) {
                failedList.add(innerName);
            }
        }
        return failedList;
    }

    /**
     * Deletes every version of an inner name, unless the runtime service reports processes for it
     * or no definition carries it; both of those cases return false. Dependent data goes first:
     * simulations, content, module and company links, the deleteNotExist cleanup of
     * company-specified rows, publish records and consignment records. The definition rows go
     * last.
     */
    private boolean delDefProcByInnerName(String procInnerName) {
        if (procInnerName == null || procInnerName.length() == 0) {
            return false;
        }
        boolean existProcs = getWfProcService().existProcs(procInnerName);
        if (existProcs) {
            return false;
        }
        boolean versionDesc=true;
        List<WfDefProc> defProcs = defProcDao.getDefProcsByInnerName(procInnerName,versionDesc);
        if (defProcs == null || defProcs.size() == 0) {
            return false;
        }
        getWfSimulationService().deleteByProcInnerName(procInnerName);
        defProcContentDao.deleteByInnerName(procInnerName);
        defProcModuleDao.deleteByInnerName(procInnerName);
        defProcCompanyDao.deleteByInnerName(procInnerName);
        defProcCompanySpecifiedDao.deleteNotExist();
        defProcPublishDao.deleteByInnerName(procInnerName);
        specifiedDao.deleteByInnerName(procInnerName);
        defProcDao.deleteByInnerName(procInnerName);
        String key = MemCacheKeyUtil.getKeyForAllWfDefProcCtbl();
        if (EIPService.getCacheService().keyExists(key)) {
            EIPService.getCacheService().remove(key);
        }
        // The versions were loaded before any delete, so each one's cache keys can still be
        // computed now that the rows are gone.
        for (int i=0;i<defProcs.size();i++){
            WfDefProc defProc = defProcs.get(i);
            removeFromBuffer(defProc);
        }

        return true;
    }

    /**
     * Deletes a single version by id, with its content, module and company links and publish
     * records, then clears its caches. Unlike delDefProcByInnerName, it makes no existProcs check
     * and does not delete simulations or consignment records. A blank or unknown id returns false.
     */
    public boolean delDefProcById(String procDefId) {
        procDefId = CommonUtil.trim(procDefId);
        if (procDefId.length() == 0) {
            return false;
        }
        WfDefProc defProc = getWfDefProcBasic(procDefId);
        if (defProc == null) {
            return false;
        }
        defProcContentDao.delete(procDefId);
        defProcModuleDao.deleteByProcDefId(procDefId);
        defProcCompanyDao.deleteByProcDefId(procDefId);
        defProcCompanySpecifiedDao.deleteNotExist();
        defProcPublishDao.deleteByProcDefId(procDefId);
        defProcDao.delete(defProc);

        // 更新缓存
        String key = MemCacheKeyUtil.getKeyForAllWfDefProcCtbl();
        if (EIPService.getCacheService().keyExists(key)) {
            EIPService.getCacheService().remove(key);
        }
        removeFromBuffer(defProc);
        
        return true;
    }

    /**
     * 检查流程定义是否合法*/
    public String validateDefProc(WfDefProc defProc) {
        // Returns an empty string when no check fails, otherwise the concatenated messages, each
        // ending in a full-width semicolon. Example: a definition whose start node has one
        // incoming flow and which has no end node gets two messages. Only the exam task ids are
        // checked for missing flows, so other node kinds with no flows pass.
        if (defProc == null) {
            return "流程定义为空";
        }
        StringBuffer msg = new StringBuffer("");
        /* 检查是否有开始节点*/
        WfDefNodeStart defNodeStart = defProc.getWfDefNodeStart();
        if (defNodeStart == null){
            msg.append("没有开始节点；");
        }else {
        	if (defNodeStart.getIncomingFlows().size() > 0) {
				msg.append("开始节点不应该有进入线；");
			}
        }
        /* 检查是否有结束节点*/
        Map<String, WfDefNodeEnd> defNodeEnds = defProc.getWfDefNodeEnds();
        // Each end node that has outgoing flows adds its own message.
        if (defNodeEnds.size() != 0){
			for (Map.Entry<String, WfDefNodeEnd> entry : defNodeEnds.entrySet()) {
				if (entry.getValue().getOutgoingFlows().size() > 0) {
					msg.append("结束节点不应该有离开线；");
				}
			}
		}else {
			msg.append("没有结束节点；");
		}
        // 检查连接线的起始节点，目的节点是否合法
        Map<String, WfDefTransition> defTransList = defProc.getWfDefTransitions();
        if (defTransList.size() != 0) {
            for (Map.Entry<String, WfDefTransition> entry : defTransList.entrySet()) {
                WfDefTransition defTrans = entry.getValue();
                // A transition whose source or target id names no node of the definition is
                // reported once for each missing end.
                if (defProc.getWfDefNode(defTrans.getSourceNodeId())==null) {
                    msg.append("连接线："+defTrans.getName()+" 无起始节点；");
                }
                if (defProc.getWfDefNode(defTrans.getTargetNodeId())==null) {
                    msg.append("连接线："+defTrans.getName()+" 无目的节点；");
                }
            }
        } else {
            msg.append("没有连接线；");
        }
        List<String> taskIds;
        WfDefNodeTask defNodeTask;
        // When defProc came through initDefProc, this is the list orderDefTasks rebuilt, so exam
        // tasks that cannot be reached from the start are not checked here.
        taskIds = defProc.getWfDefNodeTaskIds();
        if (taskIds != null && taskIds.size() > 0) {
            for (String taskId : taskIds) {
                defNodeTask=defProc.getWfDefNodeTask(taskId);
                if (defNodeTask.getIncomingFlows().size()==0) {
                    msg.append("任务节点："+defNodeTask.getNodeName()+" 无进入线；");
                }
                if (defNodeTask.getOutgoingFlows().size()==0) {
                    msg.append("任务节点："+defNodeTask.getNodeName()+" 无离开线；");
                }
            }
        }
        
        return msg.toString();
    }

    /**
     * 重新定义流程*/
    public WfDefProc copyDefProc(WfDefProc newDefProc, String oldProcDefId) {
        // Returns null when the old id is blank, or when it has no row or no content. Each blank
        // name and the inner name from newDefProc, or all of them when newDefProc is null, fall
        // back to one generated name. That name is made from a fixed prefix and
        // System.currentTimeMillis(), so all the fallbacks share the same value.
        oldProcDefId = CommonUtil.trim(oldProcDefId);
        if (oldProcDefId.length() == 0) {
            return null;
        }
        WfDefProc oldDefBasic = getWfDefProcBasic(oldProcDefId);
        if (oldDefBasic == null) {
            return null;
        }
        String procNameZh = "";
        String procNameEn = "";
        String procName3 = "";
        String procName4 = "";
        String procInnerName = "";
        if (newDefProc != null) {
            procNameZh = CommonUtil.trim(newDefProc.getProcNameZh());
            procNameEn = CommonUtil.trim(newDefProc.getProcNameEn());
            procName3 = CommonUtil.trim(newDefProc.getProcName3());
            procName4 = CommonUtil.trim(newDefProc.getProcName4());
            procInnerName = CommonUtil.trim(newDefProc.getProcInnerName());
        }
        String procName = "新定义_" + System.currentTimeMillis();
        if (procNameZh.length() == 0) {
        	procNameZh = procName;
        }

        if (procNameEn.length() == 0) {
        	procNameEn = procName;
        }

        if (procName3.length() == 0) {
        	procName3 = procName;
        }

        if (procName4.length() == 0) {
        	procName4 = procName;
        }

        if (procInnerName.length() == 0) {
            procInnerName = procName;
        }
        XStream xstream = XStreamUtil.getXStreamCDATA();
        String xml = "";
        WfDefProcContent oldContent = defProcContentDao.get(oldProcDefId);
        if (oldContent==null) {
			return null;
		}else {
			xml=oldContent.getDefContent();
		}
        // The copy is a new draft with status and version 0. Its module links are built from the
        // moduleId strings carried in the old XML, once updateDefProc has stored the row.
        String newProcDefId = UUIDHex.getUUIDHex();
        xml=xml.replace(oldProcDefId,newProcDefId);
        WfDefProc defProc = (WfDefProc)xstream.fromXML(xml);
        defProc.setDefStatus(0);
        defProc.setDefVersion(0);
        defProc.setProcNameZh(procNameZh);
        defProc.setProcNameEn(procNameEn);
        defProc.setProcName3(procName3);
        defProc.setProcName4(procName4);
        defProc.setProcInnerName(procInnerName);
        updateDefProc(defProc);
        saveDefModule(defProc);

        return defProc;
    }

    /**
     * Publishes by cloning the editable definition's content under a fresh id, leaving the
     * editable definition untouched. A version of 0 or below, or a missing content record, returns
     * null. With withActive the copy gets status 0, otherwise 1. After the copy is stored,
     * company, module and module-object links are copied from the editable id to the new id.
     */
    public WfDefProc publishDefProc(String editableDefProcId,int publishVersion,boolean withActive){
        if (publishVersion <= 0) {
            return null;
        }
        XStream xstream = XStreamUtil.getXStreamCDATA();
        String xml = "";
        WfDefProcContent oldContent = defProcContentDao.get(editableDefProcId);
        if (oldContent==null) {
			return null;
		}else {
			xml=oldContent.getDefContent();
		}
        String newProcDefId = UUIDHex.getUUIDHex();
        xml=xml.replace(editableDefProcId,newProcDefId);
        WfDefProc defProc = (WfDefProc)xstream.fromXML(xml);
        if(withActive) {
            defProc.setDefStatus(0);
        }else {
            defProc.setDefStatus(1); //已发行未启用
        }
        defProc.setDefVersion(publishVersion);
        updateDefProc(defProc);
        defProcCompanyService.publishDefProc(editableDefProcId,newProcDefId);
        defProcModuleService.publishDefProc(editableDefProcId,newProcDefId);
        defProcModuleObjectService.publishDefProc(editableDefProcId, newProcDefId);
        return defProc;
    }

    /**
     * 获取某一流程的环节CodeTable（含流程的每个环节名称）
     * 
     * @param procDefName 流程内部名*/
    public CodeTable getTaskCodeTable(String procDefName) {
        // Reads the cached active latest version. Each exam task name, trimmed, serves as both key
        // and display. A missing definition gives an empty table.
        WfDefProc defProc = getDefProcByInnerNameFromBuf(procDefName);
        CodeTable ctbl = new CodeTable();
        if (defProc == null) {
            return  ctbl;
        }
        List<String> taskNodeIds = defProc.getWfDefNodeTaskIds();
        WfDefNodeTask nodeTask;
        String actName;
        for (String taskNodeId : taskNodeIds) {
            nodeTask = defProc.getWfDefNodeTask(taskNodeId);
            if (nodeTask == null) {
                continue;
            }
            actName = CommonUtil.trim(nodeTask.getNodeName());
            ctbl.insertItem(actName, actName);
        }

        return ctbl;
    }

    /**
     * Builds one map per row of the DAO page, holding the id, display name, inner name, status,
     * version, and the inner name's unpublished definition id from the publish service. The maps
     * also become listPage's rows. A null user or an empty page returns null without setting rows.
     */
    public List<Map<String, Object>> getDefProcs(ListPage listPage, Map<String, Object> parameters,UserProfile user) {
    	if (user == null) {
    		return null;
		}
    	List<WfDefProc> defProcs = defProcDao.getJsonStringData(listPage, parameters,user);
        if (defProcs == null  || defProcs.size() == 0) {
            return null;
        }
        int recCount = defProcs.size();
        List<Map<String,Object>> list = new ArrayList<>();
        for (int i = 0; i < recCount; i++) {
            WfDefProc defProc = defProcs.get(i);
            String procInnerName = CommonUtil.trim(defProc.getProcInnerName());
            int defVersion = defProc.getDefVersion();
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("id", defProc.getId());
            map.put("procName", defProc.getProcName());
            map.put("procInnerName", procInnerName);
            map.put("defStatus", defProc.getDefStatus());
            map.put("defVersion", defVersion);
            map.put("notPublishedDefId",defProcPublishService.getNotPublishedDefId(procInnerName));
            list.add(map);
        }
        listPage.setRows(list);
        return list;
    }

    /**
     * For each non-blank inner name in the comma list, prefers the cached active latest version
     * and falls back to the latest definition of any status. Names with neither are left out.
     * Blank input returns null.
     */
    public List<WfDefProc> getLatestDefProcs(String procInnerNames) {
        procInnerNames = CommonUtil.trim(procInnerNames);
        if (procInnerNames.length() == 0) {
            return  null;
        }
        List<WfDefProc> list = new ArrayList<>();
        String[] arrayList = procInnerNames.split(",");
        WfDefProc defProc;
        String innerName;
        for (int i = 0; i < arrayList.length; i++) {
            innerName = CommonUtil.trim(arrayList[i]);
            if (innerName.length() == 0) {
                continue;
            }
            defProc = getDefProcByInnerNameFromBuf(innerName);
            if (defProc == null) {
                defProc = getLatestDefProc(innerName);
            }
            if (defProc != null) {
                list.add(defProc);
            }
        }
        return list;
    }

    public CodeTable getProcDefCodeTableFromBuf() {
    	//视个例修改的代码
    	return null;
    }

    public CodeTable getProcDefCodeTableByBusiProcType(String businessType) {
    	//视个例修改的代码
		return null;
    }

    /**
     * 获取已发行的流程定义列表*/
    public List<Object[]> getPublishedDefProcs() {
        return defProcDao.getPublishedDefProcs();
    }

    /**
     * Exports the stored definition as BPMN XML decoded as UTF-8. Any failure is printed and an
     * empty string is returned.
     */
    public String getBpmn(String procDefId) {
        try {
            BpmnModel model = getBpmnModel(procDefId);
            byte[] xml = new BpmnXMLConverter().convertToXML(model);
            return new String(xml, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the model from the XML content record, not from the row.
     */
    public BpmnModel getBpmnModel(String procDefId) {
    	WfDefProcContent content = defProcContentDao.get(CommonUtil.trim(procDefId));
        String xml = content.getDefContent();
    	XStream xstream = XStreamUtil.getXStreamCDATA();
    	WfDefProc defProc = (WfDefProc)xstream.fromXML(xml);

        return getBpmnModel(defProc);
    }

    /**
     * Blank JSON gives null. A CDATA wrapper is stripped first: 9 is the length of "<![CDATA[" and
     * 3 is the length of "]]>", so "<![CDATA[{...}]]>" becomes "{...}", and plain JSON passes
     * untouched. Parse and conversion failures are printed and rethrown as RuntimeException.
     */
    public BpmnModel getBpmnModelByJson(String json) {
        if (CommonUtil.trim(json).length() == 0) {
            return null;
        }
        final int START_INDEX = 9, SUFFIX_LEN = 3;
        if (json.startsWith("<![CDATA[") && json.endsWith("]]>")) {
        	json = json.substring(START_INDEX, json.length()-SUFFIX_LEN);
        }
        JsonNode editorNode = null;
        try {
            editorNode = new ObjectMapper().readTree(json);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        try {
        BpmnJsonConverter jsonConverter = new BpmnJsonConverter();
        return jsonConverter.convertToBpmnModel(editorNode);
        }catch (Throwable t) {
        	t.printStackTrace();
        	throw new RuntimeException(t);
        }
    }

    /**
     * A null definition gives null; otherwise its designer JSON, plain or wrapped, is converted.
     */
    public BpmnModel getBpmnModel(WfDefProc defProc) {
        if (defProc == null) {
            return null;
        }
        String json = defProc.getJsonForDesigner();
        
        return getBpmnModelByJson(json);
    }

    /**
     * 检查连接线*/
    public void checkUpdateTransition(WfDefProc defProc, WfDefTransition transition) {
        // If no definition is given, it is rebuilt from the transition's procDefId. The transition
        // then goes to addWfDefTransition and the whole definition is persisted.
        if (defProc == null) {
        	defProc = getWfDefProcByJson(transition.getProcDefId());
        }
		defProc.addWfDefTransition(transition);
        updateDefProc(defProc);
    }

    /**
     * 更新或新增一连接线上的条件*/
    public void updateTransitionFilter(WfDefProc defProc, WfDefTransition transition,WfDefTransitionFilter filter, int filterIndex) {
        // A non-negative filterIndex replaces the filter at that position and must be below the
        // list size; a negative index appends. Example: with filters [f0], index 0 gives [new] and
        // index -1 gives [f0, new]. A null list starts out empty.
        if (defProc == null) {
        	defProc = this.getWfDefProcByJson(transition.getProcDefId());
        }
        List<WfDefTransitionFilter> filters=transition.getFilters();
        if (filters==null) {
			filters=new ArrayList<>();
		}
        if (filterIndex >= 0) {
			filters.set(filterIndex, filter);
		}else {
			filters.add(filter);
		}
		transition.setFilters(filters);
        defProc.addWfDefTransition(transition);
        updateDefProc(defProc);
    }

    /**
     * Removes the filter at filterIndex. Later filters shift down one place, so any indexes
     * callers hold change. The index must lie within the list.
     */
    public void delTransitionFilter(WfDefProc defProc, WfDefTransition transition,int filterIndex) {
        if (defProc == null) {
        	defProc = this.getWfDefProcByJson(transition.getProcDefId());
        }
        List<WfDefTransitionFilter> filters=transition.getFilters();
        filters.remove(filterIndex);
		transition.setFilters(filters);
        defProc.addWfDefTransition(transition);
        updateDefProc(defProc);
    }

    /**
     * 返回流程定义中所有任务节点*/
    public List<WfDefNodeTask> getWfDefNodeTasks(WfDefProc procDef) {
        // Returns the exam task nodes in the order of the definition's task id list, which
        // orderDefTasks sets. Ids without a node are logged and skipped. A null definition gives
        // an empty list.
        if (procDef == null) {
            return new ArrayList<>();
        }
        List<WfDefNodeTask> taskNodes = new ArrayList<>();
        List<String> taskNodeIds = procDef.getWfDefNodeTaskIds();
        WfDefNodeTask taskNode;
        for (String taskNodeId : taskNodeIds) {
            taskNode = procDef.getWfDefNodeTask(taskNodeId);
            if (taskNode == null) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("taskNode is null, taskNodeId:" + taskNodeId);
                continue;
            }
            taskNodes.add(taskNode);
        }

        return taskNodes;
    }

    /**
     * Each value of the code table becomes its display text, in the order getDataValues returns.
     * An empty table yields three built-in phrases.
     */
    public List<String> getMsgTitlePhrases() {
        ICodeTable ctbl = EIPService.getComCodeTableService().getCodeTable(CTBL_TYPE_MSG_TITLE_PHRASE);
        List<String> phrases = new ArrayList<>();
        String[] dataArr = ctbl.getDataValues();
        if (dataArr == null || dataArr.length == 0) {
            phrases.add("请审核");
            phrases.add("请审批");
            phrases.add("请驳回");
            return phrases;

        }
        int itemCount = dataArr.length;
        for (int i = 0; i < itemCount; i++) {
            phrases.add(ctbl.getDisplay(dataArr[i]));
        }

        return phrases;
    }

    private List<WfDefEvent> getWfDefEvents(WfDefProc defProcByXML) {
        if (defProcByXML == null) {
            return null;
        }
        List<WfDefEvent> events = new ArrayList<>();
        List<WfDefEvent> startEvents = null;
        List<WfDefEvent> endEvents = null;
        List<WfDefEvent> abortEvents = null;
        List<WfDefNodeTask> nodeTasks = getWfDefNodeTasks(defProcByXML);
        if (startEvents != null && startEvents.size() > 0) {
            events.addAll(startEvents);
        }
        if (abortEvents != null && abortEvents.size() > 0) {
            events.addAll(abortEvents);
        }
        if (endEvents != null && endEvents.size() > 0) {
            events.addAll(endEvents);
        }
        for (WfDefNodeTask task : nodeTasks) {
        }

        return events;
    }

    /**
     * Collects every process variable name the definition refers to. Sources are the placeholders
     * in the business summary and all page titles, the performer variables of exam and notice
     * nodes, the tree node variables, and the variables in transition condition expressions. Map
     * keys remove duplicates. The list is cached under the definition id, with 24*60*60 = 86400 as
     * the third argument of put. removeFromBuffer does not remove this key.
     */
    public List<IDefVar> getDefVarsFromBuf(WfDefProc defProc) {
        if (defProc == null) {
            return null;
        }
        String key = MemCacheKeyUtil.getKeyForDefVarsByProcDefId(defProc.getId());
        if (EIPService.getCacheService().keyExists(key)) {
            return (List<IDefVar>) EIPService.getCacheService().get(key);
        }
        Map<String,String> defVarsMap = new HashMap<String, String> ();
        this.putVarsToMap(CommonUtil.trim(defProc.getBusiSummarySetting()),defVarsMap);
        List<String> applyIds=defProc.getApplyNodeTaskIds();
        if (applyIds != null && applyIds.size() > 0) {
        	for (int i = 0; i < applyIds.size(); i++) {
        		WfDefNodeApplyTask node=defProc.getApplyNodeTask(applyIds.get(i));
				this.putVarsToMap(node.getPageSetting(), defVarsMap);
			}
		}
        List<String> taskIds=defProc.getWfDefNodeTaskIds();
        if (taskIds != null && taskIds.size() > 0) {
        	for (int i = 0; i < taskIds.size(); i++) {
        		WfDefNodeTask node=defProc.getWfDefNodeTask(taskIds.get(i));
				this.putVarsToMap(node.getPageSetting(), defVarsMap);
				this.putVarsToMap(node.getTaskNodePerformerSetting(), defVarsMap);
			}
		}
        List<String> dynamicIds=defProc.getDynamicNodeTaskIds();
        if (dynamicIds != null && dynamicIds.size() > 0) {
        	for (int i = 0; i < dynamicIds.size(); i++) {
        		WfDefNodeDynamicTask node=defProc.getDynamicNodeTask(dynamicIds.get(i));
				this.putVarsToMap(node.getPageSetting(), defVarsMap);
			}
		}
        List<String> treeNodeIds=defProc.getTreeNodeTaskIds();
        if (treeNodeIds != null && treeNodeIds.size() > 0) {
        	for (int i = 0; i < treeNodeIds.size(); i++) {
        		WfDefNodeTreeTask node=defProc.getTreeNodeTask(treeNodeIds.get(i));
				this.putVarsToMap(node.getPageSetting(), defVarsMap);
				this.putVarsToMap(node.getTreeNodeSetting(), defVarsMap);
			}
		}
        List<String> noticeNodeIds=defProc.getNoticeNodeIds();
        if (noticeNodeIds != null && noticeNodeIds.size() > 0) {
        	for (int i = 0; i < noticeNodeIds.size(); i++) {
        		WfDefNodeNotice node=defProc.getNoticeNode(noticeNodeIds.get(i));
				this.putVarsToMap(node.getPageSetting(), defVarsMap);
				// Notice nodes with performer type 2, the type getInitNoticeTask sets, contribute
				// their variable name. Type 0 contributes its department variable only when
				// getNormalRoleDeptVarChecked is true.
				if (node.getPerformerType() == 2) {
					String varName = CommonUtil.trim(node.getVariable());
					if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
						defVarsMap.put(varName, varName);
					}
				} else if (node.getPerformerType() == 0 && node.getNormalRoleDeptVarChecked()) {
	                String varName = CommonUtil.trim(node.getNormalRoleDeptVar());
	                if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
	                    defVarsMap.put(varName, varName);
	                }
				}
			}
		}
        Map<String,WfDefTransition> defTransMap=defProc.getWfDefTransitions();
        for (Map.Entry<String, WfDefTransition> entry : defTransMap.entrySet()) {
        	WfDefTransition defTrans =entry.getValue();
        	if (defTrans== null) {
        		continue;
        	}
            String expr = CommonUtil.trim(defTrans.getConditionExpression());
            if (expr.length() > 0) {
                Set<String> procVarNames = null;
                // An expression the parser rejects contributes no names; the exception is
                // swallowed.
                try {
                	 procVarNames = ExpressionService.retrieveVariables(expr);
                } catch (Exception e) {
                }
                if (procVarNames != null && procVarNames.size() != 0) {
                    for (String varName : procVarNames) {
                        defVarsMap.put(varName, varName);
                    }
                }
            }
        }
        DefVar defVar;
        ArrayList<IDefVar> defVars = new ArrayList<>();
        // defVarsMap每一项改为  defVars的一项
        for (Map.Entry<String, String> entry : defVarsMap.entrySet()) {
            // Iteration follows HashMap order, so the order of the returned list is not defined.
            defVar = new DefVar(entry.getKey(), entry.getValue());
            defVars.add(defVar);
        }
        EIPService.getCacheService().put(key, defVars, 24 * 60 * 60);

        return defVars;
    }

    /**
     * Finds #{name} placeholders after turning full-width braces into ASCII ones. Example: "From
     * #｛user｝ about #{days }" yields "user" and "days". The reluctant group stops at the first
     * closing brace. Names that are blank after trimming, or already present, are skipped.
     */
    private void putVarsToMap(String strTobeSearch, Map<String,String> defVarsMap) {
        if (strTobeSearch == null || strTobeSearch.length() == 0) {
            return;
        }
        String str = strTobeSearch.replace("｛", "{");
        str=str.replace("｝", "}");
        Pattern p = Pattern.compile("#\\{(.*?)\\}");
        Matcher m = p.matcher(str);
        String varName;
        while (m.find()) {
        	varName = CommonUtil.trim(m.group(1));
            if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
                defVarsMap.put(varName, varName);
            }
        }
    }

    private void putVarsToMap(PageSetting pageSetting, Map<String,String> defVarsMap) {
        if (pageSetting == null) {
            return;
        }
        putVarsToMap(pageSetting.getTodoTitle(), defVarsMap);
        putVarsToMap(pageSetting.getFailedTitle(), defVarsMap);
        putVarsToMap(pageSetting.getAdditionalExamTitle(), defVarsMap);
        putVarsToMap(pageSetting.getCcTitle(), defVarsMap);
    }

    /**
     * Each role setting contributes according to its performer type. Type 0 gives its normal-role
     * department variable when that is checked, type 1 its org-role department variable, and type
     * 2 its data field; other types give nothing.
     */
    private void putVarsToMap(TaskNodePerformerSetting pfmSetting, Map<String,String> defVarsMap) {
        if (pfmSetting == null) {
            return;
        }
        List<TaskNodePerformerRoleSetting> list = pfmSetting.getRoleSettingList();
        if (list != null && list.size() > 0) {
            TaskNodePerformerRoleSetting roleSetting;
            String varName;
            for (int i = 0; i < list.size(); i++) {
            	roleSetting = list.get(i);
                switch (roleSetting.getPerformerType()) {
                    case 0:
                        if (roleSetting.isNormalRoleDeptVarChecked()) {
                        	varName = CommonUtil.trim(roleSetting.getNormalRoleDeptVarName());
                            if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
                                defVarsMap.put(varName, varName);
                            }
                        }
                        break;
                    case 1:
                    	varName = CommonUtil.trim(roleSetting.getOrgRoleDeptVarName());
                        if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
                            defVarsMap.put(varName, varName);
                        }
                        break;
                    case 2:
                    	varName = CommonUtil.trim(roleSetting.getPerformerDataField());
                        if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
                            defVarsMap.put(varName, varName);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds the variables a tree setting names. These are the source variable when the source type
     * is VAR, the end department or end boolean variable according to the end type, and the start
     * department variable when that type is VAR. The ignored variable is added whenever it is
     * non-blank.
     */
    private void putVarsToMap(TreeNodeSetting setting, Map<String,String> defVarsMap) {
        if (setting == null) {
            return;
        }
        String varName;
        if (setting.getSourceType() == TreeNodeSetting.SourceType.VAR) {
        	varName = CommonUtil.trim(setting.getProcVar());
            if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
                defVarsMap.put(varName, varName);
            }
        }

        if (setting.getEndDeptType() == TreeNodeSetting.EndDeptType.DEPTVAR) {
            varName = CommonUtil.trim(setting.getEndDeptVar());
            if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
                defVarsMap.put(varName, varName);
            }
        } else if (setting.getEndDeptType() == TreeNodeSetting.EndDeptType.BOOLEANVAR) {
            varName = CommonUtil.trim(setting.getEndBooleanVar());
            if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
                defVarsMap.put(varName, varName);
            }
        }

        if (setting.getStartDeptType() == TreeNodeSetting.StartDeptType.VAR) {
            varName = CommonUtil.trim(setting.getStartDeptVar());
            if (varName.length() > 0 && !defVarsMap.containsKey(varName)) {
                defVarsMap.put(varName, varName);
            }
        }

        String ignoreDefVar = CommonUtil.trim(setting.getIgnoredProcVar());
        if (ignoreDefVar.length() > 0 && !defVarsMap.containsKey(ignoreDefVar)) {
            defVarsMap.put(ignoreDefVar, ignoreDefVar);
        }
    }

    /**
     * 取出通过和不通过的连接线
     * <p/>
     * param transList定义中从某一节点流出的多条连接线*/
    public List<ITransition> getCommonTransitions(List<ITransition> transList) {
        // Picks at most one pass and one reject transition, pass first. Default transitions win,
        // matched by type "pass" or "reject", the first of each. Non-default transitions are
        // fallbacks: the first of type pass or forward becomes the pass fallback, and the first
        // that is neither becomes the reject fallback. Example: [A default pass, B non-default
        // forward, C non-default backward] returns [A, C]. Every element must be a WfDefTransition
        // with a non-null type.
        List<ITransition> transReturn = new ArrayList<>();
        
        WfDefTransition transPass = null;  
        WfDefTransition transReject = null;
        WfDefTransition transPassBak = null;  
        WfDefTransition transRejectBak = null;
        
        for (ITransition trans : transList) {
        	WfDefTransition defTran = (WfDefTransition) trans;  
            if (defTran.isDefaultTransition()) {
            	if (defTran.getTransitionType().equals("pass")) {
					if (transPass == null) {
						transPass = defTran;
					}
				} else if (defTran.getTransitionType().equals("reject")) {
					if (transReject== null) {
						transReject= defTran;
					}
				}
                continue;
            }

            if (trans.getTransitionType().equals("pass") || defTran.isForward()) { 
                if (transPassBak == null) {
                    transPassBak = defTran;
                }
            } else if (trans.getTransitionType().equals("reject") || !defTran.isForward()) { 
                if (transRejectBak == null) {
                    transRejectBak = defTran;
                }
            }
        }
        if (transPass == null) {
            transPass = transPassBak;
        }
        if (transReject== null) {
            transReject= transRejectBak;
        }
        if (transPass != null) {
            transReturn.add(transPass);
        }
        if (transReject!= null) {
            transReturn.add(transReject);
        }

        return transReturn;
    }

    /**
     * 对节点排序*/
    private void orderDefTasks(WfDefProc defProc) {
        // Breadth-first walk from the start node that rebuilds the task id list in the order tasks
        // are first reached. Only nodes of type 2, the type getInitTask gives exam tasks, are
        // recorded. Every node is queued once, so flows that loop back end the walk. Task ids
        // that cannot be reached from the start are left out of the list that replaces the old one.
        Deque<WfDefNode> nodeDeque = new ArrayDeque<>();
        WfDefNode node = defProc.getWfDefNodeStart();
        if (node == null) {
            return;
        }
        nodeDeque.add(node);
        List<String> taskIds = new ArrayList<>();
        Set<String> queuedIds = new HashSet<>();
        List<String> transIds;
        WfDefTransition trans;
        WfDefNode subNode;
        while (nodeDeque.isEmpty() == false) {
            node = nodeDeque.peekFirst();
            transIds = node.getOutgoingFlows();
            for (String transId : transIds) {
                trans = defProc.getWfDefTransition(transId);
                // Every outgoing id must resolve to a transition and every target to a node, or
                // the walk stops with a NullPointerException.
                subNode = defProc.getWfDefNode(trans.getTargetNodeId());
                // add returns false for an id already seen. The start node is not in the set, so a
                // flow back to the start queues it once more; by then its successors have already
                // been seen.
                if (!queuedIds.add(subNode.getId())) {
                    continue;
                }
                if (subNode.getNodeType() == 2) {
                    taskIds.add(subNode.getId());
                }
                nodeDeque.add(subNode);
            }
            // The head is removed only after its targets are queued; peekFirst and pollFirst
            // together keep first-in first-out order.
            nodeDeque.pollFirst();
        }
        defProc.setWfDefNodeTaskIds(taskIds);
    }
    
    /**
     * 返回排好序后的节点数组*/
    public List<WfDefNode> getOrderDefNodes(WfDefProc defProc) {
        // A breadth-first walk from the start that returns nodes in the order first reached. The
        // start itself, notice nodes and end nodes are left out, and skipped notice nodes are not
        // expanded. A node reached twice is listed once. When the node at the head of the queue
        // has no outgoing flows, the whole walk stops, so nodes still queued behind it are not
        // expanded. Null comes back for a null definition or one without a start.
        if (defProc == null) {
            EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("defProc is null.");
            return null;
        }
        List<WfDefNode> list = new ArrayList<>();
        Map<String,String> mapCheckDupli = new HashMap<String, String>();
        Deque<WfDefNode> nodeDeque = new ArrayDeque<>();
        WfDefNode node = defProc.getWfDefNodeStart();
        if (node==null) {
			return null;
		}
        nodeDeque.add(node);
        List<String> transIds;
        WfDefTransition trans;
        WfDefNode subNode;
        while (!nodeDeque.isEmpty()) {
            node = nodeDeque.peekFirst();
            transIds = node.getOutgoingFlows();
            if (transIds.size() == 0) {
                break;
            }
            for (String transId : transIds) {
                trans = defProc.getWfDefTransition(transId);
                subNode = defProc.getWfDefNode(trans.getTargetNodeId());
                //是知会任务或结束节点，则忽略
                if(subNode instanceof WfDefNodeNotice || subNode instanceof WfDefNodeEnd) {
                	continue;
                }
                // 防止重复
                if(mapCheckDupli.containsKey(subNode.getId())) {
                	continue;
                }
                list.add(subNode);
                mapCheckDupli.put(subNode.getId(), null);
                nodeDeque.add(subNode);
            }
            nodeDeque.pollFirst();
        }

        return list;
    }
    /**
     * Apply nodes in the order of the definition's apply id list; ids without a node are logged
     * and skipped.
     */
    public List<WfDefNodeApplyTask> getApplyNodeTasks(WfDefProc procDef) {
        if (procDef == null) {
            return new ArrayList<>();
        }
        List<WfDefNodeApplyTask> taskNodes = new ArrayList<>();
        List<String> taskNodeIds = procDef.getApplyNodeTaskIds();
        WfDefNodeApplyTask taskNode;
        for (String taskNodeId : taskNodeIds) {
            taskNode = procDef.getApplyNodeTask(taskNodeId);
            if (taskNode == null) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("taskNode is null, taskNodeId:" + taskNodeId);
                continue;
            }
            taskNodes.add(taskNode);
        }

        return taskNodes;
    }
    /**
     * Dynamic nodes in the order of their id list; ids without a node are logged and skipped.
     */
    public List<WfDefNodeDynamicTask> getDynamicNodeTasks(WfDefProc procDef) {
        if (procDef == null) {
            return new ArrayList<>();
        }
        List<WfDefNodeDynamicTask> taskNodes = new ArrayList<>();
        List<String> taskNodeIds = procDef.getDynamicNodeTaskIds();
        WfDefNodeDynamicTask taskNode;
        for (String taskNodeId : taskNodeIds) {
            taskNode = procDef.getDynamicNodeTask(taskNodeId);
            if (taskNode == null) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("taskNode is null, taskNodeId:" + taskNodeId);
                continue;
            }
            taskNodes.add(taskNode);
        }

        return taskNodes;
    }
    /**
     * Tree nodes in the order of their id list; ids without a node are logged and skipped.
     */
    public List<WfDefNodeTreeTask> getTreeNodeTasks(WfDefProc procDef) {
        if (procDef == null) {
            return new ArrayList<>();
        }
        List<WfDefNodeTreeTask> taskNodes = new ArrayList<>();
        List<String> taskNodeIds = procDef.getTreeNodeTaskIds();
        WfDefNodeTreeTask taskNode;
        for (String taskNodeId : taskNodeIds) {
            taskNode = procDef.getTreeNodeTask(taskNodeId);
            if (taskNode == null) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("taskNode is null, taskNodeId:" + taskNodeId);
                continue;
            }
            taskNodes.add(taskNode);
        }

        return taskNodes;
    }
    /**
     * Notice nodes in the order of their id list; ids without a node are logged and skipped.
     */
    public List<WfDefNodeNotice> getNoticeNodes(WfDefProc procDef) {
        if (procDef == null) {
            return new ArrayList<>();
        }
        List<WfDefNodeNotice> taskNodes = new ArrayList<>();
        List<String> taskNodeIds = procDef.getNoticeNodeIds();
        WfDefNodeNotice taskNode;
        for (String taskNodeId : taskNodeIds) {
            taskNode = procDef.getNoticeNode(taskNodeId);
            if (taskNode == null) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("taskNode is null, taskNodeId:" + taskNodeId);
                continue;
            }
            taskNodes.add(taskNode);
        }

        return taskNodes;
    }
    /**
     * Sorts in place by ascending handler order. Collections.sort is stable, so events with equal
     * order keep their relative positions. Lists with zero or one element are left alone.
     */
    public void sortEvents(List<WfDefEvent> eventList) {
        if (eventList != null && eventList.size() > 1) {
            Collections.sort(eventList, new Comparator<WfDefEvent>() {
                public int compare(WfDefEvent o1, WfDefEvent o2) {
                    if (o1.getHandlerOrder() > o2.getHandlerOrder()) {
                        return 1;
                    } else if (o1.getHandlerOrder() == o2.getHandlerOrder()) {
                        return 0;
                    }

                    return -1;
                }
            });
        }
    }

    /**
     * Holds the authorization operation code for managing definitions.
     */
    public static final class AuthOper {
        /**
         * 流程定义*/
        public static final String MANAGE_DEF_PROC = "manageDefProc";
    }
    
    /**
     * Rebuilds the definition through getWfDefProcByJson and sets status 0 through updateDefProc.
     * A missing definition, or one already at 0, changes nothing.
     */
    public void activeDefProc(String procDefId){
        WfDefProc defProc = getWfDefProcByJson(procDefId);
        if (defProc == null) {
            return;
        }
        if (defProc.getDefStatus()==0) {
			return;
		}
        defProc.setDefStatus(0);
        updateDefProc(defProc);
    }
    /**
     * Same pattern as activeDefProc, with status 2.
     */
    public void stopDefProc(String procDefId){
        WfDefProc defProc = getWfDefProcByJson(procDefId);
        if (defProc == null) {
            return;
        }
        if (defProc.getDefStatus()==2) {
			return;
		}
        defProc.setDefStatus(2);
        updateDefProc(defProc);
    }
    /**
     * Same pattern as activeDefProc, with status 1, the status publishDefProc gives copies
     * published without activation.
     */
    public void lockDefProc(String procDefId){
        WfDefProc defProc = getWfDefProcByJson(procDefId);
        if (defProc == null) {
            return;
        }
        if (defProc.getDefStatus()==1) {
			return;
		}
        defProc.setDefStatus(1);
        updateDefProc(defProc);
    }
    /**
     * 获取某一流程的版本列表
     */
    public Map<String,String> getVersionCodeTable(String procInnerName){
        // Ordered map from definition id to label: the editable definition first, then publish
        // records in the order the publish service returns them with the descending flag. Without
        // an editable definition the map stays empty, even if publications exist. Each label is
        // built from the version number, plus one of two suffixes chosen by isPublishSuccess. A
        // publish record with the editable id overwrites that label but keeps the first position,
        // because LinkedHashMap keeps the original insertion order on re-insert.
        Map<String,String> map=new LinkedHashMap<String,String>();
        WfDefProc defProc = defProcDao.getEditableDefProc(procInnerName);
        if (defProc==null) {
            return map;
        }
        map.put(CommonUtil.trim(defProc.getId()), "当前编辑版");
        
        boolean versionDesc=true;
        List<WfDefProcPublish> publishList = defProcPublishService.getPublishList(procInnerName,versionDesc);
        if (publishList == null || publishList.size() <= 0) {
            return map;
        }
        String dispaly;
        WfDefProcPublish publish;
        for (int i = 0; i < publishList.size(); i++) {
            publish= publishList.get(i);
            dispaly = "第 " + publish.getDefVersion() + " 版";
            if (publish.isPublishSuccess()) {
                dispaly += "(已发布)";
            } else {
                dispaly += "(待发布)";
            }
            map.put(CommonUtil.trim(publish.getProcDefId()),dispaly);
        }
        return map;
    }
    /**
	 * @param procInnerName 流程内部名
	 * @return 已发布和未发布的版本明细列表
	 */
	public Map<String,String> getVersionList(String procInnerName){
		// Lists every publish record first, then the latest definition of the inner name. That
		// definition is labelled as published when its status is 0 and as unpublished otherwise.
		// If its id already came from a publish record, only the label changes.
		Map<String,String> map=new LinkedHashMap<String,String>();
        boolean versionDesc=true;
        List<WfDefProcPublish> publishList = defProcPublishService.getPublishList(procInnerName,versionDesc);
        if (publishList != null && publishList.size() > 0) {
        	WfDefProcPublish publish;
			for (int i = 0; i < publishList.size(); i++) {
				publish= publishList.get(i);
				map.put(CommonUtil.trim(publish.getProcDefId()),"第"+publish.getDefVersion()+"版（已发布）");
			}
		}
        WfDefProc defProc = defProcDao.getLatestDefProcByInnerName(procInnerName);
        if (defProc==null) {
            return map;
        }
        if (defProc.getDefStatus()==0) {
        	map.put(CommonUtil.trim(defProc.getId()), "第"+defProc.getDefVersion()+"版（已发布）");
        }else{
        	map.put(CommonUtil.trim(defProc.getId()), "第"+defProc.getDefVersion()+"版（未发布）");
        }
        return map;
    }

//***************************************************************begin 设置节点默认值********************************************************///

	public WfDefNodeApplyTask getInitApplyTask(String procDefId, String id) {
		// Node type 4 marks apply nodes, alongside the other codes the factories here use: 2 exam,
		// 5 dynamic, 6 tree and 7 notice.
		WfDefNodeApplyTask task = new WfDefNodeApplyTask();
		task.setProcDefId(procDefId);
		task.setId(id);
		task.setDisplayNameZh("申请");
		task.setDisplayNameEn("Apply");
		task.setDisplayName3("申请");
		task.setDisplayName4("申请");
		task.setNodeType(4);
		return task;
	}

	public WfDefNodeTask getInitTask(String procDefId, String id) {
		// Default exam task with node type 2, the type orderDefTasks records. It starts with one
		// performer role entry of type 0 and order 1, identified by a random UUID with its dashes
		// removed, which leaves 32 hex digits. Finish and abort are off; rollback, adding
		// approvers and adding cc are on. Concurrency is 1, and withdrawal is allowed before the
		// next node completes. The exam setting shows every option, with Chinese and English
		// labels and empty third and fourth language labels.
		WfDefNodeTask task = new WfDefNodeTask();
		task.setProcDefId(procDefId);
		task.setId(id);
		task.setDisplayNameZh("审核");
		task.setDisplayNameEn("Exam");
		task.setDisplayName3("审核");
		task.setDisplayName4("审核");
		task.setNodeType(2);
		// 审核条件-从业者设置
		TaskNodePerformerSetting taskNodePerformerSetting = new TaskNodePerformerSetting();
		List<TaskNodePerformerRoleSetting> roleSettingList = new ArrayList<TaskNodePerformerRoleSetting>();
		taskNodePerformerSetting.setRoleSettingList(roleSettingList);
		// 审核条件-从业者设置-项
		TaskNodePerformerRoleSetting taskNodePerformerRoleSetting = new TaskNodePerformerRoleSetting();
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		taskNodePerformerRoleSetting.setPerformerRoleSettingId(uuid);
		taskNodePerformerRoleSetting.setPerformerType(0);
		taskNodePerformerRoleSetting.setPerformerOrder(1);
		roleSettingList.add(taskNodePerformerRoleSetting);

		taskNodePerformerSetting.setCanFinishExam(false);
		taskNodePerformerSetting.setCanAbortExam(false);
		taskNodePerformerSetting.setCanRollbackToCreator(true);
		taskNodePerformerSetting.setCanRollbackToPrevious(true);
		taskNodePerformerSetting.setCanAddApprover(true);
		taskNodePerformerSetting.setCanAddCc(true);
		taskNodePerformerSetting.setWithdrawType(AbstractPerformerSetting.WithdrawType.BEFORE_NEXT_NODE_COMPLETED);
		taskNodePerformerSetting.setPerformerConcurrence(1);
		taskNodePerformerSetting.setEmptyActorAutoPass(false);
		taskNodePerformerSetting.setApprovedAutoPass(false);
		taskNodePerformerSetting.setCanSelectActor(false);
		task.setTaskNodePerformerSetting(taskNodePerformerSetting);
		PageSetting pageSetting = new PageSetting();
		pageSetting.setPcUseSamePage(true);
		pageSetting.setMobileUseSamePage(true);
		task.setPageSetting(pageSetting);

		ExamSetting examSetting = new ExamSetting();

		examSetting.setPassedOpitionVisible(true);
		examSetting.setRejectedOpitionVisible(true);
		examSetting.setAdvancedExamOpitionVisible(true);
		examSetting.setFastExamOpitionVisible(true);
		examSetting.setExamApprovalOpitionVisible(true);
		examSetting.setRequiredExamApproval(false);
		examSetting.setAutoOpenAdvancedExam(false);
		examSetting.setPassedButtonNameZh("同意");
		examSetting.setPassedButtonNameEn("pass");
		examSetting.setPassedButtonName3("");
		examSetting.setPassedButtonName4("");
		examSetting.setRejectedButtonNameZh("不同意");
		examSetting.setRejectedButtonNameEn("reject");
		examSetting.setRejectedButtonName3("");
		examSetting.setRejectedButtonName4("");
		examSetting.setAdvancedExamButtonNameZh("高级审核");
		examSetting.setAdvancedExamButtonNameEn("advancedExam");
		examSetting.setAdvancedExamButtonName3("");
		examSetting.setAdvancedExamButtonName4("");
		examSetting.setPassedDefaultOpinionZh("同意");
		examSetting.setPassedDefaultOpinionEn("pass");
		examSetting.setPassedDefaultOpinion3("");
		examSetting.setPassedDefaultOpinion4("");
		examSetting.setPassedExamResultZh("同意");
		examSetting.setPassedExamResultEn("pass");
		examSetting.setPassedExamResult3("");
		examSetting.setPassedExamResult4("");
		examSetting.setRejectedDefaultOpinionZh("不同意");
		examSetting.setRejectedDefaultOpinionEn("reject");
		examSetting.setRejectedDefaultOpinion3("");
		examSetting.setRejectedDefaultOpinion4("");
		examSetting.setRejectedExamResultZh("不同意");
		examSetting.setRejectedExamResultEn("reject");
		examSetting.setRejectedExamResult3("");
		examSetting.setRejectedExamResult4("");
		task.setExamSetting(examSetting);
		return task;
	}

	public WfDefNodeDynamicTask getInitDynamicTask(String procDefId, String id) {
		// Default dynamic task with node type 5. Its performer setting has the same switches as
		// the exam task default but no role list. Its exam setting hides the fast-exam option that
		// exam and tree tasks show.
		WfDefNodeDynamicTask task = new WfDefNodeDynamicTask();
		task.setProcDefId(procDefId);
		task.setId(id);
		task.setDisplayNameZh("动态审核");
		task.setDisplayNameEn("DynamicExam");
		task.setDisplayName3("动态审核");
		task.setDisplayName4("动态审核");
		task.setNodeType(5);
		PageSetting pageSetting = new PageSetting();
		pageSetting.setPcUseSamePage(true);
		pageSetting.setMobileUseSamePage(true);
		task.setPageSetting(pageSetting);

		DynamicTaskNodePerformerSetting dynamicTaskNodePerformerSetting = new DynamicTaskNodePerformerSetting();

		dynamicTaskNodePerformerSetting.setCanFinishExam(false);
		dynamicTaskNodePerformerSetting.setCanAbortExam(false);
		dynamicTaskNodePerformerSetting.setCanRollbackToCreator(true);
		dynamicTaskNodePerformerSetting.setCanRollbackToPrevious(true);
		dynamicTaskNodePerformerSetting.setCanAddApprover(true);
		dynamicTaskNodePerformerSetting.setCanAddCc(true);
		dynamicTaskNodePerformerSetting.setWithdrawType(AbstractPerformerSetting.WithdrawType.BEFORE_NEXT_NODE_COMPLETED);
		dynamicTaskNodePerformerSetting.setPerformerConcurrence(1);
		dynamicTaskNodePerformerSetting.setEmptyActorAutoPass(false);
		dynamicTaskNodePerformerSetting.setApprovedAutoPass(false);
		dynamicTaskNodePerformerSetting.setCanSelectActor(false);
		task.setDynamicTaskNodePerformerSetting(dynamicTaskNodePerformerSetting);

		ExamSetting examSetting = new ExamSetting();
		examSetting.setPassedOpitionVisible(true);
		examSetting.setRejectedOpitionVisible(true);
		examSetting.setAdvancedExamOpitionVisible(true);
		examSetting.setFastExamOpitionVisible(false);
		examSetting.setExamApprovalOpitionVisible(true);
		examSetting.setRequiredExamApproval(false);
		examSetting.setAutoOpenAdvancedExam(false);
		examSetting.setPassedButtonNameZh("同意");
		examSetting.setPassedButtonNameEn("pass");
		examSetting.setPassedButtonName3("");
		examSetting.setPassedButtonName4("");
		examSetting.setRejectedButtonNameZh("不同意");
		examSetting.setRejectedButtonNameEn("reject");
		examSetting.setRejectedButtonName3("");
		examSetting.setRejectedButtonName4("");
		examSetting.setAdvancedExamButtonNameZh("高级审核");
		examSetting.setAdvancedExamButtonNameEn("advancedExam");
		examSetting.setAdvancedExamButtonName3("");
		examSetting.setAdvancedExamButtonName4("");
		examSetting.setPassedDefaultOpinionZh("同意");
		examSetting.setPassedDefaultOpinionEn("pass");
		examSetting.setPassedDefaultOpinion3("");
		examSetting.setPassedDefaultOpinion4("");
		examSetting.setPassedExamResultZh("同意");
		examSetting.setPassedExamResultEn("pass");
		examSetting.setPassedExamResult3("");
		examSetting.setPassedExamResult4("");
		examSetting.setRejectedDefaultOpinionZh("不同意");
		examSetting.setRejectedDefaultOpinionEn("reject");
		examSetting.setRejectedDefaultOpinion3("");
		examSetting.setRejectedDefaultOpinion4("");
		examSetting.setRejectedExamResultZh("不同意");
		examSetting.setRejectedExamResultEn("reject");
		examSetting.setRejectedExamResult3("");
		examSetting.setRejectedExamResult4("");
		task.setExamSetting(examSetting);
		return task;
	}

	public WfDefNodeNotice getInitNoticeTask(String procDefId, String id) {
		// Default notice node with type 7 and performer type 2, so getDefVarsFromBuf reads its
		// variable name.
		WfDefNodeNotice task = new WfDefNodeNotice();
		task.setProcDefId(procDefId);
		task.setId(id);
		task.setDisplayNameZh("知会");
		task.setDisplayNameEn("Informed");
		task.setDisplayName3("知会");
		task.setDisplayName4("知会");
		task.setNodeType(7);
		task.setPerformerType(2);//默认为数据域
		return task;
	}

	public WfDefNodeTreeTask getInitTreeTask(String procDefId, String id) {
		// Default tree task with type 6. The tree source and the start department come from
		// variables and the end department is THIS, so getDefVarsFromBuf looks for a source and a
		// start variable. One performer entry with a random 32-hex id carries the same switches as
		// the exam task default.
		WfDefNodeTreeTask task = new WfDefNodeTreeTask();
		task.setProcDefId(procDefId);
		task.setId(id);
		task.setDisplayNameZh("组织树审核");
		task.setDisplayNameEn("TreeExam");
		task.setDisplayName3("组织树审核");
		task.setDisplayName4("组织树审核");
		task.setNodeType(6);

		TreeNodeSetting treeNodeSetting = new TreeNodeSetting();
		treeNodeSetting.setSourceType(TreeNodeSetting.SourceType.VAR);
		treeNodeSetting.setStartDeptType(TreeNodeSetting.StartDeptType.VAR);
		treeNodeSetting.setEndDeptType(TreeNodeSetting.EndDeptType.THIS);
		task.setTreeNodeSetting(treeNodeSetting);

		List<TreeNodePerformerSetting> performerSettingList = new ArrayList<TreeNodePerformerSetting>();
		TreeNodePerformerSetting treeNodePerformerSetting = new TreeNodePerformerSetting();
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		treeNodePerformerSetting.setPerformerId(uuid);
		treeNodePerformerSetting.setPerformerOrder(1);
		treeNodePerformerSetting.setCanFinishExam(false);
		treeNodePerformerSetting.setCanAbortExam(false);
		treeNodePerformerSetting.setCanRollbackToCreator(true);
		treeNodePerformerSetting.setCanRollbackToPrevious(true);
		treeNodePerformerSetting.setCanAddApprover(true);
		treeNodePerformerSetting.setCanAddCc(true);
		treeNodePerformerSetting.setWithdrawType(AbstractPerformerSetting.WithdrawType.BEFORE_NEXT_NODE_COMPLETED);
		treeNodePerformerSetting.setPerformerConcurrence(1);
		treeNodePerformerSetting.setEmptyActorAutoPass(false);
		treeNodePerformerSetting.setApprovedAutoPass(false);
		treeNodePerformerSetting.setCanSelectActor(false);

		performerSettingList.add(treeNodePerformerSetting);

		task.setPerformerSettingList(performerSettingList);
		PageSetting pageSetting = new PageSetting();
		pageSetting.setPcUseSamePage(true);
		pageSetting.setMobileUseSamePage(true);
		task.setPageSetting(pageSetting);

		ExamSetting examSetting = new ExamSetting();
		examSetting.setPassedOpitionVisible(true);
		examSetting.setRejectedOpitionVisible(true);
		examSetting.setAdvancedExamOpitionVisible(true);
		examSetting.setFastExamOpitionVisible(true);
		examSetting.setExamApprovalOpitionVisible(true);
		examSetting.setRequiredExamApproval(false);
		examSetting.setAutoOpenAdvancedExam(false);
		examSetting.setPassedButtonNameZh("同意");
		examSetting.setPassedButtonNameEn("pass");
		examSetting.setPassedButtonName3("");
		examSetting.setPassedButtonName4("");
		examSetting.setRejectedButtonNameZh("不同意");
		examSetting.setRejectedButtonNameEn("reject");
		examSetting.setRejectedButtonName3("");
		examSetting.setRejectedButtonName4("");
		examSetting.setAdvancedExamButtonNameZh("高级审核");
		examSetting.setAdvancedExamButtonNameEn("advancedExam");
		examSetting.setAdvancedExamButtonName3("");
		examSetting.setAdvancedExamButtonName4("");
		examSetting.setPassedDefaultOpinionZh("同意");
		examSetting.setPassedDefaultOpinionEn("pass");
		examSetting.setPassedDefaultOpinion3("");
		examSetting.setPassedDefaultOpinion4("");
		examSetting.setPassedExamResultZh("同意");
		examSetting.setPassedExamResultEn("pass");
		examSetting.setPassedExamResult3("");
		examSetting.setPassedExamResult4("");
		examSetting.setRejectedDefaultOpinionZh("不同意");
		examSetting.setRejectedDefaultOpinionEn("reject");
		examSetting.setRejectedDefaultOpinion3("");
		examSetting.setRejectedDefaultOpinion4("");
		examSetting.setRejectedExamResultZh("不同意");
		examSetting.setRejectedExamResultEn("reject");
		examSetting.setRejectedExamResult3("");
		examSetting.setRejectedExamResult4("");
		task.setExamSetting(examSetting);
		return task;
	}
	public TaskNodePerformerRoleSetting initTaskNodePerformerRoleSetting(TaskNodePerformerRoleSetting roleSetting){
		// Clears the role setting's role, department variable, business and data field values in
		// place, and resets the not-found operation to 0. The changes live on the argument; the
		// method's return value is null.
		roleSetting.setNormalRoleId("");
		roleSetting.setNormalRoleName("");
		roleSetting.setNormalRoleDeptVarName("");
		roleSetting.setNormalRoleDeptVarChecked(false);
		roleSetting.setNormalRoleBusinessChecked(false);

		roleSetting.setOrgRoleDeptVarName("");
		roleSetting.setOrgRoleId("");
		roleSetting.setOrgRoleName("");
		roleSetting.setBusiInChargeOf("");
		roleSetting.setSecondBusiInChargeOf("");
		roleSetting.setSecondBusiInChargeOfChecked(false);
		roleSetting.setOrgPrincipalChecked(false);
		roleSetting.setOperWhenPerformerNotFound(0);
		roleSetting.setPerformerDataField("");
		return null;
	}

//***************************************************************end********************************************************///

	public List<WfDefProc> getGridForConsign(JqGrid jqGrid, Map<String, Object> params,
			UserProfile user) {
		// Passes the consignment grid query and its paging object straight to the DAO.
		return defProcDao.getGridForConsign(jqGrid,params,user);
	}

	/**数据方式修改模块定义*/
	public void updateDefProcAndModule(WfDefProc defProc) {
        // Replaces the module links from the moduleId and moduleName strings, deleting before
        // saving so that no old link remains. It then persists the definition and clears its
        // caches.
        this.deleteDefModule(defProc);
        this.saveDefModule(defProc);
        this.updateDefProc(defProc);
	}
	
	/**
	 * 根据流程定义ID，获取其所属模块列表
	 */
	public List<WfDefProcModule> getModuleListByProcDefId(String procDefId){
		// Returns the stored module links of one definition, the same rows editDefProc joins into
		// comma strings.
		return defProcModuleDao.getListByDefId(procDefId);
	}
	
	/**
	 * 返回全部有效的流程定义列表*/
	public List<WfDefProc> getAllValidDefProcs(){
	    return defProcDao.getAllValidDefProcs();
	}
	
	/**
	 * 返回指定模块有效的流程定义列表
	 * 
	 * @param moduleId
	 * */
	public List<WfDefProc> getModuleValidDefProcs(String moduleId){
	    return defProcDao.getModuleValidDefProcs(moduleId);
	}
	
	public Map<String,String> getDefProcCtbl(String moduleId, String busiType,String companyNo
			,int[] dbYears, String[] entityIds, String entityName) {
        // Builds an ordered map from inner name to display name, covering the module's valid
        // definitions the caller may use. The company check runs first, with a null dept when
        // companyNo is blank. If any business authorization records exist for the module and
        // business type, a definition needs a record with the same inner name, and
        // busiAuthService.canAccess then decides. With no records, only the company check applies.
        // A later definition with the same inner name overwrites the earlier display name but
        // keeps its position.
        Map<String,String> map = new LinkedHashMap<String,String>();
        List<WfDefProc> defProcs = getModuleValidDefProcs(moduleId);
        if(defProcs==null || defProcs.size()==0) return map;
        
        // getModuleValidDefProcs above received moduleId untrimmed; busiAuthService sees the
        // trimmed value.
        moduleId = CommonUtil.trim(moduleId);
        busiType = CommonUtil.trim(busiType);
        Dept dept=null;
        companyNo = CommonUtil.trim(companyNo);
        if (companyNo.length() > 0) {
        	dept=EIPService.getDeptService().getDept(companyNo);
		}
        List<WfBusiAuth> busiAuthList = busiAuthService.getList(moduleId, busiType);
        boolean isBusiAuth=false;
        if(busiAuthList!=null && busiAuthList.size()>0) isBusiAuth=true;
        boolean canAccess;
        for(int i=0; i<defProcs.size(); i++){
        	WfDefProc defProc = defProcs.get(i);
        	/*
        	 * 检查配置权（指定的公司是否可见）
        	 * */
        	canAccess = defProcCompanyService.canAccess(defProc.getId(), dept);
            if(canAccess==false) continue;
            
            /*
             * 检查业务权
             * */
            if(isBusiAuth){
                WfBusiAuth busiAuth=null;
                for(WfBusiAuth wfBusiAuth:busiAuthList){
                    if(wfBusiAuth.getProcInnerName().equals(defProc.getProcInnerName())){
                        busiAuth=wfBusiAuth;
                        break;
                    }
                }
        		if(busiAuth==null) {
        		    canAccess=false;
        		}else {
        			canAccess=busiAuthService.canAccess(moduleId,busiType,busiAuth,dbYears,entityIds,entityName);
        		}
        	}
            
            /* 
             * 加入CodeTable
             * */
            if(canAccess){
                map.put(defProc.getProcInnerName(), defProc.getProcName());
            }
        }
        return map;
    }
}
