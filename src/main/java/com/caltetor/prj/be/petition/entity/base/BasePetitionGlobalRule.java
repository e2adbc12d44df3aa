/*
 * Mapped superclass for a global rule row: integer lock type and lock scope codes, a relate count
 * and percentage, two flags and a limit scope string. Values are stored exactly as given, and the
 * meaning of the integer codes is not defined in this class. The flags are written as single
 * 'T'/'F' characters.
 */
package com.caltetor.prj.be.petition.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

@MappedSuperclass
public class BasePetitionGlobalRule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated on save by Hibernate's "uuid" strategy as a 32-character hex string, matching the
     * column length.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name="RULE_ID", nullable=false, length=32)
    private String ruleId;

    /**
     * Like the other int fields in this class, a primitive, so an unset value persists as 0 rather
     * than NULL.
     */
    @Column(name = "LOCK_TYPE", nullable = true, precision = 10)
    private int lockType;

    @Column(name = "LOCK_SCOPE", nullable = true, precision = 10)
    private int lockScope;

    @Column(name = "RELATE_COUNT", nullable = true, precision = 10)
    private int relateCount;

    /**
     * The "true_false" type writes 'T' for true and 'F' for false into the column. isLimit uses
     * the same mapping.
     */
    @Column(name = "AUTO_STOP_RELATE", nullable = true)
    @Type(type="true_false")
    private boolean autoStopRelate;

    @Column(name = "RELATE_PERCENT", nullable = true, precision = 10)
    private int relatePercent;

    @Column(name = "IS_LIMIT", nullable = true)
    @Type(type="true_false")
    private boolean isLimit;

    /**
     * Free-form text of up to 20 characters, with no validation against isLimit.
     */
    @Column(name = "LIMIT_SCOPE", nullable = true, length = 20)
    private String limitScope;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public int getLockScope() {
        return lockScope;
    }

    public void setLockScope(int lockScope) {
        this.lockScope = lockScope;
    }

    public int getRelateCount() {
        return relateCount;
    }

    public void setRelateCount(int relateCount) {
        this.relateCount = relateCount;
    }

    public boolean getAutoStopRelate() {
        return autoStopRelate;
    }

    public void setAutoStopRelate(boolean autoStopRelate) {
        this.autoStopRelate = autoStopRelate;
    }

    public int getRelatePercent() {
        return relatePercent;
    }

    public void setRelatePercent(int relatePercent) {
        this.relatePercent = relatePercent;
    }

    public boolean getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(boolean isLimit) {
        this.isLimit = isLimit;
    }

    public String getLimitScope() {
        return limitScope;
    }

    public void setLimitScope(String limitScope) {
        this.limitScope = limitScope;
    }

    public BasePetitionGlobalRule() {

    }

    /**
     * Sets only the key. Numeric fields start at 0, flags at false and limitScope at null.
     */
    public BasePetitionGlobalRule(String ruleId) {
        this.ruleId = ruleId;
    }
}
