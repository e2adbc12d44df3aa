/*
 * Maps one row of yearDatabaseComponent, keyed by component inner name plus database year, and
 * adds display and capability helpers on top of the inherited persistent fields. The nested status
 * classes hold integer codes and build code tables that turn a code into a display label.
 * Capability checks read the registered insert and delete class names. The component relationship
 * is fetched through a service bean that is resolved lazily from the Spring context and kept in a
 * non-persistent field.
 */
package com.caltetor.prj.db_service.year_database;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.db_service.year_database.base.BaseYearDatabaseComponent;
import com.caltetor.prj.db_service.year_database.service.YearDatabaseImpl;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "yearDatabaseComponent")
public class YearDatabaseComponent extends BaseYearDatabaseComponent
{
  private static final long serialVersionUID = 1L;

  /**
   * 数据状态
   * 
   */
  public static final class DataStatus
  {
    /** 未完成 */
    public static final int NO_COMPLETE = 0;

    /** 已完成 */
    public static final int COMPLETE = 1;
    
    /** 空 */
    public static final int BLANK = 3;

    private DataStatus()
    {
    }

    /**
     * Builds a new table on every call, so a caller that adds items does not affect other callers;
     * BLANK (3) displays as an empty string.
     */
    public static CodeTable getCodeTable()
    {
      CodeTable cdtbl = new CodeTable();
      cdtbl.insertItem(NO_COMPLETE, "未完成");
      cdtbl.insertItem(COMPLETE, "已完成");
      cdtbl.insertItem(BLANK, "");
      return cdtbl;
    }
  }
  
  /**
   * 表创建状态
   * 
   */
  public static final class TableStatus
  {
    /** 未创建 */
    public static final int NO_CREATE = 0;

    /** 已创建 */
    public static final int CREATED = 1;

    private TableStatus()
    {
    }

    public static CodeTable getCodeTable()
    {
      CodeTable cdtbl = new CodeTable();
      cdtbl.insertItem(NO_CREATE, "未创建");
      cdtbl.insertItem(CREATED, "已创建");
      return cdtbl;
    }
  }
  
  public String getDataStatusDesc(){
	  // Looks up the label for the stored init status in a freshly built table, e.g. status 1
	  // gives 已完成.
	  return DataStatus.getCodeTable().getDisplay(this.getDataInitStatus());
  }
  
  public String getSupportInitDesc(){
	  if(isCanInit())
		  return "支持";
	  else
		  return "不支持";
  }
  
  /**
   * 获取年份组件关系
   * @return
   */
  public YearComponent getYearComponent(){
	  // Needs a non-null id; the inner name from the composite key is what the service lookup
	  // receives.
	  return getYearDatabaseImpl().getComponent(this.getId().getComponentInnerName());
  }
  
  /**
   * 是否支持初始化
   * @return
   */
  public boolean isCanInit(){
	  // Any non-null, non-empty name counts, whitespace included; isCanDelete applies the same
	  // test to the delete class name.
	  if(this.getRegClassInsert()!=null&&!this.getRegClassInsert().equals(""))
		  return true;
	  else
		  return false;
  }
  
  /**
   * 是否支持删除
   * @return
   */
  public boolean isCanDelete(){
	  if(this.getRegClassDelete()!=null&&!this.getRegClassDelete().equals(""))
		  return true;
	  else
		  return false;
  }
  
  /**
   * 获取Inner Name
   * @return
   */
  public String getInnerName(){
	  return this.getId().getComponentInnerName();
  }
  
  /**
   * Transient, so it is not mapped as a column; it is filled on first use and then reused for this
   * instance.
   */
  @Transient
  private YearDatabaseImpl yearDatabaseService;
  private YearDatabaseImpl getYearDatabaseImpl()
	{
	  if(yearDatabaseService==null)
		  yearDatabaseService = SpringContextHolder.getBean(YearDatabaseImpl.class);
	return yearDatabaseService;
	}
  
  
  public YearDatabaseComponent()
  {
  }

  public YearDatabaseComponent(YearDatabaseComponentPK id)
  {
    super(id);
  }
}
