/*
 * Help topic entity for EIP_HELP_TOPIC. It adds transient members that are not persisted: the
 * existInDB flag, which starts true, a reference to the topic's content entity, and display
 * strings for type, language, module and pages. The TopicType class holds the two stored type
 * codes and builds the code table that maps them to labels.
 */
package com.caltetor.prj.eip.help.entity;

import com.caltetor.prj.eip.help.entity.base.BaseHelpTopic;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 帮助主题
 */
@Entity
@Table(name="EIP_HELP_TOPIC",schema="")
public class HelpTopic extends BaseHelpTopic {
	private static final long serialVersionUID = 1L;
	/**
	 * 标识是否已在数据库中存在，并据此选用INSERT或UPDATE操作
	 */
	@Transient private boolean existInDB=true;
	/**
	 * 主题内容
	 */
	@Transient
	private HelpTopicContent topicContent;
	/**
	 * 显示主题类型
	 */
	@Transient
	private String topicTypeDisplay;	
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
	/**
	 * 显示应用页面
	 */
	@Transient
	private String pagesDisplay;	

	public HelpTopic() {
	}

	/**
	 * Starts true; the topic DAO's get and load overrides also set it to true for loaded rows.
	 */
	public boolean getExistInDB() {
		return existInDB;
	}

	public void setExistInDB(boolean aexistInDB) {
		this.existInDB = aexistInDB;
	}

	/**
	 * Held in a transient field, so the content is neither loaded nor saved with the topic and
	 * must be handled as its own entity.
	 */
	public HelpTopicContent getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(HelpTopicContent atopicContent) {
		this.topicContent = atopicContent;
	}

	public String getTopicTypeDisplay() {
		return topicTypeDisplay;
	}

	public void setTopicTypeDisplay(String atopicTypeDisplay) {
		this.topicTypeDisplay = atopicTypeDisplay;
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

	public void setModuleDisplay(String moduleDisplay) {
		this.moduleDisplay = moduleDisplay;
	}
	
	public String getPagesDisplay() {
		return pagesDisplay;
	}

	public void setPagesDisplay(String apageDisplay) {
		this.pagesDisplay = apageDisplay;
	}

	/**
     * 主题 类型
     *
     */
    public final static class TopicType {

        /**
         * 操作说明
         */
        public final static int OPER_DESC = 1;
        /**
         * 功能指南
         */
        public final static int FUNC_GUIDE = 2;

        private TopicType() {
        }
		/**
		 * 构建类型 代码表
		 * 
		 * @return
		 */
		public static CodeTable getCodeTable() {
			// A new table is built on every call and maps code 1 and code 2 to their labels.
			CodeTable ctbl = new CodeTable();
			ctbl.insertItem(OPER_DESC,"操作说明");
			ctbl.insertItem(FUNC_GUIDE,"功能指南");
			return ctbl;
		}
    }               
}
