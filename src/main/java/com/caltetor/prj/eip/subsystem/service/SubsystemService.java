/*
 * Looks up subsystems in the shared component code table named SUBSYSTEM, reached through the
 * static EIPService accessors. getSubsystem fetches every item of that table on each call, scans
 * them for an item id equal to the requested number, and turns the first match into a new
 * Subsystem entity. Public methods run inside a Spring transaction.
 */
package com.caltetor.prj.eip.subsystem.service;

import com.caltetor.prj.eip.subsystem.entity.Subsystem;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.subsystem.service.ISubsystemService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 子系统
 */
@Service
@Transactional
public class SubsystemService implements ISubsystemService {

    /** 子系统代码表名称 */
    private static final String SUBSYSTEM_INNER_NAME = "SUBSYSTEM";

    /** {@inheritDoc} */
    @Override
    public ICodeTable getCodetable() {
        // Returns the table definition rather than its items, using the same table name that
        // getSubsystem scans.
        return EIPService.getComCodeTableService().getCodeTable(SUBSYSTEM_INNER_NAME);
    }

    /** {@inheritDoc} */
    @Override
    public ISubsystem getSubsystem(String subsystemNo) {
        // A null or empty number is logged as an error and returns null before any table lookup.
        if (StringUtils.isEmpty(subsystemNo)) {
            EIPService.getLogService().error("获取webapp实例时传入的webappName参数不合法！");
            return null;
        }
        List<IComCodeTableItem> listItem = EIPService.getComCodeTableService().getCodeTableItems(SUBSYSTEM_INNER_NAME);
        // Linear, case-sensitive scan; if ids repeat, the earliest item in list order wins, e.g.
        // items [A, B, A] searched for A return the first A.
        for (IComCodeTableItem comCodeTableItem : listItem) {
            if (subsystemNo.equals(comCodeTableItem.getItemId())) {
                return initSubsystemByComCodeTableItem(comCodeTableItem);
            }
        }
        // No item matched, so null is returned without logging.
        return null;
    }

    /**
     * 根据组件代码表记录初始化数据
     * 
     * @param item
     *            组件代码表记录
     * @return 子系统记录
     */
    private ISubsystem initSubsystemByComCodeTableItem(IComCodeTableItem item) {
        if (item == null) {
            return null;
        }
        Subsystem subsystem = new Subsystem();
        subsystem.setSubsystemNo(item.getItemId());
        subsystem.setDisplayName(item.getDisplayName());
        // The platform number is carried in the item's first extension field.
        subsystem.setWebappNo(item.getExtField1());
        return subsystem;
    }
}
