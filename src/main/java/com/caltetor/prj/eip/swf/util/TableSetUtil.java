/*
 * Spreads processes and employees over ten table sets by hashing their ids, and builds or reads
 * ids that carry the set code as a prefix. The hashing methods trim the id, take String.hashCode
 * modulo TABLE_SET_SIZE and make a two-character code in the A, T or D family, or zero-padded
 * digits for employees, with process ids starting with S sent to a separate simulation code.
 * constructIdWithTableSetNo prepends a code to a uuid, the getTableSetNoFrom methods read it back,
 * and the array methods list each family's ten hashed codes.
 */
package com.caltetor.prj.eip.swf.util;

import com.caltetor.prj.eip.swf.runtime.entity.WfProc;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

/** 表集编号计算工具类. */
public class TableSetUtil {

	/** 表集总数. */
	public static final int TABLE_SET_SIZE = 10;

	/** 表集编号的长度. */
	private static final int TABLE_SET_NO_LENGTH = 2;

	/** 模拟流程ID前缀. */
	private static final String SIMULATE_PROC_ID_PREFIX = "S";

	/**
	 * 获取表集编号.
	 * 
	 * @param proc
	 *            proc参数
	 * @return 表集编号
	 */
	public static String getTableSetNo(WfProc proc) {
		// A null process is logged on the run debug log and yields null, while a process whose
		// trimmed id is empty throws.
		if (proc == null) {
			EIPService.getLogService(WfLogType.RUN_DEBUG).error(
					"proc is null");
			return null;
		}
		String procId = CommonUtil.trim(proc.getProcId());
		if (procId.length() == 0) {
			throw new RuntimeException("proc.id is empty.");
		}
		return getTableSetNoByProcId(procId);
	}

	/**
	 * 是否为模拟流程.
	 * 
	 * @param procId
	 *            流程id
	 * @return true false
	 */
	public static boolean isSimulateProcId(String procId) {
		// 流程id为空的时候返回false
		procId = CommonUtil.trim(procId);
		if (procId.length() == 0) {
			return false;
		}
		// Only the first character decides, so any trimmed id beginning with an uppercase S counts
		// as a simulation id.
		return SIMULATE_PROC_ID_PREFIX.equals(procId.substring(0, 1));
	}

	/**
	 * 初始化流程id.
	 * 
	 * @param procId
	 *            流程id
	 * @param isSimulate
	 *            true表示模拟流程 false表示实际流程
	 * @return isSimulate=true,返回首字符替换为S的id;isSimulate=false,返回输入的procId
	 */
	public static String initProcId(String procId, boolean isSimulate) {
		// 流程id为空的时候生成新的id
		procId = CommonUtil.trim(procId);
		if (procId.length() == 0) {
			procId = UUIDHex.newId();
		}
		if (isSimulate) {
			// The first character is overwritten rather than prefixed, keeping the length
			// unchanged; a one-character id becomes just S.
			return SIMULATE_PROC_ID_PREFIX + procId.substring(1);
		}
		return procId;
	}

	/**
	 * 取得表集编号.
	 * 
	 * @param procId
	 *            流程id
	 * @return 表集编号
	 */
	public static String getTableSetNoByProcId(String procId) {

        procId = CommonUtil.trim(procId);

        if(isSimulateProcId(procId)) {
            return "AS";
        }

		int seed = procId.hashCode();
		// seed % 10 lies in -9..9, so the index is 1..10; for example a hash of -23 gives -3, abs
		// 3, plus one is 4, and the code becomes A4.
		int tableSetNoIndex = Math.abs(seed % TABLE_SET_SIZE) + 1;
		String tableSetNo = Integer.toString(tableSetNoIndex);
 

		// 表集编号为A0~A9
		if(tableSetNo.length() < TABLE_SET_NO_LENGTH) {
		    tableSetNo = "A" + tableSetNo ;
		} else {
		    tableSetNo = "A0";
		}
 
		return tableSetNo;
	}
	
	/**
	 * 取得表集编号.
	 * 
	 * @param procId
	 *            流程id
	 * @return 表集编号
	 */
	public static String getTableSetNoByProcIdTree(String procId) {

        procId = CommonUtil.trim(procId);

        // Same scheme as getTableSetNoByProcId, giving TS or T0..T9 to match getTreeTableSetNos.
        if(isSimulateProcId(procId)) {
            return "TS";
        }

		int seed = procId.hashCode();
		int tableSetNoIndex = Math.abs(seed % TABLE_SET_SIZE) + 1;
		String tableSetNo = Integer.toString(tableSetNoIndex);
 

		// 表集编号为T0~T9
		if(tableSetNo.length() < TABLE_SET_NO_LENGTH) {
		    tableSetNo = "T" + tableSetNo ;
		} else {
		    tableSetNo = "T0";
		}
 
		return tableSetNo;
	}
	
	/**
	 * 取得表集编号.
	 * 
	 * @param procId
	 *            流程id
	 * @return 表集编号
	 */
	public static String getTableSetNoByProcIdDynamic(String procId) {

        procId = CommonUtil.trim(procId);

        if(isSimulateProcId(procId)) {
            return "DS";
        }

		int seed = procId.hashCode();
		int tableSetNoIndex = Math.abs(seed % TABLE_SET_SIZE) + 1;
		String tableSetNo = Integer.toString(tableSetNoIndex);
 

		// 表集编号为D0~D9
		if(tableSetNo.length() < TABLE_SET_NO_LENGTH) {
		    tableSetNo = "D" + tableSetNo ;
		} else {
		    tableSetNo = "D0";
		}
 
		return tableSetNo;
	}	
	
	/**
	 * 取得表集编号.
	 * 
	 * @param empId
	 *            人员id
	 * @return 表集编号
	 */
	public static String getTableSetNoByEmpId(String empId) {

        empId = CommonUtil.trim(empId);

		int seed = empId.hashCode();
		// Unlike the process variants there is no simulation check and index 10 is kept, so codes
		// run 01..10 after zero-padding; an index of 4 becomes 04.
		int tableSetNoIndex = Math.abs(seed % TABLE_SET_SIZE) +1;
		String tableSetNo = Integer.toString(tableSetNoIndex);
 

		// 表集编号为01~10
		while (tableSetNo.length() < TABLE_SET_NO_LENGTH) {
		    tableSetNo = "0" + tableSetNo ;
		}
 
		return tableSetNo;
	}

	/**
	 * 从一个符合规定结构的id串中取得表集编号.
	 * 
	 * @param idStr
	 *            id串
	 * @return 表集编号
	 */
	public static String getTableSetNoFromIdStr(String idStr) {
		idStr = CommonUtil.trim(idStr);
		// An id of exactly two characters returns null, since it holds a code but nothing after
		// it.
		if (idStr.length() <= TABLE_SET_NO_LENGTH) {
			return null;
		}
		return idStr.substring(0, TABLE_SET_NO_LENGTH);
	}	
	
	public static String getTableSetNoFromIdStrTask(String idStr) {
		idStr = CommonUtil.trim(idStr);
		if (idStr.length() <= 1) {
			return null;
		}
		return idStr.substring(0, 1);
	}	
	
	public static String getTableSetPfm(String idStr) {
		idStr = CommonUtil.trim(idStr);
		if (idStr.length() <= TABLE_SET_NO_LENGTH) {
			return null;
		}
		// Keeps the second character behind a fixed A, so an id beginning T3 yields A3, mapping a
		// tree or dynamic prefix onto the A family.
		return "A"+idStr.substring(1, 2);
	}

	/**
	 * 根据表集编号与一个UUID字符串构造ID字符串.
	 * 
	 * @param tableSetNo
	 *            表集编号
	 * @param uuidStr
	 *            uuid串
	 * @return 构造的ID字符串
	 */
	public static String constructIdWithTableSetNo(String tableSetNo,
			String uuidStr) {
		tableSetNo = CommonUtil.trim(tableSetNo);
		// The trimmed code must be exactly two characters, as the hashing methods produce, or a
		// RuntimeException is thrown; uuidStr is appended unchecked.
		if (tableSetNo.length() != TABLE_SET_NO_LENGTH) {
			throw new RuntimeException("无效的表集编号:" + tableSetNo);
		}
		return new StringBuilder(tableSetNo).append(uuidStr).toString();
	}

	/**
	 * 取得表集编号数组.
	 * 
	 * @return 表集编号数组
	 */
	public static String[] getTableSetNos() {
		String[] tableSetNos = new String[TABLE_SET_SIZE];
		for (int i = 0; i < TABLE_SET_SIZE; ++i) {
			// Lists A0..A9, the full range getTableSetNoByProcId can hash to, without the
			// simulation code AS.
			tableSetNos[i] = "A" + i;
		}
		return tableSetNos;
	}
	
	/**
	 * 取得表集编号数组.
	 * 
	 * @return 表集编号数组
	 */
	public static String[] getTreeTableSetNos() {
		String[] tableSetNos = new String[TABLE_SET_SIZE];
		for (int i = 0; i < TABLE_SET_SIZE; ++i) {
			tableSetNos[i] = "T" + i;
		}
		return tableSetNos;
	}
	
	/**
	 * 取得表集编号数组.
	 * 
	 * @return 表集编号数组
	 */
	public static String[] getDynamicTableSetNos() {
		String[] tableSetNos = new String[TABLE_SET_SIZE];
		for (int i = 0; i < TABLE_SET_SIZE; ++i) {
			tableSetNos[i] = "D" + i;
		}
		return tableSetNos;
	}
}
