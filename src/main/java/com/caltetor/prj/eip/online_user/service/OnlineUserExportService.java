/*
 * Builds the online-user Excel export by loading the ONLINE_USER_EXP.xls template from
 * template_excel_def through ExportUtils, styling it, and filling it with the users that
 * OnlineUserService.getList returns. getList receives the same query parameters the controller
 * received. The title goes into row 0, cell 0, and header cells 0 to 11 of row 1 get a bold,
 * centered, filled style. Each user then takes one bordered row from row 2 on. Any failure is
 * wrapped in a RuntimeException, which OnlineUserController.downExcel rethrows.
 */
package com.caltetor.prj.eip.online_user.service;

import com.caltetor.prj.eip.online_user.entity.OnlineUser;
import com.caltetor.prj.eip.online_user.util.ConvertUtils;
import com.caltetor.prj.eip.online_user.util.ExportUtils;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("eipOnlineUserExportService")
public class OnlineUserExportService{
	
	/**
	 * 服务
	 */
	@Autowired
    private OnlineUserService onlineUserService;//在线用户
	
	/**
	 * 变量
	 */
	private static final String PC = "pc";
	/**
	 * These terminal type codes map to display labels in the loop below; a code matching none of
	 * pc, mobile or other leaves the type cell empty.
	 */
	private static final String MOBILE = "mobile";
	private static final String OTHER = "other";
	private static final String PC_NAME = "PC端";
	private static final String MOBILE_NAME = "移动端";
	private static final String OTHER_NAME = "其他";
	
	public HSSFWorkbook getWorkbook(Map<String, Object> paramMap, UserProfile userProfile) {
        String excelFileName = "ONLINE_USER_EXP.xls";
        //从服务器读取excel模板文件
        HSSFWorkbook wb = null;
        try {
        	//创建excel工具类对象
            ExportUtils util = new ExportUtils();
            //获取excel模板文件
            File file = util.getExcelDemoFile(File.separator + "template_excel_def" + File.separator + excelFileName); 
            //创建excel对象
            wb = util.getExcelWorkbook(file);
            //创建单元格样式
            HSSFCellStyle cellStyle = wb.createCellStyle();
            cellStyle.setBorderBottom(CellStyle.BORDER_THIN);//底边框
            cellStyle.setBorderLeft(CellStyle.BORDER_THIN);//左边框
            cellStyle.setBorderTop(CellStyle.BORDER_THIN);//上边框
            cellStyle.setBorderRight(CellStyle.BORDER_THIN);//右边框
            //获取色板
            String color = "ddd9c4";
            // Each pair of hex digits becomes one channel: dd gives 221, d9 gives 217, c4 gives
            // 196.
            int r=Integer.parseInt(color.substring(0,2),16);
    		int g=Integer.parseInt(color.substring(2,4),16);
    		int b=Integer.parseInt(color.substring(4,6),16);
    		// Palette slot 9 of the workbook is overwritten with that colour, and the header style
    		// below points its fill at slot 9, so the fill shows this colour rather than the
    		// palette's stock entry.
    		HSSFPalette palette = wb.getCustomPalette();
    		//设置前景填充色
    		palette.setColorAtIndex((short) 9,(byte)r,(byte)g,(byte)b);
            //创建标题单元格样式
            HSSFCellStyle style = wb.createCellStyle();
            style.setFillPattern((short)1);//填充方案：实心填充，值为1
            style.setFillForegroundColor((short)9);
            style.setBorderBottom(CellStyle.BORDER_THIN);//底边框
            style.setBorderLeft(CellStyle.BORDER_THIN);//左边框
            style.setBorderTop(CellStyle.BORDER_THIN);//上边框
            style.setBorderRight(CellStyle.BORDER_THIN);//右边框
            style.setAlignment(CellStyle.ALIGN_CENTER);//水平居中
            //设置字体
            HSSFFont font = wb.createFont();
            font.setFontName("微软雅黑");
            //设置字体大小
            font.setFontHeightInPoints((short)10);
            //设置字体加粗
            font.setBoldweight(Font.BOLDWEIGHT_BOLD);
            style.setFont(font);
            style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);//竖直居中
            style.setAlignment(CellStyle.ALIGN_CENTER);//水平居中
            
            //查询所有在线用户信息
            List<OnlineUser> list = onlineUserService.getList(paramMap);
            //excel标题
            String titleName = "在线用户列表";
            // A null or empty list returns the template unchanged, without the title or the header
            // style.
            if(list != null && list.size() != 0){
            	int length = list.size();//用户信息数量
            	// The template must already hold sheet 0, row 0 with cell 0, and row 1 with cells
            	// 0 to 11; getRow and getCell return null for absent ones, and the resulting
            	// exception ends up wrapped below.
            	Sheet sheet = wb.getSheetAt(0);//获取excel第一个工作表
                Row row = null;//单元格行
                Cell cell = null;//行单元格
                row = sheet.getRow(0);//标题行索引为0
                cell = row.getCell(0);//标题单元格列索引为0
                cell.setCellValue(titleName);//设置标题内容
                row = sheet.getRow(1);
                // The bound 11 is inclusive, covering the same twelve columns, 0 to 11, that each
                // data row fills.
                for(int i = 0; i <= 11; i ++){
                	cell = row.getCell(i);//表头单元格
                	cell.setCellStyle(style);
                }
                for(int i = 0; i < length; i ++){
                	// Data start two rows down, below title and header: with three users they fill
                	// rows 2, 3 and 4.
                	row = sheet.createRow(i + 2);
                	OnlineUser user = list.get(i);
                    
                    // A null entry still gets a row, but one with no cells.
                    if(user != null){
                    	// Cell type 1 is the POI string cell type, used for all twelve columns.
                    	cell = row.createCell(0, 1);
                    	cell.setCellValue(CommonUtil.trim(user.getAccountName()));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(1, 1);
                    	cell.setCellValue(CommonUtil.trim(user.getEmpName()));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(2, 1);
                    	cell.setCellValue(CommonUtil.trim(user.getDesktopName()));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(3, 1);
                    	cell.setCellValue(CommonUtil.trim(user.getIp()));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(4, 1);
                    	// Log-on and latest times are turned into text through
                    	// ConvertUtils.toString before trimming.
                    	cell.setCellValue(CommonUtil.trim(ConvertUtils.toString(user.getLogonTime())));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(5, 1);
                    	// Concatenating with an empty string turns the value into text; a null
                    	// would be written as the word null.
                    	cell.setCellValue(CommonUtil.trim(user.getStrOnlineTime() + ""));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(6, 1);
                    	cell.setCellValue(CommonUtil.trim(ConvertUtils.toString(user.getLatestTime())));
                    	cell.setCellStyle(cellStyle);
                    	String type = CommonUtil.trim(user.getTerminalType());
                    	String typeName = "";
                    	if(type.equals(PC)){
                    		typeName = PC_NAME;
                    	}else if(type.equals(MOBILE)){
                    		typeName = MOBILE_NAME;
                    	}else if(type.equals(OTHER)){
                    		typeName = OTHER_NAME;
                    	}
                    	cell = row.createCell(7, 1);
                    	cell.setCellValue(typeName);	
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(8, 1);
                    	cell.setCellValue(CommonUtil.trim(user.getDeviceInfo()));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(9, 1);
                    	cell.setCellValue(CommonUtil.trim(user.getOs()));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(10, 1);
                    	cell.setCellValue(CommonUtil.trim(user.getBrowserType()));
                    	cell.setCellStyle(cellStyle);
                    	cell = row.createCell(11, 1);
                    	cell.setCellValue(CommonUtil.trim(user.getSessionId()));
                    	cell.setCellStyle(cellStyle);
                    }
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is kept in the wrapper, so the caller sees the original error.
            throw new RuntimeException("在线用户导出失败", e);
        }
        return wb;
    }
}
