package com.caltetor.prj.eip.dept.util;

import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Condition;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DeptTreeVO;
import com.caltetor.prj.eip.dept.entity.HistCompany;
import com.caltetor.prj.eip.dept.entity.HistDepartment;
import com.caltetor.prj.eip.dept.entity.HistPost;
import com.caltetor.prj.eip.dept.entity.HistTreeNode;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.util.CommonUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;

/**
 * Conversions for the organisation
 * package: tree walks over the cached node lists (a node's parent is the node whose nodeId equals
 * its parentNodeId), tree grid rows, paging of lists, request conditions and date texts.
 */
public class ConvertUtils {

	/** Separator of full names, e.g. "Corp/Sales/Manager". */
	public static final String PATH_SPLIT = "/";

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PARSE_PATTERNS = { DATE_TIME, "yyyy-MM-dd HH:mm", DATE, "yyyy-MM", "yyyyMMdd" };

	/** Characters that a company or department name may not hold. */
	private static final Pattern SPECIAL_CHARS =
			Pattern.compile("[`~!@#$%^&*+=|{}':;\\\\\\[\\]<>/?！￥…（）—【】‘；：”“’。，、？]");

	private ConvertUtils() {
	}

	/* ---------------------------- tree walks ---------------------------- */

	/** Every ancestor of treeNode in list, the root first; treeNode itself is not added. */
	public static void parentTreeNodeList(List<TreeNode> list, List<TreeNode> parentList, TreeNode treeNode) {
		if (list == null || treeNode == null) {
			return;
		}
		Map<String, TreeNode> byId = new HashMap<String, TreeNode>();
		for (TreeNode tn : list) {
			if (tn != null && tn.getNodeId() != null) {
				byId.put(tn.getNodeId(), tn);
			}
		}
		List<TreeNode> found = new ArrayList<TreeNode>();
		Set<String> seen = new HashSet<String>();
		seen.add(treeNode.getNodeId());
		TreeNode parent = byId.get(treeNode.getParentNodeId());
		while (parent != null && seen.add(parent.getNodeId())) {
			found.add(0, parent);
			parent = byId.get(parent.getParentNodeId());
		}
		parentList.addAll(found);
	}

	/** History variant of parentTreeNodeList. */
	public static void parentHistTreeNodeList(List<HistTreeNode> list, List<HistTreeNode> parentList,
			HistTreeNode treeNode) {
		if (list == null || treeNode == null) {
			return;
		}
		Map<String, HistTreeNode> byId = new HashMap<String, HistTreeNode>();
		for (HistTreeNode tn : list) {
			if (tn != null && tn.getNodeId() != null) {
				byId.put(tn.getNodeId(), tn);
			}
		}
		List<HistTreeNode> found = new ArrayList<HistTreeNode>();
		Set<String> seen = new HashSet<String>();
		seen.add(treeNode.getNodeId());
		HistTreeNode parent = byId.get(treeNode.getParentNodeId());
		while (parent != null && seen.add(parent.getNodeId())) {
			found.add(0, parent);
			parent = byId.get(parent.getParentNodeId());
		}
		parentList.addAll(found);
	}

	/** Every descendant of the node with the given node id, each parent before its children. */
	public static void subTreeNodeList(List<TreeNode> list, List<TreeNode> subList, String nodeId) {
		if (list == null || nodeId == null) {
			return;
		}
		Map<String, List<TreeNode>> groupMap = getGroupMap(list);
		Set<String> seen = new HashSet<String>();
		seen.add(nodeId);
		addSubs(nodeId, groupMap, subList, seen);
	}

	private static void addSubs(String nodeId, Map<String, List<TreeNode>> groupMap, List<TreeNode> subList,
			Set<String> seen) {
		List<TreeNode> children = groupMap.get(nodeId);
		if (children == null) {
			return;
		}
		for (TreeNode child : children) {
			if (seen.add(child.getNodeId())) {
				subList.add(child);
				addSubs(child.getNodeId(), groupMap, subList, seen);
			}
		}
	}

	/**
	 * History variant of subTreeNodeList. The id may be a node id or, as the history sub-node
	 * cache passes it, a referenced entity id: the descendants of every node that has it are
	 * added.
	 */
	public static void subHistTreeNodeList(List<HistTreeNode> list, List<HistTreeNode> subList, String id) {
		if (list == null || id == null) {
			return;
		}
		Map<String, List<HistTreeNode>> groupMap = new HashMap<String, List<HistTreeNode>>();
		List<String> starts = new ArrayList<String>();
		for (HistTreeNode tn : list) {
			if (tn == null) {
				continue;
			}
			String parentId = CommonUtil.trim(tn.getParentNodeId());
			List<HistTreeNode> children = groupMap.get(parentId);
			if (children == null) {
				children = new ArrayList<HistTreeNode>();
				groupMap.put(parentId, children);
			}
			children.add(tn);
			if (id.equals(tn.getNodeId()) || id.equals(tn.getRefEntityId())) {
				starts.add(tn.getNodeId());
			}
		}
		Set<String> seen = new HashSet<String>(starts);
		for (String start : starts) {
			addHistSubs(start, groupMap, subList, seen);
		}
	}

	private static void addHistSubs(String nodeId, Map<String, List<HistTreeNode>> groupMap,
			List<HistTreeNode> subList, Set<String> seen) {
		List<HistTreeNode> children = groupMap.get(nodeId);
		if (children == null) {
			return;
		}
		for (HistTreeNode child : children) {
			if (seen.add(child.getNodeId())) {
				subList.add(child);
				addHistSubs(child.getNodeId(), groupMap, subList, seen);
			}
		}
	}

	/** The nodes of list whose parent is nodeId, in list order. */
	public static List<TreeNode> getDirectSub(String nodeId, List<TreeNode> list) {
		List<TreeNode> result = new ArrayList<TreeNode>();
		if (list == null || nodeId == null) {
			return result;
		}
		for (TreeNode tn : list) {
			if (tn != null && nodeId.equals(tn.getParentNodeId())) {
				result.add(tn);
			}
		}
		return result;
	}

	/** History variant of getDirectSub. */
	public static List<HistTreeNode> getHistDirectSub(String nodeId, List<HistTreeNode> list) {
		List<HistTreeNode> result = new ArrayList<HistTreeNode>();
		if (list == null || nodeId == null) {
			return result;
		}
		for (HistTreeNode tn : list) {
			if (tn != null && nodeId.equals(tn.getParentNodeId())) {
				result.add(tn);
			}
		}
		return result;
	}

	/** The nodes of list grouped by parent node id, each group in list order. */
	public static Map<String, List<TreeNode>> getGroupMap(List<TreeNode> list) {
		Map<String, List<TreeNode>> map = new HashMap<String, List<TreeNode>>();
		if (list == null) {
			return map;
		}
		for (TreeNode tn : list) {
			if (tn == null) {
				continue;
			}
			String parentId = CommonUtil.trim(tn.getParentNodeId());
			List<TreeNode> children = map.get(parentId);
			if (children == null) {
				children = new ArrayList<TreeNode>();
				map.put(parentId, children);
			}
			children.add(tn);
		}
		return map;
	}

	/** Sorts in place by display order, ascending. */
	public static void sortByDisplayOrder(List<TreeNode> list) {
		if (list == null) {
			return;
		}
		Collections.sort(list, new Comparator<TreeNode>() {
			public int compare(TreeNode a, TreeNode b) {
				return a.getDisplayOrder() < b.getDisplayOrder() ? -1
						: (a.getDisplayOrder() == b.getDisplayOrder() ? 0 : 1);
			}
		});
	}

	/**
	 * Adds the nodes of list to sortList depth first: each node, then its children from groupMap
	 * in display order, and so on down.
	 */
	public static void sortByTree(List<TreeNode> list, List<TreeNode> sortList, Map<String, List<TreeNode>> groupMap) {
		if (list == null) {
			return;
		}
		for (TreeNode tn : list) {
			if (tn == null || sortList.contains(tn)) {
				continue;
			}
			sortList.add(tn);
			List<TreeNode> children = groupMap == null ? null : groupMap.get(tn.getNodeId());
			if (children != null) {
				List<TreeNode> sorted = new ArrayList<TreeNode>(children);
				sortByDisplayOrder(sorted);
				sortByTree(sorted, sortList, groupMap);
			}
		}
	}

	/** The node of list with the given id, or an empty TreeNode (null node id) when none has it. */
	public static TreeNode getTreeNode(List<TreeNode> list, String nodeId) {
		if (list != null && nodeId != null) {
			for (TreeNode tn : list) {
				if (tn != null && nodeId.equals(tn.getNodeId())) {
					return tn;
				}
			}
		}
		return new TreeNode();
	}

	/**
	 * Adds the company nodes (type 1) on the way from treeNode up to the root, the nearest first;
	 * treeNode itself counts when it is a company.
	 */
	public static void getCompanyNode(TreeNode treeNode, Map<String, TreeNode> allMap, List<TreeNode> companyList) {
		Set<String> seen = new HashSet<String>();
		TreeNode tn = treeNode;
		while (tn != null && seen.add(tn.getNodeId())) {
			if (tn.getNodeType() == NodeType.COMPANY) {
				companyList.add(tn);
			}
			tn = tn.getParentNodeId() == null ? null : allMap.get(tn.getParentNodeId());
		}
	}

	/** History variant of getCompanyNode. */
	public static void getHistCompanyNode(HistTreeNode treeNode, Map<String, HistTreeNode> allMap,
			List<HistTreeNode> companyList) {
		Set<String> seen = new HashSet<String>();
		HistTreeNode tn = treeNode;
		while (tn != null && seen.add(tn.getNodeId())) {
			if (tn.getNodeType() == NodeType.COMPANY) {
				companyList.add(tn);
			}
			tn = tn.getParentNodeId() == null ? null : allMap.get(tn.getParentNodeId());
		}
	}

	/**
	 * Whether newParentId lies below nodeId, read from the sub-node cache (treeId@nodeId to all
	 * descendants).
	 */
	public static boolean isExists(String treeId, String nodeId, String newParentId,
			Map<String, ? extends List<TreeNode>> subMap) {
		if (subMap == null || newParentId == null) {
			return false;
		}
		List<TreeNode> subs = subMap.get(treeId + "@" + nodeId);
		if (subs == null) {
			return false;
		}
		for (TreeNode tn : subs) {
			if (tn != null && newParentId.equals(tn.getNodeId())) {
				return true;
			}
		}
		return false;
	}

	/** History variant of isExists. */
	public static boolean isHistExists(String treeId, String id, String newParentId,
			Map<String, ? extends List<HistTreeNode>> subMap) {
		if (subMap == null || newParentId == null) {
			return false;
		}
		List<HistTreeNode> subs = subMap.get(treeId + "@" + id);
		if (subs == null) {
			return false;
		}
		for (HistTreeNode tn : subs) {
			if (tn != null && newParentId.equals(tn.getNodeId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The sort key of a node: its parent's key followed by the node's place among its siblings in
	 * four digits, so keys sort as text, e.g. "1" then "10001", "10002". nodeLevel is the new
	 * node's level; the key's length already follows it.
	 */
	public static String getFullOrder(int nodeLevel, int count, String parentFullOrder) {
		return CommonUtil.trim(parentFullOrder) + String.format("%04d", count);
	}

	/**
	 * Fills treeNode's path names from its ancestors (root first): fullName and deptFullName join
	 * the display names with "/", deptRelativeFullName starts below the nearest company; each has
	 * per-language variants. isLeafDept is true when no department lies below the node in
	 * subListMap (treeId@nodeId).
	 */
	public static void setFullName(List<TreeNode> parentList, TreeNode treeNode, Map<String, Company> companyMap,
			Map<String, Department> deptMap, Map<String, Post> postMap,
			Map<String, ? extends List<TreeNode>> subListMap) {
		if (treeNode == null) {
			return;
		}
		List<TreeNode> path = new ArrayList<TreeNode>();
		if (parentList != null) {
			path.addAll(parentList);
		}
		path.add(treeNode);
		int start = 0;
		for (int i = 0; i < path.size() - 1; i++) {
			if (path.get(i).getNodeType() == NodeType.COMPANY) {
				start = i + 1;
			}
		}
		String[][] names = new String[path.size()][];
		for (int i = 0; i < path.size(); i++) {
			TreeNode tn = path.get(i);
			names[i] = new String[] { tn.getDisplayName(), tn.getDisplayNameZh(), tn.getDisplayNameEn(),
					tn.getDisplayName3(), tn.getDisplayName4() };
		}
		String[] full = joinNames(names, 0);
		String[] relative = joinNames(names, start);
		treeNode.setFullName(full[0]);
		treeNode.setDeptFullName(full[0]);
		treeNode.setDeptFullNameZh(full[1]);
		treeNode.setDeptFullNameEn(full[2]);
		treeNode.setDeptFullName3(full[3]);
		treeNode.setDeptFullName4(full[4]);
		treeNode.setDeptRelativeFullName(relative[0]);
		treeNode.setDeptRelativeFullNameZh(relative[1]);
		treeNode.setDeptRelativeFullNameEn(relative[2]);
		treeNode.setDeptRelativeFullName3(relative[3]);
		treeNode.setDeptRelativeFullName4(relative[4]);
		boolean leafDept = true;
		List<TreeNode> subs = subListMap == null ? null : subListMap.get(treeNode.getTreeId() + "@" + treeNode.getNodeId());
		if (subs != null) {
			for (TreeNode sub : subs) {
				if (sub != null && sub.getNodeType() == NodeType.DEPARTMENT) {
					leafDept = false;
					break;
				}
			}
		}
		treeNode.setLeafDept(leafDept);
	}

	/**
	 * History variant of setFullName; the sub-node cache keys are versionId@treeId@refEntityId.
	 */
	public static void setHistFullName(List<HistTreeNode> parentList, HistTreeNode treeNode,
			Map<String, HistCompany> companyMap, Map<String, HistDepartment> deptMap, Map<String, HistPost> postMap,
			Map<String, ? extends List<HistTreeNode>> subListMap, String versionId) {
		if (treeNode == null) {
			return;
		}
		List<HistTreeNode> path = new ArrayList<HistTreeNode>();
		if (parentList != null) {
			path.addAll(parentList);
		}
		path.add(treeNode);
		int start = 0;
		for (int i = 0; i < path.size() - 1; i++) {
			if (path.get(i).getNodeType() == NodeType.COMPANY) {
				start = i + 1;
			}
		}
		String[][] names = new String[path.size()][];
		for (int i = 0; i < path.size(); i++) {
			HistTreeNode tn = path.get(i);
			names[i] = new String[] { tn.getDisplayName(), tn.getDisplayNameZh(), tn.getDisplayNameEn(),
					tn.getDisplayName3(), tn.getDisplayName4() };
		}
		String[] full = joinNames(names, 0);
		String[] relative = joinNames(names, start);
		treeNode.setFullName(full[0]);
		treeNode.setDeptFullName(full[0]);
		treeNode.setDeptFullNameZh(full[1]);
		treeNode.setDeptFullNameEn(full[2]);
		treeNode.setDeptFullName3(full[3]);
		treeNode.setDeptFullName4(full[4]);
		treeNode.setDeptRelativeFullName(relative[0]);
		treeNode.setDeptRelativeFullNameZh(relative[1]);
		treeNode.setDeptRelativeFullNameEn(relative[2]);
		treeNode.setDeptRelativeFullName3(relative[3]);
		treeNode.setDeptRelativeFullName4(relative[4]);
		boolean leafDept = true;
		List<HistTreeNode> subs = subListMap == null ? null
				: subListMap.get(versionId + "@" + treeNode.getTreeId() + "@" + treeNode.getRefEntityId());
		if (subs != null) {
			for (HistTreeNode sub : subs) {
				if (sub != null && sub.getNodeType() == NodeType.DEPARTMENT) {
					leafDept = false;
					break;
				}
			}
		}
		treeNode.setLeafDept(leafDept);
	}

	/** Joins column k of names[from..] with "/", for each of the columns. */
	private static String[] joinNames(String[][] names, int from) {
		String[] result = new String[5];
		for (int k = 0; k < 5; k++) {
			StringBuilder sb = new StringBuilder();
			for (int i = from; i < names.length; i++) {
				if (sb.length() > 0) {
					sb.append(PATH_SPLIT);
				}
				sb.append(CommonUtil.trim(names[i][k]));
			}
			result[k] = sb.toString();
		}
		return result;
	}

	/* ---------------------------- tree grid rows ---------------------------- */

	/** One grid row per node of treeNodeList, named after its company, department or post. */
	public static void convertDeptTreeVO(List<TreeNode> treeNodeList, Map<String, Company> companyMap,
			Map<String, Department> deptMap, Map<String, Post> postMap, List<DeptTreeVO> list) {
		if (treeNodeList == null) {
			return;
		}
		for (TreeNode tn : treeNodeList) {
			if (tn == null) {
				continue;
			}
			String ref = tn.getRefEntityId();
			String entityName = "";
			if (ref != null && tn.getNodeType() == NodeType.COMPANY && companyMap != null && companyMap.get(ref) != null) {
				entityName = companyMap.get(ref).getCompanyName();
			} else if (ref != null && tn.getNodeType() == NodeType.DEPARTMENT && deptMap != null && deptMap.get(ref) != null) {
				entityName = deptMap.get(ref).getDeptName();
			} else if (ref != null && tn.getNodeType() == NodeType.POST && postMap != null && postMap.get(ref) != null) {
				entityName = postMap.get(ref).getPostName();
			}
			DeptTreeVO vo = new DeptTreeVO();
			vo.setId(tn.getNodeId());
			vo.setNodeId(tn.getNodeId());
			vo.setParent(CommonUtil.trim(tn.getParentNodeId()));
			vo.setLevel(tn.getNodeLevel());
			vo.setIsLeaf(tn.isLeaf());
			vo.setName(tn.getDisplayName());
			vo.setNodeType(tn.getNodeType());
			vo.setRefEntityId(ref);
			vo.setEntityName(CommonUtil.trim(entityName));
			vo.setTreeId(tn.getTreeId());
			vo.setIsActive(tn.isActive());
			vo.setDisplayOrder(tn.getDisplayOrder());
			vo.setSelfCount(tn.getSelfCount());
			vo.setAllCount(tn.getAllCount());
			list.add(vo);
		}
	}

	/** History variant of convertDeptTreeVO. */
	public static void convertHistDeptTreeVO(List<HistTreeNode> treeNodeList, Map<String, HistCompany> companyMap,
			Map<String, HistDepartment> deptMap, Map<String, HistPost> postMap, List<DeptTreeVO> list) {
		if (treeNodeList == null) {
			return;
		}
		for (HistTreeNode tn : treeNodeList) {
			if (tn == null) {
				continue;
			}
			String ref = tn.getRefEntityId();
			String entityName = "";
			if (ref != null && tn.getNodeType() == NodeType.COMPANY && companyMap != null && companyMap.get(ref) != null) {
				entityName = companyMap.get(ref).getCompanyName();
			} else if (ref != null && tn.getNodeType() == NodeType.DEPARTMENT && deptMap != null && deptMap.get(ref) != null) {
				entityName = deptMap.get(ref).getDeptName();
			} else if (ref != null && tn.getNodeType() == NodeType.POST && postMap != null && postMap.get(ref) != null) {
				entityName = postMap.get(ref).getPostName();
			}
			DeptTreeVO vo = new DeptTreeVO();
			vo.setId(tn.getNodeId());
			vo.setNodeId(tn.getNodeId());
			vo.setParent(CommonUtil.trim(tn.getParentNodeId()));
			vo.setLevel(tn.getNodeLevel());
			vo.setIsLeaf(tn.isLeaf());
			vo.setName(tn.getDisplayName());
			vo.setNodeType(tn.getNodeType());
			vo.setRefEntityId(ref);
			vo.setEntityName(CommonUtil.trim(entityName));
			vo.setTreeId(tn.getTreeId());
			vo.setIsActive(tn.isActive());
			vo.setDisplayOrder(tn.getDisplayOrder());
			vo.setSelfCount(tn.getSelfCount());
			vo.setAllCount(tn.getAllCount());
			list.add(vo);
		}
	}

	/** Rows whose parent is not among the rows get parent "", so the grid shows them at the top. */
	public static void setParent(List<DeptTreeVO> list) {
		if (list == null) {
			return;
		}
		Set<String> ids = new HashSet<String>();
		for (DeptTreeVO vo : list) {
			ids.add(vo.getId());
		}
		for (DeptTreeVO vo : list) {
			if (!ids.contains(vo.getParent())) {
				vo.setParent("");
			}
		}
	}

	/** The rows whose name or entity name holds the text; all rows for a blank text. */
	public static List<DeptTreeVO> filter(List<DeptTreeVO> list, String name) {
		if (list == null || name == null || name.length() == 0) {
			return list;
		}
		List<DeptTreeVO> result = new ArrayList<DeptTreeVO>();
		for (DeptTreeVO vo : list) {
			if (CommonUtil.trim(vo.getName()).indexOf(name) >= 0
					|| CommonUtil.trim(vo.getEntityName()).indexOf(name) >= 0) {
				result.add(vo);
			}
		}
		return result;
	}

	/**
	 * Page pageNo (from 1) of list with rows per page; past the end it is empty. A page size of zero
	 * or less gives the whole list.
	 */
	public static <T> List<T> splitList(List<T> list, int rows, int pageNo) {
		if (list == null || rows <= 0) {
			return list;
		}
		if (pageNo < 1) {
			pageNo = 1;
		}
		long from = (long) (pageNo - 1) * rows;
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		int to = (int) Math.min(list.size(), from + rows);
		return new ArrayList<T>(list.subList((int) from, to));
	}

	/** Adds tree id to tree name, in list order. */
	public static void convertMap(LinkedHashMap<String, String> result, List<Tree> list) {
		if (list == null) {
			return;
		}
		for (Tree tree : list) {
			if (tree != null) {
				result.put(tree.getTreeId(), tree.getTreeName());
			}
		}
	}

	/* ---------------------------- entities ---------------------------- */

	/** A department named after the company, for a reference tree root. */
	public static Department toDept(Company company) {
		Department dept = new Department();
		if (company == null) {
			return dept;
		}
		dept.setDeptNameZh(company.getCompanyNameZh());
		dept.setDeptNameEn(company.getCompanyNameEn());
		dept.setDeptName3(company.getCompanyName3());
		dept.setDeptName4(company.getCompanyName4());
		dept.setDisplayNameZh(company.getDisplayNameZh());
		dept.setDisplayNameEn(company.getDisplayNameEn());
		dept.setDisplayName3(company.getDisplayName3());
		dept.setDisplayName4(company.getDisplayName4());
		dept.setIsActive(company.getIsActive());
		return dept;
	}

	/** A copy of the department. */
	public static Department toDept(Department department) {
		Department dept = new Department();
		if (department != null) {
			BeanUtils.copyProperties(department, dept);
		}
		return dept;
	}

	/** A department named after the post, for a reference tree root. */
	public static Department toDept(Post post) {
		Department dept = new Department();
		if (post == null) {
			return dept;
		}
		dept.setDeptNameZh(post.getPostNameZh());
		dept.setDeptNameEn(post.getPostNameEn());
		dept.setDeptName3(post.getPostName3());
		dept.setDeptName4(post.getPostName4());
		dept.setDisplayNameZh(post.getDisplayNameZh());
		dept.setDisplayNameEn(post.getDisplayNameEn());
		dept.setDisplayName3(post.getDisplayName3());
		dept.setDisplayName4(post.getDisplayName4());
		dept.setIsActive(post.getIsActive());
		return dept;
	}

	/**
	 * The tree filter sent by the client. Each field is read from the parameter of the same name;
	 * the comma lists orgType, orgLevels, nodeLevels, busiFunction and busiLevelCategory also fill
	 * their maps, and "other" in orgLevelType or nodeLevelType sets the matching flag.
	 */
	public static Condition getCondition(Params params) {
		Condition c = new Condition();
		c.setType(para(params, "type"));
		c.setShowInactiveDepts(para(params, "showInactiveDepts"));
		c.setShowAccentityDepts(para(params, "showAccentityDepts"));
		c.setShowAthisoutage(para(params, "showAthisoutage"));
		c.setCanSelectPost(para(params, "canSelectPost"));
		c.setShowPost(para(params, "showPost"));
		c.setNodeLevel(para(params, "nodeLevel"));
		c.setBusiFunction(para(params, "busiFunction"));
		c.setBusiLevelCategory(para(params, "busiLevelCategory"));
		c.setOrgType(para(params, "orgType"));
		c.setOrgLevelType(para(params, "orgLevelType"));
		c.setNodeLevelType(para(params, "nodeLevelType"));
		c.setOrgLevels(para(params, "orgLevels"));
		c.setNodeLevels(para(params, "nodeLevels"));
		c.setNameOrNo(para(params, "nameOrNo"));
		c.setTopNodeId(para(params, "topNodeId"));
		c.setCheckAll(para(params, "checkAll"));
		c.setSelfNode(para(params, "selfNode"));
		c.setBusiNo(para(params, "busiNo"));
		for (String s : strToList(c.getOrgType())) {
			Integer v = toInteger(s);
			if (v != null) {
				c.getOrgTypeMap().put(v, v);
			}
		}
		for (String s : strToList(c.getOrgLevels())) {
			Integer v = toInteger(s);
			if (v != null) {
				c.getOrgLevelsMap().put(v, v);
			}
		}
		for (String s : strToList(c.getNodeLevels())) {
			Integer v = toInteger(s);
			if (v != null) {
				c.getNodeLevelsMap().put(v, v);
			}
		}
		c.getBusiFunctionMap().putAll(listToMap(strToList(c.getBusiFunction())));
		c.getBusiLevelCategoryMap().putAll(listToMap(strToList(c.getBusiLevelCategory())));
		c.setOrgLevelOther(strToList(c.getOrgLevelType()).contains("other"));
		c.setNodeLevelOther(strToList(c.getNodeLevelType()).contains("other"));
		return c;
	}

	private static String para(Params params, String name) {
		return CommonUtil.trim(params.getPara(name));
	}

	private static Integer toInteger(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/* ---------------------------- values ---------------------------- */

	/** The trimmed, non-empty parts of a comma list. */
	public static List<String> strToList(String str) {
		List<String> list = new ArrayList<String>();
		if (str == null) {
			return list;
		}
		for (String s : str.split(",")) {
			if (s.trim().length() > 0) {
				list.add(s.trim());
			}
		}
		return list;
	}

	/** Each value mapped to itself, in list order. */
	public static Map<String, String> listToMap(List<String> list) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (list != null) {
			for (String s : list) {
				map.put(s, s);
			}
		}
		return map;
	}

	/** The number, or defaultValue for a blank or non-numeric text. */
	public static int convertInt(String value, int defaultValue) {
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** "true", "1", "t", "y" and "yes" give true, "false", "0", "f", "n" and "no" false, case ignored. */
	public static boolean toBoolean(String value, boolean defaultValue) {
		String v = CommonUtil.trim(value).toLowerCase();
		if (v.equals("true") || v.equals("1") || v.equals("t") || v.equals("y") || v.equals("yes")) {
			return true;
		}
		if (v.equals("false") || v.equals("0") || v.equals("f") || v.equals("n") || v.equals("no")) {
			return false;
		}
		return defaultValue;
	}

	/** Whether the text holds a punctuation or symbol character not allowed in a name. */
	public static boolean isConSpeCharacters(String str) {
		return str != null && SPECIAL_CHARS.matcher(str).find();
	}

	/* ---------------------------- dates ---------------------------- */

	public static Date getNow() {
		return new Date();
	}

	/**
	 * The date in a text of the form yyyy-MM-dd, with or without a time (HH:mm or HH:mm:ss), or
	 * yyyy-MM or yyyyMMdd; null for a blank or unreadable text.
	 */
	public static Date dateStrToDate(String str) {
		String s = CommonUtil.trim(str);
		if (s.length() == 0) {
			return null;
		}
		for (String pattern : PARSE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(s, pos);
			if (date != null && pos.getIndex() == s.length()) {
				return date;
			}
		}
		return null;
	}

	/** yyyy-MM-dd, or "" for null. */
	public static String toDateString(Date date) {
		return format(date, DATE);
	}

	/** yyyy-MM-dd HH:mm:ss, or "" for null. */
	public static String dateString(Date date) {
		return format(date, DATE_TIME);
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public static String dateString() {
		return dateString(new Date());
	}

	/** yyyy-MM, or "" for null. */
	public static String dateYYYYMMString(Date date) {
		return format(date, "yyyy-MM");
	}

	/** yyyy-MM-dd, or "" for null. */
	public static String toDateStringYYYMMDD(Date date) {
		return format(date, DATE);
	}

	/** yyyy-MM-dd HH:mm, or "" for null. */
	public static String toDateStringYYYMMDDHHMM(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/** The current month as yyyy-MM. */
	public static String getYearMonth() {
		return format(new Date(), "yyyy-MM");
	}

	/**
	 * The last day, as yyyy-MM-dd, of the month given as yyyyMM or yyyy-MM (further characters are
	 * ignored); "" when no month can be read.
	 */
	public static String getLastDay(String yearMonth) {
		String digits = CommonUtil.trim(yearMonth).replaceAll("[^0-9]", "");
		if (digits.length() < 6) {
			return "";
		}
		int year = Integer.parseInt(digits.substring(0, 4));
		int month = Integer.parseInt(digits.substring(4, 6));
		if (month < 1 || month > 12) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(cal.getTime(), DATE);
	}

	private static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

}
