/*
 * FAQ entity for EIP_HELP_FAQ. It adds transient members that are not saved with the row: the
 * existInDB flag, which starts true, the language and module display strings, and a reference to
 * its content object. The content object is a separate entity and has to be set and saved on its
 * own.
 */
package com.caltetor.prj.eip.help.entity;

import com.caltetor.prj.eip.help.entity.base.BaseHelpFaq;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 问题解答FAQ
 */
@Entity
@Table(name="EIP_HELP_FAQ",schema="")
public class HelpFaq extends BaseHelpFaq {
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
	 * 常见问题解答内容
	 */
	@Transient
	private HelpFaqContent faqContent;
	//功能模块
	@Transient
	private String moduleDisplay;

	public HelpFaq() {
	}

	/**
	 * Defaults to true, so a new instance counts as stored until setExistInDB(false) is called.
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

	/**
	 * Held in a transient field, so it is not loaded or saved together with the FAQ row.
	 */
	public HelpFaqContent getFaqContent() {
		return faqContent;
	}

	public void setFaqContent(HelpFaqContent afaqContent) {
		this.faqContent = afaqContent;
	}

	public String getModuleDisplay() {
		return moduleDisplay;
	}

	public void setModuleDisplay(String amoduleDisplay) {
		this.moduleDisplay = amoduleDisplay;
	}

}
