package com.caltetor.prj.eip.xls.util;

import com.caltetor.prj.eip_service.excel.entity.ICellData;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import jxl.format.Alignment;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * 功能描述：自定义单元格内容格式类
 * <p>
 * 注意事项：可生成数字、时间、布尔、字符格式单元格
 * <p>
 */
public class FormatDataCellDefault implements FormatDataCell {
	/**常量：默认数字格式*/
	private static final String FORMAT_DEFAULT_NUM = "###0.00";

	/**常量：默认时间格式*/
	private static final String  FORMAT_DEFAULT_DATE = "yyyy年MM月dd日";

	/**常量：默认布尔值为True*/
	private static final String  FORMAT_DEFAULT_BOOLEAN_TRUE = "是";

	/**常量：默认布尔值为false*/
	private static final String  FORMAT_DEFAULT_BOOLEAN_FALSE = "否";

	/**数字格式私有变量*/
	private String numFormat;

	/**时间格式私有变量*/
	private String dateFormat;

	/**布尔值为True的私有变量*/
	private String trueFormat;

	/**布尔值为False的私有变量*/
	private String falseFormat;

	/**默认数字格式化变量*/
	private NumberFormat nf = null;

	/**数字单元格格式变量，未设置时每次新建*/
	private WritableCellFormat writableCellFormat = null;

	/**
	 * 方法说明：获取默认的数字类型格式化对象，首次调用时创建并缓存
	 * <p>
	 * @return NumberFormat 数字类型格式化对象
	 */
	public NumberFormat getNf(){
		// The first call fixes the pattern; setNumFormat afterwards no longer changes numbers
		// formatted through this cached object.
		if(this.nf != null){
			return this.nf;
		}
		this.nf = new NumberFormat(this.numFormat);
		return this.nf;
	}

	/**
	 * 方法说明：获取数字类型单元格格式对象，未设置时按数字格式新建一个
	 * <p>
	 * @return WritableCellFormat 单元格格式对象
	 */
	public WritableCellFormat getWritableCellFormat(){
		if(this.writableCellFormat != null){
			return this.writableCellFormat;
		}
		// No format is ever cached here, so each number cell gets its own instance and the
		// per-cell alignment, border and colour set by setCDtoWCF do not spill into other cells.
		return new WritableCellFormat(getNf());
	}

	/**
	 * 构造函数
	 * 功能描述：直接new出该对象时，数字、时间、布尔参数格式均以常量格式化
	 */
	public FormatDataCellDefault(){
		this.numFormat = FORMAT_DEFAULT_NUM;
		this.dateFormat = FORMAT_DEFAULT_DATE;
		this.trueFormat = FORMAT_DEFAULT_BOOLEAN_TRUE;
		this.falseFormat = FORMAT_DEFAULT_BOOLEAN_FALSE;
	}

	/**
	 * 方法说明：生成数字类型的单元格
	 * <p>
	 * @param cell 单元格实体
	 * @return jxl.write.Number  单元格对象
	 */
	@Override
	public jxl.write.Number formatNum(ICellData cell){
		// Must come before setCDtoWCF, which copies the cell's alignment into the format; this
		// also changes the caller's cell entity.
		cell.setAlignment(Alignment.RIGHT);
		WritableCellFormat wcf  = getWritableCellFormat();
		setCDtoWCF(wcf, cell);//设置单元格格式
		//生成单元格
		return new jxl.write.Number(cell.getStartColNo(),cell.getStartRowNo(),CommonUtil.parseDouble(cell.getValue()),wcf);
	}

	/**
	 * 方法说明：生成时间类型的单元格
	 * <p>
	 * @param cell 单元格实体
	 * @return Label 单元格对象
	 */
	@Override
	public Label formatDate(ICellData cell){
		//判断影响因素 存入数据
		if(CommonUtil.trim(cell.getValue()).length() > 0 && CommonUtil.isDate(cell.getValue())){
			// Only non-blank values that parse as dates are rewritten with dateFormat and
			// right-aligned; anything else is written unchanged. The result is a text label, not a
			// date cell.
			cell.setValue(CommonUtil.formatDate(CommonUtil.trim(cell.getValue()),this.dateFormat));
			cell.setAlignment(Alignment.RIGHT);
		}
		WritableFont wf = new WritableFont(cell.getFontName());//注意实例化方式
		// A font setting that fails is only logged; the cell is still built with whatever settings
		// succeeded before it.
		try{
			wf.setColour(cell.getColour());
			if(cell.isBold()){
				wf.setBoldStyle(WritableFont.BOLD);
			}
			wf.setPointSize(cell.getFontSize());
			wf.setUnderlineStyle(cell.getUnderlineStyle());
			wf.setScriptStyle(cell.getScriptStyle());
		}catch(WriteException e){
			XLogger.getLogger().error(e.getMessage());
		}
		WritableCellFormat wcf = new WritableCellFormat(wf);
		setCDtoWCF(wcf,cell);//设置单元格格式
		//生成单元格
		return new Label(cell.getStartColNo(),cell.getStartRowNo(),cell.getValue(),wcf);
	}

	/**
	 * 方法说明：生成布尔类型的单元格
	 * <p>
	 * @param cell 单元格实体
	 * @return Label 单元格对象
	 */
	@Override
	public Label formatBoolean(ICellData cell){
		//判断影响因素 存入数据
		boolean flag = false;
		// Matching is case-sensitive after trimming: only "true" or "false" are replaced by
		// trueFormat or falseFormat, so "TRUE", "1" or blank stay as given.
		if(CommonUtil.trim(cell.getValue()).equals(String.valueOf(true))||CommonUtil.trim(cell.getValue()).equals(String.valueOf(false))){
			flag = true;
		}
		if(CommonUtil.trim(cell.getValue()).length() > 0 && flag){
			if(Boolean.parseBoolean(CommonUtil.trim(cell.getValue()))){
				cell.setValue(this.trueFormat);
			}else{
				cell.setValue(this.falseFormat);
			}
		}
		WritableFont wf = new WritableFont(cell.getFontName());//注意实例化方式
		try{
			wf.setColour(cell.getColour());
			if(cell.isBold()){
				wf.setBoldStyle(WritableFont.BOLD);
			}
			wf.setPointSize(cell.getFontSize());
			wf.setUnderlineStyle(cell.getUnderlineStyle());
			wf.setScriptStyle(cell.getScriptStyle());
		}catch(WriteException e){
			XLogger.getLogger().error(e.getMessage());
		}
		WritableCellFormat wcf = new WritableCellFormat(wf);
		setCDtoWCF(wcf,cell);//设置单元格格式
		//生成单元格
		return new Label(cell.getStartColNo(),cell.getStartRowNo(),cell.getValue(),wcf);
	}

	/**
	 * 方法说明：生成字符类型的单元格
	 * <p>
	 * @param cell 单元格实体
	 * @return Label 单元格对象
	 */
	@Override
	public Label formatString(ICellData cell){
		// The value is written as given; unlike the date and boolean variants it is neither
		// converted nor realigned.
		WritableFont wf = new WritableFont(cell.getFontName());//注意实例化方式
		try{
			wf.setColour(cell.getColour());
			if(cell.isBold()){
				wf.setBoldStyle(WritableFont.BOLD);
			}
			wf.setPointSize(cell.getFontSize());
			wf.setUnderlineStyle(cell.getUnderlineStyle());
			wf.setScriptStyle(cell.getScriptStyle());
		}catch(WriteException e){
			XLogger.getLogger().error(e.getMessage());
		}
		WritableCellFormat wcf = new WritableCellFormat(wf);
		setCDtoWCF(wcf,cell);//设置单元格格式
		//生成单元格
		return new Label(cell.getStartColNo(),cell.getStartRowNo(),cell.getValue(),wcf);
	}

	/**
	 * 方法说明：类型单元格格式赋值
	 * <p>
	 * @param wcf jxl中格式化单元格格式的对象
	 * @param cell 单元格实体
	 */
	public void setCDtoWCF(WritableCellFormat wcf, ICellData cell){
		// The settings apply in order and one WriteException skips the rest, e.g. a failed
		// background leaves the border unset; the error is logged, not thrown.
		try{
			wcf.setAlignment(cell.getAlignment());//设置水平对齐方式
			wcf.setVerticalAlignment(cell.getVerticalAlignment());//设置垂直对齐方式
			wcf.setBackground(cell.getBgcolour(),cell.getPattern());//背景色,填充样式
			wcf.setBorder(cell.getBorder(),cell.getBorderLineStyle(),cell.getBorderColour());//设置边框线，线型，颜色
		}catch(WriteException e){
			XLogger.getLogger().error(e.getMessage());
		}
	}

	/**
	 * 方法说明：获取私有变量数字格式化
	 * <p>
	 * @return String 字符类型的数字格式化
	 */
	public String getNumFormat(){
		return this.numFormat;
	}

	/**
	 * 方法说明：给私有变量的数字格式化赋值
	 * <p>
	 * @param value 字符类型的要赋的数字格式化值
	 */
	public void setNumFormat(String value){
		this.numFormat = value;
	}

	/**
	 * 方法说明：获取私有变量时间格式化
	 * <p>
	 * @return String 字符类型的时间格式化
	 */
	public String getDateFormat(){
		return this.dateFormat;
	}

	/**
	 * 方法说明：给私有变量的时间格式化赋值
	 * <p>
	 * @param value 字符类型的要赋的时间格式化值
	 */
	public void setDateFormat(String value){
		this.dateFormat = value;
	}

	/**
	 * 方法说明：获取私有变量布尔值为True的格式化
	 * <p>
	 * @return String 字符类型的布尔值为True时的格式化
	 */
	public String getTrueFormat(){
		return this.trueFormat;
	}

	/**
	 * 方法说明：给私有变量的布尔值为True时格式化赋值
	 * <p>
	 * @param value 字符类型的要赋的布尔值为True时的格式化值
	 */
	public void setTrueFormat(String value){
		this.trueFormat = value;
	}

	/**
	 * 方法说明：获取私有变量布尔值为False的格式化
	 * <p>
	 * @return String 字符类型的布尔值为False时的格式化
	 */
	public String getFalseFormat(){
		return this.falseFormat;
	}
	
	/**
	 * 方法说明：给私有变量的布尔值为False时格式化赋值
	 * <p>
	 * @param value 字符类型的要赋的布尔值为False时的格式化值
	 */
	public void setFalseFormat(String value){
		this.falseFormat = value;
	}
}
