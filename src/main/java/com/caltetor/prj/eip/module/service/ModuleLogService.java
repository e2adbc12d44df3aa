/*
 * Writes audit entries for application-management operations to the log channel EIP_APPMANAGE,
 * using text templates from a classpath properties file. Spring calls afterPropertiesSet after
 * building the bean, and that call fills logProperties. If the file is absent, write finds no
 * template and logs nothing. For a ModuleLogEnum constant, write looks up the action and message
 * templates and collects the {name} placeholders in the message. It resolves each placeholder from
 * the entity's bean properties or from the caller's Properties, substitutes the values, and then
 * logs.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 *自定义日志服务类
 */
@Component
public class ModuleLogService implements InitializingBean{

    /**
     * Loaded through the class loader, so the name is relative to the classpath root.
     */
    private static final String MODULE_LOG_FILE = "module_log.properties";

    private static final String SUFFIX_ACTION = "_ACTION";

    private static final String SUFFIX_MESSAGE = "_MESSAGE";

    /**
     * Constant names are the keys that write combines with the suffixes, so renaming a constant
     * breaks its template lookup unless the file changes too.
     */
    public enum ModuleLogEnum{
        MODULE_ADD("应用-新增"),
        MODULE_EDIT("应用-编辑"),
        MODULE_DEL("应用-删除"),
        MODULE_CHANGE_DISPLAY_ORDER("应用-调整显示顺序"),
        MODULE_IMPORT("应用-导入"),
        MODULE_EXPORT("应用-导出"),

        DEPEND_ADD("应用依赖-新增"),
        DEPEND_EDIT("应用依赖-编辑"),
        DEPEND_DEL("应用依赖-删除"),

        PAGE_ADD("页面-新增"),
        PAGE_EDIT("页面-编辑"),
        PAGE_DEL("页面-删除"),

        PAGEELE_ADD("页面元素-新增"),
        PAGEELE_EDIT("页面元素-编辑"),
        PAGEELE_DEL("页面元素-删除"),

        AUTHOPER_ADD("权限项-新增"),
        AUTHOPER_EDIT("权限项-编辑"),
        AUTHOPER_DEL("权限项-删除"),

        DOMAINOBJECT_ADD("业务对象-新增"),
        DOMAINOBJECT_EDIT("业务对象-编辑"),
        DOMAINOBJECT_DEL("业务对象-删除"),

        ATTR_ADD("元数据-新增"),
        ATTR_EDIT("元数据-编辑"),
        ATTR_DEL("元数据-删除"),

        COMPONENT_ADD("组件-新增"),
        COMPONENT_EDIT("组件-编辑"),
        COMPONENT_DEL("组件-删除"),

        HANDLER_ADD("服务类-新增"),
        HANDLER_EDIT("服务类-编辑"),
        HANDLER_DEL("服务类-删除"),

        FORM_ADD("表单-新增"),
        FORM_EDIT("表单-编辑"),
        FORM_DEL("表单-删除"),

        CHECK_ITEM_EDIT("应用安装检查项-编辑");

        /**
         * write takes its action text from the template file, not from this label.
         */
        private String action;

        public String getAction() {
            return action;
        }

        /**
         * Enum constants are singletons, so this changes the label seen by every user of the
         * constant.
         */
        public void setAction(String action) {
            this.action = action;
        }

        ModuleLogEnum(String action){
            this.action = action;
        }
    }

    /**
     * Filled by afterPropertiesSet and only read by write.
     */
    private Properties logProperties;

    public ModuleLogService(){
        logProperties = new Properties();
    }

    public void write(UserProfile user, ModuleLogEnum moduleLogEnum, Object entity ){
        // Delegates with no extra values, so a placeholder the entity cannot supply becomes an
        // empty string.
        write(user, moduleLogEnum, entity, null);
    }

    public void write(UserProfile user, ModuleLogEnum moduleLogEnum, Object entity, Properties properties){

        // Templates are looked up as the enum constant name plus a suffix, e.g. PAGE_ADD gives
        // PAGE_ADD_ACTION and PAGE_ADD_MESSAGE. If either is missing or blank, nothing is logged.
        String action = logProperties.getProperty(moduleLogEnum.name() + SUFFIX_ACTION);
        String message = logProperties.getProperty(moduleLogEnum.name() + SUFFIX_MESSAGE);

        if(StringUtils.isBlank(action) || StringUtils.isBlank(message)){
            return;
        }

        List<String> list = extractMessageByRegular(message);
        if(properties == null){
            properties = new Properties();
        }
        for(String propertyName : list){
            String value = null;
            try {
                if(entity != null){
                    value = BeanUtils.getProperty(entity, propertyName);
                }else{
                    value = BeanUtils.getProperty(properties, propertyName);
                }
            } catch (NoSuchMethodException e) {
                // A placeholder the entity has no getter for is read from the caller's Properties
                // instead. Any other failure is logged and leaves the value empty.
                try{
                    value = BeanUtils.getProperty(properties, propertyName);
                }catch (Exception e1){
                    EIPService.getLogService().error("获取属性[" + propertyName + "]值失败");
                }
            } catch (Exception e2) {
                EIPService.getLogService().error("获取属性[" + propertyName + "]值失败");
            }

            // Needed because Properties is a Hashtable, and its put rejects null values.
            if(value == null){
                value = "";
            }
            // Resolved values are written back into the Properties given by the caller, so that
            // object is changed.
            properties.put(propertyName, value);
        }
        // Every placeholder found above now has an entry, so none stays in the text. Extra caller
        // entries whose names appear as placeholders are substituted too.
        message = format(message, properties);

        EIPService.getLogService("EIP_APPMANAGE").info(user, action, message, entity, null);
    }

    private List<String> extractMessageByRegular(String msg){
        List<String> list = new ArrayList<String>();
        if(msg == null){
            return list;
        }
        // Matches an opening brace up to the first closing brace. For example,
        // "{pageName}-{moduleId}" yields two names, and a repeated name is listed and resolved
        // again.
        Pattern p = Pattern.compile("(\\{[^\\}]*\\})");
        Matcher m = p.matcher(msg);
        while (m.find()) {
            // Strips the braces, so "{pageName}" yields pageName.
            list.add(m.group().substring(1, m.group().length()-1));
        }
        return list;
    }

    private String format(String template, Properties properties){
        if(properties == null){
            return template;
        }
        // Iteration order is unspecified, which matters only if a substituted value itself
        // contains a placeholder that a later entry would replace.
        Iterator<Map.Entry<Object, Object>> it = properties.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Object, Object> en = it.next();
            String replaceValue = null;
            if(en.getValue() == null){
                replaceValue = "";
            }else{
                replaceValue = en.getValue().toString();
            }
            // Each entry replaces every occurrence of its placeholder, e.g. pageName=demo turns
            // "删除{pageName}" into "删除demo". Entries with no placeholder leave the text unchanged.
            template = template.replace("{" + en.getKey() + "}", replaceValue);
        }
        return template;
    }

    public void afterPropertiesSet() throws Exception {
        // Runs once after construction, before the bean serves write calls.
        InputStream is = ModuleLogService.class.getClassLoader().getResourceAsStream(MODULE_LOG_FILE);
        if(is == null){
            EIPService.getLogService().error("未找到" + "应用管理组件日志模板文件[" + MODULE_LOG_FILE + "]");
            // Without the file, logProperties stays empty, so every write call returns without
            // logging.
            return;
        }
        try {
            // Read as UTF-8 because Properties.load on a raw stream assumes ISO-8859-1 and would
            // garble the Chinese templates.
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            // If reading fails partway, the entries read before the error stay in logProperties
            // and can still be used.
            logProperties.load(reader);
        } catch (IOException e) {
            EIPService.getLogService().error("加载" + "应用管理组件日志模板文件[" + MODULE_LOG_FILE + "]异常", e);
        } finally {
            // Closing the underlying stream also ends use of the reader that wraps it.
            IOUtils.closeQuietly(is);
        }
    }
}
