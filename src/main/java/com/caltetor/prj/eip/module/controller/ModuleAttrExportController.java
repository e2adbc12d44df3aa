/*
 * Streams the attributes of one domain object as an Excel download. The domain object is loaded
 * first, an ExcelExport is set up with a template found beside the compiled classes and a download
 * name taken from the object's Chinese display name, the service fills the sheet, and write sends
 * the result on the response.
 */
package com.caltetor.prj.eip.module.controller;

import com.caltetor.prj.eip.module.constant.ModuleConstant;
import com.caltetor.prj.eip.module.entity.ModuleDomainObject;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectService;
import com.caltetor.prj.eip.module.util.ExcelExport;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @ClassName: ModuleAttrExportController
 * @Description: 属性Excel导出器
 */
@Controller
@RequestMapping(value = "eip/module/moduleAttrExport")
public class ModuleAttrExportController extends AbstractController {
    /**
     * Supplies both the domain object lookup and the attribute export.
     */
    @Autowired
    private ModuleDomainObjectService moduleDomainObjectService;

    @RequestMapping("exportExcel")
    public void exportExcel(HttpServletRequest request, HttpServletResponse response,
        String domainObjectId) throws IOException, WriteException,
            IllegalAccessException, InvocationTargetException,
        NoSuchMethodException {

        // The id must match an existing record, because its display name is read below to name the
        // download.
        ModuleDomainObject domain = moduleDomainObjectService.get(domainObjectId);

        // The path is cut at "classes" and the template folder is appended, e.g.
        // ".../WEB-INF/classes/" becomes
        // ".../WEB-INF/template_excel_def/module_attr_template.xls"; a classpath root without
        // "classes" makes substring throw.
        String path = this.getClass().getResource("/").getPath();
        ExcelExport excelExport = new ExcelExport(response,
            path.substring(0, path.indexOf("classes")) + "template_excel_def/" + ModuleConstant.EXPORT_MODULE_ATTR_EXCEL_PATH,
            domain.getDisplayNameZh() + ".xls");
        // Only SQLException is handled here, by printing it and sending an error status. The other
        // checked exceptions leave the method as declared.
        try {
            // The sheet must be filled before write is called.
            moduleDomainObjectService.exportAttr(excelExport, domain);
            excelExport.write();
        } catch (SQLException e) {
            e.printStackTrace();
            // The status is sent only after the stack trace is printed; nothing is returned to the
            // caller.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}
