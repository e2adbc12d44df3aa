/*
 * Describes one spreadsheet cell for the jxl writer: its text value, type flags, font and fill
 * styling, border, position, span and size. The styling fields are typed with jxl format classes
 * such as Colour, Border, Pattern and WritableFont.FontName.
 */
package com.caltetor.prj.eip_service.excel.entity;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.Pattern;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.WritableFont;

public interface ICellData
{
	/**
	 * Only the numeric flag has a setter here. isBoolean and isDate are read-only, so each
	 * implementation decides those two itself.
	 */
	public boolean isNum();
	
	public void setNum(boolean isNum);
	
	public boolean isBoolean();
	
	public boolean isDate();
	
	/**
	 * The value is always exchanged as a String, whatever the type flags say.
	 */
	public String getValue();
	
	public void setValue(String value);
	
	public int getFontSize();
	
	public void setFontSize(int fontSize);
	
	public WritableFont.FontName getFontName();
	
	public void setFontName(WritableFont.FontName fontName);
	
	public Colour getColour();
	
	public void setColour(Colour colour);
	
	public UnderlineStyle getUnderlineStyle();
	
	public void setUnderlineStyle(UnderlineStyle underlineStyle);
	
	public ScriptStyle getScriptStyle();
	
	public void setScriptStyle(ScriptStyle scriptStyle);
	
	public Colour getBgcolour();
	
	public void setBgcolour(Colour bgcolour);
	
	public Pattern getPattern();
	
	public void setPattern(Pattern pattern);
	
	public Alignment getAlignment();
	
	public void setAlignment(Alignment alignment);
	
	public VerticalAlignment getVerticalAlignment();
	
	public void setVerticalAlignment(VerticalAlignment verticalAlignment);
	
	public Border getBorder();
	
	public void setBorder(Border border);
	
	public BorderLineStyle getBorderLineStyle();
	
	public void setBorderLineStyle(BorderLineStyle borderLineStyle);
	
	public Colour getBorderColour();
	
	public void setBorderColour(Colour borderColour);
	
	public boolean isBold();
	
	public void setBold(boolean isBold);
	
	/**
	 * Start row and start column place the cell, and colspan and rowspan give how many columns and
	 * rows it spans.
	 */
	public int getStartRowNo();
	
	public void setStartRowNo(int startRowNo);
	
	public int getStartColNo();
	
	public void setStartColNo(int startColNo);
	
	public int getColspan();
	
	public void setColspan(int colspan);
	
	public int getRowspan();
	
	public void setRowspan(int rowspan);
	
	public int getWidth();
	
	public void setWidth( int width);
	
	/**
	 * The spelling hight is part of the getter and setter names, and implementations must match
	 * it.
	 */
	public int getHight();
	
	public void setHight(int hight);
}
