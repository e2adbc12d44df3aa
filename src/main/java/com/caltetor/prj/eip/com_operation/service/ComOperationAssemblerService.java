package com.caltetor.prj.eip.com_operation.service;

import com.caltetor.prj.eip.com_operation.dao.IComOperationDao;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Packs and installs a module's common operations through the file COMMONOPERATION/BASE in the
 * module's assemble directory. getDataFiles and install must use the same path.
 */
@Service
public class ComOperationAssemblerService implements IModuleAssembler{

	@Autowired
	private IComOperationService service;
	
	@Autowired
	private IComOperationDao dao;
	
	
	
	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<List<File>> getDataFiles(UserProfile userProfile,
			String moduleId) {
		OperResult<List<File>> op=null;
		List<File> list=new ArrayList<File>();
		try {
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("moduleId", moduleId);
			List<ComOperation> comOperationList=dao.queryByParam(params, null);
			// If the module has no records, no file is written and the result is still a success
			// with an empty file list.
			if(comOperationList!=null && comOperationList.size()>0){
				List<ComOperation> listrecord=new ArrayList<ComOperation>();
				// Each record's parent is fetched by id and added once, so the file also carries
				// parents stored outside this module; a parent already listed or no longer stored
				// is not added.
				CollectionUtils.addAll(listrecord, comOperationList.toArray());
				for(ComOperation comoper:comOperationList){
					//加载上级常用操作
					if(StringUtils.isNotEmpty(comoper.getParentId())){
						ComOperation co=dao.get(comoper.getParentId());
						if(co!=null && !listrecord.contains(co)){
							listrecord.add(co);
						}
					}
				}
				File commFile=getFile(moduleId,"COMMONOPERATION/BASE");
				String recordJson = JsonUtil.toJson(listrecord);
				FileUtils.writeStringToFile(commFile, recordJson,"UTF-8");
				list.add(commFile);
			}
		} catch (Exception e) {
			// Any failure, including the file write, comes back as a failed result rather than an
			// exception.
			op=OperResult.fail("comOperation_json_error", "导出常用操作装配文件失败"+e.toString());
			return op;
		}
		op=OperResult.succeed(list);
		
		return op;
	}

	@Override
	public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try{
			File commFile=getFile(moduleId,"COMMONOPERATION/BASE");
			// A missing file means nothing was packed, so install succeeds without saving
			// anything.
			if(commFile.exists()){
				String commJson = FileUtils.readFileToString(commFile, "UTF-8");
				List<ComOperation> commlist=JsonUtil.toList(commJson, ComOperation.class);
				if(commlist!=null && commlist.size()>0){
					Map<String,String> key=new HashMap<String, String>();
					//先保存没有上级常用操作
					for(ComOperation oper:commlist){
						if(StringUtils.isEmpty(oper.getParentId())){
							//判断该id是否已存在，如果已存在则不导入
							ComOperation oper_exists=dao.get(oper.getComOperationId());
							if(oper_exists==null){
								String oldid=oper.getComOperationId();
								oper.setComOperationId("");
								service.saveComOperation(oper, user);
								// key maps each exported id to the id the record carries after
								// saving. Records whose id already exists, or that the save refuses,
								// are skipped and get no entry.
								if(StringUtils.isNotEmpty(oper.getComOperationId())){
									key.put(oldid, oper.getComOperationId());
								}
							}
						}
					}
					//保存有上级的常用操作
					for(ComOperation oper:commlist){
						if(StringUtils.isNotEmpty(oper.getParentId())){
							// This runs after the first pass, so key already holds the saved
							// parents' ids, and each saved child enters it for the children after
							// it. A child whose parent has no entry keeps the exported parentId.
							// Children are saved without the existence check used for top-level
							// records.
							String oldid=oper.getComOperationId();
							if(key.containsKey(oper.getParentId())){
								oper.setParentId(key.get(oper.getParentId()));
								oper.setComOperationId("");
								service.saveComOperation(oper, user);
							}else{
								oper.setComOperationId("");
								service.saveComOperation(oper, user);
							}	
							if(StringUtils.isNotEmpty(oper.getComOperationId())){
								key.put(oldid, oper.getComOperationId());
							}
						}
					}
				}
			} 
		}catch (Exception e) {
			// Unlike getDataFiles, failures here are thrown rather than returned as a failed
			// result.
			throw new RuntimeException(e);
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("moduleId", moduleId);
		List<ComOperation> comOperationList=dao.queryByParam(params, null);
		if(comOperationList!=null && comOperationList.size()>0){
			for(ComOperation oper:comOperationList){
				dao.delete(oper);
			}
		}
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> checkInService(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

    public File getFile(String moduleId,String position){
    	return new File(EIPService.getModuleService().getAssembleDirectory(moduleId),position);
    }
}
