/*
 * Handles creating, updating, deleting and looking up department categories under
 * /eip/departmentcategory. The three write handlers call AuthUtil.canAccess with SET_DEPT and no
 * node id, unlike the company handlers. They throw UnauthorizedAccessException with AUTH-002 when
 * refused. Otherwise they pass the bound entity or the id string to IDepartmentCategoryService and
 * return an empty OperResult. getById has no permission check.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.eip.dept.constant.AuthConstants;
import com.caltetor.prj.eip.dept.entity.DepartmentCategory;
import com.caltetor.prj.eip.dept.service.IDepartmentCategoryService;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.UnauthorizedAccessException;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 部门类别管理
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/departmentcategory")
public class DepartmentCategoryController extends AbstractController {

    private static final long serialVersionUID = 1L;

    /** 部门类别管理 */
    @Autowired
    private IDepartmentCategoryService eipDepartmentCategoryService;

    /**
     * 保存录入信息
     * 
     * @param entity
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/save")
    public OperResult save(DepartmentCategory entity) throws IOException {
        OperResult resultBean = new OperResult();
        // A null entity skips both the permission check and the save and still gets the empty
        // result, unlike update, which checks first.
        if (entity != null) {
            // check 权限
            if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT)) {
                throw new UnauthorizedAccessException("AUTH-002");
            }
            eipDepartmentCategoryService.save(entity);
        }
        return resultBean;
    }

    /**
     * 编辑录入信息
     * 
     * @param entity
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/update")
    public OperResult update(DepartmentCategory entity) throws IOException {
        OperResult resultBean = new OperResult();
        // check 权限
        if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT)) {
            throw new UnauthorizedAccessException("AUTH-002");
        }
        // The entity is passed on as bound; this handler sets nothing on the result bean.
        eipDepartmentCategoryService.update(entity);
        return resultBean;
    }

    /**
     * 批量删除选择内容
     * 
     * @param ids
     * @return OperResult
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/delete")
    public OperResult delete(@RequestParam("ids") String ids) throws IOException {
        OperResult resultBean = new OperResult();
        // check 权限
        if (!AuthUtil.canAccess(this.getUserProfile(), AuthConstants.SET_DEPT)) {
            throw new UnauthorizedAccessException("AUTH-002");
        }
        // The ids string goes to the service unsplit, so parsing it is the service's job;
        // permission is checked once for the whole batch, not once per id as in the company
        // delete.
        eipDepartmentCategoryService.delete(ids);
        return resultBean;
    }

    /**
     * 根据部门和类别获取部门类别
     * 
     * @param deptId
     * @param categoryId
     * @return DepartmentCategory
     * @throws IOException
     */
    @ResponseBody
    @RequestMapping("/getById")
    public DepartmentCategory getById(@RequestParam("dept_id") String deptId,
            @RequestParam("category_id") String categoryId) throws IOException {
        DepartmentCategory entity = new DepartmentCategory();
        // A category is found by the pair of department id and category id; the object created
        // above is replaced by whatever the service returns.
        entity = eipDepartmentCategoryService.getById(deptId, categoryId);
        return entity;
    }

}
