/*
 * Base for data entities that keep their column values in a name-keyed map and locate their record
 * through a table-set number plus a string id. The map is built lazily from the entity's metadata
 * columns, and typed getters turn whatever is stored back into String, boolean, int, long, Date or
 * double, with a default when nothing is stored. The table-set number is either given at
 * construction or derived from the id on first demand. Subclasses must supply getId and the
 * metadata.
 */
package com.caltetor.prj.eip.swf.util.entity;

import com.caltetor.prj.eip.swf.util.IDataEntity;
import com.caltetor.prj.eip.swf.util.ITableColumn;
import com.caltetor.prj.eip.swf.util.TableSetUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 对应表集的数据实体类的抽像父类
 */
public abstract class AbstractEntityOfTableSet implements IDataEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves tableSetNo null so that getTableSetNo later derives it from the id.
	 */
	protected AbstractEntityOfTableSet() {
	};

	/**
	 * @param tblSetNo 一般由使用类的继承类指定
	 */
	public AbstractEntityOfTableSet(String tblSetNo) {
		this.setTableSetNo(tblSetNo);
	}

	/**
	 * 此方法只是为了获取主键的字符串化.
	 * <p>使用本类的类必须有一个主键字段.
	 */
	public abstract String getId();

	private int hashCode = Integer.MIN_VALUE;

	private String tableSetNo = null;

	/**
	 * 有了表集和记录ID号,就可以知道对应哪个表的哪行记录数据了.
	 */
	public String getTableSetNo() {
		// A derived or assigned number is cached; while the id is blank the field stays null and
		// derivation is retried on the next call.
		if (tableSetNo != null)
			return tableSetNo;

		String recId = CommonUtil.trim(this.getId());
		if (recId.length() > 0)
			tableSetNo = TableSetUtil.getTableSetNoFromIdStr(recId);

		return tableSetNo;
	}

	/**
	 * @param paramVal 表集编号, 空白值只记录日志并被忽略
	 */
	public void setTableSetNo(String paramVal) {
		paramVal = CommonUtil.trim(paramVal);

		// A blank value keeps whatever number was stored before, so a bad call never clears it.
		if (paramVal.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("invalid tableSetNo:" + paramVal);

			return;
		}

		this.tableSetNo = CommonUtil.trim(paramVal);
	}

	private Map<String, Object> valueMap = null;

	/**
	 * <p>
	 * 对ValueMap的访问入口
	 * 
	 * @return 用于对其赋值和取值
	 */
	public Map<String, Object> getValueMap() {
		if (valueMap != null)
			return valueMap;

		// The field is assigned before the loop, so the getValueMap call inside it returns this
		// same map instead of recursing. Insertion order follows getColumns: primary key columns
		// first, then the others, each mapped to null.
		valueMap = new LinkedHashMap<String, Object>();

		List<ITableColumn> cols = this.getMetaData().getColumns();
		for (ITableColumn col : cols) {
			this.getValueMap().put(col.getName(), null);
		}

		return valueMap;
	}

	/**
	 * <p>
	 * 提供用于setVlue方法外的其他直接设置
	 */
	public void setValueMap(Map<String, Object> paramVal) {
		valueMap = paramVal;
	}

	// 取值时不传入一个存在性检查标志，因为取值的时候不检查是否有值对应是类型时开发人员的事

	/**
	 * @return 取不到值返回null
	 */
	protected String getValueString(String fieldName) {
		// The field name is used as given, without trimming, unlike the other getters.
		Object val = this.getValueMap().get(fieldName);

		if (val == null)
			return null;

		if (val instanceof String)
			return (String) val;

		return val.toString();
	}

	/**
	 * @return 取不到值返回false
	 */
	protected boolean getValueBoolean(String fieldName) {
		Object val = this.getValueMap().get(fieldName);
		if (val == null)
			return false;

		String valStr = CommonUtil.trim(val.toString());
		// Matching is case-insensitive after trimming, so "t", " yes " and "Y" give true, while
		// "F", "1" or any other text gives false. This pairs with setValue, which stores Boolean
		// values as "T" or "F".
		if ("T".equalsIgnoreCase(valStr) || "TRUE".equalsIgnoreCase(valStr) || "YES".equalsIgnoreCase(valStr)
				|| "Y".equalsIgnoreCase(valStr)) {
			return true;
		}

		return false;
	}

	/**
	 * @return 取不到值返回0
	 */
	protected int getValueInt(String fieldName) {
		fieldName = CommonUtil.trim(fieldName);

		Object val = this.getValueMap().get(fieldName);
		if (val == null)
			return 0;

		// Other types go through their string form, so a Long 5 gives 5, while "abc" or an
		// out-of-range number falls back to 0.
		if (val instanceof Integer)
			return (Integer) val;

		return CommonUtil.parseInt(val.toString(), 0);
	}

	/**
	 * @return 取不到值返回0
	 */
	protected long getValueLong(String fieldName) {
		fieldName = CommonUtil.trim(fieldName);

		Object val = this.getValueMap().get(fieldName);
		if (val == null)
			return 0L;

		if (val instanceof Long)
			return (Long) val;

		return CommonUtil.parseLong(val.toString(), 0L);
	}

	/**
	 * @return 取不到值返回null
	 */
	protected Date getValueDate(String fieldName) {
		fieldName = CommonUtil.trim(fieldName);

		Object val = this.getValueMap().get(fieldName);
		if (val == null)
			return null;

		if (val instanceof Date)
			return (Date) val;

		return CommonUtil.parseDate(val.toString());
	}

	/**
	 * @return 取不到值返回0.0
	 */
	protected double getValueDouble(String fieldName) {
		fieldName = CommonUtil.trim(fieldName);

		Object val = this.getValueMap().get(fieldName);
		if (val == null)
			return 0.0;

		if (val instanceof Double)
			return (Double) val;

		return CommonUtil.parseDouble(val.toString(), 0.0);
	}

	protected void setValue(String fieldName, Object val) {
		fieldName = CommonUtil.trim(fieldName);

		if (val != null) {
			// Booleans are kept as "T"/"F" strings rather than Boolean objects; every other value,
			// null included, is stored unchanged under the trimmed name.
			if (val instanceof Boolean) {
				if ((Boolean) val) {
					this.getValueMap().put(fieldName, "T");
				} else {
					this.getValueMap().put(fieldName, "F");
				}
			} else {
				this.getValueMap().put(fieldName, val);
			}
		} else {
			this.getValueMap().put(fieldName, val);
		}
	}

	public int hashCode() {
		// Integer.MIN_VALUE marks "not yet computed". The hash combines the class name with the
		// id's hash, so two instances of the same class and id hash alike. A result that itself
		// equals MIN_VALUE is simply recomputed on each call.
		if (Integer.MIN_VALUE == hashCode) {
			if (this.getId() == null) {
				// 没有ID时不缓存, 使用默认实现
				return super.hashCode();
			}

			String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
			hashCode = hashStr.hashCode();

		}

		return hashCode;
	}

	public String toString() {
		return super.toString();
	}
}
