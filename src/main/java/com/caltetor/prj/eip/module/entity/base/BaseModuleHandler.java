/*
 * Declares the key and columns shared by entities that map a module's function handler; as a
 * mapped superclass it has no table of its own. The handler name, display names and synonyms are
 * the fields that ModuleHandlerDao's HQL filters and matches on, and MODULE_ID scopes both its
 * name check and its lookups. HANDLER_ID is assigned by the application, and the three flags are
 * stored through Hibernate's true_false type.
 */
package com.caltetor.prj.eip.module.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * 功能处理器基类
 */
@MappedSuperclass
public class BaseModuleHandler implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The 'assigned' strategy means handlerId must be set, by the setter or the one-argument
     * constructor, before saving.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
    @Column(name = "HANDLER_ID", nullable = false, length = 50)
    private String handlerId;

    /**
     * At most 36 characters. ModuleHandlerDao.checkNameIsValid tests that no other handler of the
     * same module already uses the name, and the column itself carries no unique constraint.
     */
    @Column(name = "HANDLER_NAME", nullable = false, length = 36)
    private String handlerName;

    /**
     * Twelve characters, the width MODULE_ID has in the form and attribute base classes too.
     */
    @Column(name = "MODULE_ID", nullable = false, length = 12)
    private String moduleId;

    /**
     * Optional, and limited to the same twelve characters as MODULE_ID.
     */
    @Column(name = "API_MODULE_NAME", nullable = true, length = 12)
    private String apiModuleName;

    /**
     * Only DISPLAY_NAME_ZH is required. ModuleHandlerDao.getHandler matches a given name exactly
     * against all four display names and all four synonyms, while findPage matches substrings of
     * them.
     */
    @Column(name = "DISPLAY_NAME_ZH", nullable = false, length = 50)
    private String displayNameZh;

    @Column(name = "DISPLAY_NAME_EN", nullable = true, length = 50)
    private String displayNameEn;

    @Column(name = "DISPLAY_NAME_3", nullable = true, length = 50)
    private String displayName3;

    @Column(name = "DISPLAY_NAME_4", nullable = true, length = 50)
    private String displayName4;

    /**
     * Each synonym allows 50 characters and may be null; a null column never equals the name bound
     * in those queries.
     */
    @Column(name = "SYNONYM_ZH", nullable = true, length = 50)
    private String synonymZh;

    @Column(name = "SYNONYM_EN", nullable = true, length = 50)
    private String synonymEn;

    @Column(name = "SYNONYM_3", nullable = true, length = 50)
    private String synonym3;

    @Column(name = "SYNONYM_4", nullable = true, length = 50)
    private String synonym4;

    /**
     * HANDLER_DEFAULT_FULL_NAME and HANDLER_FULL_NAME each allow 200 characters, and both are
     * optional.
     */
    @Column(name = "HANDLER_DEFAULT_FULL_NAME", nullable = true, length = 200)
    private String handlerDefaultFullName;

    @Column(name = "HANDLER_FULL_NAME", nullable = true, length = 200)
    private String handlerFullName;

    @Column(name = "HANDLER_VERSION_DESC", nullable = true, length = 200)
    private String handlerVersionDesc;

    /**
     * Optional, with the same 50-character width as HANDLER_ID.
     */
    @Column(name = "PARAM_SET_PAGE_ID", nullable = true, length = 50)
    private String paramSetPageId;

    /**
     * IS_DEFAULT is declared not null, while IS_EDITABLE and IS_DELETABLE are not. All three store
     * 'T' or 'F', and the primitive fields always write a value.
     */
    @Column(name = "IS_DEFAULT", nullable = false)
    @Type(type = "true_false")
    private boolean isDefault;

    @Column(name = "IS_EDITABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isEditable;

    @Column(name = "IS_DELETABLE", nullable = true)
    @Type(type = "true_false")
    private boolean isDeletable;

    public String getHandlerId() {
        return this.handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public String getHandlerName() {
        return this.handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getApiModuleName() {
        return this.apiModuleName;
    }

    public void setApiModuleName(String apiModuleName) {
        this.apiModuleName = apiModuleName;
    }

    public String getDisplayNameZh() {
        return this.displayNameZh;
    }

    public void setDisplayNameZh(String displayNameZh) {
        this.displayNameZh = displayNameZh;
    }

    public String getDisplayNameEn() {
        return this.displayNameEn;
    }

    public void setDisplayNameEn(String displayNameEn) {
        this.displayNameEn = displayNameEn;
    }

    public String getDisplayName3() {
        return this.displayName3;
    }

    public void setDisplayName3(String displayName3) {
        this.displayName3 = displayName3;
    }

    public String getDisplayName4() {
        return this.displayName4;
    }

    public void setDisplayName4(String displayName4) {
        this.displayName4 = displayName4;
    }

    public String getSynonymZh() {
        return this.synonymZh;
    }

    public void setSynonymZh(String synonymZh) {
        this.synonymZh = synonymZh;
    }

    public String getSynonymEn() {
        return this.synonymEn;
    }

    public void setSynonymEn(String synonymEn) {
        this.synonymEn = synonymEn;
    }

    public String getSynonym3() {
        return this.synonym3;
    }

    public void setSynonym3(String synonym3) {
        this.synonym3 = synonym3;
    }

    public String getSynonym4() {
        return this.synonym4;
    }

    public void setSynonym4(String synonym4) {
        this.synonym4 = synonym4;
    }

    public String getHandlerDefaultFullName() {
        return this.handlerDefaultFullName;
    }

    public void setHandlerDefaultFullName(String handlerDefaultFullName) {
        this.handlerDefaultFullName = handlerDefaultFullName;
    }

    public String getHandlerFullName() {
        return this.handlerFullName;
    }

    public void setHandlerFullName(String handlerFullName) {
        this.handlerFullName = handlerFullName;
    }

    public String getHandlerVersionDesc() {
        return this.handlerVersionDesc;
    }

    public void setHandlerVersionDesc(String handlerVersionDesc) {
        this.handlerVersionDesc = handlerVersionDesc;
    }

    public String getParamSetPageId() {
        return this.paramSetPageId;
    }

    public void setParamSetPageId(String paramSetPageId) {
        this.paramSetPageId = paramSetPageId;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsEditable() {
        return this.isEditable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public boolean getIsDeletable() {
        return this.isDeletable;
    }

    public void setIsDeletable(boolean isDeletable) {
        this.isDeletable = isDeletable;
    }

    /**
     * Hibernate needs this no-argument constructor to create instances when it loads rows.
     */
    public BaseModuleHandler() {
    }

    /**
     * Sets only the key, which is assigned, not generated.
     */
    public BaseModuleHandler(String handlerId) {
        this.handlerId = handlerId;
    }
}
