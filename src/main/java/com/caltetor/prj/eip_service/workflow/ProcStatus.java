/*
 * Maps process states to fixed int codes and display labels, with each constant overriding the two
 * abstract getters. valueOf(int) turns a stored code back into a constant. The two CodeTable
 * builders cover ACTIVE, COMPLETE and ABORTED only and leave NEW out.
 */
package com.caltetor.prj.eip_service.workflow;

import com.caltetor.util.CodeTable;

public enum ProcStatus {
	
	ACTIVE {
		@Override
		public int getValue() {
			return 1;
		}

		@Override
		public String getDisplay() {
			return "进行中";
		}
	},
	
	COMPLETE {
		@Override
		public int getValue() {
			return 2;
		}

		@Override
		public String getDisplay() {
			return "完成";
		}	
	},
	
	ABORTED {
		@Override
		public int getValue() {
			return 3;
		}

		@Override
		public String getDisplay() {
			return "中止";
		}	
	},
	
	/**
	 * Created but not yet signalled (DraftState signals such a process before completing its
	 * first task).
	 */
	NEW {
		@Override
		public int getValue() {
			return 0;
		}

		@Override
		public String getDisplay() {
			return "新建";
		}
	};
	
	
	public abstract int getValue();
	
	public abstract String getDisplay();
	
	/**
	 * Linear search by numeric value. Returns null for any value other than 0, 1, 2 or 3, such as -1.
	 */
	public static ProcStatus valueOf(int value) {
		ProcStatus[] values = ProcStatus.values();
		
		// Overloads the built-in valueOf(String) with an int version; for example, 2 matches
		// COMPLETE on the second pass, since the constants are declared in the order ACTIVE,
		// COMPLETE, ABORTED, NEW.
		for (int i = 0, len = values.length; i < len; i++) {
			if (value == (values[i].getValue())) {
				return values[i];
			}
		}

		return null;
	}
	
	public static CodeTable getCodeTable() {

		CodeTable codeTable = new CodeTable();
		// Keyed by the int code, so a stored status of 3 finds its label here, while a status of 0
		// finds nothing.
		codeTable.insertItem(ProcStatus.ACTIVE.getValue(), ProcStatus.ACTIVE.getDisplay());
		codeTable.insertItem(ProcStatus.COMPLETE.getValue(), ProcStatus.COMPLETE.getDisplay());
		codeTable.insertItem(ProcStatus.ABORTED.getValue(), ProcStatus.ABORTED.getDisplay());
		
		return codeTable;
	}
	
	public static CodeTable getColorCodeTable() {

		CodeTable codeTable = new CodeTable();
		// Keyed by the enum name, since toString is not overridden, and not by the int code that
		// getCodeTable uses.
		codeTable.insertItem(ProcStatus.ACTIVE.toString(), "#0000DD");
		codeTable.insertItem(ProcStatus.COMPLETE.toString(), "#668866");
		codeTable.insertItem(ProcStatus.ABORTED.toString(), "#DD5555");
		
		return codeTable;
	}

}
