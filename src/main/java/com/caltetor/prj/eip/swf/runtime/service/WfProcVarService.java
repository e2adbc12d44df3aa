/*
 * Stores workflow process variables in the database through WfProcVarDao. getProcVarsInDb loads a
 * process's stored values into a map. setValue takes that same map as the record of which names
 * already have rows, and then inserts a new row, updates a changed one or writes nothing.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.eip.swf.runtime.dao.WfProcVarDao;
import com.caltetor.prj.eip.swf.runtime.entity.WfProcVar;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfProcVarService {
	@Autowired
	private WfProcVarDao procVarDao;

	public Map<String, Object> getProcVarsInDb(String procId) {
		Map<String, Object> procVarMap = new HashMap<String, Object>();

		List<WfProcVar> procVars = procVarDao.findByProcId(procId);
		// Names are trimmed before use as keys, so two rows whose names differ only in surrounding
		// spaces share one entry and the later row wins.
		for (WfProcVar procVar : procVars) {
			String varName = CommonUtil.trim(procVar.getVarName());
			procVarMap.put(varName, procVar.getValue());
		}

		return procVarMap;
	}

	public void setValue(String varName, Object value, String procId,
			Map<String, Object> procVarsLoaded) {
		procId = CommonUtil.trim(procId);
		if (procId.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error("procId is empty");
			return;
		}

		varName = CommonUtil.trim(varName);
		if (varName.length() == 0) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"无效的流程变量：" + varName);
			return;
		}

		if (procVarsLoaded == null) {
			EIPService.getLogService("SWF_PROC_DEBUG").error(
					"procVarsLoaded is null.");
			return;
		}

		WfProcVar rec = null;
		// procVarsLoaded中包含了已加载的流程变量值
		boolean varExistsInDb = procVarsLoaded.containsKey(varName);
		if (varExistsInDb) { // 先从数据库中加载原始值
			rec = this.procVarDao.getProcVar(procId, varName);
		}

		if (rec == null) { // 数据库中没有原始记录, 新建
			rec = new WfProcVar();
			rec.setProcId(procId);
			rec.setVarName(varName);
			rec.setValue(varName, value);
			procVarDao.save(rec);
		} else { // 有原始记录, 判断值是否改变
			Object valueInDb = rec.getValue();
			boolean changed = false;
			// Compared with equals on the stored value: a stored null always counts as changed, a
			// new null against a stored value does too, and an Integer 1 against a Long 1 is seen
			// as changed.
			if (valueInDb == null)
				changed = true;
			else if (!valueInDb.equals(value)) {
				changed = true;
			}

			if (changed) {
				rec.setValue(varName, value);
				procVarDao.update(rec);
			}
		}

		// The map is updated after each write so a later call for the same name finds the row and
		// updates it instead of inserting.
		procVarsLoaded.put(varName, value);
	}
}
