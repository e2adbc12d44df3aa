/*
 * Manages the records that limit which business entities a workflow definition applies to, for
 * each module and business type. Records are read, listed and saved through WfBusiAuthDao, and
 * reads fill in the process name and module display name from WfDefProcService's buffer and the
 * module service. addBusiAuth builds in-memory records with newWfBusiAuth and persists only those
 * process inner names not yet stored. canAccess turns a record's filter groups into a boolean
 * expression of literals, reading each attribute's value from the entity, and evaluates it with
 * ExpressionService; getFilterDesc writes a readable text of the same filter for the grid.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.expression.service.ExpressionService;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.busi_entity.service.IPropRetriever;
import com.caltetor.prj.eip.swf.def.dao.WfBusiAuthDao;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuth;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilter;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilterGroup;
import com.caltetor.prj.eip.swf.def.entity.WfBusiAuthFilterGroupRec;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程定义适用范围设定<br/>
 */
@Service
public class WfBusiAuthService {
	
	@Autowired
	private WfBusiAuthDao busiAuthDao;

	/**
	 * Fetched from the Spring context on each call instead of being held in a wired field.
	 */
	private WfDefProcService getWfDefProcService() {
		return SpringContextHolder.getBean(WfDefProcService.class);
	}
	
	/**
	 * 获取
	 * 
	 * @param recId 主键
	 * @return 
	 */
	public WfBusiAuth getWfBusiAuth(String recId) {
		// A blank id, after trimming, returns null without querying the DAO.
		if (CommonUtil.trim(recId).length() == 0) {
			return null;
		}
		WfBusiAuth busiAuth = busiAuthDao.get(recId);
		if (busiAuth != null) {
			String procInnerName = busiAuth.getProcInnerName();
			// These lookups only fill display fields; if the definition or module is not found,
			// those fields stay unset and the record is still returned.
			WfDefProc defProc = getWfDefProcService().getDefProcByInnerNameFromBuf(procInnerName);
			if (defProc != null) {
				busiAuth.setProcName(defProc.getProcName());
			}
			IModule module = EIPService.getModuleService().getModule(busiAuth.getModuleId());
			if (module != null) {
				busiAuth.setModuleDisplay(module.getDisplayName());
			}
			// The group logic is copied up from the filter; a record with no filter gets "or".
			if (busiAuth.getFilter() != null) {
				busiAuth.setGroupLogic(CommonUtil.trim(busiAuth.getFilter().getGroupLogic()));
			} else {//默认值
				busiAuth.setGroupLogic(LogicOper.OR);
			}
		}
		return busiAuth;
	}
	
	/**
	 * 只保存内存中，没有放到数据库中
	 * 
	 * @param moduleId
	 * @param busiType
	 * @param procInnerName
	 * @return
	 */
	public WfBusiAuth newWfBusiAuth(String moduleId, String busiType, String procInnerName) {
		WfBusiAuth busiAuth = new WfBusiAuth();
		busiAuth.setBusiType(busiType);
		// The creation time in milliseconds is the first display order, so later-created records
		// get larger values, and two records made in the same millisecond share one.
		busiAuth.setDisplayOrder(System.currentTimeMillis());
		busiAuth.setModuleId(moduleId);
		busiAuth.setProcInnerName(procInnerName);
		return busiAuth;
	}
	
	/**
	 * 保存或更新
	 * 
	 * @param busiAuth
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void saveOrUpdate(WfBusiAuth busiAuth) {
		if (busiAuth == null) return;
		// Both a null record and one without a process inner name are ignored without error.
		if (CommonUtil.trim(busiAuth.getProcInnerName()).length() == 0) {
			return;
		}
		// A blank recId marks a new record, which is inserted; any other value updates the stored
		// row.
		if (CommonUtil.trim(busiAuth.getRecId()).length() == 0) {
			busiAuthDao.save(busiAuth);
		} else {
			busiAuthDao.update(busiAuth);
		}
	}
	
	private void removeCache() {
		String key = "???";
		if (EIPService.getCacheService().keyExists(key)) {
			EIPService.getCacheService().remove(key);
		}
	}
	
	/**
	 * 获取表格
	 * 
	 * @param jqGrid 表格参数，行数据设置为流程名称及范围描述
	 * @param moduleId 流程定义的应用ID
	 * @param busiType 业务类型
	 * @return
	 */
	public List<WfBusiAuth> getGrid(JqGrid jqGrid, String moduleId, String busiType) {
		// The grid rows are replaced with maps of recId, displayOrder, process name and filter
		// text, while the entity list itself is returned; an empty result returns null and leaves
		// the jqGrid rows unchanged.
		List<WfBusiAuth> list = busiAuthDao.getGrid(jqGrid, moduleId, busiType);
		if (list == null || list.size() == 0) return null;
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		int size = list.size();
		for (int i=0; i<size; i++) {
			WfBusiAuth busiAuth = list.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("recId", busiAuth.getRecId());
			map.put("displayOrder", busiAuth.getDisplayOrder());
			
			String procName = "";
			String innerName = busiAuth.getProcInnerName();
			// An inner name with no buffered definition gives an empty process name instead of
			// failing.
			WfDefProc defProc = getWfDefProcService().getDefProcByInnerNameFromBuf(innerName);
			if (defProc != null) {
				procName = defProc.getProcName();
			}
			map.put("procName", procName);
			map.put("filterDesc", this.getFilterDesc(busiAuth));
			mapList.add(map);
		}
		jqGrid.setRows(mapList);
		return list;
	}
	
	/**
	 * 获取范围过滤表达式描述内容
	 * 
	 * @param busiAuth
	 * @return
	 */
	private String getFilterDesc(WfBusiAuth busiAuth) {
		// Each group becomes "[(...)]", joined by the filter's group logic, with its records
		// joined by the group's record logic; e.g. logic "or", group one {Amount > 100, Type = A}
		// under "and", group two {Dept = Sales} gives "[(Amount > 100 and Type = A)] or [(Dept =
		// Sales)]". Attribute names are shown, not ids.
		WfBusiAuthFilter filter = busiAuth.getFilter();
		if (filter == null) return "";
		StringBuffer desc = new StringBuffer("");
		List<WfBusiAuthFilterGroup> groups = filter.getGroups();
		if (groups == null || groups.size() == 0) return "";
		for (int i=0; i<groups.size(); i++) {
			WfBusiAuthFilterGroup group = groups.get(i);
			List<WfBusiAuthFilterGroupRec> recs = group.getGroupRecs();
			// Empty groups are skipped before the separator is written, so no logic word is left
			// dangling.
			if (recs == null || recs.size() == 0) continue;
			if (desc.length() > 0) {
				desc.append(" " + filter.getGroupLogic() + " ");
			}
			
			desc.append("[");
			StringBuffer recDesc = new StringBuffer("");
			for (int j=0; j<recs.size(); j++) {
				WfBusiAuthFilterGroupRec rec = recs.get(j);
				if (recDesc.length() > 0) {
					recDesc.append(" " + group.getRecLogic() + " ");
				}
				recDesc.append(rec.getAttrName());
				if (CommonUtil.trim(rec.getSubAttrName()).length() > 0) {
					recDesc.append("." + rec.getSubAttrName());
				}
				recDesc.append(" " + rec.getOperChar() + " ");
				// The display value is preferred; the raw stored value is used only when it is
				// blank.
				String value = CommonUtil.trim(rec.getValDisplay());
				if (value.length() == 0) {
					value = rec.getValData();
				}
				recDesc.append(value);
			}
			desc.append("(").append(recDesc).append(")");
			desc.append("]");
		}
		return desc.toString();
	}
	
	/**
	 * 删除范围设定
	 * 
	 * @param recId
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void deleteBusiAuth(String recId) {
		busiAuthDao.delete(recId);
	}
	
	/**
	 * 删除业务类型所有范围设定
	 * 
	 * @param moduleId
	 * @param busiType
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void deleteBusiAuths(String moduleId, String busiType) {
		// Removes every record of the module and business type in one DAO call.
		busiAuthDao.deleteBusiAuths(moduleId, busiType);
	}
	
	/**
	 * 将指定字符串中包含的流程定义添加至业务定义所属的应用和业务类型下
	 * 
	 * @param moduleId
	 * @param busiType
	 * @param procInnerNames 多个流程定义内部名称使用","分割
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void addBusiAuth(String moduleId, String busiType, String procInnerNames) {
		// A blank module id or an empty name list does nothing.
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() == 0) return;
		procInnerNames = CommonUtil.trim(procInnerNames);
		if (procInnerNames.length() == 0) return;
		// Names are split on commas and trimmed below, with blanks skipped, so "a, b,,c" yields a,
		// b and c.
		String[] arrayInnerName = procInnerNames.split(",");

		// One query fetches the existing records for these names; an empty result means every
		// non-blank name is new.
		List<WfBusiAuth> list = busiAuthDao.getByProcInnerNames(moduleId, busiType, arrayInnerName);
		boolean addAll = false;
		List<String> toBeAdd = new ArrayList<String>();
		if (list == null || list.size() == 0) {//没有数据，则需要新增所有数据
			addAll = true;
		}
		for (int i=0; i<arrayInnerName.length; i++) {
			String innerName = CommonUtil.trim(arrayInnerName[i]);
			if (innerName.length() == 0) continue;
			if (addAll) {
				toBeAdd.add(innerName);//数据库中无记录则直接增加
				continue;
			}
			boolean existsInDB = false;
			// Trimmed inner names are compared one by one; repeated input names are not merged, so
			// a name listed twice and absent from the database is saved twice.
			for (int j=0; j<list.size(); j++) {
				WfBusiAuth busiAuth = list.get(j);
				if (innerName.equals(CommonUtil.trim(busiAuth.getProcInnerName()))) {
					existsInDB = true;
					break;
				}
			}
			if (existsInDB == false) {
				toBeAdd.add(innerName);
			}
		}
		//处理数据库记录
		if (toBeAdd.size() > 0) {
			for (int i=0; i<toBeAdd.size(); i++) {
				WfBusiAuth busiAuth = this.newWfBusiAuth(moduleId, busiType, toBeAdd.get(i));
				// Each new record has a blank recId, so saveOrUpdate inserts it, within this
				// method's transaction.
				this.saveOrUpdate(busiAuth);
			}
		}
	}
	
	/**
	 * 改变顺序
	 * 
	 * @param sourceId
	 * @param sourceOrder
	 * @param targetId
	 * @param targetOrder
	 */
	@Transactional(transactionManager="transactionManager_app")
	public void changeDisplayOrder(String sourceId, long sourceOrder, String targetId, long targetOrder) {
		// Both ids and their current orders are passed to the DAO unchanged.
		busiAuthDao.changeDisplayOrder(sourceId, sourceOrder, targetId, targetOrder);
	}
	
	/**
	 * 判断当前业务实体是否适用于当前流程定义
	 * 
	 * @param moduleId
	 * @param busiType
	 * @param busiAuth
	 * @param dbYears 多个数据库实例所对应的数据库年度
	 * @param entityIds 业务实体ID，多个数据库
	 * @param entityName
	 * @return
	 */
	public boolean canAccess(String moduleId, String busiType, WfBusiAuth busiAuth, int[] dbYears, String[] entityIds, String entityName) {
		// Builds a boolean expression from the filter and evaluates it. Each record becomes a
		// literal "1==1" or "1==0"; the >, >=, <, <= operators compare the property text and the
		// value data as numbers, and text that is not numeric denies access. Groups are joined with
		// && or ||. Any result other than Boolean true counts as no access, and so does a parse
		// exception.
		WfBusiAuthFilter filter = busiAuth.getFilter();
		// No filter, or a filter with no groups, means the definition applies to every entity.
		if (filter == null) return true;
		List<WfBusiAuthFilterGroup> groups = filter.getGroups();
		if (groups == null || groups.size() == 0) return true;
		// When conditions exist but no entity ids are given, access is denied and logged.
		if (entityIds == null || entityIds.length == 0) {
			EIPService.getLogService("SWF_DEF_PROC").error("流程定义适用范围判断条件不满足，缺少entityIds，procInnerName=" + busiAuth.getProcInnerName() + ",moduleId=" + moduleId + ",busiType=" + busiType);
			return false;
		}
		StringBuffer expr = new StringBuffer("");
		for (int j=0; j<groups.size(); j++) {
			WfBusiAuthFilterGroup group = groups.get(j);
			List<WfBusiAuthFilterGroupRec> recs = group.getGroupRecs();
			if (recs == null || recs.size() == 0) continue;
			if (expr.length() > 0) {
				expr.append(" " + LogicOper.getExprOper(filter.getGroupLogic()) + " ");
			}	
			expr.append("(");
			StringBuffer recExpr = new StringBuffer("");
			for (int k=0; k<recs.size(); k++) {
				WfBusiAuthFilterGroupRec rec = recs.get(k);
				if (recExpr.length() > 0) {
					recExpr.append(" " + LogicOper.getExprOper(group.getRecLogic()) + " ");
				}
				Object objValue = null;
				// Entity ids are tried in order, each with the year at the same index (0 when
				// dbYears is null); the first entity whose retriever has the attribute supplies
				// the value, and the rest are not read.
				for (int l=0; l<entityIds.length; l++) {
					int dbYear = 0;
					if (dbYears != null) {
						dbYear = dbYears[l];
					}
					String attrId = CommonUtil.trim(rec.getAttrId());
					String subAttrId =CommonUtil.trim(rec.getSubAttrId()); 
					// A set sub-attribute id replaces the attribute id for the lookup.
					if (subAttrId.length() > 0) {
						attrId = subAttrId;
					}
					IPropRetriever propRetriever = EIPService.getBusiEntityService().getPropRetriever(dbYear, entityName, entityIds[l]);
					if (propRetriever == null) continue;
					IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
					if (propRetriever.propExists(attr.getHqlName())) {
						objValue = propRetriever.getPropValue(attr.getHqlName());
						break;
					}
				}
				// A value found on no entity makes the record false whatever its operator,
				// including not_in and !=.
				if (objValue == null) {
					recExpr.append("1==0");
				} else {
					// in and not_in test for a substring of the value's text, e.g. value "A01,A02"
					// with data "A02" passes in; = and != compare the text exactly.
					if (rec.getOperChar().equals(OperChar.IN)) {
						if (objValue.toString().indexOf(CommonUtil.trim(rec.getValData())) >= 0) {
							recExpr.append("1==1");
						} else {
							recExpr.append("1==0");
						}
					} else if (rec.getOperChar().equals(OperChar.NOT_IN)) {
						if (objValue.toString().indexOf(CommonUtil.trim(rec.getValData())) >= 0) {
							recExpr.append("1==0");
						} else {
							recExpr.append("1==1");
						}	
					} else if (rec.getOperChar().equals(OperChar.EQUAL)) {
						if (objValue.toString().equals(CommonUtil.trim(rec.getValData()))) {
							recExpr.append("1==1");
						} else {
							recExpr.append("1==0");
						}	
					} else if (rec.getOperChar().equals(OperChar.NOT_EQUAL)) {
						if (objValue.toString().equals(CommonUtil.trim(rec.getValData()))) {
							recExpr.append("1==0");
						} else {
							recExpr.append("1==1");
						}
					} else {
						// Other codes map to a symbol first, e.g. "lt" becomes "<", so value "80"
						// against data "100" gives "1==1"; a code with no mapping also yields null
						// here and denies at once, before the other records are built.
						Boolean cmp = compareNumbers(objValue.toString(), CommonUtil.trim(rec.getValData()), OperChar.getExprOper(rec.getOperChar()));
						if (cmp == null) {
							EIPService.getLogService("SWF_DEF_PROC").error("流程定义适用范围判断表达式错误，procInnerName=" + busiAuth.getProcInnerName() + ",moduleId=" + moduleId + ",busiType=" + busiType);
							return false;
						}
						recExpr.append(cmp.booleanValue() ? "1==1" : "1==0");
					}
					
				}
			}
			
			expr.append(recExpr);
			expr.append(")");
		}
		//使用表达式过滤
		try {
			// Example: group logic "or" over groups (a and b) and (c), with a true, b false and c
			// true, builds "(1==1 && 1==0) || (1==1)", which evaluates to true.
			Object value = ExpressionService.parse(expr.toString(), null);
			if (value == null) {
				EIPService.getLogService("SWF_DEF_PROC").error("流程定义适用范围判断表达式错误，procInnerName=" + busiAuth.getProcInnerName() + ",moduleId=" + moduleId + ",busiType=" + busiType + ",expr=" + expr.toString());
				return false;
			}
			if (value instanceof Boolean == false) return false;
			if ((Boolean)value == false) return false;
			return true;
		} catch(Exception e) {
			EIPService.getLogService("SWF_DEF_PROC").error("流程定义适用范围判断表达式错误，procInnerName=" + busiAuth.getProcInnerName() + ",moduleId=" + moduleId + ",busiType=" + busiType + ",expr=" + expr.toString());
			return false;
		}
	}
	
	public List<WfBusiAuth> getList(String moduleId, String busiType) {
		return busiAuthDao.getList(moduleId, busiType);
	}
	
	/**
	 * Both sides are read as BigDecimal, so "10.0" equals "10"; null is returned when either side
	 * is not a number or the operator is none of the four.
	 */
	private static Boolean compareNumbers(String left, String right, String exprOper) {
		int c;
		try {
			c = new BigDecimal(left.trim()).compareTo(new BigDecimal(right.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		if (">".equals(exprOper)) return c > 0;
		if (">=".equals(exprOper)) return c >= 0;
		if ("<".equals(exprOper)) return c < 0;
		if ("<=".equals(exprOper)) return c <= 0;
		return null;
	}
	
	/**
	 * 表达式操作符<br/>
	 */
	private static final class OperChar {
		/**
		 * Stored operator codes; the greater-than codes are symbols, while the less-than codes are
		 * the words "lt" and "le".
		 */
		public static final String EQUAL = "=";//等于
		public static final String NOT_EQUAL = "!=";//不等于

		public static final String IN = "in";//在。。。之中
		public static final String NOT_IN = "not_in";//不在。。。之中
		
		public static final String GT = ">";//大于
		public static final String GE = ">=";//大于等于	
		
		public static final String LT = "lt";//小于
		public static final String LE = "le";//小于等于
		/**
		 * 获取表达式中对应的操作符
		 * 
		 * @param operChar
		 * @return
		 */
		public static String getExprOper(String operChar) {
			//字符处理表达式
			if (operChar.equals(OperChar.EQUAL)) {//等于
				return "==";
			} else if (operChar.equals(OperChar.NOT_EQUAL)) {//不等于
				return "!=";
			} else if (operChar.equalsIgnoreCase(OperChar.IN)) {//在。。。之中
				return "in";
			} else if (operChar.equalsIgnoreCase(OperChar.NOT_IN)) {//不在。。。之中
				return "not_in";
			} else if (operChar.equals(OperChar.GT)) {
				return ">";
			} else if (operChar.equals(OperChar.GE)) {
				return ">=";
			} else if (operChar.equalsIgnoreCase(OperChar.LT)) {
				return "<";
			} else if (operChar.equalsIgnoreCase(OperChar.LE)) {
				return "<=";
			}
			// Codes in, not_in, lt and le match ignoring case and the rest match exactly; an
			// unmatched code gives an empty string, which compareNumbers treats as an unknown
			// operator.
			return "";		
		}
	}
	
	/**
	 * 表达式逻辑操作符<br/>
	 */
	private static final class LogicOper {
		/**
		 * The stored logic words; OR is also the default group logic set by getWfBusiAuth.
		 */
		public static final String AND = "and";//并且
		public static final String OR = "or";//或者
		
		/**
		 * 获取表达式中对应的操作符
		 * @param operChar
		 * @return
		 */
		public static String getExprOper(String operChar) {
			//字符处理表达式
			if (operChar.equalsIgnoreCase(AND)) {
				return "&&";
			} else if (operChar.equalsIgnoreCase(OR)) {
				return "||";
			}
			// Matching ignores case; any other word maps to an empty string.
			return "";		
		}
	}
}
