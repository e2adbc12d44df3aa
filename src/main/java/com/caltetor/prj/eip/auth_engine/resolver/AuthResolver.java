/*
 * Abstract base for permission resolvers. Subclasses implement check and constructHqlFilter, and
 * this class gives them shared helpers: cache keys, picking a DAO by schema name, reading
 * attribute values through HQL into a caller-supplied buffer, and building HQL filter fragments.
 * To build a filter, the list overload of constructHqlForData gathers condition values through
 * parseRecVals and passes them to the set overload. That overload looks at the attribute's table
 * relation type and emits either a direct comparison or an exists subquery, each built by
 * constructFilter. When no usable filter can be formed, the helpers return "1<>1", which matches
 * no rows.
 */
package com.caltetor.prj.eip.auth_engine.resolver;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.auth_engine.dao.ICommonDao;
import com.caltetor.prj.eip.auth_engine.dao.MainDbDao;
import com.caltetor.prj.eip.auth_engine.dao.SysDbDao;
import com.caltetor.prj.eip.auth_engine.dao.YearDbDao;
import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRecV;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 权限解析器-基类<br>
 */
public abstract class AuthResolver {

	private ILogService getLogService() {
		return LogUtil.getRoleDebugLogService();
	}
	
	/**
	 * 进行权限判定
	 * 
	 * @param userProfile
	 * @param context
	 * @return
	 */
	public abstract boolean check(UserProfile userProfile, ResolverContext context);
	
	/**
	 * 生成缓存key
	 * @param auth
	 * @param checkLevel
	 * @param entityOrEntityId
	 * @param userProfile
	 * @return
	 */
	public String getKeyForAuthCheckResult(Auth auth, int checkLevel, String entityOrEntityId, UserProfile userProfile) {
		// A missing auth or user yields an empty key, so all such calls share the same key.
		if (auth == null || userProfile == null) {
			return "";
		}
		// Example: authId 12, login " bob ", level 2 and entity "E1 " give "12_bob_2_E1"; a null
		// entity leaves off the last part.
		String key = auth.getAuthId() + "_" + CommonUtil.trim(userProfile.getAccountLogin()) + "_" + checkLevel;
		
		if (entityOrEntityId != null) {
			key += "_" + entityOrEntityId.toString().trim();
		}
		return key;
	}
	
	/**
	 * 获取数据DAO
	 * 
	 * @param dbSchema APP,SYS,YEAR
	 * @return
	 */
	protected ICommonDao getDao(String dbSchema) {
		// The name is trimmed and compared ignoring case, so " app " selects MainDbDao; any other
		// value, including empty, throws.
		dbSchema = CommonUtil.trim(dbSchema);
		if ("APP".equalsIgnoreCase(dbSchema)) {
			return SpringContextHolder.getBean(MainDbDao.class);
		} else if ("SYS".equalsIgnoreCase(dbSchema)) {
			return SpringContextHolder.getBean(SysDbDao.class);
		} else if ("YEAR".equalsIgnoreCase(dbSchema)) {
			return SpringContextHolder.getBean(YearDbDao.class);
		}
		throw new RuntimeException("invalid dbSchema:" + dbSchema);
	}
	
	/**
	 * 根据dbYear,attr,subAttr,entityId获取Key
	 * 
	 * @param dbYear
	 * @param attr
	 * @param subAttr
	 * @param entityOrEntityId
	 * @return
	 */
	private String getKeyForAttrValues(Integer dbYear, IDomainObjectAttr attr, IDomainObjectAttr subAttr, Object entityOrEntityId) {
		// A null year becomes 0 and a null attr or subAttr becomes empty. Example: year null, attr
		// id "a1", no subAttr, entity 5 give "0_a1__5".
		if (dbYear == null) dbYear = 0;
		String attrId = "";
		if(attr!= null) attrId = CommonUtil.trim(attr.getId());
		String subAttrId = "";
		if (subAttr != null) subAttrId = CommonUtil.trim(subAttr.getId());
		String entityOrEntityIdStr = "";
		if (entityOrEntityId != null) entityOrEntityIdStr = entityOrEntityId.toString().trim();
		return dbYear + "_" + attrId + "_" + subAttrId + "_" + entityOrEntityIdStr;
	}
	
	/**
	 * Follows attr to the row it points at and reads subAttr from there. When the two tables are
	 * in different schemas, it runs one query per schema. When they share a schema, it runs a
	 * single joined query.
	 */
	private List<Object> getSubAttrVals(int dbYear, Object entityId, IDomainObjectAttr attr, IDomainObjectAttr subAttr) {
		IDomainObjectTable table = EIPService.getModuleService().getDomainObjectTable(attr.getTableId());
		if (table == null) {
			throw new RuntimeException("\u65e0\u6548\u7684attr.tableId:" + attr.getTableId()
				+ ", attr.id:" + attr.getId());
		}
		
		IDomainObjectTable subTable = EIPService.getModuleService().getDomainObjectTable(subAttr.getTableId());
		if (subTable == null) {
			throw new RuntimeException("\u65e0\u6548\u7684subAttr.tableId:" + subAttr.getTableId());
		}
		
		List<Object> attrVals = null;
		// Different schemas mean different DAOs, so the first query reads attr values and the
		// second looks each of them up in subTable.
		if (!StringUtils.equals(table.getDbSchema(), subTable.getDbSchema())) {						
			// Rows are searched by primary key, except on slave tables, which are searched by
			// their foreign key.
			String searchBy = table.getPKHQLNames();
			// 子表按外键查询
			if (table.getRelationType() == IDomainObjectTable.RelationType.SLAVE) 
				searchBy = table.getFKHqlName();
			String hql = "select " + attr.getHqlName() 
					+" from " + table.getClassName()
					+" where " + searchBy +" = ?";
			
			ICommonDao dao = this.getDao(table.getDbSchema());
			this.getLogService().debug("hql for attr:" + hql 
					+ ", dbSchema:" + table.getDbSchema());
			
			// A null result is treated as empty. Zero values or more than one value are logged as
			// errors, but processing continues and every value found is used.
			List<Object> values = dao.retrieve(dbYear, hql, entityId);
			if (values == null) 
				values = new ArrayList<Object>();
			if (values.size() == 0) {
				this.getLogService().error("\u65e0\u6cd5\u627e\u5230\u5c5e\u6027\u503c:" + table.getClassName() 
						+ "." + attr.getHqlName()
						+ ", entityOrEntityId:" + entityId);
			}
			if (values.size() > 1) {
				this.getLogService().error("\u591a\u4e8e1\u4e2a\u5c5e\u6027\u503c:" + table.getClassName() 
						+ "." + attr.getHqlName()
						+ ", entityOrEntityId:" + entityId);				
			}
			
			attrVals = new ArrayList<Object>();
			searchBy = subTable.getPKHQLNames();
			if (subTable.getRelationType() == IDomainObjectTable.RelationType.SLAVE)
				searchBy = subTable.getFKHqlName();
			hql = "select " + subAttr.getHqlName() + " from " + subTable.getClassName() + " where " + searchBy + " = ?";
			
			dao = this.getDao(subTable.getDbSchema());
			// Results for all values are appended in order. Null lists are skipped, and duplicates
			// are kept.
			for (Object value : values) {
				List<Object> subAttrVals = dao.retrieve(dbYear, hql, value);
				if (subAttrVals == null) continue;
				attrVals.addAll(subAttrVals);
			}
			this.getLogService().debug("hql for subAttr:" + hql 
					+ ", dbSchema:" + subTable.getDbSchema() 
					+ ", attrVals.size:" + attrVals.size());
		} else {
			String subSearchBy = subTable.getPKHQLNames();
			if (subTable.getRelationType() == IDomainObjectTable.RelationType.SLAVE)
				subSearchBy = subTable.getFKHqlName();
			
			String searchBy = table.getPKHQLNames();
			if (table.getRelationType() == IDomainObjectTable.RelationType.SLAVE)
				searchBy = table.getFKHqlName();
						
			// Example: "select s.name from Order t, Dept s where s.id = t.deptId and t.id = ?",
			// which joins the sub table's key to the attribute column.
			String hql = "select " 
					+" s." + subAttr.getHqlName()
					+" from " + table.getClassName() + " t, " + subTable.getClassName() + " s "
					+" where s." + subSearchBy + " = t." + attr.getHqlName()
					+" and t." + searchBy + " = ?";
			ICommonDao dao = this.getDao(table.getDbSchema());
			
			// This branch returns the DAO result as is, so it is not turned into an empty list
			// when null.
			attrVals = dao.retrieve(dbYear, hql, entityId);
		}
		return attrVals;
	}
	
	/**
	 * 根据entityId获取指定属性值，不支持派生属性。<br>
	 * 
	 * @param dbYear
	 * @param attr
	 * @param entityId
	 * @param buffer,临时缓存，不能为空
	 * @return
	 */
	private List<Object> getAttrValuesByEntityId(Integer dbYear, IDomainObjectAttr attr, IDomainObjectAttr subAttr, Object entityId
			, Map<String, Object> buffer) {
		// Results are memoised in the caller's buffer under getKeyForAttrValues. Because
		// containsKey is used, a stored null is returned without querying again.
		if (attr == null) {
			throw new RuntimeException("attr should not be null");
		}
		if (buffer == null) {
			throw new RuntimeException("buffer should not be null");
		}
		
		// 派生属性
		if (attr.getDataType() == IDomainObjectAttr.DataType.DERIVED) {
			throw new RuntimeException("\u6d3e\u751f\u5c5e\u6027\u9700\u8981\u4f20\u9012\u5b9e\u4f53\u5bf9\u8c61\uff0c\u5426\u5219\u65e0\u6cd5\u53d6\u5230\u6570\u636e");
		}
		
		String key = this.getKeyForAttrValues(dbYear, attr, subAttr, entityId);
		if (buffer.containsKey(key)) {
			return (List<Object>)buffer.get(key);
		}
				
		IDomainObjectTable table = EIPService.getModuleService().getDomainObjectTable(attr.getTableId());
		if (table == null) {
			throw new RuntimeException("\u65e0\u6548\u7684attr.tableId:" + attr.getTableId()
				+ ", attr.id:" + attr.getId());
		}
		
		List<Object> attrVals = null;
		if (subAttr == null) {
			// A slave table is searched by its foreign key to the master and any other table by
			// its primary key.
			String searchBy = table.getPKHQLNames();
			if (table.getRelationType() == IDomainObjectTable.RelationType.SLAVE) 
				searchBy = table.getFKHqlName();
			String hql = "select " + attr.getHqlName() 
					+" from " + table.getClassName()
					+" where " + searchBy +" = ?";
			
			ICommonDao dao = this.getDao(table.getDbSchema());
			attrVals = dao.retrieve(dbYear.intValue(), hql, entityId);
		} else
			attrVals = this.getSubAttrVals(dbYear, entityId, attr, subAttr);		
		
		// The result is stored even when null or empty, so later calls with the same key skip the
		// query.
		buffer.put(key, attrVals);
		return attrVals;
	}
	
	/**
	 * 解析RecVal，目前默认都是字符串
	 * @param valStr
	 * @return
	 */
	protected Set<Object> parseRecVals(String valStr, UserProfile userProfile) {
		// Returns a set with the one trimmed string, for example " A " gives {"A"}, and null gives
		// an empty set. Subclasses may override it to parse other formats.
		Set<Object> recValObjs = new HashSet<Object>();
		
		if (valStr == null) return recValObjs;
		
		String valData = CommonUtil.trim(valStr);
		recValObjs.add(valData);
		
		return recValObjs;
	}
	
	/**
	 * Only these five boxed types count. Short, Byte and BigInteger return false, so
	 * constructFilter quotes such values.
	 */
	protected boolean isNumericType(Object val) {
		if (val == null) return false;
		
		if ((val instanceof Integer) || (val instanceof Long) 
				|| (val instanceof Float) || (val instanceof Double) 
				|| (val instanceof BigDecimal)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike getSubAttrVals, this logs the problem and returns null instead of throwing.
	 */
	protected IDomainObjectTable getDomainObjectTable(IDomainObjectAttr attr) {
		if (attr == null) {
			this.getLogService().error("attr is null.");
			return null;
		}
		IDomainObjectTable table = EIPService.getModuleService().getDomainObjectTable(attr.getTableId());
		if (table == null) {
			this.getLogService().error("invalid attr.tableId:" + attr.getTableId()
				+ ", attr.id:" + attr.getId());
			return null;
		}
		return table;		
	}
	
	protected String getDefaultEntityAlias(IDomainObjectTable table) {		
		if (table == null) {
			this.getLogService().error("table is null.");
			return null;
		}
		
		String entityClass = CommonUtil.trim(table.getClassName());
		if (entityClass.length() == 0) {
			this.getLogService().debug("entityClass is empty, table.id:" + table.getId());
			return null;
		}
		
		return this.getDefaultAlias(table.getClassName());
	}
	
	/**
	 * Takes the simple class name and lowercases its first letter, for example "com.x.OrderItem"
	 * gives "orderItem". Empty input, or a name ending in ".", gives null.
	 */
	protected String getDefaultAlias(String entityClass) {
		entityClass = CommonUtil.trim(entityClass);
		if (entityClass.length() == 0) {
			this.getLogService().debug("entityClass is empty");
			return null;
		}
		
		int pos = entityClass.lastIndexOf(".");
		if (pos >= 0)
			entityClass = entityClass.substring(pos+1);
		if (entityClass.length() == 0) {
			return null;
		}
		
		entityClass = entityClass.substring(0,1).toLowerCase() + entityClass.substring(1);
		return entityClass;
	}
	
	/**
	 * Returns the first MASTER table in the domain object's table list, or null when there is
	 * none.
	 */
	protected IDomainObjectTable getMasterTable(IDomainObjectAttr attr) {
		if (attr == null) {
			this.getLogService().error("attr is null.");
			return null;
		}
		IDomainObject domainObject = EIPService.getModuleService().getDomainObject(attr.getDomainObjectId());
		if (domainObject == null) {
			this.getLogService().error("invalid attr.domainObjectId:" + attr.getDomainObjectId()
				+ ", attr.id:" + attr.getId());
			return null;
		}
		List<IDomainObjectTable> tables = domainObject.getTables();
		if (tables == null || tables.size() == 0) {
			this.getLogService().error("\u65e0\u6cd5\u83b7\u53d6tables, domainObject.id:" + domainObject.getId());
			return null;
		}
		
		IDomainObjectTable masterTable = null;
		for (IDomainObjectTable table : tables) {
			// 主表
			if (table.getRelationType() == IDomainObjectTable.RelationType.MASTER) {
				masterTable = table;
				break;
			}
		}
		return masterTable;
	}
	
	/**
	 * 根据UserProfile生成Hql过滤条件
	 * 
	 * @param userProfile
	 * @param context
	 * @return
	 */
	public abstract String constructHqlFilter(UserProfile userProfile, ResolverContext context);
	
	/**
	 * Chooses the filter form from the attribute's table relation type. It returns "1<>1" for
	 * cascaded attributes, for a missing table or master, and for an unknown relation type.
	 */
	protected String constructHqlForData(IDomainObjectAttr attr, IDomainObjectAttr subAttr, String logicRela
			, Set<Object> comparedValues
			, UserProfile userProfile
			, String mainEntityAlias) {
		if (attr == null) {
			throw new RuntimeException("attr is null.");
		}
		if (userProfile == null) {
			throw new RuntimeException("userProfile is null.");
		}
		
		mainEntityAlias = CommonUtil.trim(mainEntityAlias);
		this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]mainEntityAlias="+mainEntityAlias);
		
		// Cascaded attributes are not handled when building filters, so any subAttr always yields
		// a filter that matches nothing.
		if (subAttr != null) {
			EIPService.getLogService().error("[\u6743\u9650\u5f15\u64ce]\u5c1a\u4e0d\u652f\u6301\u7ea7\u8054\u5c5e\u6027");
			return "1<>1";
		}
		
		// 判断表类型	
		IDomainObjectTable table = this.getDomainObjectTable(attr);
		if (table == null) {
			this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u6ca1\u6709\u627e\u5230DomainObjectTable,attr=" + attr.getDisplayName());
			return "1<>1";
		}
		
		// 对主表直接过滤
		if (table.getRelationType() == IDomainObjectTable.RelationType.MASTER) {
			this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u4e1a\u52a1\u5c5e\u6027\u5728\u4e3b\u8868\u4e0a");
			return this.constructFilter(attr, logicRela, comparedValues, userProfile, mainEntityAlias);
		}
		
		// 对扩展表使用exists
		if (table.getRelationType() == IDomainObjectTable.RelationType.EXT) {
			this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u4e1a\u52a1\u5c5e\u6027\u5728\u6269\u5c55\u8868\u4e0a");
			
			// 为了通过属性找到对应主表记录了，扩展表必须有对应主表记录
			IDomainObjectTable masterTable = this.getMasterTable(attr);
			if (masterTable == null) {
				this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u6ca1\u80fd\u901a\u8fc7\u4e1a\u52a1\u5c5e\u6027\u627e\u5230\u4e3b\u8868\uff0c\u8fd4\u56de1<>1");
				return "1<>1";
			}
			
			String extEntityAlias = this.getDefaultEntityAlias(table);
			String filterOfExtTable = this.constructFilter(attr, logicRela, comparedValues
					, userProfile, extEntityAlias);
			
			if ("".equals(mainEntityAlias))
				this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u4e1a\u52a1\u5c5e\u6027\u5728\u6269\u5c55\u8868\u4e0a\uff0c\u5efa\u8bae\u4f20\u5165\u4e3b\u8868\u522b\u540d\uff0c\u5982\u679c\u4e0d\u4f20\u6709\u4e00\u5b9a\u5931\u8d25\u98ce\u9669");
			// Example: alias "o" and master key "id" give "o.id". With no alias the key stays
			// unqualified and resolves against whatever is in scope.
			String masterRef = "".equals(mainEntityAlias)?(masterTable.getPKHQLNames() +"") :(mainEntityAlias +"." + masterTable.getPKHQLNames());
			 
			// Example: "exists (from com.x.OrderExt orderExt where orderExt.id = o.id and
			// (orderExt.flag = 'Y'))". An extension row shares its primary key with the master.
			String hql = "exists "
					+ "(from " + table.getClassName() +" " + extEntityAlias
					+ " where " + extEntityAlias + "." + table.getPKHQLNames() + " = " + masterRef
					+ " and (" + filterOfExtTable +")"
					+ ")";
			return hql;
		}
		
		// 对子表也使用exists
		if (table.getRelationType() == IDomainObjectTable.RelationType.SLAVE) {
			this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u4e1a\u52a1\u5c5e\u6027\u5728\u5b50\u8868\u4e0a");
			
			IDomainObjectTable masterTable = this.getMasterTable(attr);
			if (masterTable == null) {
				this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u6ca1\u80fd\u901a\u8fc7\u4e1a\u52a1\u5c5e\u6027\u627e\u5230\u4e3b\u8868\uff0c\u8fd4\u56de1<>1");
				return "1<>1";
			}
			
			if ("".equals(mainEntityAlias))
				this.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u4e1a\u52a1\u5c5e\u6027\u5728\u5b50\u8868\u4e0a\uff0c\u5efa\u8bae\u4f20\u5165\u4e3b\u8868\u522b\u540d\uff0c\u5982\u679c\u4e0d\u4f20\u6709\u4e00\u5b9a\u5931\u8d25\u98ce\u9669");
			String masterRef = "".equals(mainEntityAlias)?(masterTable.getPKHQLNames() +"") :(mainEntityAlias +"." + masterTable.getPKHQLNames());
			String extEntityAlias = this.getDefaultEntityAlias(table);
			String filterOfExtTable = this.constructFilter(attr, logicRela, comparedValues
					, userProfile, extEntityAlias);
				
			// Same shape as the extension case, except the slave joins through its foreign key.
			// Any one matching slave row passes the main record.
			String hql = "exists "
					+ "(from " + table.getClassName() +" " + extEntityAlias
					+ " where " + extEntityAlias + "." + table.getFKHqlName() + " = " + masterRef
					+ " and (" + filterOfExtTable +")"
					+ ")";
			return hql;			
		}
		
		// Only MASTER, EXT and SLAVE are handled; any other relation type logs an error and
		// matches nothing.
		this.getLogService().error("invalid table.relationType:" + table.getRelationType()
				+ ", table.id:" + table.getId());
		return "1<>1";
	}
	
	
	/**
	 * 针对一个指定属性，生成hql过滤条件
	 * @param attr
	 * @param logicRela
	 * @param authCondiGroupRecVs
	 * @param userProfile
	 * @param mainEntityAlias
	 * @return
	 */
	protected String constructHqlForData(IDomainObjectAttr attr, IDomainObjectAttr subAttr, String logicRela
			, List<AuthCondiGroupRecV> authCondiGroupRecVs
			, UserProfile userProfile
			, String mainEntityAlias) {
		
		if (attr == null) {
			throw new RuntimeException("attr is null.");
		}
		if (userProfile == null) {
			throw new RuntimeException("userProfile is null.");
		}
		if (authCondiGroupRecVs == null) {
			throw new RuntimeException("authCondiGroupRecVs is null.");
		}
		
		// Unlike the set overload, this one requires a non-empty alias and throws when it is
		// blank.
		mainEntityAlias = CommonUtil.trim(mainEntityAlias);
		if (mainEntityAlias.length() == 0) {
			throw new RuntimeException("mainEntityAlias is empty.");
		}
		
		Set<Object> compareValues = new HashSet<Object>();
		// Every condition record adds the values parsed from its data. The HashSet drops
		// duplicates, and its iteration order sets the order of terms in the filter.
		for (AuthCondiGroupRecV recV : authCondiGroupRecVs) {
			Set<Object> recValObjs = parseRecVals(recV.getValData(), userProfile);
			compareValues.addAll(recValObjs);
		}
		
		return this.constructHqlForData(attr, subAttr, logicRela, compareValues
				, userProfile
				, mainEntityAlias);
	}
	
	
	/**
	 * Builds one comparison per value, joined by "or" ("and" for "<>"). For example, "=" with values {"A","B"},
	 * alias "p" and attr status gives "p.status = 'A' or p.status = 'B'". An empty alias leaves
	 * the column unqualified.
	 */
	private String constructFilter(IDomainObjectAttr attr, String logicRela
			, Set<Object> compareValues
			, UserProfile userProfile
			, String entityAlias) {
		// A logicRela of "<>" or "not_in" gives "<>"; anything else gives "=". Null values are
		// skipped.
		String filter = "";
		int dataType = attr.getDataType();
		
		String columnName = "".equals(entityAlias)?attr.getHqlName():(entityAlias + "." + attr.getHqlName());
		String operator = "=";
		if ("<>".equals(logicRela) || "not_in".equals(logicRela)) {
			operator = "<>";
		}
		
		// 多个比较值之间用or连接，不等时用and连接
		for (Object value : compareValues) {
			if (value == null) continue;
			if (filter.length() > 0)
				filter += "<>".equals(operator) ? " and " : " or ";
			
			// 数值型属性不加引号
			if (dataType == IDomainObjectAttr.DataType.NUMBER && isNumericType(value)) {
				filter += columnName +" " + operator +" " + value;
				continue;
			}
			// Single quotes are doubled, so O'Neil becomes 'O''Neil'.
			String escapedValue = String.valueOf(value).replace("'", "''");
			// "in" becomes a substring match joined with "or", for example "p.dept like '%A%'".
			// "not_in" instead gives "p.dept <> 'A'" terms joined with "and".
			if ("in".equals(logicRela)) {
				filter += columnName +" like '%" + escapedValue +"%'";
			} else {
				filter += columnName +" " + operator +" '" + escapedValue +"'";
			}
		}
		
		// An empty value set, or one holding only nulls, gives "1<>1", so no rows pass.
		if (filter.length() == 0) {
			EIPService.getLogService().debug("[\u6743\u9650\u5f15\u64ce]\u6ca1\u6709\u8bbe\u7f6e\u4efb\u4f55authCondiGroupRecVs\uff0c\u90a3\u4e48\u8fd4\u56de1<>1");
			filter = "1<>1";
		}
		return filter;
	}
	
}
