/*
 * Serves the code-table item screens over HTTP: a paged grid, single-item lookup, save, update,
 * batch delete, display-order saving, an Excel export, and three tree feeds for item pickers.
 * Every handler gets the current user from getUserProfile() and hands the work to
 * CodetableItemService; the controller itself builds only the request-to-service plumbing and the
 * tree lists. The tree feeds walk the item hierarchy recursively through getListByParentId, adding
 * items to one shared list, and some then call setItemLevel on that list. Write endpoints carry
 * the EIPCODETABLE/setItemVal authority check.
 */
package com.caltetor.prj.eip.com_codetable.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.entity.base.BaseCodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableItemService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip.com_codetable.util.ExcelExport;
import com.caltetor.prj.eip.com_codetable.vo.CodetableItemVO;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/codetableItem")
public class CodetableItemController extends AbstractController {

    private static final long serialVersionUID = 1L;
    @Autowired
    private CodetableItemService codetableItemService;

    @Autowired
    private CodetableService codetableService;

    @RequestMapping(value = "/list")
    @ResponseBody
    public JqGrid getGrid(HttpServletRequest request, JqGridReq jqGridReq, CodetableItem codetableItem) throws Exception {
        UserProfile user = getUserProfile();
        // The grid is built from the paging and sort parameters of the request; the service fills
        // it in place, so the same object is returned.
        JqGrid jqGrid = jqGridReq.initJqGrid(request);
        codetableItemService.getGrid(user, jqGrid, codetableItem);
        return jqGrid;
    }

    @RequestMapping(value = "/maxOrderNo", method = RequestMethod.POST)
    @ResponseBody
    public OperResult<?> getMaxOrderNo(HttpServletRequest request, CodetableItem codetableItem) throws Exception {
        UserProfile user = getUserProfile();
        int maxOrderNo=codetableItemService.getMaxOrderNo(user,codetableItem);
        // Suggests the next display order number by adding a gap of 10 to the current maximum,
        // e.g. a maximum of 30 gives 40.
        return OperResult.succeed("0", "", maxOrderNo+10);
    }


    @ResponseBody
    @RequestMapping(value = "/displayOrder/save", method = RequestMethod.POST)
    @AuthCheck(module = "EIPCODETABLE", oper = "setItemVal", failCode = "AUTH-002")
    public OperResult<?> saveItemDisplayOrder(@RequestBody CodetableItemVO vo) throws Exception {
    	codetableItemService.updateDisplayOrder(getUserProfile(), vo);
        return OperResult.succeed("0","保存显示顺序成功",null);
	}

    /**
     * 单个码表下的项树状图整体数
     **/
    @ResponseBody
    @RequestMapping(value = "/treejson", method = RequestMethod.POST)
    public List<CodetableItem> treejson(String codetableid, String parentitemid, String statuses, HttpServletRequest request) {
        List<CodetableItem> volist = new ArrayList<CodetableItem>();
        // Fills the list depth-first, each item followed by its descendants, filtered by the given
        // statuses.
        getListVO(volist, codetableid, parentitemid,statuses);

        String codetablename = codetableService.get(codetableid).getDisplayNameZh();
        // With no parent given, the whole table is listed and a synthetic root node is added after
        // levels are computed, so its level 0 is set by hand. It carries null ids and the table's
        // Chinese display name, and acts as the top of the tree.
        if (CommonUtil.isNullOrEmpty(parentitemid)) {
            codetableItemService.setItemLevel(volist);
            CodetableItem tempCodetableItem = new CodetableItem();
            tempCodetableItem.setCodetableItemId(null);
            tempCodetableItem.setParentItemId(null);
            tempCodetableItem.setDisplayNameZh(codetablename);
            tempCodetableItem.setOpen(true);
            tempCodetableItem.setItemLevel(0);
            volist.add(tempCodetableItem);
        } else {
            // For a subtree request, the parent item is added and opened before setItemLevel runs,
            // so it gets a level together with its descendants.
            CodetableItem item = codetableItemService.get(parentitemid);
            item.setOpen(true);
            volist.add(item);
            codetableItemService.setItemLevel(volist);
        }
        return volist;
    }

    /**
     * 码表项选择窗口树状图
     **/
    @ResponseBody
    @RequestMapping(value = "/widgettreejson", method = RequestMethod.POST)
    public List<CodetableItem> widgettreejson(String codetableid, String parentitemid, HttpServletRequest request) {
        List<CodetableItem> volist = new ArrayList<CodetableItem>();
        // The parent item comes first in the list, ahead of its descendants. No levels are set and
        // no status filter is applied here.
        if (!CommonUtil.isNullOrEmpty(parentitemid)) {
            CodetableItem item = codetableItemService.get(parentitemid);
            item.setOpen(true);
            volist.add(item);
        }
        getListVO(volist, codetableid, parentitemid, null);
        return volist;
    }

    /**
     * 上级码表项选择窗口树状图
     **/
    @ResponseBody
    @RequestMapping(value = "/parenttreejson", method = RequestMethod.POST)
    public List<CodetableItem> parenttreejson(String codetableid, String codetableitemid, HttpServletRequest request) {
        List<CodetableItem> volist = new ArrayList<CodetableItem>();
        String codetablename = codetableService.get(codetableid).getDisplayNameZh();
        // Walks from the top level (empty parent id), disabling the item being edited and its
        // whole subtree so none of them can be chosen as its own parent.
        getParentListVO(volist, codetableid, "", false, codetableitemid);
        codetableItemService.setItemLevel(volist);
        CodetableItem tempCodetableItem = new CodetableItem();
        tempCodetableItem.setCodetableItemId(null);
        tempCodetableItem.setParentItemId(null);
        tempCodetableItem.setDisplayNameZh(codetablename);
        tempCodetableItem.setOpen(true);
        tempCodetableItem.setItemLevel(0);
        volist.add(tempCodetableItem);
        return volist;
    }

    // 上级码表项选择窗口 树状图 用codetableitemid
    private void getParentListVO(List<CodetableItem> volist, String codetableId, String parentItemId, boolean disabled, String codetableItemId) {
        // Recursive helper for parenttreejson. Once disabled is true it stays true for the whole
        // subtree and the id check is skipped. The matched item is added before its children,
        // while every other item is added after its children. Example: editing B under A gives A's
        // children first, then B disabled, then B's children disabled, then A.
        List<CodetableItem> itemlist = codetableItemService.getListByParentId(codetableId, parentItemId, null);
        for (CodetableItem item : itemlist) {
            if (!disabled && item.getCodetableItemId().equals(codetableItemId)) {
                item.setDisabled(true);
                volist.add(item);
                getParentListVO(volist, codetableId, item.getCodetableItemId(), true, codetableItemId);
            } else {
                item.setDisabled(disabled);
                getParentListVO(volist, codetableId, item.getCodetableItemId(), disabled, codetableItemId);
                volist.add(item);
            }
        }
    }

    // 层级遍历方式
    private void getListVO(List<CodetableItem> volist, String codetableId, String parentItemId, String statuses) {
        // Pre-order walk: an item is added, then all its descendants, before its next sibling is
        // visited, so a subtree stays together in the list.
        List<CodetableItem> itemlist = codetableItemService.getListByParentId(codetableId, parentItemId, statuses);
        for (CodetableItem item : itemlist) {
            volist.add(item);
            getListVO(volist, codetableId, item.getCodetableItemId(), statuses);
        }
    }

    /**
     * 码表项查询
     **/
    @ResponseBody
    @RequestMapping(value = "/{codetableItemId}", method = RequestMethod.GET)
    public OperResult<CodetableItem> queryCodetable(@PathVariable String codetableItemId) throws Exception {
        CodetableItem entity = codetableItemService.get(codetableItemId);
        // Records the current id as the old id, so an update submitted from this form can still
        // find the row after the id field is edited.
        entity.setOldCodetableItemId(entity.getCodetableItemId());
        List<CodetableItem> list = new ArrayList<CodetableItem>();
        list.add(entity);
        // setItemLevel works on a list, so the single entity is wrapped in one to get its level
        // filled in.
        codetableItemService.setItemLevel(list);
        return OperResult.succeed("0", "获取码表项信息成功", entity);
    }

    /**
     * 码表项保存
     **/
    @ResponseBody
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @AuthCheck(module = "EIPCODETABLE", oper = "setItemVal", failCode = "AUTH-002")
    public OperResult<CodetableItem> saveCodetableItem(CodetableItem codetableItem) {
        UserProfile user = getUserProfile();
        codetableItemService.saveCodetableItem(user, codetableItem);
        return OperResult.succeed("0", "保存成功", codetableItem);
    }

    /**
     * 码表项更新
     **/
    @ResponseBody
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @AuthCheck(module = "EIPCODETABLE", oper = "setItemVal", failCode = "AUTH-002")
    public OperResult<CodetableItem> updateCodetableItem(CodetableItem codetableItem) {
        UserProfile user = getUserProfile();
        Map<String, Object> filterMap = new HashMap<String, Object>();
        // The row is found by the old id, not by the id in the submitted form.
        filterMap.put("codetableItemId", codetableItem.getOldCodetableItemId());
        // Property values are collected for the fields of BaseCodetableItem, and the
        // codetableItemId entry is then set to the old id.
        Map<String, Object> datamap = getPropValues(BaseCodetableItem.class);
        datamap.put("codetableItemId", codetableItem.getOldCodetableItemId());
        codetableItemService.updateCodetableItem(user, codetableItem, datamap, filterMap);
        return OperResult.succeed("0", "更新成功", codetableItem);
    }

    /**
     * 码表项的批量删除
     **/
    @ResponseBody
    @RequestMapping(value = "/remove", method = RequestMethod.POST)
    @AuthCheck(module = "EIPCODETABLE", oper = "setItemVal", failCode = "AUTH-002")
    public OperResult<?> batchDel(String ids, HttpServletRequest request) {
        UserProfile user = getUserProfile();
        // The raw ids string is passed to the service unchanged; any splitting of it happens
        // there.
        codetableItemService.delete(user, ids);
        return OperResult.succeed("0", "删除成功", null);
    }

    /**
     * 校验码表项值是否重复
     **/
    @ResponseBody
    @RequestMapping(value = "/validity", method = RequestMethod.GET)
    public Boolean nameIsValid(String codetableItemId) {
        return codetableItemService.nameIsValid(codetableItemId);
    }

    /**
     * 码表项导出
     **/
    @RequestMapping(value = "/excel/export", method = RequestMethod.POST)
    public void exportExcel(HttpServletResponse response, String codetableId) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, WriteException, IOException, URISyntaxException {
        // If the decoded classpath root contains no "classes", indexOf returns -1 and the
        // substring call below throws StringIndexOutOfBoundsException.
        String path = new File(this.getClass().getResource("/").toURI()).getPath();
        // Keeps the decoded classpath root up to "classes", so the template is read from the
        // folder that holds the classes folder; "/app/WEB-INF/classes" becomes "/app/WEB-INF/".
        path = path.substring(0, path.indexOf("classes"));
        UserProfile user = getUserProfile();
        // Output is built from the item import template and named after the code table, e.g.
        // codetableId "SEX" gives 码表项_SEX.xls.
        ExcelExport excelExport = new ExcelExport(response, path + "template_excel_def/codetableItem_IMP.xls", "码表项_" + codetableId + ".xls");
        codetableItemService.export(user, 0, 0, 3, excelExport, codetableId);
        // Must run after export has filled the workbook; it writes the result to the response.
        excelExport.write();
    }

}
