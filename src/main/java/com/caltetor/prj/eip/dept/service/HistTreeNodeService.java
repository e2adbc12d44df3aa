/*
 * Serves HistTreeNode records in the same shape as the post service: getPage pages over every node
 * with no filters, and the write methods each run in a transaction on transactionManager_sys. The
 * lookups load all nodes or one version's nodes. getHistRootNodeId works only on a node list the
 * caller has already loaded and touches no DAO.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.dao.HistTreeNodeDao;
import com.caltetor.prj.eip.dept.entity.HistTreeNode;
import com.caltetor.prj.eip.dept.entity.Page;
import com.caltetor.prj.eip.dept.util.Params;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("eipHistTreeNodeService")
public class HistTreeNodeService implements IHistTreeNodeService {
    @Autowired
    private HistTreeNodeDao histTreeNodeDao;

    @Override
    public Page<HistTreeNode> getPage(Map<String, Object> paramMap) {
        Long allRow = 0L;
        int pageNumber = 0;
        int rowsAmountLimit = 0;
        String hql = "";
        String sortOrder = "";
        String sortedColumnIndex = "";
        Map<String, Object> map = new HashMap<>();
        Params sysParamUtil = new Params(paramMap);
        // map is passed in the same way as for other services, but getPageHql adds nothing to it,
        // so the query has no bound values.
        hql = this.getPageHql(sysParamUtil, map);

        pageNumber = sysParamUtil.getParaToInt("page", 1);
        rowsAmountLimit = sysParamUtil.getParaToInt("rows", 10);
        sortedColumnIndex = sysParamUtil.getPara("sidx");
        sortOrder = sysParamUtil.getPara("sord");

        ListPage<HistTreeNode> listPage = histTreeNodeDao
                .queryForPage(hql, pageNumber, rowsAmountLimit, map);

        allRow = listPage.getRowCount();
        Page<HistTreeNode> page = new Page<HistTreeNode>(pageNumber, rowsAmountLimit, allRow, sortedColumnIndex, sortOrder);

        page.setRows(listPage.getRows());
        return page;
    }

    private String getPageHql(Params sysParamUtil, Map<String, Object> map) {
        StringBuffer hql = new StringBuffer(100);

        // The request parameters are ignored, so every page covers all nodes in whatever order the
        // DAO returns them.
        hql.append(" from ").append(HistTreeNode.class.getName()).append(" where 1=1 ");

        return hql.toString();
    }

    @Override
    @Transactional("transactionManager_sys")
    public void save(HistTreeNode entity) {
        histTreeNodeDao.saveOrUpdate(entity);
    }

    @Override
    @Transactional("transactionManager_sys")
    public void update(HistTreeNode entity) {
        histTreeNodeDao.update(entity);
    }

    @Override
    @Transactional("transactionManager_sys")
    public void delete(String ids) {
        // Split on commas and deleted one id at a time in a single transaction; null ids deletes
        // nothing.
        if (ids != null) {
            String[] arr = ids.split(",");
            for (String id : arr) {
                histTreeNodeDao.delete(id);
            }
        }
    }

    public HistTreeNode getById(String id) {
        return histTreeNodeDao.findOne(id);
    }

    public List<HistTreeNode> getAll() {
        String hql = "from " + HistTreeNode.class.getName();
        return histTreeNodeDao.find(hql);
    }

    @Override
    public List<HistTreeNode> getAll(String versionId) {
        // Only nodes whose versionId matches are returned.
        String hql = "from " + HistTreeNode.class.getName() + " where versionId=:versionId ";
        Map<String, Object> map = new HashMap<>();
        map.put("versionId", versionId);
        return histTreeNodeDao.find(hql, map);
    }

    /**
     * Returns "" when the list is null or holds no parentless node; iterating a
     * CopyOnWriteArrayList reads a snapshot, so changes made to it during the loop are not seen.
     */
    public String getHistRootNodeId(CopyOnWriteArrayList<HistTreeNode> treeNodeList) {
        String nodeId = "";
        if (treeNodeList == null) {
            return nodeId;
        }
        // the root node is the first one without a parent
        for (HistTreeNode node : treeNodeList) {
            // Null entries are skipped; a parent id that is null or empty both count as no parent,
            // so for nodes [B(parent A), A(parent "")] the result is A's id.
            if (node != null && (node.getParentNodeId() == null || node.getParentNodeId().length() == 0)) {
                nodeId = node.getNodeId();
                break;
            }
        }
        return nodeId;
    }
}
