/*
 * Serves the help search endpoints under /eip/help/search. getTopics builds one paged, filtered
 * JqGrid per requested help type (topic, FAQ, training), passes each to the matching service and
 * returns the grids keyed by type. getLabels collects raw label strings from the same services for
 * the given modules, then filterLabels ranks the individual labels by how often they occur. In
 * both endpoints a blank helpTypes means all three types.
 */
package com.caltetor.prj.eip.help.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.help.service.HelpFaqService;
import com.caltetor.prj.eip.help.service.HelpTopicService;
import com.caltetor.prj.eip.help.service.HelpTrainingService;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eip/help/search")
public class HelpSearchController extends AbstractController {
	
	private static final long serialVersionUID = 1L;
	
	@Autowired
	private HelpTrainingService helpTrainingService;
	
	@Autowired
	private HelpTopicService helpTopicService;
	
	@Autowired
	private HelpFaqService helpFaqService;
	
	@RequestMapping("/getTopics")
	@ResponseBody
	public Map<String, JqGrid> getTopics(String helpTypes, String moduleIds,
			String label, String searchKeyword, int pageSize) {
		Map<String, JqGrid> map = new HashMap<String, JqGrid>();
		
		String[] arrayTypes = null;
		// Otherwise helpTypes is split on commas. An entry matching no HELP_TYPE is ignored, and a
		// repeated entry rebuilds its grid and overwrites the same map key.
		if (CommonUtil.trim(helpTypes).length() > 0) {
			arrayTypes = helpTypes.split(",");
		} else {
			arrayTypes = new String[3];
			arrayTypes[0] = HelpTopicService.HELP_TYPE;
			arrayTypes[1] = HelpFaqService.HELP_TYPE;
			arrayTypes[2] = HelpTrainingService.HELP_TYPE;
		}
		
		for (int i = 0; i < arrayTypes.length; i++) {
			if (arrayTypes[i].equals(HelpTopicService.HELP_TYPE)) {
				// Each type gets a fresh grid because the service works on the grid it is given
				// and that grid is what goes into the response, so sharing one would mix the
				// types.
				JqGrid jqGrid = this.getJqGrid(moduleIds, label, searchKeyword, pageSize);
				helpTopicService.getLocalTopics(jqGrid);
				map.put(HelpTopicService.HELP_TYPE, jqGrid);
			} else if (arrayTypes[i].equals(HelpFaqService.HELP_TYPE)) {
				JqGrid jqGrid = this.getJqGrid(moduleIds, label, searchKeyword, pageSize);
				helpFaqService.getLocalFaqs(jqGrid);
				map.put(HelpFaqService.HELP_TYPE, jqGrid);
			} else if (arrayTypes[i].equals(HelpTrainingService.HELP_TYPE)) {
				JqGrid jqGrid = this.getJqGrid(moduleIds, label, searchKeyword, pageSize);
				helpTrainingService.getLocalTrains(jqGrid);
				map.put(HelpTrainingService.HELP_TYPE, jqGrid);
			}
		}
		return map;
	}
	
	private JqGrid getJqGrid(String moduleIds, String label, String searchKeyword, int pageSize) {
		JqGrid jqGrid = new JqGrid();
		// Each type's query starts at index 0 and returns at most pageSize rows.
		jqGrid.setStartIndex(0);
		jqGrid.setPageSize(pageSize);
		
		// Clauses are joined with " and ", and single quotes in values are doubled. For example,
		// moduleIds "a,b" and label "x" give (moduleId='a' or moduleId='b') and (topicLabels like
		// '%x%').
		String filter = "";
		if (CommonUtil.trim(moduleIds).length() > 0) {
			String[] mods = moduleIds.split(",");
			if (filter.length() > 0) {
				filter += " and ";
			}
			filter += "(";
			for (int j = 0; j < mods.length; j++) {
				if (j > 0) {
					filter += " or ";
				}
				filter += "moduleId='" + mods[j].replace("'", "''") + "'";
			}
			filter += ")";
		}
		
		if (CommonUtil.trim(label).length() > 0) {
			if (filter.length() > 0) {
				filter += " and ";
			}
			filter += "(";
			filter += "topicLabels like '%" + label.replace("'", "''") + "%'";
			filter += ")";
		}
		
		if (CommonUtil.trim(searchKeyword).length() > 0) {
			// The keyword matches either the title or the labels, so its two likes are grouped in
			// one parenthesised or-clause.
			String keyword = searchKeyword.replace("'", "''");
			if (filter.length() > 0) {
				filter += " and ";
			}
			filter += "(";
			filter += "topicTitle like '%" + keyword + "%'";
			filter += " or topicLabels like '%" + keyword + "%'";
			filter += ")";
		}
		
		// Values are written straight into the filter text, so no parameters are passed. An empty
		// filter is not added at all.
		if (filter.length() > 0) {
			jqGrid.addHqlFilter(filter, new Object[0]);
		}
		
		jqGrid.addSortPropertyDesc("displayOrder");
		return jqGrid;
	}
	
	@RequestMapping("/getLabels")
	@ResponseBody
	public List<String> getLabels(String helpTypes, String moduleIds) {
		String[] arrayTypes = null;
		if (CommonUtil.trim(helpTypes).length() > 0) {
			arrayTypes = helpTypes.split(",");
		} else {
			arrayTypes = new String[3];
			arrayTypes[0] = HelpTopicService.HELP_TYPE;
			arrayTypes[1] = HelpFaqService.HELP_TYPE;
			arrayTypes[2] = HelpTrainingService.HELP_TYPE;
		}
		
		List<String> allRecs = new ArrayList<String>();
		
		for (int i = 0; i < arrayTypes.length; i++) {
			if (arrayTypes[i].equals(HelpTopicService.HELP_TYPE)) {
				// moduleIds is passed through unchanged. Each service's label strings are
				// appended, and null or empty results are skipped.
				List<String> recs = helpTopicService.getLabelsByModules(moduleIds);
				if (recs != null && recs.size() > 0) {
					allRecs.addAll(recs);
				}
			} else if (arrayTypes[i].equals(HelpFaqService.HELP_TYPE)) {
				List<String> recs = helpFaqService.getLabelsByModules(moduleIds);
				if (recs != null && recs.size() > 0) {
					allRecs.addAll(recs);
				}
			} else if (arrayTypes[i].equals(HelpTrainingService.HELP_TYPE)) {
				List<String> recs = helpTrainingService.getLabelsByModules(moduleIds);
				if (recs != null && recs.size() > 0) {
					allRecs.addAll(recs);
				}
			}
		}
		// With no labels at all, the result is an empty list rather than a call to filterLabels.
		if (allRecs.size() == 0) {
			return new ArrayList<String>();
		}
		return this.filterLabels(allRecs);
	}
	
	// Counts the comma-separated labels and returns them ordered by frequency, most frequent first.
	private List<String> filterLabels(List<String> recs) {
		LinkedList<String> labelList = new LinkedList<String>();
		LinkedList<Integer> countList = new LinkedList<Integer>();
		
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		for (String rec : recs) {
			// A record may hold several comma-separated labels. Blank ones are dropped after
			// trimming, and each distinct label is counted.
			String[] arrayRec = rec.split(",");
			for (String item : arrayRec) {
				String label = CommonUtil.trim(item);
				if (label.length() == 0) continue;
				
				if (map.containsKey(label)) {
					map.put(label, map.get(label) + 1);
				} else {
					map.put(label, 1);
				}
			}
		}

		// This is an insertion sort. Each label goes in before the first existing label whose
		// count is less than or equal to its own, so among equal counts the later entry comes
		// first. For a=2, b=3, c=2, visited in that order: [a], then [b,a], then [b,c,a]. HashMap
		// order is not fixed, so the order of ties can vary.
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			int value = entry.getValue();
			int arrayLen = labelList.size();
			boolean hasInserted = false;
			for (int i = 0; i < arrayLen; i++) {
				int oldValue = countList.get(i);
				if (value >= oldValue) {
					labelList.add(i, entry.getKey());
					countList.add(i, value);
					hasInserted = true;
					break;
				}
			}
			// A count lower than every stored one is appended at the end.
			if (!hasInserted) {
				labelList.add(entry.getKey());
				countList.add(value);
			}
		}
		// countList only serves the ordering and is discarded here.
		return labelList;
	}
	
}
