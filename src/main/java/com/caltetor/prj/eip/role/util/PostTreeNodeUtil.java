/*
 * Finds, among the parent nodes the dept service returns for a post node, the first one that is
 * not itself a post node.
 */
package com.caltetor.prj.eip.role.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode;

import java.util.List;

public class PostTreeNodeUtil {
	public static ITreeNode getBelongOrgNode(String postNodeId) {
		// The result follows the order of getParentNodes; null entries are skipped, and the method
		// returns null if no parent qualifies or the list is null or empty.
		List<ITreeNode> allParentsNodes = EIPService.getDeptService().getParentNodes(postNodeId);
		ITreeNode parentNotPostNode = null;
		if(allParentsNodes != null  && !allParentsNodes.isEmpty() ) {
			for(ITreeNode parentNode : allParentsNodes) {
				if(parentNode == null) {
					continue;
				}
				// 节点类型3为岗位节点，取第一个非岗位的上级节点
				if(parentNode.getNodeType()  != ITreeNode.NodeType.POST) {
					parentNotPostNode = parentNode;
					break;
				}
			}
		}
		return parentNotPostNode;
	}
}
