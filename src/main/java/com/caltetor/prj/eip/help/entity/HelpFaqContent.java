/*
 * Entity for EIP_HELP_FAQ_CONTENT. It adds only the transient existInDB flag, which starts true,
 * so a new instance reports being stored until setExistInDB(false) is called.
 */
package com.caltetor.prj.eip.help.entity;

import com.caltetor.prj.eip.help.entity.base.BaseHelpFaqContent;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 问题解答FAQ 内容
 */
@Entity
@Table(name="EIP_HELP_FAQ_CONTENT",schema="")
public class HelpFaqContent extends BaseHelpFaqContent {
	private static final long serialVersionUID = 1L;
	/**
	 * 标识是否已在数据库中存在，并据此选用INSERT或UPDATE操作
	 */
	@Transient private boolean existInDB=true;
	
	public HelpFaqContent() {
	}

	public boolean getExistInDB() {
		return existInDB;
	}

	public void setExistInDB(boolean aexistInDB) {
		this.existInDB = aexistInDB;
	}

}
