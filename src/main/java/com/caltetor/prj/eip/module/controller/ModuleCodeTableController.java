/*
 * Serves code table data to the page as plain maps and lists. Items come from the platform code
 * table service or from the module's property file, and each endpoint copies chosen fields into
 * string keys. The three operation endpoints share getAppOperList, which turns items into display
 * name, URL, window flag and image entries, while getCodeTable shortens item ids into keys.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.eip.module.constant.ModuleConstant;
import com.caltetor.prj.eip.module.util.I18nPropertyUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("eip/module/moduleCodeTable")
public class ModuleCodeTableController {
  /**
   * Private, while the three operation table names below are public.
   */
  private static final String CODETABLE_CUSTOM_CONTROL = "CUSTOM_CONTROL";

  public static final String CODETABLE_APP_BASE_OPER = "APP_BASE_OPER";

  public static final String CODETABLE_APP_MOBILE_OPER = "APP_MOBILE_OPER";

  public static final String CODETABLE_APP_MORE_OPER = "APP_MORE_OPER";

  @RequestMapping("getCustomControlOptions")
  @ResponseBody
  public Map<String, String> getCustomControlOptions() {
    Map<String, String> map = new HashMap<>();
    // Maps item id to display name; HashMap keeps no order of the items.
    final List<IComCodeTableItem> table = EIPService.getComCodeTableService().getCodeTableItems(CODETABLE_CUSTOM_CONTROL);
    for (final IComCodeTableItem item : table) {
      map.put(item.getItemId(), item.getDisplayName());
    }
    return map;
  }

  @RequestMapping("getCustomControl")
  @ResponseBody
  public Map<String, String> getCustomControl(String itemId) {
    Map<String, String> map = new HashMap<>();
    IComCodeTableItem item = EIPService.getComCodeTableService().getCodetableItem(itemId);
    // A missing item is logged and answered with an empty map rather than an error.
    if (item == null) {
      EIPService.getLogService(ModuleConstant.LOG_TYPE_DEBUG).error(
          "itemId:" + itemId + "码表项不存在!");
      return map;
    }
    // Extension fields are exposed under page-facing names: field 1 as class, 21 as data-element,
    // 22 as query condition, 23 as remark and 2 as type.
    map.put("class", item.getExtField1());
    map.put("data-element", item.getExtField21());
    map.put("queryCond",item.getExtField22());
    map.put("remark",item.getExtField23());
    map.put("type", item.getExtField2());

    return map;
  }

  @RequestMapping("getModuleCodeTable")
  @ResponseBody
  public Map<String, String> getModuleCodeTable(String codetableName)
      throws IOException {
    Map<String, String> map = new HashMap<>();
    // The key "codetable-" plus name holds a comma list of values; each value's label sits under
    // that key plus "-" and the value, e.g. "codetable-status" = "1,2" gives {1: label of
    // codetable-status-1, 2: label of codetable-status-2}.
    String values = I18nPropertyUtil.getValue(ModuleConstant.MODULE_CODE_TABLE_PROPERTY,
        "codetable-" + codetableName);
    // An unknown name yields an empty map.
    if (values != null) {
      // Values are split without trimming, so a space after a comma becomes part of the looked-up
      // key.
      for (final String value : values.split(",")) {
        String itemValue = I18nPropertyUtil.getValue(ModuleConstant.MODULE_CODE_TABLE_PROPERTY,
            "codetable-" + codetableName + "-" + value);
        map.put(value, itemValue);
      }
    }
    return map;
  }
  /**
   * 获取基础操作
   * @return
   */
  @RequestMapping("getAppBaseOper")
  @ResponseBody
  public List<Map<String, Object>> getAppBaseOper() {
    final List<IComCodeTableItem> itemList = EIPService.getComCodeTableService()
            .getCodeTableItems(CODETABLE_APP_BASE_OPER);
    return getAppOperList(itemList);
  }
  /**
   * 获取扩展功能操作
   * @return
   */
  @RequestMapping("getAppMoreOper")
  @ResponseBody
  public List<Map<String, Object>> getAppMoreOper() {
    final List<IComCodeTableItem> itemList = EIPService.getComCodeTableService()
            .getCodeTableItems(CODETABLE_APP_MORE_OPER);
    return getAppOperList(itemList);
  }
  /**
   * 获取移动端操作
   * @return
   */
  @RequestMapping("getAppMobileOper")
  @ResponseBody
  public List<Map<String, Object>> getAppMobileOper() {
    final List<IComCodeTableItem> itemList = EIPService.getComCodeTableService()
            .getCodeTableItems(CODETABLE_APP_MOBILE_OPER);
    return getAppOperList(itemList);
  }

  /**
   * 获取应用管理操作
   * @param itemList
   * @return
   */
  private List<Map<String, Object>> getAppOperList(List<IComCodeTableItem> itemList) {
    List<Map<String, Object>> list = new ArrayList<>();
    // A missing code table yields an empty list.
    if(null == itemList){
      return list;
    }
    for (final IComCodeTableItem item : itemList) {
      Map<String,Object> map = new HashMap<>();
      map.put("displayName", item.getDisplayName());
      map.put("operUrl", item.getExtField1());
      // Only the exact string "0" turns the window flag off; null, blank or any other value gives
      // true.
      map.put("openWindow", !"0".equals(item.getExtField2()));
      // A blank image field falls back to "base".
      map.put("operImg", StringUtils.isBlank(item.getExtField3())?"base":item.getExtField3());
      list.add(map);
    }
    return list;
  }

  /**
   * 根据码表id获取码表
   * @param codetableId
   * @return
   * @throws IOException
   */
  @RequestMapping("getCodeTable")
  @ResponseBody
  public Map<String, String> getCodeTable(String codetableId)
          throws IOException {
    // LinkedHashMap keeps the entries in the order the service returned the items.
    Map<String, String> map = new LinkedHashMap<>();
    final List<IComCodeTableItem> itemList = EIPService.getComCodeTableService()
            .getCodeTableItems(codetableId);
    if(itemList!=null){
      for (IComCodeTableItem item : itemList) {
        String itemId=item.getItemId();
        // An id that contains the table id is keyed by the text after table id plus "_", e.g.
        // table "SEX" with item "SEX_M" gives key "M"; without that "_" the key becomes empty.
        if(StringUtils.indexOf(itemId, codetableId)>-1){
          String key=StringUtils.substringAfter(itemId, codetableId+"_");
          map.put(key, item.getDisplayName());
        }else{
          // Items whose id lacks the table id all share the table id as key, so only the last
          // one's name remains.
          map.put(codetableId,item.getDisplayName());
        }

      }
    }

    return map;
  }
}
