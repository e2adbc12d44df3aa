/*
 * Persists an app version as the MEIP_APP_VERSION row mapped by BaseAppVersion. It adds read-only
 * views that look up related data on demand: the module and its icon through the module service,
 * and the package size through the file upload service. Identity for equals and hashCode rests on
 * minfoId alone.
 */
package com.caltetor.prj.meip.app.version.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.file_upload.entity.IFile;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.meip.app.version.entity.base.BaseAppVersion;
import com.caltetor.prj.meip_service.app_version.entity.IAppVersion;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * APP版本
 * 
 *
 */
@Entity
@Table(name = "MEIP_APP_VERSION", schema = "")
public class AppVersion extends BaseAppVersion implements IAppVersion {
    /** Serial Version UID **/
   	private static final long serialVersionUID = 1L;

    @Transient
    private float packageSize;
    
  	// Constructors

	/** default constructor */
	public AppVersion() {
	}

    

	/** minimal constructor */
	public AppVersion(String minfoId) {
		super(minfoId);
	}


	/**
	 * 判断两个值对象是否相等
	 * @param other
	 * @return
	 */
	public boolean equals(Object other) {
		if ( !(other instanceof AppVersion) ) return false;
		AppVersion castOther = (AppVersion) other;
		// Two instances with the same minfoId are equal whatever their other fields hold, and two
		// unsaved ones with null ids are also equal.
		return StringUtils.equals(this.getMinfoId(), castOther.getMinfoId());
	}


	/**
	 * 获取当前值对象的哈希吗
	 * @return
	 */
	public int hashCode() {
		// Hashes only minfoId, which keeps it consistent with equals.
		return new HashCodeBuilder().append(this.getMinfoId()).toHashCode();
	}
	
	public String getIconPath() {
		// Returns an empty string, not null, when there is no moduleId or no matching module.
		if(StringUtils.isNotEmpty(this.getModuleId())){
			// Each call queries the module service again; nothing is cached on the entity.
			IModule module = EIPService.getModuleService().getModule(this.getModuleId());
			if(module !=null){
				return module.getModuleIcon();
			}else{
				return "";
			}
			
		}else{
			return "";
		}
	}
	
	public IModule getModule() {
		if(StringUtils.isNotEmpty(this.getModuleId())){
			return EIPService.getModuleService().getModule(this.getModuleId());
		}else{
			return null;
		}
	}
	
	/**
	 * 获取安装包的大小
	 * @return
	 */
	public int getPackageSize(){
		// The size is read from the uploaded file record named by packageFileId; with no id or no
		// record, the result is 0.
		if(StringUtils.isNotEmpty(getPackageFileId())){
			IFile file = EIPService.getFileUploadService().getFileRec(getPackageFileId());
			if(file != null){
				return file.getFileSize();
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}
	
	public void setPackageSize(float packageSize) {
		this.packageSize = packageSize;
	}




	
}
