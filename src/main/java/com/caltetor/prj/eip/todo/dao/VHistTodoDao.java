/*
 * Reads the VHistTodo view for a person's history of handled items. getHistTodos turns request
 * codes into HQL filters on a caller-supplied ListPage and returns one page ordered by completion
 * date. getHisModuleVO groups the same person's rows by module and business type into a tree of
 * counts. It renames rows that have no module id to TableSetUtil.NOT_MODULE_ID. getHistTodos
 * accepts that id back as the filter that selects those rows, so the two methods are used
 * together.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.todo.entity.Todo;
import com.caltetor.prj.eip.todo.entity.VHistTodo;
import com.caltetor.prj.eip.todo.util.TableSetUtil;
import com.caltetor.prj.eip.todo.vo.ModuleBusiTypeVO;
import com.caltetor.prj.eip.todo.vo.ModuleVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.workflow.ProcStatus;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.jasypt.commons.CommonUtils;
import org.springframework.stereotype.Repository;

@Repository
public class VHistTodoDao extends MainDaoSupport<VHistTodo, String> {

    /**
     * Every filter is added to the caller's listPage, so it carries these conditions on return;
     * userType and dataStatus are string codes, and any unknown dataStatus adds no status
     * condition.
     */
    public List<VHistTodo> getHistTodos(ListPage listPage, String personId, String moduleId, String moduleBusiType, String userType, String dataStatus) {
        personId = CommonUtil.trim(personId);
        // A null or empty moduleId skips module filtering entirely.
        if (!CommonUtils.isEmpty(moduleId)) {
            // "NotModuleId" selects records without a module, the id that getHisModuleVO gives them.
            if (moduleId.equals(TableSetUtil.NOT_MODULE_ID)) {
                listPage.addHqlFilter("(moduleId is null or moduleId = '')", new Object[0]);
            } else {
                listPage.addHqlFilter("moduleId = ?", new Object[]{moduleId});
            }
        }

        // Business type is matched exactly and only when given.
        if (!CommonUtils.isEmpty(moduleBusiType)) {
            listPage.addHqlFilter("moduleBusiType = ?", new Object[]{moduleBusiType});
        }

        // Codes 1, 2, 3 and 5 limit rows to the person's own entries of one message type; 4
        // selects processes the person created; 6 selects rows where the person is consigner;
        // anything else, including null, matches any of the three person roles.
        if ("1".equals(userType)) {
            listPage.addEq("personId", personId);
            listPage.addEq("msgType", CommonUtil.trim(Todo.MsgType.EXAM));
        } else if ("2".equals(userType)) {
            listPage.addEq("personId", personId);
            listPage.addEq("msgType", CommonUtil.trim(Todo.MsgType.EXTRA_EXAM));
        } else if ("3".equals(userType)) {
            listPage.addEq("personId", personId);
            listPage.addEq("msgType", CommonUtil.trim(Todo.MsgType.CC));
        } else if ("4".equals(userType)) {
            // This branch filters on the creator of the workflow process rather than on the row's
            // own person columns.
            listPage.addHqlFilter("procId in (select procId from WfProc where createdById = ?)", new Object[]{personId});
        } else if ("5".equals(userType)) {
            listPage.addEq("personId", personId);
            listPage.addEq("msgType", CommonUtil.trim(Todo.MsgType.SYS));
        } else if ("6".equals(userType)) {
            listPage.addEq("consignerId", personId);
        } else {
            listPage.addHqlFilter("personId = ? or consignerId = ? or assignerId = ?", new Object[]{personId, personId, personId});
        }

        // Codes 1 to 3 select active, completed or aborted processes; 4 selects finished ones,
        // either completed or aborted; 5 selects aborted processes whose row also has
        // abortReasonType 31.
        if (!CommonUtils.isEmpty(dataStatus)) {
            if ("1".equals(dataStatus)) {
                listPage.addHqlFilter("procId in (select procId from WfProc where procStatus = ?)", new Object[]{ProcStatus.ACTIVE.getValue()});
            } else if ("2".equals(dataStatus)) {
                listPage.addHqlFilter("procId in (select procId from WfProc where procStatus = ?)", new Object[]{ProcStatus.COMPLETE.getValue()});
            } else if ("3".equals(dataStatus)) {
                listPage.addHqlFilter("procId in (select procId from WfProc where procStatus = ?)", new Object[]{ProcStatus.ABORTED.getValue()});
            } else if ("4".equals(dataStatus)) {
                listPage.addHqlFilter("procId in (select procId from WfProc where procStatus = ? or procStatus = ?)", new Object[]{ProcStatus.COMPLETE.getValue(), ProcStatus.ABORTED.getValue()});
            } else if ("5".equals(dataStatus)) {
                listPage.addHqlFilter("procId in (select procId from WfProc where procStatus = ?) and abortReasonType = ?", new Object[]{ProcStatus.ABORTED.getValue(), 31});
            }
        }

        // Newest completions come first in the returned page.
        listPage.addSortPropertyDesc("completeDate");
        return this.retrievePage(listPage);
    }

    /**
     * Returns one ModuleVO per module, each holding a ModuleBusiTypeVO per business type with its
     * count; moduleName filters by display name containment.
     */
    public List<ModuleVO> getHisModuleVO(String moduleName, String personId) {
        personId = CommonUtil.trim(personId);
        // A null name becomes empty, and every string contains the empty string, so no name filter
        // is applied.
        if (moduleName == null) {
            moduleName = "";
        }
        String whereSql = " where personId = ? or consignerId = ? or assignerId = ? ";
        List<ModuleVO> list = new ArrayList<ModuleVO>();
        // Ordering by moduleId keeps each module's rows adjacent, which the merging loop below
        // depends on.
        String hql = "select moduleId,moduleBusiType,count(*) from " + VHistTodo.class.getName() + whereSql + " group by moduleId,moduleBusiType order by moduleId";
        @SuppressWarnings("unchecked")
        List<Object[]> results = this.retrieve(hql, new Object[]{personId, personId, personId});
        if (results != null) {
            // This sentinel differs from any real id, so the first row always opens a new
            // ModuleVO.
            String tempModuleId = "initId";
            ModuleVO vo = null;
            for (Object[] result : results) {
                String moduleId = CommonUtil.trim((String) result[0]);
                String moduleBusiType = CommonUtil.trim((String) result[1]);
                Long count = (Long) result[2];
                // A missing count is treated as zero so the totals below never unbox a null.
                if (count == null) {
                    count = 0L;
                }
                // Modules the service cannot resolve keep the fixed fallback display name.
                IModule module = EIPService.getModuleService().getModule(moduleId);
                String moduleDBName = "未知应用";
                if (module != null) {
                    moduleDBName = module.getDisplayName();
                } else if (moduleId.length() == 0) {
                    moduleId = TableSetUtil.NOT_MODULE_ID;
                }
                // A new ModuleVO is built when the module id changes. It is added to the result
                // only if its display name matches, but later rows for the same module still fill
                // it, added or not.
                if (!tempModuleId.equals(moduleId)) {
                    vo = new ModuleVO();
                    if (moduleDBName.contains(moduleName)) {
                        list.add(vo);
                    }
                }
                tempModuleId = moduleId;
                vo.setModuleId(moduleId);
                vo.setModuleName(moduleDBName);
                // The module total accumulates across its business-type rows; for rows (A,t1,3),
                // (A,t2,2), (B,t1,1) the result is A with 5 and two children, then B with 1 and
                // one child.
                vo.setRecordCount(vo.getRecordCount() + count.intValue());
                ModuleBusiTypeVO moduleBusiTypeVO = new ModuleBusiTypeVO();
                moduleBusiTypeVO.setModuleBusiType(moduleBusiType);
                // Every business-type entry gets the same fixed label rather than a looked-up
                // name.
                moduleBusiTypeVO.setModuleBusiName("业务类型");
                moduleBusiTypeVO.setRecordCount(count.intValue());
                vo.getModuleBusiTypeVOList().add(moduleBusiTypeVO);
            }
        }
        return list;
    }

}
