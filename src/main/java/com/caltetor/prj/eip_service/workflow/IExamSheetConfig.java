/*
 * Holds settings for an approval input sheet: a list of selectable options with a selected value
 * and a title, an opinion title, a common-opinion toggle, sizes and colors as strings, a title
 * column and signature display.
 */
package com.caltetor.prj.eip_service.workflow;

import java.util.List;

public interface IExamSheetConfig {
	
	void setOptionsVisible(boolean value);
	boolean getOptionsVisible();
	
	/**
	 * Each option is a String array; the two-argument addOption takes no selected flag, so its
	 * default is set by the implementation.
	 */
	List<String[]> getOptions();
	void addOption(String optionValue, String optionText, boolean selected);
	void addOption(String optionValue, String optionText);
	void setSelectedOptionValue(String optionValue);
	String getSelectedOptionValue();
	
	void setOptionsTitle(String value);
	String getOptionsTitle();
	
	void setShowCommonOpinion(boolean value);
	boolean getShowCommonOpinion();
	
	void setHeight(String value);
	String getHeight();
	
	void setWidth(String value);
	String getWidth();
	
	void setExamType(String value);
	String getExamType();
	
	void setOpinionTitle(String value);
	String getOpinionTitle();
	
	void setBgColor(String value);
	String getBgColor();
	
	void setTitleColumnWidth(String value);
	String getTitleColumnWidth();
	
	void setShowTitleColumn(boolean value);
	boolean getShowTitleColumn();
	
	void setShowSignature(boolean value);
	Boolean getShowSignature();
	
}
