/*
 * Entity for EIP_HELP_TOPIC_RELEATIVE, a link from a help topic to either another topic or a
 * function module. The stored releativeType code decides which one applies, and getTopicTitle uses
 * it to pick the text to show. ReleativeType holds the two type codes and their code table, and
 * the module display string is transient.
 */
package com.caltetor.prj.eip.help.entity;

import com.caltetor.prj.eip.help.entity.base.BaseHelpTopicReleative;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 帮助主题关联
 */
@Entity
@Table(name="EIP_HELP_TOPIC_RELEATIVE",schema="")
public class HelpTopicReleative extends BaseHelpTopicReleative {
	private static final long serialVersionUID = 1L;
	/**
	 * 显示关联功能模块
	 */
	@Transient
	private String releativeModuleDisplay;
	
	public HelpTopicReleative() {
	}

	public String getTopicTitle() {
		// Type TOPIC returns the linked topic's title. Any other code, MODULE included, returns
		// the module label instead.
		if (getReleativeType()==ReleativeType.TOPIC)
			return getReleativeTitle();
		else
			return getReleativeModuleLabel();
	}	

	public String getReleativeModuleDisplay() {
		return releativeModuleDisplay;
	}

	public void setReleativeModuleDisplay(String areleativeModuleDisplay) {
		this.releativeModuleDisplay = areleativeModuleDisplay;
	}
    /**
     * 关联 类型
     *
     */
    public final static class ReleativeType {

        /**
         * 主题
         */
        public final static int TOPIC = 1;
        /**
         * 功能模块
         */
        public final static int MODULE = 2;

        private ReleativeType() {
        }
		/**
		 * 构建类型 代码表
		 * 
		 * @return
		 */
		public static CodeTable getCodeTable() {
			// A new table is built per call and maps code 1 to the topic label and code 2 to the
			// module label.
			CodeTable ctbl = new CodeTable();
			ctbl.insertItem(TOPIC,"主题");
			ctbl.insertItem(MODULE,"功能模块");
			return ctbl;
		}
    }              
}
