/*
 * Queries Consign records, which pair a consigner with a consignee and a businessIds text, for
 * duplicate checks, paged grids and per-user lists. Paged methods add HQL fragments and positional
 * values to the given JqGrid, then call the inherited retrievePage; the rest build full HQL and
 * call the inherited retrieve. Business ids are matched as substrings of businessIds with "%id%",
 * and several lists drop records whose endTime is before the current time.
 */
package com.caltetor.prj.eip.consign.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.consign.entity.Consign;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ConsignDao extends MainDaoSupport<Consign,String> {

	/**
	 * Reports whether another record already pairs this consigner and consignee with a businessIds
	 * text containing moduleIds. When consignId is given, that record is excluded so an edit does
	 * not clash with itself. When consigner or consignee is empty, no query runs and the result is
	 * false.
	 */
	public boolean checkData( String consignId, String consigner, String consignee, String moduleIds ) {
		String hql = null;
		List<Consign> retList = null;
		if ( CommonUtils.isNotEmpty(consigner) && CommonUtils.isNotEmpty(consignee) ) {
			if ( CommonUtils.isNotEmpty(consignId) ) {
				hql = "from " + Consign.class.getName() + " where  consigner = ? and consignee = ? and businessIds like ? and consignId <> ?";
	        	retList = retrieve(hql,new Object[]{consigner, consignee, "%"+moduleIds+"%", consignId});
			}
			else {
				hql = "from " + Consign.class.getName() + " where  consigner = ? and consignee = ? and businessIds like ? ";
	        	retList = retrieve(hql,new Object[]{consigner, consignee, "%"+moduleIds+"%"});
			} 
		}
		if (CollectionUtils.isEmpty(retList)) {
        	return false;
        } else {  
        	return true;
        }
	}
    
	/**
	 * Each non-empty argument adds one filter. companyId is read from consign without a null
	 * check, so consign must not be null.
	 */
	public List<Consign> findPage(JqGrid jqGrid,Consign consign,String condition,String startTime1,String startTime2,String endTime1,String endTime2
    		,String operuserId,String status1,String status2,String businessIds) {
		String hql = "";
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (CommonUtils.isNotEmpty(condition)){      
    		hql = "consignerName like ? or consigneeName like ? ";
    		jqGrid.addHqlFilter(hql, new Object[]{"%"+condition+"%","%"+condition+"%"}); 
        }
        if (CommonUtils.isNotEmpty(consign.getCompanyId())){
        	hql = "companyId = ?";
            jqGrid.addHqlFilter(hql, new Object[]{consign.getCompanyId()});
        }

        if (CommonUtils.isNotEmpty(businessIds)){
        	// The reset drops the previous filter text still held in hql; without it, the OR chain
        	// would be appended to that text. For "a,b" the chain is " businessIds like ? or
        	// businessIds like ?" with {"%a%","%b%"}.
        	hql = "";
            int i = 0;
            String[] ids = businessIds.split(",");
            Object[] values = new Object[ids.length];

            for (String id : ids) {
               if(hql.length()>0){
                    hql = hql + " or businessIds like ?";
                }
                else{
                    hql = " businessIds like ?";
                }
                values[i] = "%"+id+"%";
                i++;
            }
            jqGrid.addHqlFilter(hql, values);
        }
        
        // Times use the pattern yyyy-MM-dd HH:mm:ss. A value that fails to parse throws before
        // addHqlFilter runs, so its stack trace is printed, that bound is left out, and the query
        // still runs.
        if (CommonUtils.isNotEmpty(startTime1)) {
            hql = "startTime >= ?";
            try {
				jqGrid.addHqlFilter( hql, new Object[]{sdf.parse( startTime1 )} );
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        if (CommonUtils.isNotEmpty(startTime2)) {
            hql = "startTime <= ?";
            try {
				jqGrid.addHqlFilter( hql, new Object[]{sdf.parse( startTime2 )} );
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        if (CommonUtils.isNotEmpty(endTime1)) {
        	hql = "endTime >= ?";
            try {
				jqGrid.addHqlFilter( hql, new Object[]{sdf.parse( endTime1 )} );
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        if (CommonUtils.isNotEmpty(endTime2)) {
        	hql = "endTime <= ?";
            try {
				jqGrid.addHqlFilter( hql, new Object[]{sdf.parse( endTime2 )} );
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        if (CommonUtils.isNotEmpty(operuserId)){
            hql = "createdById = ?";
            jqGrid.addHqlFilter(hql, new Object[]{operuserId});
        }

        
        // Status strings are parsed to integers, so a non-numeric value throws
        // NumberFormatException. Both given gives an OR, one gives an equality, and neither gives
        // no status filter.
        if (CommonUtils.isNotEmpty(status1)) {
        	if (CommonUtils.isNotEmpty(status2)) {
        		hql = "(useableStatus = ? or useableStatus = ?)";
                jqGrid.addHqlFilter(hql, new Object[]{Integer.parseInt(status1),Integer.parseInt(status2)});
        	} else {
        		hql = "useableStatus = ?";
                jqGrid.addHqlFilter(hql, new Object[]{Integer.parseInt(status1)});
        	}	
        } else {
        	if (CommonUtils.isNotEmpty(status2)) {
        		hql = "useableStatus = ?";
                jqGrid.addHqlFilter(hql, new Object[]{Integer.parseInt(status2)});
        	} 
        }
        
        return retrievePage(jqGrid);
    }
	
	/**
	 * History page showing only status 2 records. It can be narrowed to records where personId is
	 * consigner, consignee or last modifier, and by a substring of consigner name, module names or
	 * consignee name.
	 */
	public List<Consign> findPageHis(JqGrid jqGrid,Consign consign,String condition,String personId) {
		
		String hql = "";
		if (CommonUtils.isNotEmpty(condition)){	  
			hql = "consignerName like ? or moduleNames like ? or consigneeName like ? ";
			jqGrid.addHqlFilter(hql, new Object[]{"%"+condition+"%","%"+condition+"%","%"+condition+"%"});  
        }
    	if (CommonUtils.isNotEmpty(personId)){
    		hql = "consigner = ? or consignee = ? or modifiedById = ? ";
    		jqGrid.addHqlFilter(hql, new Object[]{personId,personId,personId}); 
    	}
    	jqGrid.addHqlFilter(" useableStatus = '2' ",new Object[]{});
		
        return retrievePage(jqGrid);
    }
	
	/**
	 * Returns null when the user has no personId. Values follow query order: personId twice, one
	 * dept id per department, then the current time, so a user in two departments binds five
	 * values. Records whose endTime has passed are dropped, and results are ordered by
	 * useableStatus, then startTime, both descending.
	 */
	public List<Consign> findMylist(UserProfile user){
		StringBuffer hql = new StringBuffer("from " + Consign.class.getName());
		List<Consign> retList = null;
		if (CommonUtils.isNotEmpty(user.getPersonId())) {
			List<Object> params = new ArrayList<Object>();
			params.add(user.getPersonId());
			params.add(user.getPersonId());
			hql.append(" where  ( modifiedById = ? or consigner = ? "); 
			for (Dept dept : user.getDepts()) {
				hql.append(" or ").append("consigner = ?");
				params.add(dept.getDeptId());
			}
			hql.append(") and (endTime >= ? or endTime = null ) order by useableStatus desc ,startTime desc");
			params.add(new Date());
			retList = retrieve(hql.toString(),params.toArray());
		}
		return retList;
		
	}
	
	/**
	 * Uses the same consigner and modifier match as findMylist, but with no end-time bound, so
	 * records whose endTime has passed are kept. Results are ordered by startTime first.
	 */
	public List<Consign> findMylistMore(UserProfile user){
		StringBuffer hql = new StringBuffer("from " + Consign.class.getName());
		List<Consign> retList = null;
		if (CommonUtils.isNotEmpty(user.getPersonId())) {
			List<Object> params = new ArrayList<Object>();
			params.add(user.getPersonId());
			params.add(user.getPersonId());
			hql.append(" where  ( modifiedById = ? or consigner = ? "); 
			for (Dept dept : user.getDepts()) {
				hql.append(" or ").append("consigner = ?");
				params.add(dept.getDeptId());
			}
			hql.append(")  order by startTime desc ,useableStatus desc");
			retList = retrieve(hql.toString(),params.toArray());
		}
		return retList;
		
	}
	
	/**
	 * Returns records where the user is consignee and status is not 2, or null when the user has
	 * no personId.
	 */
	public List<Consign> findOtherslist(UserProfile user ){
		
		String hql = "";
		List<Consign> retList = null;
		if (CommonUtils.isNotEmpty(user.getPersonId())) {
			hql = "from " + Consign.class.getName()+" where useableStatus <> 2 and ( consignee = ? )";
			retList = retrieve(hql,new Object[]{user.getPersonId()});
			
		}
		return retList;
	}
	
	/**
	 * Returns null when businessids is empty. The ids fill slots 0..n-1 as substring matches
	 * ("%id%"), and the current time fills slot n.
	 */
	public List<Consign> existsDataByBusinessId(String businessids){
		String hql = "";
		List<Consign> retList = null;
		if (CommonUtils.isNotEmpty(businessids)){
            String[] ids = businessids.split(",");
            Object[] objs = new Object[ids.length+1];
            int i =0;
            for (String id : ids) {
            	objs[i]="%"+id+"%";
                if(hql.length()>0){
                    hql = hql + " or businessIds like ?";
                }
                else{
                    hql = " businessIds like ? ";
                }
                i++;
            }
            // The parentheses make the end-time condition apply to every id alternative. For "x,y"
            // the values are {"%x%","%y%",now}.
            hql = " from "+Consign.class.getName()+" where ("+hql+") and( endTime >= ? or endTime = null)";
            objs[ids.length] = new Date();
            retList = retrieve(hql,objs);
            return retList;
        }
    	return retList;

	}
	
}
