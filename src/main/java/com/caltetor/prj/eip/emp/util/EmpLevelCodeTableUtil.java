package com.caltetor.prj.eip.emp.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;

import java.util.LinkedHashMap;
import java.util.List;

public class EmpLevelCodeTableUtil {
	// Item id -> item value of the employee post level code table, in table order
	public static LinkedHashMap<String,String> getEmpLevelCodeTable(){
		// Built fresh on every call; no items gives an empty map.
		LinkedHashMap<String,String> results=new LinkedHashMap<String,String>();
		List<IComCodeTableItem> list=EIPService.getComCodeTableService().getCodeTableItems("EMPLOYEE_POST_LEVEL");
		for(IComCodeTableItem item:list){
			// A repeated item id keeps its first position but takes the later value.
			results.put(item.getItemId(), item.getItemValue());
		}
		return results;
	}
}
