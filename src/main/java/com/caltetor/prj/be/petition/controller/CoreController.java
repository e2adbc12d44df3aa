/*
 * Serves code tables to the client as JSON. Both endpoints load the table for the requested domain
 * through PetitionUtil and then read each entry's display text from it. One returns a list of
 * ChkRadiioVO items that each carry the domain, the value and the display text. The other returns
 * a plain value-to-display map for select boxes.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.prj.be.petition.util.ChkRadiioVO;
import com.caltetor.prj.be.petition.util.PetitionUtil;
import com.caltetor.util.CodeTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("core")
public class CoreController extends BaseController {

	private static final long serialVersionUID = 1L;
	@Autowired
	HttpServletRequest request;
	
	/**
	 * Builds one item per data value, in the order getDataValues returns them, and tags each item
	 * with the requested domain so the client can tell tables apart.
	 */
	@RequestMapping("getCodeTable")
	@ResponseBody
	public List<ChkRadiioVO> getCodeTable(String domain) throws IOException {
		List<ChkRadiioVO> list = new ArrayList<ChkRadiioVO>();
		CodeTable table = PetitionUtil.getCodeTable(domain);
		String[] values = table.getDataValues();
		for (String value : values) {
			String display = table.getDisplay(value);
			ChkRadiioVO chkRadiioVO = new ChkRadiioVO(domain, value, display);
			list.add(chkRadiioVO);
		}
		return list;
	}
	
	@RequestMapping("getCodeTableSelect")
	@ResponseBody
	public Map<String,String> getCodeTableSelect(String domain) throws IOException {
		// A HashMap keeps no order, so the client cannot rely on receiving keys in the order the
		// code table holds them.
		Map<String, String> map = new HashMap<String, String>();
		
		CodeTable table = PetitionUtil.getCodeTable(domain);
		// Keys come from the table's keySet, and each display text is looked up separately by its
		// key.
		Iterator<String> it = table.keySet().iterator();
		while(it.hasNext()){;
			String key = it.next();
			String value = table.getDisplay(key);
			map.put(key, value);
		}
		return map;
	}
	
	public static void main(String[] args) {
		CodeTable table = PetitionUtil.getCodeTable("limitScope");
		table.getDataValues();
	}

}
