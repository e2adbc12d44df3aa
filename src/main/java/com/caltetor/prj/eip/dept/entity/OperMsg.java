/*
 * Holds pairs of string constants: keys of the form area-js-number, each matched by number to a
 * Chinese user message that mostly explains why an operation on a company, department or post
 * (deleting, disabling, enabling, merging or adding) is refused. Nested classes group the pairs
 * into company, department and post checks. There is no state and no method, so whatever reports
 * an error must pick the key and its message together.
 */
package com.caltetor.prj.eip.dept.entity;

/**
 * Serves only as a namespace: the nested classes are static and final, so constants are reached as
 * OperMsg.DeptMsg.KEY_105 without any instance.
 */
public class OperMsg {
    /**
     * Company checks: deletion is refused while departments (025) or persons (026) remain under
     * the unit, and 027 and 028 report a duplicate code or name.
     */
    public static final class CompanyMsg{
        /**
         * A key and its message share the numeric suffix, so KEY_025 "company-js-025" goes with
         * MSG_025; renumbering one without the other breaks the pairing.
         */
        public static final String KEY_025 ="company-js-025";
        public static final String MSG_025="当前单位下存在部门，不允许删除。";

        public static final String KEY_026 ="company-js-026";
        public static final String MSG_026="当前单位下存在人员，不允许删除。";

        public static final String KEY_027 ="company-js-027";
        public static final String MSG_027="存在相同的编号";

        public static final String KEY_028 ="company-js-028";
        public static final String MSG_028="存在相同的名称";
    }

    /**
     * Department checks cover enabling, disabling, deleting and merging organization nodes. Where
     * the wording depends on the node type, a suffix picks the variant: _C for a unit, _D for a
     * department, _P for a post. The key carries the same letter in lower case, so KEY_111_D
     * "dept-js-111-d" pairs with MSG_111_D.
     */
    public static final class DeptMsg{
        public static final String KEY_105 ="dept-js-105";
        public static final String MSG_105="当前单位所属上级单位为停用状态，请首先启用上级单位。";

        public static final String KEY_106 ="dept-js-106";
        public static final String MSG_106="当前单位在行政组织中存在启用状态的下级部门，请首先停用下级部门。";

        public static final String KEY_107 ="dept-js-107";
        public static final String MSG_107="当前单位下存在'在职'状态人员，请首先完成人员异动处理。";

        public static final String KEY_108 ="dept-js-108";
        /**
         * KEY_108 has no unsuffixed message; these three texts cover post, unit and department and
         * match KEY_108_P, KEY_108_C and KEY_108_D below.
         */
        public static final String MSG_108_P="当前岗位在业务组织中存在下级部门，不允许删除。";
        public static final String MSG_108_C="当前单位存在下级组织，不允许删除。";
        public static final String MSG_108_D="当前部门存在下级组织，不允许删除。";

        public static final String KEY_108_P ="dept-js-108-p";
        public static final String KEY_108_D ="dept-js-108-d";
        public static final String KEY_108_C ="dept-js-108-c";

        /**
         * Generic wording for any organization type that has subordinate organizations; its text
         * equals MSG_121.
         */
        public static final String MSG_10811="当前组织存在下级组织，不允许删除！";

        public static final String KEY_109 ="dept-js-109";//调整后的父节点不能是子节点
        public static final String MSG_109="调整后的父节点不能是子节点";
        /**
         * Refuses disabling a top-level node through a merge.
         */
        public static final String KEY_110 ="dept-js-110";
        public static final String MSG_110="顶级节点不允许通过合并停用。";

        public static final String KEY_111 ="dept-js-111";
        /**
         * MSG_111 and MSG_111_C carry identical text, so the plain and the unit variant show the
         * same wording.
         */
        public static final String MSG_111="当前单位在行政组织中存在启用状态的下级部门，请首先停用下级部门。";
        public static final String MSG_111_C="当前单位在行政组织中存在启用状态的下级部门，请首先停用下级部门。";
        public static final String MSG_111_P="当前岗位在行政组织中存在启用状态的下级部门，请首先停用下级部门。";
        public static final String MSG_111_D="当前部门在行政组织中存在启用状态的下级部门，请首先停用下级部门。";


        public static final String KEY_111_C ="dept-js-111-c";
        public static final String KEY_111_D ="dept-js-111-d";
        public static final String KEY_111_P ="dept-js-111-p";

        public static final String KEY_112 ="dept-js-112";
        public static final String MSG_112="当前单位下存在'在职'状态人员，请首先完成人员异动处理。";
        public static final String MSG_112_C="当前单位下存在'在职'状态人员，请首先完成人员异动处理。";
        public static final String MSG_112_P="当前岗位下存在'在职'状态人员，请首先完成人员异动处理。";
        public static final String MSG_112_D="当前部门下存在'在职'状态人员，请首先完成人员异动处理。";


        public static final String KEY_112_C ="dept-js-112-c";
        public static final String KEY_112_D ="dept-js-112-d";
        public static final String KEY_112_P ="dept-js-112-p";

        public static final String KEY_113 ="dept-js-113";
        public static final String MSG_113="当前单位所属上级单位为停用状态，请首先启用上级单位。";
        public static final String MSG_113_C="当前单位所属上级单位为停用状态，请首先启用上级单位。";
        public static final String MSG_113_P="当前岗位所属上级单位为停用状态，请首先启用上级单位。";
        public static final String MSG_113_D="当前部门所属上级单位为停用状态，请首先启用上级单位。";

        public static final String KEY_113_C ="dept-js-113-c";
        public static final String KEY_113_D ="dept-js-113-d";
        public static final String KEY_113_P ="dept-js-113-p";

        public static final String KEY_114 ="dept-js-114";
        public static final String MSG_114="请选择单位类型组织节点合并。";

        public static final String KEY_115 ="dept-js-115";
        public static final String MSG_115="引用组织不存在！";

        public static final String KEY_116 ="dept-js-116";
        public static final String MSG_116="根组织，不允许删除！";

        public static final String KEY_117 ="dept-js-117";
        public static final String MSG_117="当前部门或下级部门中存在人员，不允许删除！";
        public static final String MSG_117_C="当前单位或下级部门中存在人员，不允许删除！";
        public static final String MSG_117_P="当前岗位或下级部门中存在人员，不允许删除！";

        public static final String KEY_117_C ="dept-js-117-c";
        public static final String KEY_117_P ="dept-js-117-p";
        public static final String KEY_117_P_DEL ="dept-js-117-p-del";//岗位被部门、人员管理引用时询问提示
        /**
         * Unlike the refusals around it, this text asks the user to confirm deleting a post that
         * department or person management uses.
         */
        public static final String MSG_117_P_DEL ="部门或人员管理中使用了本岗位，确定删除吗？";


        public static final String KEY_118 ="dept-js-118";
        public static final String MSG_118="当前组织不存在！";

        public static final String KEY_119 ="dept-js-119";
        public static final String MSG_119="当前部门或下级部门被业务组织引用，不允许删除！";

        public static final String KEY_119_C="dept-js-119-c";
        public static final String KEY_119_P="dept-js-119-p";
        public static final String MSG_119_C="当前单位或下级部门被业务组织引用，不允许删除！";
        public static final String MSG_119_P="当前岗位被业务组织引用，不允许删除！";

        public static final String KEY_119_P_DEL="dept-js-119-p-del";//岗位下的部门是否被业务组织引用
        public static final String MSG_119_P_DEL="当前岗位在业务组织中存在下级部门，不允许删除！";


        public static final String KEY_120 ="dept-js-120";//当前部门或下级部门被业务组织引用
        public static final String MSG_120="当前部门或下级部门被业务组织引用，不允许删除！";

        /**
         * Same texts as the 119 group under different keys; editing one group's wording leaves the
         * other unchanged.
         */
        public static final String KEY_120_C="dept-js-120-c";
        public static final String KEY_120_P="dept-js-120-p";
        public static final String MSG_120_C="当前单位或下级部门被业务组织引用，不允许删除！";
        public static final String MSG_120_P="当前岗位被业务组织引用，不允许删除！";

        public static final String KEY_121 ="dept-js-121";
        public static final String MSG_121="当前组织存在下级组织，不允许删除！";

        public static final String KEY_122 ="dept-js-122";
        public static final String MSG_122="不存在节点信息。";

        /**
         * MSG_123 and MSG_123_C repeat the unit wording of 111, but MSG_123_D and MSG_123_P word
         * the department and post cases differently from MSG_111_D and MSG_111_P.
         */
        public static final String KEY_123 ="dept-js-123";
        public static final String MSG_123="当前单位在行政组织中存在启用状态的下级部门，请首先停用下级部门。";
        public static final String MSG_123_C="当前单位在行政组织中存在启用状态的下级部门，请首先停用下级部门。";
        public static final String MSG_123_D="当前部门下存在启用状态的部门，请首先停用下级部门。";
        public static final String MSG_123_P="当前岗位下存在启用状态的组织，请首先停用下级组织。";

        public static final String KEY_123_C ="dept-js-123-c";
        public static final String KEY_123_D ="dept-js-123-d";
        public static final String KEY_123_P ="dept-js-123-p";

        public static final String KEY_124 ="dept-js-124";
        public static final String MSG_124="当前单位下存在'在职'状态人员，请首先完成人员异动处理。";
        public static final String MSG_124_C="当前单位下存在'在职'状态人员，请首先完成人员异动处理。";
        public static final String MSG_124_D="当前部门下存在'在职'状态人员，请首先完成人员异动处理。";
        public static final String MSG_124_P="当前岗位下存在'在职'状态人员，请首先完成人员异动处理。";

        public static final String KEY_124_C ="dept-js-124-c";
        public static final String KEY_124_D ="dept-js-124-d";
        public static final String KEY_124_P ="dept-js-124-p";

        /**
         * Merge preconditions are spread over 114, 125, 127, 161 and 162: a unit-type node, a
         * department-type node, nodes of the same type, a target different from the source, and a
         * target that is not below the source.
         */
        public static final String KEY_125 ="dept-js-125";
        public static final String MSG_125="请选择部门类型组织节点合并";

        public static final String KEY_126 ="dept-js-126";//业务组织已生成历史版本
        /**
         * Refuses deleting a business organization once a history version of it exists.
         */
        public static final String MSG_126="当前业务组织已经生成历史版本，不允许删除。";

        public static final String KEY_127 ="dept-js-127";
        public static final String MSG_127="请选择相同类型的组织节点。";

        /**
         * Refuses adding a node when a node is referenced more than once.
         */
        public static final String KEY_160 ="dept-js-160";
        public static final String MSG_160="存在重复引用的节点，不允许添加";

        public static final String KEY_161 ="dept-js-161";
        public static final String MSG_161="合并的组织不能与原组织相同";

        public static final String KEY_162 ="dept-js-162";//禁止合并的组织为原组织的下级
        public static final String MSG_162="合并的组织不能为原组织的下级";

        public static final String KEY_163 ="dept-js-163";//岗位所属部门均为停用状态，请先启用所属部门
        public static final String MSG_163="当前岗位所属部门均为停用状态，请先启用所属部门";

        /**
         * Keys 164 to 166 separate duplicate unit name, department name and display name, whereas
         * the company-level 028 covers any name.
         */
        public static final String KEY_164 ="dept-js-164";//存在相同的单位名称
        public static final String MSG_164="存在相同的单位名称";

        public static final String KEY_165 ="dept-js-165";//存在相同的部门名称
        public static final String MSG_165="存在相同的部门名称";

        public static final String KEY_166 ="dept-js-166";//存在相同的显示名称
        public static final String MSG_166="存在相同的显示名称";
    }


    /**
     * Post checks: 011 reports a failed person transfer, while 012 and 013 reuse the unit wording
     * of DeptMsg 111 and 112 under post-js keys.
     */
    public static final class PostMsg{
        public static final String KEY_011 ="post-js-011";
        public static final String MSG_011="人员转岗异常";

        public static final String KEY_012 ="post-js-012";
        public static final String MSG_012="当前单位在行政组织中存在启用状态的下级部门，请首先停用下级部门。";

        public static final String KEY_013 ="post-js-013";
        public static final String MSG_013="当前单位下存在'在职'状态人员，请首先完成人员异动处理。";

        /**
         * Gives the post-specific wording of the active-person refusal, the post counterpart of
         * MSG_013.
         */
        public static final String KEY_013_P ="post-js-013_p";
        public static final String MSG_013_P="当前岗位下存在'在职'状态人员，请首先完成人员异动处理。";

    }
}
