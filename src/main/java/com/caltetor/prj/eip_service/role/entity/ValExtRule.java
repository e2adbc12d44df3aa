package com.caltetor.prj.eip_service.role.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;

/**
 * Extension rules of a responsible dept: the dept alone, with all its sub depts, or with its
 * direct sub depts.
 */
public final class ValExtRule {
	public static final int SELF = 0;
	public static final int ALL_CHILDREN = 1;
	public static final int DIRECT_CHILDREN = 2;

	private ValExtRule() {
	}

	/**
	 * Code table of the dept extension rules, keyed by the rule's string form, e.g. "2".
	 */
	public static ICodeTable getDeptExtRuleCodeTable() {
		ICodeTable codeTable = EIPService.getCodeTableService().newCodeTable();
		codeTable.insertItem(SELF, "当前");
		codeTable.insertItem(ALL_CHILDREN, "当前以及所有下级");
		codeTable.insertItem(DIRECT_CHILDREN, "当前以及直接下级");
		return codeTable;
	}
}
