/*
 * Serves the mini-program workbench under /eip/comOperation/mobile: listing a desktop's active
 * operation groups, checking names, saving, fetching and deleting operations and their categories.
 * The desktop listing goes through the shared IComOperationMobileService interface, while
 * validation, save, single fetch and both deletes go through the module's
 * ComOperationMobileService class. Handlers that change data take the current UserProfile from the
 * base controller, and every mapping accepts POST only, with parameters bound by name from the
 * request.
 */
package com.caltetor.prj.eip.com_operation.controller;

import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip.com_operation.service.ComOperationMobileService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.meip_service.com_operation.entity.IComOperation;
import com.caltetor.prj.meip_service.com_operation.service.IComOperationMobileService;
import com.caltetor.spring_mvc.AbstractController;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 小程序工作台：常用操作接口
 * 
 *
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/comOperation/mobile")
public class MobileComOperationController extends AbstractController {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 业务层接口 */
    @Autowired
    private IComOperationMobileService service;
    
    /**
     * Concrete service from this module, used by every handler except the desktop listing.
     */
    @Autowired
    private ComOperationMobileService mobileService;

    /**
     * 功能描述:根据桌面标识获取常用操作
     * 
     * @param desktopId
     *            桌面标识
     * @return 常用操作
     */
    @ResponseBody
    @RequestMapping(value = "getComOperationByDesktopId", method = RequestMethod.POST)
    public List<IComOperation> getComOperationByDesktopId(String desktopId) {
        // Passes null as the second argument and unwraps the OperResult, returning only its body
        // list, so any status or message the service sets is not sent to the client.
        return service.getActivedComOperationGroup(desktopId, null).getBody();
    } 
    
    /**
     * 功能描述：检查常用操作项名称是否重复(包含分组和非分组)
     * 
     * @param comOperation
     *            常用操作
     * @return 是否已存在
     */
    @ResponseBody
    @RequestMapping(value = "validateName", method = RequestMethod.POST)
    public boolean validateName(ComOperation comOperation) {
        // Returns the bare boolean as the response body rather than an OperResult.
        return mobileService.existsComOperation(comOperation);
    }  
    
    /**
     * 功能描述：保存常用操作项(包含分组和非分组)
     * 
     * @param comOperation
     *            常用操作
     * @return 保存后的常用操作
     */
    @ResponseBody
    @RequestMapping(value = "saveType", method = RequestMethod.POST)
    public OperResult<ComOperation> saveComOperationType(ComOperation comOperation) {
        UserProfile user = getUserProfile();
        // saveOrUpdate takes the user first and returns the stored entity, which is sent back
        // instead of the posted one.
        ComOperation type = mobileService.saveOrUpdate(user, comOperation);
        return OperResult.succeed(type);
    }  

    /**
     * 功能描述：获取常用操作项
     * 
     * @param comOperationId
     *            操作标识
     * @return 常用操作
     */
    @ResponseBody
    @RequestMapping(value = "getComOperation", method = RequestMethod.POST)
    public ComOperation getComOperation(String comOperationId) {
        // Returned bare, not wrapped in an OperResult.
        return mobileService.getComOperation(comOperationId);
    }  
    
    /**
     * 功能描述：删除常用操作分类(包含分组和非分组)
     * 
     * @param comOperationId
     *            操作标识
     * @param desktopId
     *            桌面标识
     * @return 操作结果
     */
    @ResponseBody
    @RequestMapping(value = "deleteComOperationType", method = RequestMethod.POST)
    public OperResult<String> deleteComOperationType(String comOperationId, String desktopId) {
        UserProfile user = getUserProfile();
        // Category deletion needs the desktop id as well, unlike deleteComOperation below, which
        // takes only the operation id.
        mobileService.deleteComOperationType(comOperationId, desktopId, user);
        return OperResult.succeed("");
    }  

    /**
     * 功能描述:删除常用操作
     * 
     * @param comOperationId
     *            操作标识
     * @return 操作结果
     */
    @ResponseBody
    @RequestMapping(value = "deleteComOperation", method = RequestMethod.POST)
    public OperResult<String> deleteComOperation(String comOperationId) {
        UserProfile user = getUserProfile();
        // Success with an empty body is returned once this call completes without throwing.
        mobileService.deleteComOperation(comOperationId, user);
        return OperResult.succeed("");
    }    
}
