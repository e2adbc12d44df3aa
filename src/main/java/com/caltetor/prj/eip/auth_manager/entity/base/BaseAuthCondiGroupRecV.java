package com.caltetor.prj.eip.auth_manager.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 条件组属性值(AuthCondiGroupRecV)实体类
 */
@MappedSuperclass
public class BaseAuthCondiGroupRecV implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * VAL_ID (Primary Key)
   */
  @Id
  @GeneratedValue(generator = "generator")
  @GenericGenerator(name = "generator", strategy = "uuid")
  @Column(name = "VAL_ID", nullable = false, length = 32)
  private String valId;

  /**
   * 条件记录ID
   */
  @Column(name = "CONDI_ID", nullable = false, length = 32)
  private String condiId;

  /**
   * 属性值数据，设置为字符串类型
   */
  @Column(name = "VAL_DATA", nullable = true, length = 512)
  private String valData;

  /**
   * 属性值的显示文字
   */
  @Column(name = "VAL_DISPLAY", nullable = true, length = 512)
  private String valDisplay;

  /**
   * 属性值的计算规则
   */
  @Column(name = "VAL_EXT_RULE", nullable = true, precision = 10)
  private int valExtRule;

  /**
   * condiId
   *
   * @return the condiId
   */

  public String getCondiId() {
    return this.condiId;
  }

  /**
   * @param condiId the condiId to set
   */
  public void setCondiId(String condiId) {
    // CONDI_ID is non-null in the schema and is a plain string, not a mapped association. It must
    // be set before insert, and nothing here cascades from the condition record.
    this.condiId = condiId;
  }

  /**
   * valDisplay
   *
   * @return the valDisplay
   */

  public String getValDisplay() {
    return this.valDisplay;
  }

  /**
   * @param valDisplay the valDisplay to set
   */
  public void setValDisplay(String valDisplay) {
    this.valDisplay = valDisplay;
  }

  /**
   * valData
   *
   * @return the valData
   */

  public String getValData() {
    return this.valData;
  }

  /**
   * @param valData the valData to set
   */
  public void setValData(String valData) {
    // Values of every type are held here as text of at most 512 characters, so they must be
    // converted on the way in and out.
    this.valData = valData;
  }

  /**
   * valExtRule
   *
   * @return the valExtRule
   */

  public int getValExtRule() {
    // This is a primitive int over a nullable column. A NULL cannot be loaded, and an unset rule
    // is stored as 0.
    return this.valExtRule;
  }

  /**
   * @param valExtRule the valExtRule to set
   */
  public void setValExtRule(int valExtRule) {
    this.valExtRule = valExtRule;
  }

  /**
   * valId
   *
   * @return the valId
   */

  public String getValId() {
    return this.valId;
  }

  /**
   * @param valId the valId to set
   */
  public void setValId(String valId) {
    this.valId = valId;
  }

}
