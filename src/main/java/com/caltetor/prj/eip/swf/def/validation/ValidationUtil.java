/*
 * Static checks that names used by a process node resolve in the target module. The names can be a
 * variable, a page, a to-do title or event handlers. Variables, pages and handlers that are not
 * found in the module are next looked up by display name in a shared code table. A name missing
 * from both places adds one message to the caller's error list. The methods only append to that
 * list, so the caller owns it and may collect errors from several checks before joining them with
 * concatErrors.
 */
package com.caltetor.prj.eip.swf.def.validation;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.def.entity.WfDefEvent;
import com.caltetor.prj.eip.swf.mod_setting.service.WfModuleTitleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IModuleHandler;
import com.caltetor.prj.eip_service.module.entity.IPage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 引入外部资源（变量，页面，待办标题，事件Handler）校验工具方法
 */
public class ValidationUtil {

    /**
     * Each of these three code-table keys is used as a fallback for one kind of reference. The
     * handler key serves validateHandler, the page key serves validatePage and the variable key
     * serves validateVariable.
     */
    private static final String PROC_SHARED_HANDLER = "PROC_SHARED_HANDLER";    //共享事件handler的CodeTable编号
    private final static String PROC_SHARED_PAGE = "PROC_SHARED_PAGE";         //共享页面的CodeTable编号
    private final static String PROC_SHARED_VAR = "PROC_SHARED_VAR";           //共享变量的CodeTable编号

    /**
     * 校验当前节点中的变量，在目标模块中对应的对象属性是否存在
     * @param variableName 节点中的变量名称
     * @param moduleId 目标模块id
     * @param validationErrors 返回校验错误集合
     */
    public static void validateVariable(String variableName, String moduleId,
                                             List<ValidationError> validationErrors) {

        // 通过moduleId找到目标模块
        IModule module = EIPService.getModuleService().getModule(moduleId);
        // 通过目标模块找到顶层对象
        List<IDomainObject> list = EIPService.getModuleService().getDomainObjects(module);
        // If the module has no domain objects, the variable is not checked at all and no error is
        // added.
        if (list == null || list.size() <= 0) {
            return;
        }
        // Only the first domain object returned is treated as the top-level object whose
        // attributes are searched.
        IDomainObject domainObject = list.get(0);

        // 判断目标模块中顶层类型中的属性，是否包含当前流程节点中的此变量，如果不包含，则提示错误
        IDomainObjectAttr domainObjectAttr =
                EIPService.getModuleService().getDomainObjectAttr(domainObject, variableName);
        // The shared code table is read only when the attribute lookup fails, so variables found
        // in the module cost no extra query.
        if (domainObjectAttr == null) {
            // 如果目标模块的业务对象中不包含此变量，则寻找变量共享的CodeTable
            boolean flag = false;
            List<IComCodeTableItem> itemList =
                    EIPService.getComCodeTableService().getCodeTableItems(PROC_SHARED_VAR);
            for (IComCodeTableItem item : itemList) {
                // The match is an exact, case-sensitive comparison with the item's display name.
                if (item.getDisplayName().equals(variableName)) {
                    flag = true;
                    break;
                }
            }
            //如果共享CodeTable中也无当前变量，则提示错误信息
            if (!flag) {
                validationErrors.add(
                        ValidationErrorFactory.getValidationErrorIns("应用中未找到名为： “" + variableName + "”的变量"));
            }
        }
    }

    /**
     * 校验待办标题在目标模块中是否存在
     * @param title 待办标题名称
     * @param moduleId 节点handler引用的目标模块id
     * @param validationErrors 返回校验错误集合
     */
    public static void validateTitle(String title, String moduleId, List<ValidationError> validationErrors) {
        // The title service is fetched from the Spring context on each call. Unlike the other
        // checks, there is no shared-table fallback here.
        WfModuleTitleService wfModuleTitleService = SpringContextHolder.getBean(WfModuleTitleService.class);
        // 如果目标模块中无此名称的待办标题，则提示错误信息
        if (!wfModuleTitleService.existsTitle(moduleId, title)) {
            validationErrors.add(
                    ValidationErrorFactory.getValidationErrorIns("应用中未找到名为： “" + title + "”的待办标题"));
        }
    }

    /**
     * 校验页面在目标模块中是否存在
     * @param pageName 页面名称
     * @param moduleId 节点handler引用的目标模块id
     * @param validationErrors 返回校验错误集合
     */
    public static void validatePage(String pageName, String moduleId, List<ValidationError> validationErrors) {
        // An empty or null page name is skipped and adds no error.
        if (StringUtils.isEmpty(pageName)) {
            return;
        }
        // 根据页面名称和moduleId找到页面
        IPage page = EIPService.getModuleService().getPage(pageName, EIPService.getModuleService().getModule(moduleId));
        //如果页面不存在，则寻找共享CodeTable中注册的页面
        if (page == null) {
            // This is the same fallback as for variables: a page counts as found if any
            // shared-page item has exactly this display name.
            boolean flag = false;
            List<IComCodeTableItem> list = EIPService.getComCodeTableService().getCodeTableItems(PROC_SHARED_PAGE);

            for (IComCodeTableItem item : list) {
                if (item.getDisplayName().equals(pageName)) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                validationErrors.add(
                        ValidationErrorFactory.getValidationErrorIns("应用中未找到名为： “" + pageName + "”的页面"));
            }
        }
    }

    /**
     * 校验事件在目标模块中是否有正确的handler可供引用
     * @param eventList 目标事件集合
     * @param moduleId 节点handler引用的目标模块id
     * @param validationErrors 返回校验错误集合
     */
    public static void validateHandler(List<WfDefEvent> eventList, String moduleId,
                                        List<ValidationError> validationErrors) {
        // Each event is checked on its own, so several unresolved handlers add several messages.
        // The same missing name on two events adds two identical messages, which concatErrors
        // later merges.
        for (WfDefEvent event : eventList) {
            // The handler is looked up by module id and the event's handler name.
            IModuleHandler handler = EIPService.getModuleService().getHandler(moduleId, event.getHandlerName());
            // 如果无法找到，则寻找共享CodeTable中注册的handler
            if (handler == null) {
                boolean flag = false;
                // The shared table is re-read for each event whose handler is not found in the
                // module.
                List<IComCodeTableItem> list =
                        EIPService.getComCodeTableService().getCodeTableItems(PROC_SHARED_HANDLER);

                // 判断共享CodeTable中是否有当前名称的handler
                for (IComCodeTableItem item : list) {
                    if (item.getDisplayName().equals(event.getHandlerName())) {
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    validationErrors.add(
                            ValidationErrorFactory.getValidationErrorIns("应用中未找到名为： “" + event.getHandlerName() + "”的动作"));
                }
            }
        }
    }

    /**
     * 将校验错误集合中的所有错误信息整合，以便用户检查修改
     * @param validationErrors 校验错误集合
     * @return 拼接后的错误信息
     */
    public static String concatErrors(List<ValidationError> validationErrors) {
        //过滤重复的错误信息
        Set<String> msgSet = new HashSet<>();

        // Messages go into a HashSet first, so duplicates collapse and the output order is not the
        // order the errors were added.
        StringBuffer sbf = new StringBuffer("");
        //将错误信息拼接成字符串，以分号分隔
        for (ValidationError validationError : validationErrors) {
            msgSet.add(validationError.getMessage());
        }
        // Each distinct message gets the separator appended after it. For example, messages "A",
        // "A" and "B" become "A&nbsp;；&nbsp;B&nbsp;；&nbsp;" (or B first) before trimming.
        for (String msg : msgSet) {
            sbf.append(msg + "&nbsp;；&nbsp;");
        }
        // The guard keeps the trailing-separator removal off an empty buffer; with no errors the
        // result is an empty string.
        if (msgSet.size() > 0) {
            // This removes exactly one trailing separator, giving "A&nbsp;；&nbsp;B" in the example
            // above.
            sbf.setLength(sbf.length() - "&nbsp;；&nbsp;".length());
        }
        return sbf.toString();
    }
}
