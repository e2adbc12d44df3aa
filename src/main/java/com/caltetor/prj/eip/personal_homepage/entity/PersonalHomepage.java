/*
 * A persisted home-page entry mapped to EIP_PERSONAL_HOMEPAGE, with two @Transient fields that are
 * never stored. Services fill pageName from the module page lookup before the entry is shown.
 */
package com.caltetor.prj.eip.personal_homepage.entity;

import com.caltetor.prj.eip.personal_homepage.entity.base.BasePersonalHomepage;
import com.caltetor.prj.meip_service.personal_homepage.entity.IPersonalHomepage;
import com.caltetor.util.I18NUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 个人主页
 *
 */
@Entity
@Table(name="EIP_PERSONAL_HOMEPAGE")
public class PersonalHomepage extends BasePersonalHomepage implements IPersonalHomepage{
	@Transient
	private String personalHomepageURL;
	@Transient
	private String pageName;

	@Override
	public String getDisplayName() {
		// Uses the localized value of the "name" property when there is one. When the lookup
		// returns null, it falls back to the Chinese name.
		String displayName= I18NUtil.getPropValue(this,"name");
		return displayName!=null? displayName : getNameZh();
	}

	public String getPersonalHomepageURL() {
		return personalHomepageURL;
	}

	public void setPersonalHomepageURL(String personalHomepageURL) {
		this.personalHomepageURL = personalHomepageURL;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
}
