/*
 * Holds the value, font, fill, alignment, border, position and size of one spreadsheet cell for
 * the jxl writing library, and every style field starts from a fixed default. The defaults are
 * 12-point Times, black text, no underline, normal script, a white unpatterned fill, left and
 * vertically centred alignment, thin black borders on all sides, not bold, an empty value, width 7
 * and height 0. CellDataDefault extends it with title-column links, and ConfigData.getValues
 * returns lists of it. Callers fill it through the setters, which store their argument as given
 * without checks. They then read it back through the getters and the three type tests on the
 * value.
 */
package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip_service.excel.entity.ICellData;
import com.caltetor.util.CommonUtil;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.Pattern;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.WritableFont;

/**
 * 单元格属性抽象类
 * 
 */
public abstract class AbstractCellData implements ICellData {
	
	/**
	 * 字体大小常量
	 */
	private static final int DEF_FONT_SIZE = 12;
	/**
	 * 高度常量
	 */
	private static final int DEF_HIGHT = 0;
	/**
	 * 宽度常量
	 */
	private static final int DEF_WIDTH = 7;

	/**
	 * 字体类型常量
	 */
	private static final WritableFont.FontName DEF_FONT_NAME = WritableFont.TIMES;
	/**
	 * 字体颜色常量
	 */
	private static final Colour DEF_COLOUR = Colour.BLACK;
	/**
	 * 下划线常量
	 */
	private static final UnderlineStyle DEF_UNDERLINE_STYLE = UnderlineStyle.NO_UNDERLINE;
	/**
	 * 上标下标常量
	 */
	private static final ScriptStyle DEF_SCRIPT_STYLE = ScriptStyle.NORMAL_SCRIPT;
	/**
	 * 背景颜色常量
	 */
	private static final Colour DEF_BGCOLOUR = Colour.WHITE;
	/**
	 * 背景图案常量
	 */
	private static final Pattern DEF_PATTERN = Pattern.NONE;
	/**
	 * 左右对齐常量
	 */
	private static final Alignment DEF_ALIGNMENT = Alignment.LEFT;
	/**
	 * 上下对齐常量
	 */
	private static final VerticalAlignment DEF_VERTICAL_ALIGNMENT = VerticalAlignment.CENTRE;
	/**
	 * 单元格边框常量
	 */
	private static final Border DEF_BORDER = Border.ALL;
	/**
	 * 边框样式常量
	 */
	private static final BorderLineStyle DEF_BORDER_LINE_STYLE = BorderLineStyle.THIN;
	/**
	 * 边框颜色常量
	 */
	private static final Colour DEF_BORDER_COLOUR = Colour.BLACK;
	/**
	 * 字体加粗常量
	 */
	private static final boolean DEF_BOLD = false;

	/**
	 * 单元格值常量
	 */
	private static final String DEF_VALUE = "";

	/**
	 * 单元格值
	 */
	private String value = DEF_VALUE;
	/**
	 * 字体大小
	 */
	private int fontSize = DEF_FONT_SIZE;
	/**
	 * 字体类型
	 */
	private WritableFont.FontName fontName = DEF_FONT_NAME;
	/**
	 * 字体颜色
	 */
	private Colour colour = DEF_COLOUR;
	/**
	 * 下划线
	 */
	private UnderlineStyle underlineStyle = DEF_UNDERLINE_STYLE;
	/**
	 * 上标下标
	 */
	private ScriptStyle scriptStyle = DEF_SCRIPT_STYLE;
	/**
	 * 背景颜色
	 */
	private Colour bgcolour = DEF_BGCOLOUR;
	/**
	 * 背景图案
	 */
	private Pattern pattern = DEF_PATTERN;
	/**
	 * 左右对齐
	 */
	private Alignment alignment = DEF_ALIGNMENT;
	/**
	 * 上下对齐
	 */
	private VerticalAlignment verticalAlignment = DEF_VERTICAL_ALIGNMENT;
	/**
	 * 单元格边框
	 */
	private Border border = DEF_BORDER;
	/**
	 * 边框样式
	 */
	private BorderLineStyle borderLineStyle = DEF_BORDER_LINE_STYLE;
	/**
	 * 边框颜色
	 */
	private Colour borderColour = DEF_BORDER_COLOUR;
	/**
	 * 字体加粗
	 */
	private boolean bold = DEF_BOLD;

	/**
	 * 单元格开始行号
	 */
	private int startRowNo;
	/**
	 * 单元格开始列号
	 */
	private int startColNo;
	/**
	 * 列单元格数量
	 */
	private int colspan;
	/**
	 * 行单元格数量
	 */
	private int rowspan;
	/**
	 * 宽度
	 */
	private int width = DEF_WIDTH;
	/**
	 * 高度
	 */
	private int hight = DEF_HIGHT;
	
	/**
	 * 是否按数字处理
	 */
	private boolean isNum;

	/**
	 * 判断是否是数字
	 * @return
	 */
	public boolean isNum() {
		// Both conditions must hold: the flag set through setNum and a value that
		// CommonUtil.isNumber accepts. So setNum(true) with a value of abc still yields false, and
		// a numeric value yields false while the flag is left at its default of false.
		if(isNum && CommonUtil.isNumber(getValue())) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否是bool值 
	 * @return
	 */
	public boolean isBoolean()
	{
	    // The value is trimmed and then compared with equals, which is case-sensitive. So true
	    // padded with spaces passes, while TRUE in capitals does not. The flag used by isNum plays
	    // no part here.
	    if(CommonUtil.trim(getValue()).equals("true") || CommonUtil.trim(getValue()).equals("false"))
	    {
	        return  true;
	    }
	    return false;
	}
	
	/**
	 * 判断是否是日期格式的值
	 * @return
	 */
	public boolean isDate() {
		// Unlike isNum there is no opt-in flag; the answer rests wholly on CommonUtil.isDate
		// applied to the current value.
		return CommonUtil.isDate(getValue());
	}
	
	public String getValue() {
		return value;
	}

	/**
	 * Any string is stored, including null, and the three type tests read it afresh on each call,
	 * so changing the value changes their answers.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public WritableFont.FontName getFontName() {
		return fontName;
	}

	public void setFontName(WritableFont.FontName fontName) {
		this.fontName = fontName;
	}

	public Colour getColour() {
		return colour;
	}

	public void setColour(Colour colour) {
		this.colour = colour;
	}

	public UnderlineStyle getUnderlineStyle() {
		return underlineStyle;
	}

	public void setUnderlineStyle(UnderlineStyle underlineStyle) {
		this.underlineStyle = underlineStyle;
	}

	public ScriptStyle getScriptStyle() {
		return scriptStyle;
	}

	public void setScriptStyle(ScriptStyle scriptStyle) {
		this.scriptStyle = scriptStyle;
	}

	public Colour getBgcolour() {
		return bgcolour;
	}

	public void setBgcolour(Colour bgcolour) {
		this.bgcolour = bgcolour;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public VerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	public Border getBorder() {
		return border;
	}

	public void setBorder(Border border) {
		this.border = border;
	}

	public BorderLineStyle getBorderLineStyle() {
		return borderLineStyle;
	}

	public void setBorderLineStyle(BorderLineStyle borderLineStyle) {
		this.borderLineStyle = borderLineStyle;
	}

	public Colour getBorderColour() {
		return borderColour;
	}

	public void setBorderColour(Colour borderColour) {
		this.borderColour = borderColour;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	/**
	 * Row and column start, colspan and rowspan have no initializer, so they read as 0 until set.
	 */
	public int getStartRowNo() {
		return startRowNo;
	}

	public void setStartRowNo(int startRowNo) {
		this.startRowNo = startRowNo;
	}

	public int getStartColNo() {
		return startColNo;
	}

	public void setStartColNo(int startColNo) {
		this.startColNo = startColNo;
	}

	public int getColspan() {
		return colspan;
	}

	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	public int getRowspan() {
		return rowspan;
	}

	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Width starts at 7 and height at 0; neither setter checks its argument, so a negative size is
	 * stored as given.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHight() {
		return hight;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	/**
	 * Sets only the opt-in flag. isNum() reports true only when this flag is true and the value
	 * also passes the number test, so setting true here does not guarantee reading true back.
	 */
	public void setNum(boolean isNum) {
		this.isNum = isNum;
	}
}
