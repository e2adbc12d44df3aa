/*
 * Spring service for the simulation-to-process link records, reading and writing them through
 * WfSimulationProcDao. saveOrUpdate picks insert or update from whether recId is blank.
 * delBySimulationId deletes each process instance named by a simulation's link rows, then the rows
 * themselves; WfProcService is looked up from the Spring context on each use.
 */
package com.caltetor.prj.eip.swf.simulate.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.swf.runtime.service.WfProcService;
import com.caltetor.prj.eip.swf.simulate.dao.WfSimulationProcDao;
import com.caltetor.prj.eip.swf.simulate.entity.WfSimulationProc;
import com.caltetor.util.CommonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 仿真实例相关操作服务类
 * 
 */
@Service
public class WfSimulationProcService
{
	@Autowired
	private WfSimulationProcDao simulationProcDao;
	
	/**
	 * 获取流程服务类
	 * 
	 * @return WfProcService
	 */
	private WfProcService getWfProcService()
	{
		return SpringContextHolder.getBean(WfProcService.class);
	}
	
	/**
	 * 查询记录
	 * 
	 * @param recId 记录ID
	 * @return WfSimulationProc 查询到的记录
	 */
	public WfSimulationProc getWfSimulationProc(String recId)
	{
		return simulationProcDao.get(recId);
	}
	
	/**
	 * 生成一个新的记录
	 * 
	 * @return WfSimulationProc 新生成的记录
	 */
	public WfSimulationProc newWfSimulationProc()
	{
		return new WfSimulationProc();
	}
	
	/**
	 * 保存/更新数据
	 * 
	 * @param simulationProc 记录信息
	 * @return WfSimulationProc 更新后的记录信息
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public WfSimulationProc saveOrUpdate(WfSimulationProc simulationProc)
	{
		if (null == simulationProc)
			return simulationProc;
		// A recId that trims to empty marks a new record, so save lets the uuid generator fill it;
		// e.g. "  " inserts, while "abc" updates.
		if (CommonUtil.trim(simulationProc.getRecId()).length() == 0)
			simulationProcDao.save(simulationProc);
		else
			simulationProcDao.update(simulationProc);

		return simulationProc;
	}
	
	/**
	 *  by仿真ID删除
	 * 
	 * @param simulationId 仿真ID
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public void delBySimulationId(String simulationId)
	{
		// The link rows are read first because their procIds are needed to delete the process
		// instances.
		List<WfSimulationProc> list = simulationProcDao.getBySimulationId(simulationId);
		if (list == null || list.size() == 0){
			return;
		}
		for(int i=0;i<list.size();i++){
			WfSimulationProc simuProc = list.get(i);
			String procId = CommonUtil.trim(simuProc.getProcId());
			getWfProcService().deleteProc(procId);
		}
		// All link rows go in one DAO call, reached only after every deleteProc call has returned.
		simulationProcDao.delete(list);
	}
	
	/**
	 *  by仿真ID查找
	 * 
	 * @param simulationId 仿真ID
	 */
	public List<WfSimulationProc> getBySimulationId(String simulationId){
		return simulationProcDao.getBySimulationId(simulationId);
	}
}
