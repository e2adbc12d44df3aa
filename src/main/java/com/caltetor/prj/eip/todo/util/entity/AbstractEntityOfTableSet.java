/*
 * Base for entities whose column values live in a lazily built map keyed by column name. The
 * table-set number is either set explicitly or read from the first two characters of the ID the
 * subclass returns. Subclasses supply getId and getMetaData and use the typed getValue helpers and
 * setValue on the shared map, while hashCode is cached from the class name and ID.
 */
package com.caltetor.prj.eip.todo.util.entity;

import com.caltetor.prj.eip.todo.util.IDataEntity;
import com.caltetor.prj.eip.todo.util.ITableColumn;
import com.caltetor.prj.eip.todo.util.TableSetUtil;
import com.caltetor.prj.eip.todo.util.TodoLogType;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持表集分布的实体类基类：TableSetNo由主键计算得出。
 * 
 * <p>构造表集主键：<br>
 * 主键值= 表集编号 + UUID字符串
 *
 */
public abstract class AbstractEntityOfTableSet implements IDataEntity{

	/**
	 * default serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * constructor
	 */
	protected AbstractEntityOfTableSet(){}
	
	/**
	 * 使用指定的表集编号，构造实体
	 * 
	 * @param tblSetNo 表集编号
	 */
	public AbstractEntityOfTableSet(String tblSetNo){
		//使用该方法，来检验表集编号的正确性
		setTableSetNo(tblSetNo);
	}
	
	/**
	 * 获取记录的ID
	 * 
	 * @return ID；需要内含表集编号
	 */
	public abstract String getId();
	
	
	/**
	 * hashCode:'Integer.MIN_VALUE' is a invalid hashCode value.
	 */
	private int hashCode = Integer.MIN_VALUE;
	
	/**
	 * 记录表集的编号：<br>
	 * 2位表集编号
	 */
	private String tableSetNo = null;
	

	/**
	 * 获取表集的编号：<br>
	 * 2位表集编号
	 * 
	 * @return
	 */
	public String getTableSetNo(){
		if(this.tableSetNo != null){
			return this.tableSetNo;
		}
		// While no number can be derived, from a blank ID or one of two characters or fewer, null
		// is returned and the lookup repeats on the next call. An ID "07ab..." gives "07".
		String recId = CommonUtil.trim(getId());
		if(recId.length() > 0){
			this.tableSetNo = TableSetUtil.getTableSetNoFromIdStr(recId);
		}
		return this.tableSetNo;
	}
	
	/**
	 * 设置tableSetNo
	 * 
	 * @param paramVal
	 */
	public void setTableSetNo(String paramVal){
		paramVal = CommonUtil.trim(paramVal);
		// A blank value is logged and ignored, keeping any earlier number; other values are stored
		// without a length check.
		if(paramVal.length() == 0){
			EIPService.getLogService(TodoLogType.DEBUG).error("invalid tableSetNo:"+paramVal);
			return;
		}
		this.tableSetNo = CommonUtil.trim(paramVal);
	}
	
	/**
	 * 属性值 map
	 */
	private Map<String, Object> valueMap = null;
	
	
	/**
	 * get the  map of each property value.
	 */
	public Map<String, Object> getValueMap() {
		if(this.valueMap != null){
			return this.valueMap;
		}
		
		// The field is assigned before the loop because the loop calls getValueMap again, which
		// must return this same map rather than recurse.
		this.valueMap  = new LinkedHashMap<String, Object>();
		
		List<ITableColumn> cols = this.getMetaData().getColumns();
		// Each metadata column starts with a null value, in the metadata's column order.
		for(ITableColumn col : cols){
			this.getValueMap().put(col.getName(), null);
		}
		return this.valueMap;
	}
	
	/**
	 * set the  map of each property value.
	 */
	public void setValueMap(Map<String,Object> paramVal){
		this.valueMap = paramVal;
	}
	

	/**
	 * 获取字符串属性值：如无，则返回null
	 * @param fieldName
	 * @return
	 */
	protected String getValueString(String fieldName){
		Object val = getValueMap().get(fieldName);
		if(val == null){
			return null;
		}
		
		if(val instanceof String){
			return (String)val;
		}		
		return val.toString();
	}
	
	
	/**
	 * 获取布尔属性值：如无，则返回false
	 * @param fieldName
	 * @return
	 */
	protected boolean getValueBoolean(String fieldName)
	{
		Object val = getValueMap().get(fieldName);
		if(val == null)
			return false;
				
		String valStr = CommonUtil.trim(val.toString());
		
		// Only T, TRUE, YES and Y count as true, in any case and after trimming; "1" or "F" give
		// false.
		if("T".equalsIgnoreCase(valStr)||
		   	"TRUE".equalsIgnoreCase(valStr)||
		   	"YES".equalsIgnoreCase(valStr)||
		   	"Y".equalsIgnoreCase(valStr))
			return true;
		else
			return false;
	}
	
	protected int getValueInt(String fieldName)
	{
		fieldName = CommonUtil.trim(fieldName);
		Object val = getValueMap().get(fieldName);
		if(val == null)
			return 0;
		// Only an Integer is returned directly; any other type, such as a Long or the String "42",
		// goes through its text.
		if(val instanceof Integer)
			return (Integer)val;
		return CommonUtil.parseInt(val.toString(), 0);
	}
	
	protected long getValueLong(String fieldName) 
	{
		fieldName = CommonUtil.trim(fieldName);
		Object val = getValueMap().get(fieldName);
		if(val == null)
			return 0;
		if(val instanceof Long)
			return (Long)val;
		return CommonUtil.parseLong(val.toString(), 0);
	}
	
	protected Date getValueDate(String fieldName) 
	{
		fieldName = CommonUtil.trim(fieldName);
		Object val = getValueMap().get(fieldName);
		if(val == null)
			return null;
		if(val instanceof Date)
			return (Date)val;
		return CommonUtil.parseDate(val.toString());
	}
	
	protected double getValueDouble(String fieldName) 
	{
		fieldName = CommonUtil.trim(fieldName);
		Object val = getValueMap().get(fieldName);
		if(val == null)
			return 0.0;
		if(val instanceof Double)
			return (Double)val;
		return CommonUtil.parseDouble(val.toString(), 0.0);
	}

	
	protected void setValue(String fieldName, Object val) {
		fieldName = CommonUtil.trim(fieldName);
		if(val != null){
			if(val instanceof Boolean){
				// Booleans are stored as "T" or "F", which getValueBoolean reads back as true or
				// false.
				if((Boolean)val){
					getValueMap().put(fieldName, "T");
				}
				else{
					getValueMap().put(fieldName, "F");
				}
			}
			else{
				getValueMap().put(fieldName, val);
			}
		}
		else{
			getValueMap().put(fieldName, val);
		}
	}

	
	/**
	 * 重写 Object.hashCode
	 */
	public int hashCode(){
		if(Integer.MIN_VALUE == this.hashCode){
			// With no ID yet, the identity hash is returned and nothing is cached, so the ID-based
			// hash is worked out once the ID exists. After that, changing the ID leaves the cached
			// hash.
			if(getId() == null){
				return super.hashCode();
			}
			// The class name is part of the hashed text, so the same ID in two subclasses hashes
			// different text.
			String hashStr = this.getClass().getName() + ":" + getId().hashCode();
			this.hashCode = hashStr.hashCode();
		}
		return this.hashCode;
	}
	
	/**
	 * 重写 Object.toString
	 */
	public String toString(){
		return super.toString();
	}
}
