/*
 * Persistent training-topic entity mapped to table EIP_HELP_TRAINING. Every stored column comes
 * from BaseHelpTraining. This class adds three @Transient values that are never written to the
 * database, and a nested TopicType that holds the topic type codes with their labels.
 */
package com.caltetor.prj.eip.help.entity;

import com.caltetor.prj.eip.help.entity.base.BaseHelpTraining;
import com.caltetor.util.CodeTable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 类名   : HelpTraining.java
 * 功能说明: 该类主要用来继承父类数据，处理一些个性化方法等。
 */
@Entity
@Table(name = "EIP_HELP_TRAINING", schema = "")
public class HelpTraining extends BaseHelpTraining {

    private static final long serialVersionUID = 1L;

    @Transient
    private boolean existInDB = true;

    public boolean getExistInDB() {
        return existInDB;
    }

    public void setExistInDB(boolean existInDB) {
        this.existInDB = existInDB;
    }

    /***
     * 培训话题类型。
     */
    public static final class TopicType {
        public static final int USER_MENUAL=1;// 用户手册
        public static final int VIDEO=2;//视频

        private TopicType(){
        }

        /***
         * 话题类型代码表。
         */
        public static CodeTable getCodeTable() {
            // Each call builds a new table, so changes a caller makes to the returned table do not
            // carry over to later calls.
            CodeTable ctbl = new CodeTable();
            ctbl.insertItem(USER_MENUAL,"用户手册");
            ctbl.insertItem(VIDEO,"教学视频");
            return ctbl;
        }
    }

    @Transient
    private String topicLangDisplay;
    @Transient
    private String moduleDisplay;

    public String getTopicLangDisplay() {
        return topicLangDisplay;
    }

    public void setTopicLangDisplay(String topicLangDisplay) {
        this.topicLangDisplay = topicLangDisplay;
    }

    public String getModuleDisplay() {
        return moduleDisplay;
    }

    public void setModuleDisplay(String moduleDisplay) {
        this.moduleDisplay = moduleDisplay;
    }

}
