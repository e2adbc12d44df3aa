/*
 * Manages which companies may see a workflow definition, kept as parent company records per
 * definition plus child rows listing specified companies. batchSetCompany adds, updates or removes
 * parent records for many definitions at once and adds child rows. publishDefProc copies parents
 * and children onto a newly published definition. canAccess checks a department against a
 * definition's records using the use-type codes. Child rows are found through the parent's record
 * id, so deletes clear children and parents together, and copies save a parent before its
 * children.
 */
package com.caltetor.prj.eip.swf.def.service;

import com.caltetor.prj.eip.swf.def.dao.WfDefProcCompanyDao;
import com.caltetor.prj.eip.swf.def.dao.WfDefProcCompanySpecifiedDao;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompany;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompanySpecified;
import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcCompany;
import com.caltetor.prj.eip.swf.def.entity.base.BaseWfDefProcCompanySpecified;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfDefProcCompanyService{
	
	@Autowired
	private WfDefProcCompanyDao defProcCompanyDao;
	
	@Autowired
	private WfDefProcCompanySpecifiedDao specifiedDao;
	
	public WfDefProcCompanyService(){
	}
	
	public List<WfDefProcCompany> getCompanyList(String procDefId){
		return defProcCompanyDao.getCompanyListByDefId(procDefId);
	}
	
	/**
	 * Deletes the parent record, then every child row whose companyRecordId matches, passed to the
	 * DAO as a single-key parameter map.
	 */
	public void delCompany(String companyRecordId){
		defProcCompanyDao.delete(companyRecordId);
		HashMap paraMap = new HashMap();
		paraMap.put("companyRecordId", companyRecordId);
		specifiedDao.delete((Map) paraMap);
	}
	
	public WfDefProcCompany getCompany(String companyRecordId){
		return defProcCompanyDao.get(companyRecordId);
	}
	
	public List<WfDefProcCompanySpecified> getSpecifiedCompanyList(String companyRecordId){
		return specifiedDao.getListByCompany(companyRecordId);
	}
	
	/**
	 * procDefId may hold several comma-separated definition ids, and each one gets the same
	 * company settings, e.g. "a,b" with company C writes or removes two records. operateType 0
	 * adds or updates; any other number removes. Both type strings go through Integer.parseInt, so
	 * a non-numeric value throws NumberFormatException before anything is written.
	 */
	public void batchSetCompany(WfDefProcCompany wfDefProcCompany){
		String procDefIds = CommonUtil.trim(wfDefProcCompany.getProcDefId());
		if(procDefIds.length()>0){
			String[] procDefIdStr = procDefIds.split(",");
			int operateType = Integer.parseInt(wfDefProcCompany.getOperateType());
			int useCompanyType = Integer.parseInt(wfDefProcCompany.getUseCompanyTypeStr());
			if(operateType==0){//新增或编辑公司信息
				for(int i=0;i<procDefIdStr.length;i++){
					// Lookup is by definition id plus company id, so repeated calls for the same
					// pair update one record rather than adding duplicates.
					WfDefProcCompany wfDefProcCompanyNew = defProcCompanyDao.getCompanyByDefId(procDefIdStr[i], wfDefProcCompany.getCompanyId());
					if(wfDefProcCompanyNew!=null){//更新
						wfDefProcCompanyNew.setCompanyId(wfDefProcCompany.getCompanyId());
						wfDefProcCompanyNew.setCompanyName(wfDefProcCompany.getCompanyName());
						wfDefProcCompanyNew.setUseCompanyType(useCompanyType);
						defProcCompanyDao.update(wfDefProcCompanyNew);
					}else{//新增
						wfDefProcCompanyNew = new WfDefProcCompany();
						wfDefProcCompanyNew.setProcDefId(procDefIdStr[i]);
						wfDefProcCompanyNew.setCompanyId(wfDefProcCompany.getCompanyId());
						wfDefProcCompanyNew.setCompanyName(wfDefProcCompany.getCompanyName());
						wfDefProcCompanyNew.setUseCompanyType(useCompanyType);
						defProcCompanyDao.save(wfDefProcCompanyNew);
					}
					// Checks the saved record's type, which was just set from the request, so only
					// requests for specified companies write child rows.
					if(wfDefProcCompanyNew.getUseCompanyType()==WfDefProcCompany.UseCompanyType.SPECIFIED){//指定公司与部门
						String specifiedIds = CommonUtil.trim(wfDefProcCompany.getSpecifiedCompanyIds());
						String specifiedNames = CommonUtil.trim(wfDefProcCompany.getSpecifiedCompanyNames());
						if(specifiedIds.length()>0){
							//保存指定公司与部门
							String[] specifiedIdArr = specifiedIds.split(",");
							String[] specifiedNameArr = specifiedNames.split(",");
							for(int j=0;j<specifiedIdArr.length;j++){
								// Uses the record id of the record just updated or saved, so save
								// must have assigned it by this point. Only ids not already
								// present are added, and existing child rows missing from the
								// request are kept.
								WfDefProcCompanySpecified specified = specifiedDao.getBySpecifiedId(wfDefProcCompanyNew.getCompanyRecordId(), specifiedIdArr[j]);
								if(specified==null){
									WfDefProcCompanySpecified specifiedNew = new WfDefProcCompanySpecified();
									specifiedNew.setCompanyRecordId(wfDefProcCompanyNew.getCompanyRecordId());
									specifiedNew.setCompanyId(specifiedIdArr[j]);
									specifiedNew.setCompanyName(j<specifiedNameArr.length ? specifiedNameArr[j] : "");
									specifiedDao.save(specifiedNew);
								}
							}					
						}				
					}
				}
			}else{//删除公司信息
				for(int i=0;i<procDefIdStr.length;i++){
					WfDefProcCompany wfDefProcCompanyNew = defProcCompanyDao.getCompanyByDefId(procDefIdStr[i], wfDefProcCompany.getCompanyId());
					if(wfDefProcCompanyNew!=null){//删除公司信息
						//删除指定公司子表
						List<WfDefProcCompanySpecified> list = specifiedDao.getListByCompany(wfDefProcCompanyNew.getCompanyRecordId());
						if(list!=null&&list.size()>0){
							specifiedDao.delete(list);
						}
						defProcCompanyDao.delete(wfDefProcCompanyNew);
					}
				}
			}	
		}	
	}
	
	private List<String> getCompanyNos(WfDefProcCompany wfDefProcCompany){
		if(wfDefProcCompany==null){
			return null;
		}
		String companyNo = CommonUtil.trim(wfDefProcCompany.getCompanyId());
		if(companyNo.length()==0){
			return null;
		}
		List<String> companyNos = new ArrayList<String>();
		int useCompanyType = wfDefProcCompany.getUseCompanyType();
		if(useCompanyType==3){//所有公司均可用
			return null;
		}else if(useCompanyType==0){//用户公司与所有子公司可用
			return null;
		}else if(useCompanyType==1){//用户公司与子公司可用
			return null;
		}else if(useCompanyType==2){//用户公司可用
			return null;
		}else if(useCompanyType==4){//指定公司可用
			String specifiedIds = CommonUtil.trim(wfDefProcCompany.getSpecifiedCompanyIds());
			return null;
		}
		return companyNos;
	}
	
	/**
	 * 发布建立新流程时，复制可视范围
	 * @param editableDefProcId
	 * @param newDefProcId
	 */
	public void publishDefProc(String editableDefProcId,String newDefProcId){
		List<WfDefProcCompany> list = this.defProcCompanyDao.getCompanyListByDefId(editableDefProcId);
		if(list==null||list.size()==0){
			return;
		}
		for(int i=0;i<list.size();i++){
			WfDefProcCompany dc = list.get(i);
			// Each parent is saved on its own because its new record id is needed as the parent id
			// of the copied children.
			WfDefProcCompany newdc = getCopy(dc,newDefProcId);
			this.defProcCompanyDao.save(newdc);
			// The type is read from the source record; the copy carries the same value.
			if(dc.getUseCompanyType()==WfDefProcCompany.UseCompanyType.SPECIFIED){
				List<WfDefProcCompanySpecified> subList = this.specifiedDao.getListByCompany(dc.getCompanyRecordId());
				if(subList==null||subList.size()==0) continue;
				List<WfDefProcCompanySpecified> subListSave = new ArrayList<WfDefProcCompanySpecified>();
				for(int j=0;j<subList.size();j++){
					WfDefProcCompanySpecified specified = subList.get(j);
					subListSave.add(this.getCopy(specified,newdc.getCompanyRecordId()));
				}
				// All copied children of one parent are saved in a single batch call.
				this.specifiedDao.save(subListSave);
			}
		}
	}
	
	/**
	 * Copies only company id and name and sets the new parent id. The old record id is not carried
	 * over, so saving creates new rows.
	 */
	private WfDefProcCompanySpecified getCopy(BaseWfDefProcCompanySpecified oldObj,String newParentId){
		WfDefProcCompanySpecified newObj = new WfDefProcCompanySpecified();
		newObj.setCompanyId(oldObj.getCompanyId());
		newObj.setCompanyName(oldObj.getCompanyName());
		newObj.setCompanyRecordId(newParentId);
		return newObj;
	}
	
	/**
	 * Copies company fields and use type onto the new definition id, leaving the record id unset
	 * so the copy is saved as a new record.
	 */
	private WfDefProcCompany getCopy(BaseWfDefProcCompany oldObj,String newDefProcId){
		WfDefProcCompany newObj = new WfDefProcCompany();
		newObj.setCompanyId(oldObj.getCompanyId());
		newObj.setCompanyName(oldObj.getCompanyName());
		newObj.setProcDefId(newDefProcId);
		newObj.setUseCompanyType(oldObj.getUseCompanyType());
		return newObj;
	}
	
	/**
	 * 判断用户查询公共流程页面时，当前用户公司是否在公共流程的可见范围内
	 * @param procDefId
	 * @param dept
	 * @return
	 */
	public boolean canAccess(String procDefId,Dept dept){
		List<WfDefProcCompany> defProcComps = this.getCompanyList(procDefId);
		// A definition with no company records is visible to everyone.
		if(defProcComps==null||defProcComps.size()==0){
			return true;
		}
		// Returns true on the first record that matches; the dept is compared by trimmed id. When
		// dept is null, only type 3 or an empty list can give true.
		for(int i=0;i<defProcComps.size();i++){
			WfDefProcCompany defProcComp = defProcComps.get(i);
			String compId = CommonUtil.trim(defProcComp.getCompanyId());
			int useType = defProcComp.getUseCompanyType();
			if(useType==3){//所有公司可见，直接返回true
				return true;
			}
			if(useType==2){//用户所在公司，判断用户信息中的公司是否等于该记录的公司ID即可
				if(dept!=null){
					if(CommonUtil.trim(dept.getDeptId()).equals(compId)){
						return true;
					}
				}
			}else if(useType==1){//用户所在公司与子公司，判断用户所在公司是否为该公司的子公司
				if(dept!=null){
					List<Dept> subDepts= EIPService.getDeptService().getSubDepts(EIPService.getDeptService().getDept(compId));
					// No sub-departments means this record cannot match, so the loop moves to the
					// next record.
					if(subDepts==null||subDepts.size()==0) continue;
					for(int j=0;j<subDepts.size();j++){
						Dept supDept = subDepts.get(j);
						if(CommonUtil.trim(supDept.getDeptId()).equals(CommonUtil.trim(dept.getDeptId()))){
							return true;
						}
					}
				}
			}else if(useType==0){//用户公司与所有子公司，判断用户所在公司是否为该公司的下级公司
				if(dept!=null){
					// Same check as type 1, except getSubDepts is called with the extra true
					// argument.
					List<Dept> subDepts= EIPService.getDeptService().getSubDepts(EIPService.getDeptService().getDept(compId),true);
					if(subDepts==null||subDepts.size()==0) continue;
					for(int j=0;j<subDepts.size();j++){
						Dept supDept = subDepts.get(j);
						if(CommonUtil.trim(supDept.getDeptId()).equals(CommonUtil.trim(dept.getDeptId()))){
							return true;
						}
					}
				}
			}else if(useType==4){//指定公司，判断用户所在公司是否在子表中
				if(dept!=null){
					List<WfDefProcCompanySpecified> specifieds = this.getSpecifiedCompanyList(defProcComp.getCompanyRecordId());
					if(specifieds==null||specifieds.size()==0) continue;
					for(int j=0;j<specifieds.size();j++){
						WfDefProcCompanySpecified specified = specifieds.get(j);
						if(CommonUtil.trim(specified.getCompanyId()).equals(CommonUtil.trim(dept.getDeptId()))){
							return true;
						}
					}
				}
			}
		}
		// Reached only when records exist and none matched.
		return false;
	}

}
