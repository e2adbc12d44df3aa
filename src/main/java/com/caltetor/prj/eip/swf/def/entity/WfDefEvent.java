/*
 * Workflow definition event entity whose mapped fields come from BaseWfDefEvent. This class adds
 * the event type codes and the modes for selecting extra performers. Process events use codes 1 to
 * 4, node events 11 to 15, and a timeout is 99.
 */
package com.caltetor.prj.eip.swf.def.entity;

import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefEvent;
import com.caltetor.util.CodeTable;

/**
 * @Title: WfDefEvent.java
 * @Package com.caltetor.prj.eip.swf.def.entity
 * @Description: Java实体类
 */
public class WfDefEvent extends BaseWfDefEvent {
    private static final long serialVersionUID = 1L;

    public WfDefEvent() {
        super();
    }

    public WfDefEvent(String id) {
        super(id);
    }

    /**
     * Constants only; the private constructor blocks instances.
     */
    public static class EventType {
        public static final int PROC_START        =     1; // 流程启动
        public static final int PROC_ABORT        =     2; // 流程取消
        public static final int PROC_END          =     3; // 流程结束
        public static final int PROC_EXCEPTION    =     4; // 流程异常
        
        public static final int NODE_PASSED       =    11;   // 节点通过
        public static final int NODE_FAILED       =    12;   // 节点否决
        public static final int NODE_SUBMITED     =    13;   // 节点提交
        public static final int NODE_CONFIRMATION =    14;   // 节点确认
        public static final int NODE_START        =    15;   // 节点启动

        public static final int TIMEOUT           =    99;   // 超时
        
        private EventType() {
        }
    }

    public static class SelectEmpMode {
        public static final int NONE     =    0;   // 没有设置扩展人
        public static final int ROLE_ID  =    1;   // 选择用户组
        public static final int ACTORS   =    2;   // 指定扩展人

        private SelectEmpMode() {
        }
        
        /**
         * Builds a new CodeTable on every call, mapping mode codes 0, 1 and 2 to their labels;
         * each entry passes 0 as the third argument of insertItem.
         */
        public static CodeTable getCodeTable() {
            CodeTable lcd_Return = new CodeTable();
            
            lcd_Return.insertItem(SelectEmpMode.NONE, "无", 0);
            lcd_Return.insertItem(SelectEmpMode.ROLE_ID, "用户组", 0);
            lcd_Return.insertItem(SelectEmpMode.ACTORS, "承担人", 0);
                        
            return lcd_Return;
        }

    }
}
