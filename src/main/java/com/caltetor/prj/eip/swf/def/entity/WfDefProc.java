/*
 * Holds one workflow process definition as an in-memory graph of nodes, transitions and events.
 * Each kind-specific add method stores a node in its own map and also in the combined defNodes
 * map, so defNodes holds every node added through those methods, including the start node. The id
 * lists for each task kind are derived lazily from the matching map and rebuilt when they no
 * longer agree with it. Transition queries scan defTransitions in insertion order and compare
 * trimmed node ids. deepClone copies the whole graph through Java serialization, and
 * hasApprovedAutoPass caches its answer in a field after the first call.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProc;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.I18NUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class WfDefProc extends BaseWfDefProc {

	public WfDefProc() {
		super();
	}

	public WfDefProc(String id) {
		super(id);
	}

	private static final long serialVersionUID = 1L;
	private WfDefNodeStart nodeStart = null;
	/**
	 * Combined index of all nodes keyed by node id; a LinkedHashMap keeps insertion order, and a
	 * second node with the same id replaces the first here and in its kind map.
	 */
	private Map<String, WfDefNode> defNodes = new LinkedHashMap<String, WfDefNode>();
	private Map<String, WfDefNodeEnd> nodeEnds = new LinkedHashMap<String, WfDefNodeEnd>();
	private Map<String, WfDefNodeTask> nodeTasks = new LinkedHashMap<String, WfDefNodeTask>();
	private Map<String, WfDefNodeApplyTask> applyNodeTasks = new LinkedHashMap<String, WfDefNodeApplyTask>();
	private Map<String, WfDefNodeDynamicTask> dynamicNodeTasks = new LinkedHashMap<String, WfDefNodeDynamicTask>();
	private Map<String, WfDefNodeTreeTask> treeNodeTasks = new LinkedHashMap<String, WfDefNodeTreeTask>();
	private Map<String, WfDefNodeNotice> noticeNodes =  new LinkedHashMap<String, WfDefNodeNotice>();
	/**
	 * Id lists mirror the keys of the kind maps above; their getters rebuild them from the maps,
	 * so the maps are the source of truth.
	 */
	private List<String> nodeTaskIds = new ArrayList<String>();
	private List<String> applyNodeTaskIds = new ArrayList<String>();
	private List<String> dynamicNodeTaskIds = new ArrayList<String>();
	private List<String> treeNodeTaskIds = new ArrayList<String>();
	private List<String> noticeNodeIds = new ArrayList<String>();
	private Map<String, WfDefNodeGateway> nodeGateways = new LinkedHashMap<String, WfDefNodeGateway>();
	private Map<String, WfDefTransition> defTransitions = new LinkedHashMap<String, WfDefTransition>();
	/**
	 * Extra transitions kept apart from defTransitions; the transition lookups and
	 * getLeavingTransitions read only defTransitions, so entries added here are not returned by
	 * them.
	 */
	private Map<String, WfDefTransition> expTransitions = new LinkedHashMap<String, WfDefTransition>();
	private List<WfDefEvent> eventList = new ArrayList<WfDefEvent>(); 

	/**
	 * Starts as an empty string rather than null, so the getter returns "" until a setter call
	 * replaces it.
	 */
	private String jsonForDesigner = "";

	public void setJsonForDesigner(String defContent) {
		this.jsonForDesigner = defContent;
	}

	public String getJsonForDesigner() {
		return this.jsonForDesigner;
	}

	/**
	 * Every kind-specific add method funnels through here, which is what keeps getWfDefNode able
	 * to find any node by id regardless of its kind.
	 */
	public void addWfDefNode(WfDefNode defNode) {
		if (this.defNodes == null) {
			this.defNodes = new LinkedHashMap<String, WfDefNode>();
		}
		this.defNodes.put(defNode.getId(), defNode);
	}

	public WfDefNode getWfDefNode(String nodeId) {
		return this.defNodes.get(nodeId);
	}

	/**
	 * Besides remembering the start node, this registers it in defNodes so getWfDefNode and
	 * getDefNodes include it.
	 */
	public void setWfDefNodeStart(WfDefNodeStart paramVal) {
		this.nodeStart = paramVal;
		addWfDefNode(paramVal);
	}

	public WfDefNodeStart getWfDefNodeStart() {
		return this.nodeStart;
	}

	/**
	 * The end node goes into both nodeEnds and defNodes; adding only to one would leave
	 * getWfDefNodeEnd and getWfDefNode disagreeing.
	 */
	public void addWfDefNodeEnd(WfDefNodeEnd nodeEnd) {
		if (this.nodeEnds == null) {
			this.nodeEnds = new LinkedHashMap<String, WfDefNodeEnd>();
		}
		this.nodeEnds.put(nodeEnd.getId(), nodeEnd);
		addWfDefNode(nodeEnd);
	}

	public Map<String, WfDefNodeEnd> getWfDefNodeEnds() {
		return this.nodeEnds;
	}

	public WfDefNodeEnd getWfDefNodeEnd(String id) {
		return this.nodeEnds.get(id);
	}

	public void addWfDefNodeTask(WfDefNodeTask nodeTask) {
		if (this.nodeTasks == null) {
			this.nodeTasks = new LinkedHashMap<String, WfDefNodeTask>();
		}
		this.nodeTasks.put(nodeTask.getId(), nodeTask);
		addWfDefNode(nodeTask);
	}

	public WfDefNodeTask getWfDefNodeTask(String id) {
		if (this.nodeTasks == null){
			return null;
		}
		return this.nodeTasks.get(id);
	}

	public void addWfDefNodeGateway(WfDefNodeGateway gateway) {
		if (this.nodeGateways == null) {
			this.nodeGateways = new LinkedHashMap<String, WfDefNodeGateway>();
		}
		this.nodeGateways.put(gateway.getId(), gateway);
		addWfDefNode(gateway);
	}

	public WfDefNodeGateway getWfDefNodeGateway(String id) {
		if (this.nodeGateways == null){
			return null;
		}
		return this.nodeGateways.get(id);
	}

	public Map<String, WfDefNodeGateway> getWfDefNodeGateways() {
		return this.nodeGateways;
	}

	public void addWfDefTransition(WfDefTransition defTransition) {
		if (this.defTransitions == null) {
			this.defTransitions = new LinkedHashMap<String, WfDefTransition>();
		}
		this.defTransitions.put(defTransition.getId(), defTransition);
	}
	
	public void addExtTransition(WfDefTransition defTransition) {
		if (this.expTransitions == null) {
			this.expTransitions = new LinkedHashMap<String, WfDefTransition>();
		}
		this.expTransitions.put(defTransition.getId(), defTransition);
	}
	
	/**
	 * Unlike the add method, this does not create the map first, so it expects expTransitions to
	 * be non-null.
	 */
	public void removeExtTransition(String id) {
		this.expTransitions.remove(id);
	}

	/**
	 * A null node is logged and yields null, while an uninitialised transition map yields an empty
	 * list; callers must handle both results. The returned list follows the insertion order of
	 * defTransitions.
	 */
	public List<WfDefTransition> getLeavingTransitions(WfDefNode node) {
		if (node == null) {
			EIPService.getLogService().error("node is null.");
			return null;
		}
		if (this.defTransitions == null) {
			EIPService.getLogService().error("defTransitions is null, maybe not initialized.");
			return new ArrayList<WfDefTransition>();
		}
		List<WfDefTransition> leavingTransitions = new ArrayList<WfDefTransition>();
		// Ids are trimmed on both sides, so a node id of "n1 " matches a transition whose source
		// id is "n1".
		String sourceNodeId = CommonUtil.trim(node.getId());
		String targetNodeId = null;
		for (Entry<String, WfDefTransition> entry : this.defTransitions.entrySet()) {
			WfDefTransition t = entry.getValue();
			if (t == null)
				continue;
			// Despite its name, targetNodeId holds the transition's source id here; a transition
			// is collected when its source equals this node's id.
			targetNodeId = CommonUtil.trim(t.getSourceNodeId());
			if (sourceNodeId.equals(targetNodeId)) {
				leavingTransitions.add(t);
			}
		}
		return leavingTransitions;
	}

	public WfDefTransition getWfDefTransition(String id) {
		if (this.defTransitions == null && this.expTransitions == null){
			return null;
		}
		return this.defTransitions.get(id);
	}

	/**
	 * Returns the first transition in insertion order whose trimmed source and target both match,
	 * for example source "a" and target "b" matches a transition stored as " a" to "b ".
	 */
	public WfDefTransition getWfDefTransition(String sourceNodeId, String targetNodeId) {
		if (this.defTransitions == null){
			return null;
		}
		if (this.defTransitions != null && this.defTransitions.size() > 0) {
			for (Entry<String, WfDefTransition> entry : this.defTransitions.entrySet()) {
				WfDefTransition trans = entry.getValue();
				if (trans == null) {
					continue;
				}
				if (CommonUtil.trim(sourceNodeId).equals(CommonUtil.trim(trans.getSourceNodeId()))
						&& CommonUtil.trim(targetNodeId).equals(CommonUtil.trim(trans.getTargetNodeId()))) {
					return trans;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public Map<String, WfDefTransition> getWfDefTransitions() {
		return this.defTransitions;
	}

	/**
	 * Serialises this object into a byte buffer and reads it back, which yields an independent
	 * copy of every reachable serializable field, including all node and transition maps.
	 */
	public WfDefProc deepClone() {
		WfDefProc newDefProc = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
			// Java serialization requires every object reachable from this definition to be
			// serializable; otherwise writeObject throws and the catch below is taken.
			objOut.writeObject(this);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream objIn = new ObjectInputStream(byteIn);
			newDefProc = (WfDefProc) objIn.readObject();
			byteOut.close();
			objOut.close();
			byteIn.close();
			objIn.close();
		} catch (Throwable t) {
			// Any failure, including errors, is only printed, and the method then returns null, so
			// callers must check the result.
			t.printStackTrace();
		}
		return newDefProc;
	}

	/**
	 * Matches a task node whose trimmed name or trimmed id equals the trimmed argument, checking
	 * tasks in id-list order and returning the first hit; null when nothing matches or no task ids
	 * exist.
	 */
	public WfDefNodeTask getDefNodeTaskByNameOrId(String nameOrId) {
		// Going through the getter lets the id list be rebuilt from nodeTasks first, so tasks
		// added after the list was set are still searched.
		List<String> taskNodeIds = getWfDefNodeTaskIds();
		if (taskNodeIds == null || taskNodeIds.size() == 0) {
			return null;
		}
		WfDefNodeTask nodeTask = null;
		nameOrId = CommonUtil.trim(nameOrId);
		for (String taskNodeId : taskNodeIds) {
			nodeTask = getWfDefNodeTask(taskNodeId);
			if (nodeTask == null) {
				EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("invalid nodeTaskId:" + taskNodeId + ", procDef.id:"
						+ this.getId());
				continue;
			}
			// Name is tested before id within each node, but the loop order decides the winner: if
			// task X is named "t2" and listed before a task whose id is "t2", X is returned.
			if (CommonUtil.trim(nodeTask.getNodeName()).equals(nameOrId) || CommonUtil.trim(nodeTask.getId()).equals(nameOrId)) {
				return nodeTask;
			}
		}
		return null;
	}

	/**
	 * Holds the integer status codes 0, 1 and 2 for a process definition; the private constructor
	 * prevents instances.
	 */
	public static final class DefStatus {

		private DefStatus() {
		}
		public final static int ACTIVE = 0;
		public final static int LOCKED = 1;
		public final static int INACTIVE = 2;
		

		/**
		 * Builds a new code table on each call, pairing every status code with its display label.
		 */
		public static ICodeTable getCodeTable() {
			ICodeTable ctbl = new CodeTable();
			ctbl.insertItem(ACTIVE, "启用");
			ctbl.insertItem(INACTIVE, "停用");
			ctbl.insertItem(LOCKED, "锁定");
			return ctbl;
		}

		/**
		 * Same pairs as getCodeTable, returned as a fresh HashMap that callers may change without
		 * affecting later calls.
		 */
		public static Map<Integer, String> getMap() {
			Map<Integer, String> map = new HashMap<Integer, String>();
			map.put(ACTIVE, "启用");
			map.put(INACTIVE, "停用");
			map.put(LOCKED, "锁定");
			return map;
		}

	}

	/**
	 * Null means not yet computed; after the first call it holds the cached answer.
	 */
	private Boolean hasApprovedAutoPass = null;

	/**
	 * Returns true when any regular task, any tree task setting or any dynamic task enables
	 * approved auto pass, checking those three groups in that order and stopping at the first hit.
	 * The result is cached, so node changes made after the first call are not reflected.
	 */
	public boolean hasApprovedAutoPass() {
		if (hasApprovedAutoPass == null) {
			hasApprovedAutoPass = false;
			List<String> taskNodeIds = getWfDefNodeTaskIds();
			WfDefNodeTask taskNode = null;
			for (String taskNodeId : taskNodeIds) {
				taskNode = getWfDefNodeTask(taskNodeId);
				if (taskNode == null) {
					EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("taskNode is null, taskNodeId:" + taskNodeId);
					continue;
				}
				// Regular tasks without a performer setting are skipped rather than treated as
				// failing.
				if (taskNode.getTaskNodePerformerSetting() == null)
					continue;
				if (taskNode.getTaskNodePerformerSetting().getApprovedAutoPass()) {
					hasApprovedAutoPass = true;
					return hasApprovedAutoPass;
				}
			}
			
			//树形结构节点
			List<String> taskTreeNodeIds = getTreeNodeTaskIds();
			WfDefNodeTreeTask taskTreeNode = null;
			for (String taskNodeId : taskTreeNodeIds) {
				taskTreeNode = getTreeNodeTask(taskNodeId);
				if (taskTreeNode == null) {
					EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("taskNode is null, taskNodeId:" + taskNodeId);
					continue;
				}
				// A tree task can carry several performer settings; one enabled setting is enough
				// for a true result.
				List<TreeNodePerformerSetting> settingList = taskTreeNode.getPerformerSettingList();
				if(settingList == null || settingList.size() <= 0){
					continue;
				} else {
					for(TreeNodePerformerSetting setting:settingList){
						if(setting.getApprovedAutoPass()){
							hasApprovedAutoPass = true;
							return hasApprovedAutoPass;
						}
					}
				}
			}
			
			//动态环节
			List<String> taskDynamicNodeIds = getDynamicNodeTaskIds();
			// Dynamic tasks are only reached when neither regular nor tree tasks enabled the flag.
			WfDefNodeDynamicTask taskDynamicNode = null;
			for (String taskNodeId : taskDynamicNodeIds) {
				taskDynamicNode = getDynamicNodeTask(taskNodeId);
				if (taskDynamicNode == null) {
					EIPService.getLogService("SWF_DEF_PROC_DEBUG").error("taskNode is null, taskNodeId:" + taskNodeId);
					continue;
				}
				if (taskDynamicNode.getDynamicTaskNodePerformerSetting().getApprovedAutoPass()) {
					hasApprovedAutoPass = true;
					return hasApprovedAutoPass;
				}
			}
			
		}
		// Reached either with the cached value or with false after all three groups were scanned
		// without a match.
		return hasApprovedAutoPass;
	}



	public List<WfDefEvent> getEventList() {
		return eventList;
	}

	public void setEventList(List<WfDefEvent> paramVal) {
		this.eventList = paramVal;
	}

	/**
	 * Compares each event's type with the given code and returns matches in list order; a null
	 * event list yields a new empty list rather than null.
	 */
	public List<WfDefEvent> getEventsByType(int type) {
		List<WfDefEvent> rltList = new ArrayList<>();
		if(this.eventList == null) {
			return rltList;
		}
		for(WfDefEvent event : eventList) {
			if(type == event.getEventType()) {
				rltList.add(event);
			}
		}
		return rltList;
	}
	
	
	private String procName;

	public String getProcName() {
		// The field is overwritten with the value looked up by I18NUtil on every read, so a value
		// passed to setProcName can be replaced by that lookup.
		this.procName = I18NUtil.getPropValue(this, "procName");
		return this.procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}
	
	public WfDefNodeApplyTask getApplyNodeTask(String id) {
		if (this.applyNodeTasks == null){
			return null;
		}
		return this.applyNodeTasks.get(id);
	}

	/**
	 * Like the other add methods, the apply task is indexed both by kind and in defNodes.
	 */
	public void addApplyNodeTask(WfDefNodeApplyTask applyNodeTask) {
		if (this.applyNodeTasks == null) {
			this.applyNodeTasks = new LinkedHashMap<String, WfDefNodeApplyTask>();
		}
		this.applyNodeTasks.put(applyNodeTask.getId(), applyNodeTask);
		addWfDefNode(applyNodeTask);
	}

	
	/**
	 * Returns the dynamic task node with the given id.
	 *
	 * @return the dynamic task node, or null
	 */
	public WfDefNodeDynamicTask getDynamicNodeTask(String id) {
		if (this.dynamicNodeTasks == null){
			return null;
		}
		return this.dynamicNodeTasks.get(id);
	}

	public void addDynamicNodeTask(WfDefNodeDynamicTask dynamicNodeTask) {
		if (this.dynamicNodeTasks == null) {
			this.dynamicNodeTasks = new LinkedHashMap<String, WfDefNodeDynamicTask>();
		}
		this.dynamicNodeTasks.put(dynamicNodeTask.getId(), dynamicNodeTask);
		addWfDefNode(dynamicNodeTask);
	}
	
	
	/**
	 * Returns the tree task node with the given id.
	 *
	 * @return the tree task node, or null
	 */
	public WfDefNodeTreeTask getTreeNodeTask(String id) {
		if (this.treeNodeTasks == null){
			return null;
		}
		return this.treeNodeTasks.get(id);
	}

	public void addTreeNodeTask(WfDefNodeTreeTask treeNodeTask) {
		if (this.treeNodeTasks == null) {
			this.treeNodeTasks = new LinkedHashMap<String, WfDefNodeTreeTask>();
		}
		this.treeNodeTasks.put(treeNodeTask.getId(), treeNodeTask);
		addWfDefNode(treeNodeTask);
	}
	
	public WfDefNodeNotice getNoticeNode(String id) {
		if (this.noticeNodes == null) {
			return null;
		}
		return this.noticeNodes.get(id);
	}

	public void addNoticeNode(WfDefNodeNotice noticeNode) {
		if (this.noticeNodes == null) {
			this.noticeNodes = new LinkedHashMap<String, WfDefNodeNotice>();
		}
		this.noticeNodes.put(noticeNode.getId(), noticeNode);
		addWfDefNode(noticeNode);
	}
	
	/**
	 * The getter method for nodeTaskIds.
	 *
	 * @return nodeTaskIds
	 */
	public List<String> getWfDefNodeTaskIds() {
		// When the list is empty or null it is filled from nodeTasks; otherwise it is checked
		// against nodeTasks and rebuilt if it has drifted. The list object returned is the field
		// itself, so callers share it.
		if (this.nodeTaskIds == null || this.nodeTaskIds.size() == 0) {
			if (this.nodeTasks != null && this.nodeTasks.size() > 0) {
				if (this.nodeTaskIds == null) {
					this.nodeTaskIds = new ArrayList<String>();
				}
				for (Entry<String, WfDefNodeTask> entry : this.nodeTasks.entrySet()) {
					if (entry.getValue() == null)
						continue;
					this.nodeTaskIds.add(entry.getValue().getId());
				}
			}
		} else {
			// If the map is empty or null while the list still has ids, the list is reset to empty
			// so it never names tasks that no longer exist.
			if (this.nodeTasks != null && this.nodeTasks.size() != 0) {
				boolean resetIds = false;
				// A size mismatch forces a rebuild: with nodeTasks holding A and B and the list
				// holding only A, the list becomes [A, B].
				if (this.nodeTaskIds.size() != this.nodeTasks.size()) {
					resetIds = true;
				} else {
					// With equal sizes, an id missing from the map also forces a rebuild, for
					// example [A, C] against A and B becomes [A, B]; a list whose ids all exist is
					// kept in its current order.
					for (String id : this.nodeTaskIds) {
						if (this.nodeTasks.get(id) == null) {
							resetIds = true;
							break;
						}
					}
				}
				// Rebuilding takes ids from the node objects rather than the map keys and follows
				// the map's insertion order.
				if (resetIds) {
					this.nodeTaskIds = new ArrayList<String>();
					for (Entry<String, WfDefNodeTask> entry : this.nodeTasks.entrySet()) {
						if (entry.getValue() == null)
							continue;
						this.nodeTaskIds.add(entry.getValue().getId());
					}
				}
			} else {
				this.nodeTaskIds = new ArrayList<String>();
			}
		}
		return nodeTaskIds;
	}


	/**
	 * The setter method for nodeTaskIds.
	 *
	 * @param nodeTaskIds
	 */
	public void setWfDefNodeTaskIds(List<String> nodeTaskIds) {
		this.nodeTaskIds = nodeTaskIds;
	}
	
	
	/**
	 * The getter method for applyNodeTaskIds.
	 *
	 * @return applyNodeTaskIds
	 */
	public List<String> getApplyNodeTaskIds() {
		// Same sync rules as getWfDefNodeTaskIds, applied to applyNodeTaskIds and applyNodeTasks;
		// the empty branch appends to the existing list instead of creating one.
		if (this.applyNodeTaskIds == null || this.applyNodeTaskIds.size() == 0) {
			if (this.applyNodeTasks != null && this.applyNodeTasks.size() > 0) {
				for (Entry<String, WfDefNodeApplyTask> entry : this.applyNodeTasks.entrySet()) {
					if (entry.getValue() == null)
						continue;
					this.applyNodeTaskIds.add(entry.getValue().getId());
				}
			}
		} else {
			if (this.applyNodeTasks != null && this.applyNodeTasks.size() != 0) {
				boolean resetIds = false;
				if (this.applyNodeTaskIds.size() != this.applyNodeTasks.size()) {
					resetIds = true;
				} else {
					for (String id : this.applyNodeTaskIds) {
						if (this.applyNodeTasks.get(id) == null) {
							resetIds = true;
							break;
						}
					}
				}
				if (resetIds) {
					this.applyNodeTaskIds = new ArrayList<String>();
					for (Entry<String, WfDefNodeApplyTask> entry : this.applyNodeTasks.entrySet()) {
						if (entry.getValue() == null)
							continue;
						this.applyNodeTaskIds.add(entry.getValue().getId());
					}
				}
			} else {
				this.applyNodeTaskIds = new ArrayList<String>();
			}
		}
		return this.applyNodeTaskIds;
	}
	
	
	/**
	 * The getter method for dynamicNodeTaskIds.
	 *
	 * @return dynamicNodeTaskIds
	 */
	public List<String> getDynamicNodeTaskIds() {
		// Same sync rules as getWfDefNodeTaskIds, applied to the dynamic task list and map.
		if (this.dynamicNodeTaskIds == null || this.dynamicNodeTaskIds.size() == 0) {
			if (this.dynamicNodeTasks != null && this.dynamicNodeTasks.size() > 0) {
				for (Entry<String, WfDefNodeDynamicTask> entry : this.dynamicNodeTasks.entrySet()) {
					if (entry.getValue() == null)
						continue;
					this.dynamicNodeTaskIds.add(entry.getValue().getId());
				}
			}
		} else {
			if (this.dynamicNodeTasks != null && this.dynamicNodeTasks.size() != 0) {
				boolean resetIds = false;
				if (this.dynamicNodeTaskIds.size() != this.dynamicNodeTasks.size()) {
					resetIds = true;
				} else {
					for (String id : this.dynamicNodeTaskIds) {
						if (this.dynamicNodeTasks.get(id) == null) {
							resetIds = true;
							break;
						}
					}
				}
				if (resetIds) {
					this.dynamicNodeTaskIds = new ArrayList<String>();
					for (Entry<String, WfDefNodeDynamicTask> entry : this.dynamicNodeTasks.entrySet()) {
						if (entry.getValue() == null)
							continue;
						this.dynamicNodeTaskIds.add(entry.getValue().getId());
					}
				}
			} else {
				this.dynamicNodeTaskIds = new ArrayList<String>();
			}
		}
		return this.dynamicNodeTaskIds;
	}
	
	
	/**
	 * The getter method for treeNodeTaskIds.
	 *
	 * @return treeNodeTaskIds
	 */
	public List<String> getTreeNodeTaskIds() {
		// Same sync rules as getWfDefNodeTaskIds, applied to the tree task list and map;
		// hasApprovedAutoPass depends on this list.
		if (this.treeNodeTaskIds == null || this.treeNodeTaskIds.size() == 0) {
			if (this.treeNodeTasks != null && this.treeNodeTasks.size() > 0) {
				for (Entry<String, WfDefNodeTreeTask> entry : this.treeNodeTasks.entrySet()) {
					if (entry.getValue() == null)
						continue;
					this.treeNodeTaskIds.add(entry.getValue().getId());
				}
			}
		} else {
			if (this.treeNodeTasks != null && this.treeNodeTasks.size() != 0) {
				boolean resetIds = false;
				if (this.treeNodeTaskIds.size() != this.treeNodeTasks.size()) {
					resetIds = true;
				} else {
					for (String id : this.treeNodeTaskIds) {
						if (this.treeNodeTasks.get(id) == null) {
							resetIds = true;
							break;
						}
					}
				}
				if (resetIds) {
					this.treeNodeTaskIds = new ArrayList<String>();
					for (Entry<String, WfDefNodeTreeTask> entry : this.treeNodeTasks.entrySet()) {
						if (entry.getValue() == null)
							continue;
						this.treeNodeTaskIds.add(entry.getValue().getId());
					}
				}
			} else {
				this.treeNodeTaskIds = new ArrayList<String>();
			}
		}
		return this.treeNodeTaskIds;
	}
	
	
	/**
	 * The getter method for noticeNodeIds.
	 *
	 * @return noticeNodeIds
	 */
	public List<String> getNoticeNodeIds() {
		// Same sync rules as getWfDefNodeTaskIds, applied to the notice node list and map.
		if (this.noticeNodeIds == null || this.noticeNodeIds.size() == 0) {
			if (this.noticeNodes != null && this.noticeNodes.size() > 0) {
				for (Entry<String, WfDefNodeNotice> entry : this.noticeNodes.entrySet()) {
					if (entry.getValue() == null)
						continue;
					this.noticeNodeIds.add(entry.getValue().getId());
				}
			}
		} else {
			if (this.noticeNodes != null && this.noticeNodes.size() != 0) {
				boolean resetIds = false;
				if (this.noticeNodeIds.size() != this.noticeNodes.size()) {
					resetIds = true;
				} else {
					for (String id : this.noticeNodeIds) {
						if (this.noticeNodes.get(id) == null) {
							resetIds = true;
							break;
						}
					}
				}
				if (resetIds) {
					this.noticeNodeIds = new ArrayList<String>();
					for (Entry<String, WfDefNodeNotice> entry : this.noticeNodes.entrySet()) {
						if (entry.getValue() == null)
							continue;
						this.noticeNodeIds.add(entry.getValue().getId());
					}
				}
			} else {
				this.noticeNodeIds = new ArrayList<String>();
			}
		}
		return this.noticeNodeIds;
	}


	/**
	 * The setter method for applyNodeTaskIds.
	 *
	 * @param applyNodeTaskIds
	 */
	public void setApplyNodeTaskIds(List<String> applyNodeTaskIds) {
		this.applyNodeTaskIds = applyNodeTaskIds;
	}
	
	
	/**
	 * The setter method for dynamicNodeTaskIds.
	 *
	 * @param dynamicNodeTaskIds
	 */
	public void setDynamicNodeTaskIds(List<String> dynamicNodeTaskIds) {
		this.dynamicNodeTaskIds = dynamicNodeTaskIds;
	}
	
	
	/**
	 * The setter method for treeNodeTaskIds.
	 *
	 * @param treeNodeTaskIds
	 */
	public void setTreeNodeTaskIds(List<String> treeNodeTaskIds) {
		this.treeNodeTaskIds = treeNodeTaskIds;
	}
	
	
	/**
	 * The setter method for noticeNodeIds.
	 *
	 * @param noticeNodeIds
	 */
	public void setNoticeNodeIds(List<String> noticeNodeIds) {
		this.noticeNodeIds = noticeNodeIds;
	}
	
	
	/**
	 * 业务模块id
	 */
	private String moduleId;

	/**
	 * The getter method for moduleId.
	 *
	 * @return moduleId
	 */
	public String getModuleId() {
		return moduleId;
	}

	
	/**
	 * The setter method for moduleId.
	 *
	 * @param moduleId
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	
	
	/**
	 * 业务模块名称
	 */
	private String moduleName;

	/**
	 * The getter method for moduleName.
	 *
	 * @return moduleName
	 */
	public String getModuleName() {
		return moduleName;
	}

	
	/**
	 * The setter method for moduleName.
	 *
	 * @param moduleName
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	
	/**
	 * Returns the live combined map, so changes made through it bypass the kind maps and id lists.
	 */
	public Map<String, WfDefNode> getDefNodes() {
		return defNodes;
	}
	
	
	/**
	 * Starts with a default setting object, so getTimeoutSetting returns non-null until a setter
	 * passes null.
	 */
	private NodeTimeoutSetting timeoutSetting = new NodeTimeoutSetting();
	

	/**
	 * The getter method for timeoutSetting.
	 *
	 * @return timeoutSetting
	 */
	public NodeTimeoutSetting getTimeoutSetting() {
		return timeoutSetting;
	}

	
	/**
	 * The setter method for timeoutSetting.
	 *
	 * @param timeoutSetting
	 */
	public void setTimeoutSetting(NodeTimeoutSetting timeoutSetting) {
		this.timeoutSetting = timeoutSetting;
	}
	
	
	/**
	 * Appends without checking ids, so the same id can appear more than once; removeEvent and the
	 * edit methods act on every matching copy.
	 */
	public void addEvent(WfDefEvent defEvent) {
		if(this.eventList == null) {
			this.eventList = new ArrayList<>();
		}
		this.eventList.add(defEvent);
	}
	
	
	/**
	 * Removes every event whose id equals the given event's id; a null list is first replaced by
	 * an empty one, leaving a non-null list afterwards.
	 */
	public void removeEvent(WfDefEvent defEvent) {
		if(this.eventList == null) {
			this.eventList = new ArrayList<>();
		}
		// Matches are collected first and removed afterwards so the list is not changed while it
		// is being iterated.
		List<WfDefEvent> delList = new ArrayList<>();
		for(WfDefEvent e : this.eventList) {
			if(e.getId().equals(defEvent.getId())) {
				delList.add(e);
			}
		}
		
		this.eventList.removeAll(delList);
		
	}
	
	
	/**
	 * Copies the handler order onto each event with the same id; the list itself is not reordered.
	 */
	public void editEventOrder(WfDefEvent defEvent) {
		if(this.eventList == null) {
			this.eventList = new ArrayList<>();
		}
		for(WfDefEvent e : this.eventList) {
			if(e.getId().equals(defEvent.getId())) {
				e.setHandlerOrder(defEvent.getHandlerOrder());
			}
		}

		
	}
	
	
	/**
	 * Events are matched against the parameter's eventorpageId, and each match receives the same
	 * parameter object.
	 */
	public void editEventParams(WfDefProcParameter parameter) {
		if(this.eventList == null) {
			this.eventList = new ArrayList<>();
		}
		for(WfDefEvent e : this.eventList) {
			if(e.getId().equals(parameter.getEventorpageId())) {
				e.setParameter(parameter);
			}
		}

		
	}
	
	
	/**
	 * Returns the first event in list order with the given id, or null when none matches or the
	 * list is null.
	 */
	public WfDefEvent getEventById(String id) {
		if(this.eventList == null) {
			return null;
		}
		
		for(WfDefEvent e : this.eventList) {
			if(e.getId().equals(id)) {
				return e;
			}
		}
		return null;
	}
	
	
	/**
	 * 摘要要显示的流程信息
	 */
	private String busiSummarySetting;

	/**
	 * @return busiSummarySetting
	 */
	public String getBusiSummarySetting() {
		return busiSummarySetting;
	}

	
	/**
	 * @param busiSummarySetting
	 */
	public void setBusiSummarySetting(String busiSummarySetting) {
		this.busiSummarySetting = busiSummarySetting;
	}
	
}
