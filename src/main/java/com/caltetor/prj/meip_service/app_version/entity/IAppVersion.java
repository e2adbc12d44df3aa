/*
 * Read-only description of one application release: version strings plus a long version number,
 * credits, package size and file id, up to five diagram references and four introduction variants.
 * It also gives the owning module both as an id and as an IModule, and a flag for whether this is
 * the latest version.
 */
package com.caltetor.prj.meip_service.app_version.entity;

import com.caltetor.prj.eip_service.module.entity.IModule;

public interface IAppVersion {
	public String getMinfoId(); 
	public String getAppVersion(); 
	public String getMeipVersion(); 
	public String getDeveloper(); 
	public String getDesigner(); 
	public String getMachinator(); 
	public int getPackageSize(); 
	public String getDiagram1(); 
	public String getDiagram2(); 
	public String getDiagram3();
	public String getDiagram4();
	public String getDiagram5();
	public String getIntroductionZh();
	public String getIntroductionEn();
	public String getIntroduction3();
	public String getIntroduction4();
	public String getModuleId();
	public boolean isLatestVersion();
	public long getAppVersionNum();
	public IModule getModule();
	public String getPackageFileId();
}
