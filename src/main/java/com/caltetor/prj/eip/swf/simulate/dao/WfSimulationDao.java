/*
 * Runs HQL queries over SWF_SIMULATION records through the base DAO. It offers a keyword search on
 * process name, a paged grid query with an optional keyword filter and sort, and an exact lookup
 * by process inner name.
 */
package com.caltetor.prj.eip.swf.simulate.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulation;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.stereotype.Repository;

/**
 * 表SWF_SIMULATION对应的基础Dao类
 */
@Repository
public class WfSimulationDao extends MainDaoSupport<WfSimulation, String> {

    /**
     * Matches, ignoring case, only an order-by clause of dotted identifiers, each optionally
     * followed by asc or desc and separated by commas; " order by procName asc, createdDate desc"
     * matches, while text with other characters does not.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "(?i)\\s*order\\s+by\\s+[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*\\s*");

    public List<WfSimulation> findByKeyword(String keyword) {
        
        // 创建查询语句
        StringBuilder hqlBuilder = new StringBuilder("from ");
        hqlBuilder.append(WfSimulation.class.getName()) //
                .append(" where procName like :searchKeyword");
        
        String hql = hqlBuilder.toString();
        
        // 执行查询，获得结果列表
        return findByNamedParam(hql, "searchKeyword", new StringBuilder("%").append(CommonUtil.trim(keyword)).append("%").toString());
    }	
    
    /**
     * Builds the HQL, adds a where clause only for a non-blank keyword, picks the sort, and
     * returns the rows of the grid's page.
     */
    public List<WfSimulation> getGrid(JqGrid jqGrid, Map<String, Object> params) {
    	String hql = new StringBuilder("from ") //
                .append( WfSimulation.class.getName() ).toString();      
          
        StringBuffer where = new StringBuffer("");
        
        if (params != null && params.containsKey("searchKeyword")) {
            String searchKeyword = CommonUtil.trim((String) params.get("searchKeyword"));
            if (searchKeyword.length() > 0) {
                // The wrapped keyword is written back into the caller's map, because that same map
                // supplies the named parameter to the page query.
                params.put("searchKeyword", new StringBuilder("%").append(searchKeyword).append("%").toString());
                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append("(procName like :searchKeyword or procInnerName like :searchKeyword or creatorName like :searchKeyword)");
            }
          }
        
        if (where.length() > 0) {
	        hql += (" where " + where.toString());
	    }
	        
		String orderBy = jqGrid.getOrder();
	    // A blank order string, or one the pattern rejects, falls back to newest first by
	    // createdDate.
	    if (orderBy.length() > 0 && ORDER_BY_PATTERN.matcher(orderBy).matches()) {
	        hql += orderBy;
	    } else {
	        hql += " order by createdDate desc";
	    }
        
	    // The grid is passed in as the page object, so paging is read from it and its rows are
	    // returned.
	    return retrievePage( (ListPage) jqGrid, hql, params).getRows();
    }
    
    public List<WfSimulation> getByProcInnerName(String procInnerName) {
    	procInnerName = CommonUtil.trim(procInnerName);
    	// A blank inner name returns null, not an empty list.
    	if (procInnerName.length() == 0) return null;
    	
    	return findBy("procInnerName", procInnerName);
    }
}
