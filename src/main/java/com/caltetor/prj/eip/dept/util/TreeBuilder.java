/*
 * Turns a flat list of nodes into a forest by parent id. Nodes whose parent id is ROOT become the
 * roots, and findChildren attaches descendants recursively by scanning the whole list for each
 * node. Nodes are changed in place, so the objects passed in receive the children lists.
 */
package com.caltetor.prj.eip.dept.util;

import com.caltetor.prj.eip.dept.entity.NodeEntity;

import java.util.ArrayList;
import java.util.List;

public class TreeBuilder {
    /**
     * Parent id that marks a top-level node; a node whose parent chain never reaches it is left
     * out of the result.
     */
    public final static String ROOT = "0";
    public static List<NodeEntity> buildByRecursive(List<NodeEntity> nodeEntitys) {
        List<NodeEntity> trees = new ArrayList<NodeEntity>();
        for (NodeEntity nodeEntity : nodeEntitys) {
            if (ROOT.equals(nodeEntity.getParentId())) {
                trees.add(findChildren(nodeEntity,nodeEntitys));
            }
        }
        return trees;
    }

    /**
     * Each call scans all n nodes, giving about n squared comparisons. Building twice from the
     * same list appends children again, and a node that is its own ancestor recurses until the
     * stack overflows. Leaves keep a null children list.
     */
    public static NodeEntity findChildren(NodeEntity entity,List<NodeEntity> nodeEntitys) {
        for(NodeEntity it : nodeEntitys) {
            if(entity.getId().equals(it.getParentId())) {
                if(entity.getChildren() == null) {
                    entity.setChildren(new ArrayList<NodeEntity>());
                }
                entity.getChildren().add(findChildren(it,nodeEntitys));
            }
        }
        return entity;
    }

    public static void main(String [] args) {
        NodeEntity nodeEntity1 = new NodeEntity("1", "广州", ROOT);
        NodeEntity nodeEntity2 = new NodeEntity("2", "深圳", ROOT);
        NodeEntity nodeEntity3 = new NodeEntity("3", "天河区", "1");
        NodeEntity nodeEntity4 = new NodeEntity("4", "越秀区", "1");
        NodeEntity nodeEntity5 = new NodeEntity("5", "黄埔区", "1");
        NodeEntity nodeEntity6 = new NodeEntity("6", "石牌", "3");
        NodeEntity nodeEntity7 = new NodeEntity("7", "百脑汇", "6");
        NodeEntity nodeEntity8 = new NodeEntity("8", "南山区", "2");
        NodeEntity nodeEntity9 = new NodeEntity("9", "宝安区", "2");
        NodeEntity nodeEntity10 = new NodeEntity("10", "科技园", "8");
        List<NodeEntity> list = new ArrayList<NodeEntity>();
        list.add(nodeEntity1);
        list.add(nodeEntity2);
        list.add(nodeEntity3);
        list.add(nodeEntity4);
        list.add(nodeEntity5);
        list.add(nodeEntity6);
        list.add(nodeEntity7);
        list.add(nodeEntity8);
        list.add(nodeEntity9);
        list.add(nodeEntity10);

        // Prints each root followed by its direct children only: 广州, 天河区, 越秀区, 黄埔区, then 深圳, 南山区,
        // 宝安区. Deeper nodes such as 石牌 are built but not printed.
        List<NodeEntity> trees = buildByRecursive(list);
        for (NodeEntity tn : trees) {
            System.out.println(tn.getName());
            if(tn.getChildren() != null) {
                for (NodeEntity node : tn.getChildren()) {
                    System.out.println(node.getName());
                }
            }
        }
    }
}
