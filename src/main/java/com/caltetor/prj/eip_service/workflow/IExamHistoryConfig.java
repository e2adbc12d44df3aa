/*
 * Holds settings for showing a process's approval history: which columns appear, widths and
 * borders as strings, signature display, time order, exam type, lowest level, merging of
 * duplicates, the related business entity, the process id and whether only the latest process's
 * records are shown.
 */
package com.caltetor.prj.eip_service.workflow;

import com.caltetor.prj.eip.busi_entity.IBusiEntity;

public interface IExamHistoryConfig {
		
	public void setShowActName(boolean value);
	public boolean getShowActName();
	
	public void setShowOption(boolean value);
	public boolean getShowOption();
	
	public void setWidth(String value);
	public String getWidth();
	
	public void setWidthOfActName(String value);
	public String getWidthOfActName();
	
	public void setBorder(String value);
	public String getBorder();
	
	public void setBorderColor(String value);
	public String getBorderColor();
	
	public void setShowSignature(boolean value);
	/**
	 * Returns the Boolean wrapper while the setter takes a primitive, so callers that unbox it
	 * should allow for null.
	 */
	public Boolean getShowSignature();
	
	public void setOrderByTimeAsc(boolean value);
	public boolean getOrderByTimeAsc();
	
	public void setExamType(String value);
	public String getExamType();
	
	public void setLowestExamLevel(int value);
	public int getLowestExamLevel();
	
	public boolean getMergeDuplicated();
	public void setMergeDuplicated(boolean value);
	
	public IBusiEntity getRelatedBusiEntity();
	public void setRelatedBusiEntity(IBusiEntity busiEntity);
	
	public String getProcId();
	public void setProcId(String procId);
	
	public boolean getShowRecsFromLatestProcOnly();
	public void setShowRecsFromLatestProcOnly(boolean value);	
	
}
