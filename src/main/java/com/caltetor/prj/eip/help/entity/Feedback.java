/*
 * Feedback entity for EIP_FEEDBACK, extended with transient fields for display and nested
 * code-table classes. The code tables turn the stored integer type and status codes into Chinese
 * labels. The display getters recompute their text on every call. The submitter name is resolved
 * through the account service from the stored account name.
 */
package com.caltetor.prj.eip.help.entity;

import com.caltetor.prj.eip.help.entity.base.BaseFeedback;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.util.CodeTable;
import com.caltetor.util.CommonUtil;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 意见反馈 意见
 */
@Entity
@Table(name="EIP_FEEDBACK",schema="")
public class Feedback extends BaseFeedback {
	private static final long serialVersionUID = 1L;
	/**
	 * 标识是否已在数据库中存在，并据此选用INSERT或UPDATE操作
	 */
	@Transient private boolean existInDB=true;
	/**
	 * 意见反馈 内容
	 */
	@Transient 
	private FeedbackContent feedbackContent;
	/**
	 * 界面属性：公司
	 */
	@Transient 
	private String companyName;	
	/**
	 * 界面属性：接收人
	 */
	@Transient 
	private String receiverName;		
	/**
	 * 界面属性：回复人
	 */
	@Transient 
	private String replyName;		
	/**
	 * 界面属性：提交日期
	 */
	@Transient 
	private String submitDateDisp;	
	
	public Feedback() {
	}

	/**
	 * The flag starts true, so a newly constructed Feedback reports itself as stored until
	 * setExistInDB(false) is called.
	 */
	public boolean getExistInDB() {
		return existInDB;
	}

	public void setExistInDB(boolean aexistInDB) {
		this.existInDB = aexistInDB;
	}

	public FeedbackContent getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(FeedbackContent afeedbackContent) {
		this.feedbackContent = afeedbackContent;
	}
	
	/**
     * 意见反馈 类型
     *
     */
    public final static class FeedbackType {

        /**
         * 咨询
         */
        public final static int CONSULT = 1;
        /**
         * 建议
         */
        public final static int ADVICE = 2;
        /**
         * 投诉
         */
        public final static int COMPLAINT = 3;
        /**
         * 表扬
         */
        public final static int PRAISE = 4;
        /**
         * 其他
         */
        public final static int OTHERS = 5;

        private FeedbackType() {
        }
        
        /**
		 * 构建类型 代码表
		 * 
		 * @return
		 */
		public static CodeTable getCodeTable() {
			// A new table is built on every call, and codes 1 to 5 are paired with their labels.
			CodeTable ctbl = new CodeTable();
			ctbl.insertItem(CONSULT,"咨询");
			ctbl.insertItem(ADVICE,"建议");
			ctbl.insertItem(COMPLAINT,"投诉");
			ctbl.insertItem(PRAISE,"表扬");
			ctbl.insertItem(OTHERS,"其他");
			return ctbl;
		}
		/**
		 * 按显示串取类型值，未匹配时返回0
		 * 
		 * @param display
		 * @return
		 */
		public static int getValueByDisplay(String display) {
			// Input is trimmed first. A blank value or any unknown text returns 0, which is not
			// one of the type codes. For example, "  建议 " returns ADVICE, which is 2.
			display=CommonUtil.trim(display);
			if (display.length()==0) return 0;
			if (display.equals("咨询")) return CONSULT;
			if (display.equals("建议")) return ADVICE;
			if (display.equals("投诉")) return COMPLAINT;
			if (display.equals("表扬")) return PRAISE;
			if (display.equals("其他")) return OTHERS;
			return 0;
		}		
    }
    /**
     * 意见反馈 状态
     *
     */
    public final static class FeedbackStatus {

        /**
         * 已创建未受理
         */
        public final static int SUBMIT = 0;
        /**
         * 已创建已受理
         */
        public final static int RECEIVED = 1;
        /**
         * 已受理已回复
         */
        public final static int REPLIED = 2;
        /**
         * 已回复已接收
         */
        public final static int ACCEPTED_RESP = 3;

        private FeedbackStatus() {
        }
		/**
		 * 构建类型 代码表
		 * 
		 * @return
		 */
		public static CodeTable getCodeTable() {
			// Status codes start at 0 (SUBMIT), unlike the type codes, which start at 1.
			CodeTable ctbl = new CodeTable();
			ctbl.insertItem(SUBMIT,"未受理");
			ctbl.insertItem(RECEIVED,"已受理");
			ctbl.insertItem(REPLIED,"已回复");
			ctbl.insertItem(ACCEPTED_RESP,"接到回复");
			return ctbl;
		}
    }
    
    public String getFeedbackTypeOldDisp() {
    	// The lookup rebuilds the type code table each time it is called.
    	return FeedbackType.getCodeTable().getDisplay(getFeedbackTypeOld());
    }

    public String getFeedbackTypeNewDisp() {
    	return FeedbackType.getCodeTable().getDisplay(getFeedbackTypeNew());
    }        

    public String getFeedbackStatusDisplay() {
    	// The status label is looked up in a freshly built FeedbackStatus table.
    	return FeedbackStatus.getCodeTable().getDisplay(getFeedbackStatus());
    }  

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String acompanyName) {
		this.companyName = acompanyName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String areceiverName) {
		this.receiverName = areceiverName;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String areplyName) {
		this.replyName = areplyName;
	}

    public String getSubmitterName() {
    	// A blank account name returns "" without calling the account service.
    	if (CommonUtil.trim(getAccountName()).length()==0) return "";
    	Account account=EIPService.getAccountService().getAccountByName(getAccountName());
    	// An account name that matches no account also gives "", so the caller always receives a
    	// string.
    	if (account==null) return "";
    	return account.getOwner().getName();
    }  
    
    public String getAnonymousDisp() {
    	if (getAnonymous())
    		return "匿名";
    	else
    		return "非匿名";
    }
    
    public String getValidDisp() {
    	if (getValid())
    		return "有效";
    	else
    		return "无效";
    }
    
    public String getSubmitDateDisp() {  
    	// Computed from submitDate on each call. A null date gives "", and otherwise the result
    	// looks like 2020-03-05.
    	if (getSubmitDate()==null) return "";
    	return CommonUtil.format(getSubmitDate(),"yyyy-MM-dd");
    }
}
