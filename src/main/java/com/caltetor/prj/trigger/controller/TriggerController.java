/*
 * Serves the /eip/trigger endpoints for maintaining trigger definitions: save, delete, enable or
 * disable, load by ID, lookup maps for form dropdowns, and availability checks. Persistence and
 * validation are left to TriggerService and TriggerRecService, and this controller turns their
 * outcomes into message codes. The changing endpoints carry AuthCheck with the TRIGGERMANAGE
 * operation. The class is prototype-scoped, so Spring creates a new instance for each injection or
 * lookup.
 */
package com.caltetor.prj.trigger.controller;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.log.exception.LogException;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.prj.trigger.constant.TriggerConstant;
import com.caltetor.prj.trigger.entity.Trigger;
import com.caltetor.prj.trigger.entity.TriggerCommon;
import com.caltetor.prj.trigger.exception.TriggerException;
import com.caltetor.prj.trigger.service.TriggerRecService;
import com.caltetor.prj.trigger.service.TriggerService;
import com.caltetor.spring_mvc.model.MvcResponse;
import com.caltetor.util.DateJsonValueProcessor;
import com.caltetor.util.HttpUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;
import net.sf.json.util.JSONUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 描述：触发器<br>
 */
@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/trigger")
public class TriggerController extends AbstractController
{
    private static final long serialVersionUID = 1L;

    /**
     * Used for trigger definitions: saving, deleting, lookup, activation and the trigger
     * availability check.
     */
    @Autowired
    private TriggerService     triggerService;

    /**
     * Used only by the position availability check in this controller.
     */
    @Autowired
    private TriggerRecService  triggerRecService;

    /**
     * 描述：保存触发器<br>
     * 
     * @param trigger
     * @param model
     * @return MvcResponse<Trigger>
     */
    @AuthCheck(failCode = "AUTH-001", module = TriggerConstant.MODULE_ID, oper = TriggerConstant.AUTH_OPER_NAME)
    @RequestMapping(value = "/save")
    @ResponseBody
    public MvcResponse<Trigger> save(Trigger trigger, ModelMap model)
    {
        // An empty errorCode means success; each catch stores a message key, and the blank test
        // below then picks success or failure.
        String errorCode = "";
        try
        {
            triggerService.save(trigger, getUserProfile());
        }
        catch (TriggerException te)
        {
            // The message of a TriggerException is used directly as the message key sent back to
            // the page.
            errorCode = te.getMessage();
        }
        catch (Exception e)
        {
            // Any other exception is reported under the generic save-failed key.
            errorCode = "trigger-msg-saveFailed";
        }

        // Both branches return the same trigger object that was passed to save.
        if (StringUtils.isBlank(errorCode))
        {
            return MvcResponse.success("trigger-msg-saveSuccess", "", trigger);
        }
        return MvcResponse.failure(errorCode, "", trigger);
    }

    /**
     * 描述：删除一批触发器<br>
     * 
     * @param triggerIds
     * @return MvcResponse<Trigger>
     */
    @AuthCheck(failCode = "AUTH-001", module = TriggerConstant.MODULE_ID, oper = TriggerConstant.AUTH_OPER_NAME)
    @RequestMapping(value = "/ajaxDelete")
    @ResponseBody
    public MvcResponse<Trigger> ajaxDelete(String triggerIds)
    {
        // SUPP-0002 is the success code and stays only if deleteAll throws nothing; SUPP-0001
        // marks an unexpected error.
        String result = "SUPP-0002";
        try
        {
            // triggerIds is one string handed to deleteAll as it is; the service decides how to
            // split it into IDs.
            triggerService.deleteAll(triggerIds, this.getUserProfile());
        }
        catch (LogException le)
        {
            // The message of a LogException becomes the failure code, and the exception is logged.
            result = le.getMessage();
            XLogger.getLogger().error(le.getMessage(), le);
        }
        catch (Exception e)
        {
            result = "SUPP-0001";
            XLogger.getLogger().error(e.getMessage(), e);
        }
        // Any code other than SUPP-0002 returns a failure response with no data.
        if (!"SUPP-0002".equals(result))
        {
            return MvcResponse.failure(result, "", null);
        }
        return MvcResponse.success(result, "");
    }

    /**
     * 描述：根据触发器ID得到触发器<br>
     * 详细描述：不存在时返回初始化的触发器<br>
     * 
     * @param triggerId void
     */
    @RequestMapping(value = "/getById")
    public void getById(String triggerId)
    {
        // Follows the same success-code convention as ajaxDelete, but the reply is written out by
        // hand as JSON text instead of through ResponseBody.
        String result = "SUPP-0002";
        JSONArray jsonArray = null;
        try
        {
            Trigger trigger = triggerService.getById(triggerId);
            // A missing trigger is replaced by one freshly initialised for the current user, so
            // the page receives a new trigger to fill in instead of an empty reply.
            if (trigger == null)
            {
                trigger = triggerService.init(this.getUserProfile());

            }
            // Date fields are serialised as yyyy-MM-dd strings.
            JsonConfig jsonConfig = new JsonConfig();
            jsonConfig.registerJsonValueProcessor(java.util.Date.class, new DateJsonValueProcessor("yyyy-MM-dd"));

            // JSONArray.fromObject wraps the single bean, so the data value is a one-element
            // array.
            jsonArray = JSONArray.fromObject(trigger, jsonConfig);
        }
        catch (LogException le)
        {
            result = le.getMessage();
            XLogger.getLogger().error(le.getMessage(), le);
        }
        catch (Exception e)
        {
            result = "SUPP-0001";
            XLogger.getLogger().error(e.getMessage(), e);
        }
        if ("SUPP-0002".equals(result))
        {
            // For example, success yields {"success": true, "data": [{...}]}, with the array
            // printed by JSONArray.toString.
            result = "{\"success\": true, \"data\": " + jsonArray + "}";
        }
        else
        {
            // JSONUtils.quote escapes and quotes the code, giving for example {"success": false,
            // "code": "SUPP-0001"}.
            result = "{\"success\": false, \"code\": " + JSONUtils.quote(result) + "}";
        }
        // Sent as text/html in UTF-8 rather than as application/json.
        HttpUtil.write(this.getResponse(), result, "text/html", "UTF-8");
    }

    /**
     * 描述：查看某个触发器<br>
     * 
     * @param triggerId
     * @return MvcResponse<Trigger>
     * @throws Exception
     */
    @RequestMapping(value = "get")
    @ResponseBody
    public MvcResponse<Trigger> get(String triggerId) throws Exception
    {
        // Unlike getById, a missing trigger is not replaced: whatever the service returns, null
        // included, is wrapped as success, and exceptions propagate.
        Trigger trigger = triggerService.getById(triggerId);
        return MvcResponse.success(trigger);
    }

    /**
     * 描述：获得所有关联列展示信息（初始化显示编辑行）<br>
     * 
     * @param triggerId
     * @return MvcResponse<Map<String, Object>>
     */
    @RequestMapping(value = "/getDetailsInfo")
    @ResponseBody
    public MvcResponse<Map<String, Object>> getDetailsInfo(String triggerId)
    {
        // The service builds the map for the current user, and the controller passes it through
        // unchanged.
        Map<String, Object> result = triggerService.getDetailsInfo(triggerId, this.getUserProfile());
        return MvcResponse.success(result);
    }

    /**
     * 获取执行类型Map<br>
     * 
     * @return Map<Integer, String>
     */
    @RequestMapping(value = "/getExecType")
    @ResponseBody
    public Map<Integer, String> getExecType()
    {
        return TriggerCommon.ExecType.getMap();
    }

    /**
     * 获取是否Map<br>
     * 
     * @return Map<Boolean, String>
     */
    @RequestMapping(value = "/getYesNoJson")
    @ResponseBody
    public Map<Boolean, String> getYesNoJson()
    {
        return TriggerCommon.YesNo.getMap();
    }

    /**
     * 获取数据范围Map<br>
     * 
     * @return Map<Integer, String>
     */
    @RequestMapping(value = "/getDataRange")
    @ResponseBody
    public Map<Integer, String> getDataRange()
    {
        return TriggerCommon.DataRange.getMap();
    }

    /**
     * 描述：获取所有可供查询的状态<br>
     * 
     * @return Map<Object, String>
     */
    @RequestMapping(value = "/getEnableStatusQueryJson")
    @ResponseBody
    public Map<Object, String> getEnableStatusQueryJson()
    {
        // LinkedHashMap keeps insertion order, so the blank-key placeholder entry stays ahead of
        // the status entries.
        Map<Object, String> queryMap = new LinkedHashMap<Object, String>();
        queryMap.put("", "--请选择--");
        Map<Integer, String> map = TriggerCommon.EnableStatus.getMap();
        queryMap.putAll(map);
        return queryMap;
    }

    /**
     * 描述：获取是否可供查询<br>
     * 
     * @return Map<Object, String>
     */
    @RequestMapping(value = "/getYesNoQueryJson")
    @ResponseBody
    public Map<Object, String> getYesNoQueryJson()
    {
        // Follows the same pattern as the status query map: a blank-key placeholder comes first,
        // then the Boolean entries, so one map holds keys of mixed types.
        Map<Object, String> queryMap = new LinkedHashMap<Object, String>();
        queryMap.put("", "--请选择--");
        Map<Boolean, String> map = TriggerCommon.YesNo.getMap();
        queryMap.putAll(map);
        return queryMap;
    }

    /**
     * 描述：获取所有模块信息节点<br>
     * 
     * @return List<IModuleTreeNode>
     */
    @RequestMapping(value = "/getModuleJson")
    @ResponseBody
    public List<IModuleTreeNode> getModuleJson()
    {
        // The module tree comes from the static EIPService accessor, not from an injected bean.
        return EIPService.getModuleService().getTreeNodes();
    }

    /**
     * 描述：获取所有页面元素信息<br>
     * 
     * @return Map<String, String>
     */
    @RequestMapping(value = "/getPageElements/{moduleId}")
    @ResponseBody
    public Map<String, String> getPageElements(@PathVariable String moduleId)
    {
        // moduleId is taken from the last path segment.
        return triggerService.getPageElements(moduleId);
    }

    /**
     * 触发器激活/禁用
     * @param triggerIds
     * @param type
     * @return 页面响应
     */
    @AuthCheck(failCode = "AUTH-001", module = TriggerConstant.MODULE_ID, oper = TriggerConstant.AUTH_OPER_NAME)
    @RequestMapping(value = "/active/{triggerIds}")
    @ResponseBody
    public MvcResponse<String> active(@PathVariable String triggerIds, int type)
    {
        // Both values are printed to standard output, not to XLogger.
        System.out.println("triggerIds: " + triggerIds);
        System.out.println("type: " + type);
        // Both the path segment triggerIds and type go to the service unchanged; nothing is caught
        // here, so any failure propagates out of the request.
        triggerService.activeFAll(triggerIds, type, this.getUserProfile());
        return MvcResponse.success();
    }

    /**
     * Passes the arguments to the service in the reverse order of this method's parameters,
     * triggerId first and then trigger.
     */
    @RequestMapping(value = "/checkTrigger")
    @ResponseBody
    public Boolean verifyIsAvailable(String trigger, String triggerId)
    {
        return triggerService.verifyIsAvailable(triggerId, trigger);
    }

    /**
     * Asks TriggerRecService whether a position, given by ID and name, is available for the given
     * trigger.
     */
    @RequestMapping(value = "/checkPosition")
    @ResponseBody
    public Boolean verifyPositionIsAvailable(String triggerId, String positionId, String positionName)
    {
        return triggerRecService.verifyIsAvailable(triggerId, positionId, positionName);
    }
}
