/*
 * Declares the key and columns shared by entities that map a module's domain object attribute. As
 * a mapped superclass it has no table of its own; each entity that extends it carries these
 * columns into its own table. ATTR_ID uses the assigned strategy, so a value must be set before
 * saving. Because @Id sits on a field, Hibernate reads and writes the fields directly, so accessor
 * names such as getIsRequired do not affect the mapping.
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
 * 模块业务对象属性基类
 */
@MappedSuperclass
public class BaseModuleDomainObjectAttr implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The 'assigned' strategy generates nothing: attrId must be set, by the setter or the
     * one-argument constructor, before the entity is saved.
     */
    @Id
    @GeneratedValue(generator = "paymentableGenerator")
    @GenericGenerator(name = "paymentableGenerator", strategy = "assigned")
    @Column(name = "ATTR_ID", nullable = false, length = 50)
    private String attrId;

    /**
     * length only shapes schema generation; the mapping itself does not cut or check longer values
     * on save.
     */
    @Column(name = "ATTR_NAME", nullable = false, length = 34)
    private String attrName;

    /**
     * Fifteen characters, the same width as DATA_TYPE_DOMAIN_OBJECT_ID below.
     */
    @Column(name = "DOMAIN_OBJECT_ID", nullable = false, length = 15)
    private String domainObjectId;

    /**
     * Twelve characters, the width MODULE_ID has in the form and handler base classes too.
     */
    @Column(name = "MODULE_ID", nullable = false, length = 12)
    private String moduleId;

    /**
     * Optional, like FIELD_NAME and HQL_NAME after it: the database accepts rows without them.
     */
    @Column(name = "TABLE_ID", nullable = true, length = 50)
    private String tableId;

    @Column(name = "FIELD_NAME", nullable = true, length = 30)
    private String fieldName;

    @Column(name = "HQL_NAME", nullable = true, length = 50)
    private String hqlName;

    @Column(name = "REMARK", nullable = true, length = 500)
    private String remark;

    /**
     * An int, so an attribute saved without setting it stores 0.
     */
    @Column(name = "DATA_TYPE", nullable = false, precision = 10)
    private int dataType;

    @Column(name = "DATA_TYPE_DOMAIN_OBJECT_ID", nullable = true, length = 15)
    private String dataTypeDomainObjectId;

    @Column(name = "CODE_TABLE_INNER_NAME", nullable = true, length = 50)
    private String codeTableInnerName;

    @Column(name = "CODE_TABLE_ITEM_ID", nullable = true, length = 50)
    private String codeTableItemId;

    @Column(name = "LIST_VALUES", nullable = true, length = 500)
    private String listValues;

    /**
     * SEQUENCE_HANDLER and DERIVATION_HANDLER allow 200 characters, the same width
     * BaseModuleHandler gives its HANDLER_FULL_NAME column.
     */
    @Column(name = "SEQUENCE_HANDLER", nullable = true, length = 200)
    private String sequenceHandler;

    /**
     * DERIVATION_EXPR allows up to 500 characters, like REMARK, LIST_VALUES and VALIDATE_RULES.
     */
    @Column(name = "DERIVATION_EXPR", nullable = true, length = 500)
    private String derivationExpr;

    @Column(name = "DERIVATION_HANDLER", nullable = true, length = 200)
    private String derivationHandler;

    /**
     * true_false stores the flag as the character 'T' or 'F'. The column is nullable, but the
     * primitive field always writes one of the two.
     */
    @Column(name = "IS_REQUIRED", nullable = true)
    @Type(type = "true_false")
    private boolean isRequired;

    /**
     * An int, so an unset length is saved as 0.
     */
    @Column(name = "MAX_LENGTH", nullable = true, precision = 10)
    private int maxLength;

    /**
     * Free text of up to 500 characters; nothing in this class parses it.
     */
    @Column(name = "VALIDATE_RULES", nullable = true, length = 500)
    private String validateRules;

    /**
     * Only DISPLAY_NAME_ZH is required; the other three display names and all four synonyms may be
     * null.
     */
    @Column(name = "DISPLAY_NAME_ZH", nullable = false, length = 50)
    private String displayNameZh;

    /**
     * The display names and synonyms from here on are each at most 50 characters.
     */
    @Column(name = "DISPLAY_NAME_EN", nullable = true, length = 50)
    private String displayNameEn;

    @Column(name = "DISPLAY_NAME_3", nullable = true, length = 50)
    private String displayName3;

    @Column(name = "DISPLAY_NAME_4", nullable = true, length = 50)
    private String displayName4;

    @Column(name = "SYNONYM_ZH", nullable = true, length = 50)
    private String synonymZh;

    @Column(name = "SYNONYM_EN", nullable = true, length = 50)
    private String synonymEn;

    @Column(name = "SYNONYM_3", nullable = true, length = 50)
    private String synonym3;

    @Column(name = "SYNONYM_4", nullable = true, length = 50)
    private String synonym4;

    /**
     * Unlike IS_EDITABLE and IS_DELETABLE, IS_DEFAULT is declared not null; all three store 'T' or
     * 'F'.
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

    /**
     * The getters and setters below only read and write the fields; Hibernate does not go through
     * them, since the mapping uses field access.
     */
    public String getAttrId() {
        return this.attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return this.attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getDomainObjectId() {
        return this.domainObjectId;
    }

    public void setDomainObjectId(String domainObjectId) {
        this.domainObjectId = domainObjectId;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getTableId() {
        return this.tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getHqlName() {
        return this.hqlName;
    }

    public void setHqlName(String hqlName) {
        this.hqlName = hqlName;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDataType() {
        return this.dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataTypeDomainObjectId() {
        return this.dataTypeDomainObjectId;
    }

    public void setDataTypeDomainObjectId(String dataTypeDomainObjectId) {
        this.dataTypeDomainObjectId = dataTypeDomainObjectId;
    }

    public String getCodeTableInnerName() {
        return this.codeTableInnerName;
    }

    public void setCodeTableInnerName(String codeTableInnerName) {
        this.codeTableInnerName = codeTableInnerName;
    }

    public String getCodeTableItemId() {
        return this.codeTableItemId;
    }

    public void setCodeTableItemId(String codeTableItemId) {
        this.codeTableItemId = codeTableItemId;
    }

    public String getListValues() {
        return this.listValues;
    }

    public void setListValues(String listValues) {
        this.listValues = listValues;
    }

    public String getSequenceHandler() {
        return this.sequenceHandler;
    }

    public void setSequenceHandler(String sequenceHandler) {
        this.sequenceHandler = sequenceHandler;
    }

    public String getDerivationExpr() {
        return this.derivationExpr;
    }

    public void setDerivationExpr(String derivationExpr) {
        this.derivationExpr = derivationExpr;
    }

    public String getDerivationHandler() {
        return this.derivationHandler;
    }

    public void setDerivationHandler(String derivationHandler) {
        this.derivationHandler = derivationHandler;
    }

    /**
     * Bean tools see this accessor as a property named 'isRequired'.
     */
    public boolean getIsRequired() {
        return this.isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getValidateRules() {
        return this.validateRules;
    }

    public void setValidateRules(String validateRules) {
        this.validateRules = validateRules;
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
     * Hibernate creates instances through this no-argument constructor when it loads rows.
     */
    public BaseModuleDomainObjectAttr() {
    }

    /**
     * Sets only the key, which is assigned, not generated.
     */
    public BaseModuleDomainObjectAttr(String attrId) {
        this.attrId = attrId;
    }
}
