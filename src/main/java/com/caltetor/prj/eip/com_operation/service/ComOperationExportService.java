/*
 * Builds an HSSF Excel workbook listing one desktop's common operations on one sheet, with a
 * two-row header and one row per record. exportExcel looks up the desktop. When it is gone, the
 * workbook gets only the header. Otherwise the desktop's records are loaded and setWorkbookData
 * creates the sheet, builds the content styles, writes the header, fills the data rows from row 2
 * and sets the column widths. The two 14-entry title arrays, the merged regions in setHeadTitle
 * and the column indexes in setExcelData all share the same column positions 0–13.
 */
package com.caltetor.prj.eip.com_operation.service;

import com.caltetor.prj.eip.com_operation.constant.ComOperationConstant;
import com.caltetor.prj.eip.com_operation.constant.ComOperationImpAttrEnum;
import com.caltetor.prj.eip.com_operation.constant.ExcelConstant;
import com.caltetor.prj.eip.com_operation.constant.LowerStyleEnum;
import com.caltetor.prj.eip.com_operation.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.com_operation.dao.IComOperationDao;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 常用操作导出Excel实现类
 */
@Service
@Transactional("transactionManager_app")
public class ComOperationExportService implements IComOperationExportService {
	
	/** 中位对齐 */
	private static final String STYLE_CENTER = "center";
	
	/** 左位对齐 */
	private static final String STYLE_LEFT = "left";
	
	/** 0 表示不展开*/
	private static final int NO_LOWER_STYLE = 0;
	
	/**
	 * Serves the desktop query and a parent lookup for each data row that has a parentId.
	 */
	@Autowired
	private IComOperationDao dao;
	
	@Override
	public HSSFWorkbook exportExcel(String desktopId, UserProfile user) {
		HSSFWorkbook workbook=new HSSFWorkbook();
		
		//查询工作平台名称
		IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
		// A missing desktop is only logged at debug level; the caller still gets a valid workbook
		// holding the two header rows and no data, and no export log entry is written.
		if(desktop == null){
			EIPService.getLogService("EIP_COMMOPER_DEBUG").debug("工作平台ID为"+desktopId+"可能已被删除");
			
			HSSFSheet sheet=ExcelConstant.initHSSFSheet(workbook, "常用操作导出");
			Map<String , HSSFCellStyle> mapStyle=getStyleMap(workbook);
			setHeadTitle(sheet,workbook,mapStyle);
			return workbook;
		}
		//查询该工作平台下的常用操作
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		// Records are written in the order this query returns them, and the export log entry below
		// is written only on this path.
		List<ComOperation> comOperationList=dao.queryByParam(params, null);	
		
		//设置Excel数据（常用操作数据、表头、样式）
		setWorkbookData(workbook,comOperationList);
		// 记录日志
		EIPService.getLogService("EIP_COMMOPER").info(user, "导出",
				"导出常用操作，所属工作平台："+desktop.getCnName(),null,null);
		return workbook;
		
	}
	
	/**
	 * 设置Excel数据（常用操作数据、表头、样式）
	 */
	private void setWorkbookData(HSSFWorkbook workbook,List<ComOperation> comOperationList){
		HSSFSheet sheet = ExcelConstant.initHSSFSheet(workbook, "常用操作导出");
		
		//设置表头样式
		Map<String , HSSFCellStyle> mapStyle=getStyleMap(workbook);
		//设置表头
		setHeadTitle(sheet,workbook,mapStyle);
		
		//设置常用操作数据
		setExcelData(comOperationList, sheet, mapStyle);
		
		//设置Sheet列宽
		setSheetColumnWidth(sheet);
	}
	
	/**
	 * 获取表头第一行名称
	 */
	private String[] getTitleOneColumnNames(){
		// Row-0 titles by column index 0–13. The blanks at 2, 3, 8 and 10 lie inside the row-0
		// merges that start at columns 1, 7 and 9, so those titles act as group names over the
		// sub-columns titled in row 1.
		String[] columns=new String[]{ComOperationImpAttrEnum.NAME_ZH.getAttrDisplayName(),ComOperationImpAttrEnum.OTHER_NAME.getAttrDisplayName(),"","",
				ComOperationImpAttrEnum.SUPER_COM_OPERATION_NAME.getAttrDisplayName(),ComOperationImpAttrEnum.MENU_CATEGORY.getAttrDisplayName(),
				ComOperationImpAttrEnum.PAGE_PATH_TYPE.getAttrDisplayName(),ComOperationImpAttrEnum.NAVIGATION.getAttrDisplayName(),"",
				ComOperationImpAttrEnum.APPOINT_URL.getAttrDisplayName(),"",ComOperationImpAttrEnum.LOWER_STYLE.getAttrDisplayName(),ComOperationImpAttrEnum.ICON_PATH.getAttrDisplayName(),
				ComOperationImpAttrEnum.DISPLAY_ORDER.getAttrDisplayName()};
		
		return columns;
	}
	
	/**
	 * 获取表头第二行名称
	 */
	private String[] getTitleTwoColumnNames(){
		// Row-1 titles fill only the grouped sub-columns 1–3, 7–8 and 9–10; every other blank here
		// is hidden by a vertical merge with the row-0 title.
		String[] columns=new String[]{"",ComOperationImpAttrEnum.NAME_EN.getAttrDisplayName(),ComOperationImpAttrEnum.NAME3.getAttrDisplayName(),
				ComOperationImpAttrEnum.NAME4.getAttrDisplayName(),"","","",ComOperationImpAttrEnum.MODULE_NAME.getAttrDisplayName(),
				ComOperationImpAttrEnum.NAVIGATION_NAME.getAttrDisplayName(),ComOperationImpAttrEnum.WEBAPP_NAME.getAttrDisplayName(),
				ComOperationImpAttrEnum.PAGE_PATH.getAttrDisplayName(),"","",""};
		
		return columns;
	}
	
	/**
	 * 根据导出的常用操作列表构造导出excel表头
	 */
	private void setHeadTitle(HSSFSheet sheet,HSSFWorkbook workbook, Map<String , HSSFCellStyle> mapStyle){
		//设置表头样式
		HSSFCellStyle columnStyle=ExcelConstant.createColumnStyle(workbook);
		HSSFCellStyle style =mapStyle.get(STYLE_CENTER);
		style.setBorderTop((short)0);
		
		//-------生成表头第一行---------//
		//放置所有需导出字段名称
		String[] oneTitleColumnNames = getTitleOneColumnNames();
		//创建当前excel行
		HSSFRow titleOneRow =sheet.createRow(0);
		// Both header rows are 25 points high and use columnStyle, not the content styles from
		// mapStyle.
		titleOneRow.setHeightInPoints((float) 25);
		int oneTitleLength = oneTitleColumnNames.length;
		for(int i=0;i<oneTitleLength;i++){
			ExcelConstant.createCell(titleOneRow, i, columnStyle, 1, oneTitleColumnNames[i]);
		}
		
		//-------生成表头第二行---------//		
		//创建当前excel行
		HSSFRow titleTwoRow=sheet.createRow(1);
		titleTwoRow.setHeightInPoints((float) 25);
		//放置所有需导出字段名称
		String[] twoTitleColumnNames = getTitleTwoColumnNames();
		int twoTitleLength = twoTitleColumnNames.length;
		for(int i=0;i<twoTitleLength;i++){
			ExcelConstant.createCell(titleTwoRow, i, columnStyle, 1, twoTitleColumnNames[i]);
		}
		
		//合并只有行标题的区域
		sheet.addMergedRegion(new CellRangeAddress(0,0,1,3));
		// With the 1–3 merge above, these span the navigation title over module and navigation
		// name (7–8), and the URL title over webapp name and page path (9–10).
		sheet.addMergedRegion(new CellRangeAddress(0,0,7,8));
		sheet.addMergedRegion(new CellRangeAddress(0,0,9,10));
		
		// Columns titled only in row 0 (0, 4, 5, 6, 11, 12, 13) are merged down through row 1, so
		// the title covers the empty row-1 cell.
		sheet.addMergedRegion(new CellRangeAddress(0,1,0,0));
		sheet.addMergedRegion(new CellRangeAddress(0,1,4,4));
		sheet.addMergedRegion(new CellRangeAddress(0,1,5,5));
		sheet.addMergedRegion(new CellRangeAddress(0,1,6,6));
		sheet.addMergedRegion(new CellRangeAddress(0,1,11,11));
		sheet.addMergedRegion(new CellRangeAddress(0,1,12,12));
		sheet.addMergedRegion(new CellRangeAddress(0,1,13,13));
	}
	
	/**
	 * 获取样式 Map
	 */
	private Map<String , HSSFCellStyle> getStyleMap(HSSFWorkbook workbook){
		// Every data cell in setExcelData uses the left-aligned style; both are keyed by the
		// STYLE_ constants.
		HSSFCellStyle contentCenterStyle=ExcelConstant.creatContentStyle(workbook,HSSFCellStyle.ALIGN_CENTER);
		HSSFCellStyle contentLeftStyle=ExcelConstant.creatContentStyle(workbook,HSSFCellStyle.ALIGN_LEFT);
		Map<String , HSSFCellStyle> mapStyle=new HashMap<String , HSSFCellStyle>();
		mapStyle.put(STYLE_CENTER, contentCenterStyle);
		mapStyle.put(STYLE_LEFT, contentLeftStyle);
		return mapStyle;
	}
	
	/**
	 * 设置所有导出的值
	 */
	private void setExcelData(List<ComOperation> comOperationList,HSSFSheet sheet,Map<String , HSSFCellStyle> mapStyle){
		IModule module;
		IPage page;
		int size = comOperationList.size();
		for (int i = 0; i < size; i++) {
			// Rows 0 and 1 hold the header, so record i goes to row 2+i; the first record lands on
			// row 2.
			ComOperation comOperation=comOperationList.get(i);
			//创建当前excel行
			HSSFRow contentRow =sheet.createRow(2+i);
			//设置中文名称
			ExcelConstant.createCell(contentRow, 0, mapStyle.get(STYLE_LEFT), 1,comOperation.getNameZh());
			//设置外文名1
			ExcelConstant.createCell(contentRow, 1, mapStyle.get(STYLE_LEFT), 1,comOperation.getNameEn());
			//设置外文名2
			ExcelConstant.createCell(contentRow, 2, mapStyle.get(STYLE_LEFT), 1,comOperation.getName3());
			//设置外文名3
			ExcelConstant.createCell(contentRow, 3, mapStyle.get(STYLE_LEFT), 1,comOperation.getName4());
				//设置上级目录
			if( StringUtils.isNotEmpty(comOperation.getParentId())){
				// Column 4 shows the parent's Chinese name, read by id from the DAO for each row,
				// so each child costs one extra lookup.
				ExcelConstant.createCell(contentRow, 4, mapStyle.get(STYLE_LEFT), 1,dao.get(comOperation.getParentId()).getNameZh());
			}else{
				//上级操作菜单为空
				ExcelConstant.createCell(contentRow, 4, mapStyle.get(STYLE_LEFT), 1,"");
			}
			//设置目录类型：常用操作都是主常用操作项
			ExcelConstant.createCell(contentRow, 5, mapStyle.get(STYLE_LEFT), 1, "主常用操作项");
			//页面来源类型
			for(PagePathTypeEnum pagePathTypeEnum:PagePathTypeEnum.values()){
				// When no PagePathTypeEnum constant matches the record's type, the loop ends
				// without creating a cell in column 6.
				if(pagePathTypeEnum.getAttrInnerName() == comOperation.getPagePathType()){
	        	   ExcelConstant.createCell(contentRow, 6, mapStyle.get(STYLE_LEFT), 1, pagePathTypeEnum.getAttrDisplayName());
	        	   break;
				}
			}
			
			//给2个导航栏同时设置默认值为空：
				//设置功能名称
				//设置导航栏
			ExcelConstant.createCell(contentRow, 7, mapStyle.get(STYLE_LEFT), 1, "");
			// Columns 7 and 8 are first written blank so each row has them; they are overwritten
			// only for in-module paths whose navigation page still resolves.
			ExcelConstant.createCell(contentRow, 8, mapStyle.get(STYLE_LEFT), 1, "");
			
			//判断是否为模块内部导航,且有导航模块
				//设置导航栏
			if( PagePathTypeEnum.FROM_MODULE.getAttrInnerName() == comOperation.getPagePathType() && StringUtils.isNotEmpty(comOperation.getNavigationId())){
				page = EIPService.getModuleService().getPage(comOperation.getNavigationId());
				if(page != null){
				   // The module comes from the page's moduleId; column 7 gets the module name and
				   // column 8 the page name.
				   module = EIPService.getModuleService().getModule(page.getModuleId());
				   ExcelConstant.createCell(contentRow, 7, mapStyle.get(STYLE_LEFT), 1, module.getName());
				   ExcelConstant.createCell(contentRow, 8, mapStyle.get(STYLE_LEFT), 1, page.getName());
				}
			}
			//设置webapp名称
			ExcelConstant.createCell(contentRow, 9, mapStyle.get(STYLE_LEFT), 1, comOperation.getWebappName());
			//设置已注册URL
			ExcelConstant.createCell(contentRow, 10, mapStyle.get(STYLE_LEFT), 1, comOperation.getPagePath());
			//设置打开方式
			String lowerStyleDisplayName = "";
			// A lowerStyle equal to GROUP, TILE or NO_LOWER_STYLE breaks out on the first pass and
			// leaves the cell blank. Otherwise every constant is scanned and the last one whose
			// inner name matches gives the display name. A value matching no constant also stays
			// blank.
			for(LowerStyleEnum lowerStyle : LowerStyleEnum.values()){
				//设置打开方式为空
				if(comOperation.getLowerStyle() == ComOperationConstant.GROUP || comOperation.getLowerStyle() == ComOperationConstant.TILE || comOperation.getLowerStyle() == NO_LOWER_STYLE){
					break;
				}else if(lowerStyle.getAttrInnerName() == comOperation.getLowerStyle()){
					lowerStyleDisplayName = lowerStyle.getAttrDisplayName();
				}
			}
			ExcelConstant.createCell(contentRow, 11, mapStyle.get(STYLE_LEFT), 1, lowerStyleDisplayName);
			//设置图标路径
			ExcelConstant.createCell(contentRow, 12, mapStyle.get(STYLE_LEFT), 1, comOperation.getIconPath());
			//设置显示顺序
			ExcelConstant.createCell(contentRow, 13, mapStyle.get(STYLE_LEFT), 1, comOperation.getDisplayOrder());
		 }
	}
	
	
	/**
	 * 设置Sheet列宽
	 */
	private void setSheetColumnWidth(HSSFSheet sheet){
		// POI widths count 1/256 of a character, so 40*128 = 5120 is 20 characters, 50*128 = 6400
		// is 25 and 60*128 = 7680 is 30.
		sheet.setColumnWidth((short) 0, (short)(40*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值
		sheet.setColumnWidth((short) 1, (short)(40*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值	
		sheet.setColumnWidth((short) 2, (short)(40*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值
		sheet.setColumnWidth((short) 3, (short)(40*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值
		sheet.setColumnWidth((short) 4, (short)(40*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值 
		sheet.setColumnWidth((short) 5, (short)(60*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值 
		sheet.setColumnWidth((short) 6, (short)(50*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值 
		sheet.setColumnWidth((short) 7, (short)(40*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值 
		sheet.setColumnWidth((short) 8, (short)(50*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值 
		sheet.setColumnWidth((short) 9, (short)(60*128)); // 第一个参数代表列id(从0开始),第2个参数代表宽度值 
		sheet.setColumnWidth((short) 10, (short)(60*128));// 第一个参数代表列id(从0开始),第2个参数代表宽度值 
		// 10500 units is about 41 characters, given directly rather than as a multiple of 128.
		sheet.setColumnWidth((short) 11, (short)10500);// 第一个参数代表列id(从0开始),第2个参数代表宽度值 
		// Column 13, the display order, gets no width call and keeps the sheet default.
		sheet.setColumnWidth((short) 12, (short)(50*128));// 第一个参数代表列id(从0开始),第2个参数代表宽度值   
	}
	
}
