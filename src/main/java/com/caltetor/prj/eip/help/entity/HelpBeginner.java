/*
 * Entity for the beginner help table EIP_HELP_BEGINNER. Its added fields are transient, so none of
 * them is persisted: the existInDB flag, which starts true, and the language and module display
 * strings. The display strings stay null until a caller sets them.
 */
package com.caltetor.prj.eip.help.entity;

import com.caltetor.prj.eip.help.entity.base.BaseHelpBeginner;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 帮助新手上路
 */
@Entity
@Table(name="EIP_HELP_BEGINNER",schema="")
public class HelpBeginner extends BaseHelpBeginner {
	private static final long serialVersionUID = 1L;
	/**
	 * 标识是否已在数据库中存在，并据此选用INSERT或UPDATE操作
	 */
	@Transient private boolean existInDB=true;
	/**
	 * 显示主题语种
	 */
	@Transient
	private String topicLangDisplay;	
	/**
	 * 显示功能模块
	 */
	@Transient
	private String moduleDisplay;	

	public HelpBeginner() {
	}

	/**
	 * Returns true for a freshly constructed object until setExistInDB(false) is called.
	 */
	public boolean getExistInDB() {
		return existInDB;
	}

	public void setExistInDB(boolean aexistInDB) {
		this.existInDB = aexistInDB;
	}

	public String getTopicLangDisplay() {
		return topicLangDisplay;
	}

	public void setTopicLangDisplay(String atopicLangDisplay) {
		this.topicLangDisplay = atopicLangDisplay;
	}

	public String getModuleDisplay() {
		return moduleDisplay;
	}

	public void setModuleDisplay(String amoduleDisplay) {
		this.moduleDisplay = amoduleDisplay;
	}

}
