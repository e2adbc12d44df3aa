/*
 * Builds an Excel (.xls) export of the personal homepage column records. exportExcel fetches every
 * record the DAO returns for an empty condition map, ordered by displayOrder, and hands them to
 * setWorkbookData. setWorkbookData then creates one sheet, builds the shared cell styles, writes a
 * two-row merged header, writes one data row per record and sets the column widths. While filling
 * rows, it also looks up parent records through the DAO and pages and modules through EIPService.
 * Each call runs inside a transaction on the "transactionManager_app" manager.
 */
package com.caltetor.prj.eip.personal_homepage.service;

import com.caltetor.prj.eip.personal_homepage.constant.ExcelConstant;
import com.caltetor.prj.eip.personal_homepage.constant.LowerStyleEnum;
import com.caltetor.prj.eip.personal_homepage.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.personal_homepage.constant.PersonalHomepageConstant;
import com.caltetor.prj.eip.personal_homepage.constant.PersonalHomepageImpAttrEnum;
import com.caltetor.prj.eip.personal_homepage.dao.IPersonalHomepageDao;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip_service.EIPService;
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
* @ClassName: PersonalHomepageExportService
* @Description: 个人主页导出,Table栏目管理 实现类
*/
@Service
@Transactional(value = "transactionManager_app")
public class PersonalHomepageExportService implements IPersonalHomepageExportService {

	/**
	 * 样式常量
	 */
	private static final String STYLE_CENTER = "center";
	private static final String STYLE_LEFT = "left";
	/**
	 * A lowerStyle value of 0 means no style was chosen, so column 11 is left blank for it.
	 */
	private static final int NO_LOWER_STYLE = 0;

	/**
	 * 栏目管理Dao的实现类
	 */
	@Autowired
	private IPersonalHomepageDao dao;

	/**
	 * 导出: 将个人主页Table栏目导出到Excel
	 * 
	 * @param user 登陆用户信息
	 */
	@SuppressWarnings("all")
	@Override
	public HSSFWorkbook exportExcel(UserProfile user){
		//---------参数-----------------
		//参数1：查询条件值
		Map<String,Object> params = new HashMap<String, Object>();
		//参数2：排序方式
		Map<String, Boolean> orders = new HashMap<>();
		//参数2：排序属性key、排序属性值
		orders.put("displayOrder",true);

		// The workbook is created before the query so that a failing query never leaves a
		// half-filled workbook behind.
		HSSFWorkbook workbook = ExcelConstant.initHSSFWorkbook();

		//导出 -> 获取Table栏目数据列表
		List<PersonalHomepage> list = dao.queryByParam(params,orders);

		//存入 将栏目数据列表存入Excel
		setWorkbookData(workbook, list);

		//记录日志
		EIPService.getLogService("导出").info(user, "导出", "导出", null, null);

		// The log entry is written only after every row has been filled, so an exception while
		// building the sheet skips the log entry.
		return workbook;
	}

	/**
	 * 实现方法: 将栏目数据列表存入Excel
	 *
	 * @param workbook 工作簿
	 * @param personalHomepageList 栏目数据列表
	 */
	private void setWorkbookData(HSSFWorkbook workbook, List<PersonalHomepage> personalHomepageList) {
		//创建Sheet
		HSSFSheet sheet = ExcelConstant.initHSSFSheet(workbook, "个人主页导出");

		//Sheet左上 -> 单元格样式
		Map<String, HSSFCellStyle> mapStyle = getStyleMap(workbook);

		//Sheet左上 -> 表头
		setHeadTitle(sheet, workbook, mapStyle);

		//Sheet左下 -> 数据
		setExcelData(personalHomepageList, sheet, mapStyle);

		//设置Excel各个列的宽度
		setSheetColumnWidth(sheet);

	}

	/**
	 * 实现方法: 获取用于数据导入的 Table栏目 属性名样式(第一行)
	 *
	 * @return 数据导入属性名
	 */
	private String[] getTitleOneColumnNames(){
		// Row 0 of the header has 14 entries, one per column. The empty strings sit under
		// horizontal merges: OTHER_NAME spans columns 1–3, NAVIGATION spans 7–8 and APPOINT_URL
		// spans 9–10.
		String[] columns = {
				PersonalHomepageImpAttrEnum.NAME_ZH.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.OTHER_NAME.getAttrDisplayName(),
				"",
				"",
				PersonalHomepageImpAttrEnum.SUPER_PERSONAL_HOMEPAGE_NAME.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.MENU_CATEGORY.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.PAGE_PATH_TYPE.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.NAVIGATION.getAttrDisplayName(),
				"",
				PersonalHomepageImpAttrEnum.APPOINT_URL.getAttrDisplayName(),
				"",
				PersonalHomepageImpAttrEnum.LOWER_STYLE.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.ICON_PATH.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.DISPLAY_ORDER.getAttrDisplayName()
		};
		return  columns;
	}

	/**
	 * 实现方法: 获取用于数据导入的 Table栏目 属性名样式(第二行)
	 *
	 * @return 数据导入属性名
	 */
	private String[] getTitleTwoColumnNames(){
		// Row 1 holds the sub-headings under the merged group titles of row 0. Its blanks fall in
		// columns whose row-0 title is merged down over both rows. The length must stay 14 to
		// match row 0 and the data columns.
		String[] columns = {
				"",
				PersonalHomepageImpAttrEnum.NAME_EN.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.NAME3.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.NAME4.getAttrDisplayName(),
				"",
				"",
				"",
				PersonalHomepageImpAttrEnum.MODULE_NAME.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.NAVIGATION_NAME.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.WEBAPP_NAME.getAttrDisplayName(),
				PersonalHomepageImpAttrEnum.PAGE_PATH.getAttrDisplayName(),
				"",
				"",
				"",
		};
		return  columns;
	}

	/**
	 * 实现方法: 设置Excel的表头(标题)
	 *
	 * @param sheet Sheet
	 * @param workbook 工作簿
	 * @param mapStyle 单元格样式
	 */
	private void setHeadTitle(HSSFSheet sheet, HSSFWorkbook workbook, Map<String, HSSFCellStyle> mapStyle) {
		//创建标题行样式
		HSSFCellStyle columnStyle = ExcelConstant.createColumnStyle(workbook);
		HSSFCellStyle style = mapStyle.get(STYLE_CENTER);
		// The top border of the shared center style is cleared here. The style object comes from
		// the map, so the change applies wherever that instance is used.
		style.setBorderTop((short) 0);

		// 获取用于数据导入的Table栏目 属性名样式
		String[] oneTitleColumnNames = getTitleOneColumnNames();

		/*
		 * 创建标题行（Excel表头）第一行
		 */
		// 创建行
		HSSFRow titleOneRow = sheet.createRow(0);
		// Both header rows are 25 points high. Their cells use the column style, not the content
		// styles from the map.
		titleOneRow.setHeightInPoints((float) 25);
		// 添加单元格
		int length = oneTitleColumnNames.length;
		for (int i = 0; i < length; i++) {
			// Blank entries still get a styled cell, so the borders of the merged areas are drawn
			// over every column.
			ExcelConstant.createCell(titleOneRow, i, columnStyle, 1, oneTitleColumnNames[i]);
		}

		/*
		 * 创建标题行（Excel表头）第二行
		 */
		// 创建行
		HSSFRow titleTwoRow = sheet.createRow(1);
		titleTwoRow.setHeightInPoints((float) 25);
		// 添加单元格
		String[] twoTitleColumnNames = getTitleTwoColumnNames();
		// Both header rows use the same loop form, so adding a column means adding an entry to
		// both arrays and a merge below if needed.
		length = twoTitleColumnNames.length;
		for (int i = 0; i < length; i++){
			ExcelConstant.createCell(titleTwoRow, i, columnStyle, 1, twoTitleColumnNames[i]);
		}
		
		// 添加所有合并的区域
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 3));
		// CellRangeAddress takes (firstRow, lastRow, firstCol, lastCol). The three row-0 merges
		// join group titles across their sub-columns. For example, (0,0,7,8) puts NAVIGATION over
		// MODULE_NAME in column 7 and NAVIGATION_NAME in column 8.
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 7, 8));
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 9, 10));
		// The remaining merges span rows 0–1 in a single column. They cover columns 0, 4, 5, 6,
		// 11, 12 and 13, whose titles have no sub-heading.
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 0, 0));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 4, 4));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 5, 5));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 6, 6));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 11, 11));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 12, 12));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 13, 13));

	}

	/**
	 * 实现方法: Excel表格的场景样式
	 *
	 * @param workbook 工作簿
	 * @return 样式Map
	 */
	private Map<String, HSSFCellStyle> getStyleMap(HSSFWorkbook workbook) {
		// Only the horizontal alignment differs between the two content styles. They are created
		// once per workbook and shared by every cell that uses them.
		HSSFCellStyle cellStyleCenter = ExcelConstant.creatContentStyle(workbook,
				HSSFCellStyle.ALIGN_CENTER);
		HSSFCellStyle cellStyleLeft = ExcelConstant.creatContentStyle(workbook,
				HSSFCellStyle.ALIGN_LEFT);
		Map<String, HSSFCellStyle> mapStyle = new HashMap<String, HSSFCellStyle>();
		mapStyle.put(STYLE_CENTER, cellStyleCenter);
		mapStyle.put(STYLE_LEFT, cellStyleLeft);
		return mapStyle;
	}

	/**
	 * 实现方法: 存入Excel数据
	 *
	 * @param personalHomepageList 栏目数据列表
	 * @param sheet Sheet
	 * @param mapStyle 单元格样式
	 */
	private void setExcelData(List<PersonalHomepage> personalHomepageList, HSSFSheet sheet, Map<String, HSSFCellStyle> mapStyle) {
		// The size is read once. An empty list leaves the sheet with only the two header rows.
		int size = personalHomepageList.size();

		for (int i = 0; i < size; i++) {
			PersonalHomepage personalHomepage = personalHomepageList.get(i);

			// Data starts at row index 2, below the two header rows. For example, list element 0
			// goes to row index 2, which is the third visible row.
			HSSFRow contentRow = sheet.createRow(i + 2);

			/*
			 * 栏目名称 + 名称1
			 */
			ExcelConstant.createCell(contentRow, 0, mapStyle.get(STYLE_LEFT), 1,
					personalHomepage.getNameZh());
			ExcelConstant.createCell(contentRow, 1, mapStyle.get(STYLE_LEFT), 1,
					personalHomepage.getNameEn());
			ExcelConstant.createCell(contentRow, 2, mapStyle.get(STYLE_LEFT), 1,
					personalHomepage.getName3());
			ExcelConstant.createCell(contentRow, 3, mapStyle.get(STYLE_LEFT), 1,
					personalHomepage.getName4());

			/*
			 * 上级栏目
			 */
			if(StringUtils.isNotEmpty(personalHomepage.getParentId()))
			ExcelConstant.createCell(contentRow, 4, mapStyle.get(STYLE_LEFT), 1,
					dao.get(personalHomepage.getParentId()).getNameZh());
			else
				ExcelConstant.createCell(contentRow, 4, mapStyle.get(STYLE_LEFT), 1,
						"");

			/*
			 * 所属菜单类别
			 */
			ExcelConstant.createCell(contentRow, 5, mapStyle.get(STYLE_LEFT), 1,
					"主个人业务项");



			/*
			 * 页面路径类型
			 */
			PagePathTypeEnum[] pathTypeEnums = PagePathTypeEnum.values();
			// The loop finds the first enum whose inner value matches the record's pagePathType
			// and writes its display name. If no constant matches, no cell is created in column 6.
			for (PagePathTypeEnum pagePathTypeEnum : pathTypeEnums) {
				if(pagePathTypeEnum.getAttrInnerName() == personalHomepage.getPagePathType()){
					ExcelConstant.createCell(contentRow, 6, mapStyle.get(STYLE_LEFT), 1,
							pagePathTypeEnum.getAttrDisplayName());
					break;
				}
			}

			/*
			 * 模块名、导航名默认为空白
			 */
			ExcelConstant.createCell(contentRow, 7, mapStyle.get(STYLE_LEFT), 1,
					"");
			// Columns 7 and 8 are first written blank. This way the cells exist even when the type
			// is not FROM_MODULE or the page lookup finds nothing.
			ExcelConstant.createCell(contentRow, 8, mapStyle.get(STYLE_LEFT), 1,
					"");

			/*
			 * 页面路径类型为“开通模块”时,存入模块名和导航名
			 */
			if(PagePathTypeEnum.FROM_MODULE.getAttrInnerName() == personalHomepage.getPagePathType()) {
				// For FROM_MODULE records, navigationId is treated as a page id. The page's
				// moduleId then leads to the module, and the cells just written blank are
				// overwritten with the module name and page name.
				if(StringUtils.isNotEmpty(personalHomepage.getNavigationId())) {
					// 获取页面对象
					IPage page = EIPService.getModuleService().getPage(personalHomepage.getNavigationId());
					// If the page lookup returns null, both cells stay blank.
					if (page != null) {
						// 获取模块对象
						IModule module = EIPService.getModuleService().getModule(page.getModuleId());
						// 存入模块名
						ExcelConstant.createCell(contentRow, 7, mapStyle.get(STYLE_LEFT), 1,
								module.getName());
						// 存入导航名
						ExcelConstant.createCell(contentRow, 8, mapStyle.get(STYLE_LEFT), 1,
								page.getName());
					}
				}
			}

			/*
			 * 微应用名
			 */
			ExcelConstant.createCell(contentRow, 9, mapStyle.get(STYLE_LEFT), 1,
					personalHomepage.getWebappName());

			/*
			 * 页面路径
			 */
			ExcelConstant.createCell(contentRow, 10, mapStyle.get(STYLE_LEFT), 1,
					personalHomepage.getPagePath());

			/*
			 * 新标签样式
			 */
			String lowerStyleDisplayName = "";
			LowerStyleEnum[] lowerStyleEnums = LowerStyleEnum.values();
			// If lowerStyle is GROUP, TILE or 0, the loop breaks on its first pass and column 11
			// stays blank. Otherwise every constant is compared, so the last constant with a
			// matching inner value supplies the display name.
			for (LowerStyleEnum lowerStyle : lowerStyleEnums) {
				// 取值为1、2或未指定时不显示样式名
				if(personalHomepage.getLowerStyle() == PersonalHomepageConstant.GROUP ||
						personalHomepage.getLowerStyle() == PersonalHomepageConstant.TILE ||
						personalHomepage.getLowerStyle() == NO_LOWER_STYLE ){
					break;
				}
				if(lowerStyle.getAttrInnerName() == personalHomepage.getLowerStyle()){
					lowerStyleDisplayName = lowerStyle.getAttrDisplayName();
				}
			}
			// Column 11 is always written, with the matched display name or an empty string.
			ExcelConstant.createCell(contentRow, 11, mapStyle.get(STYLE_LEFT), 1,
					lowerStyleDisplayName);

			/*
			 * 图标路径
			 */
			ExcelConstant.createCell(contentRow, 12, mapStyle.get(STYLE_LEFT), 1,
					personalHomepage.getIconPath());

			/*
			 * 显示顺序
			 */
			ExcelConstant.createCell(contentRow, 13, mapStyle.get(STYLE_LEFT), 1,
					personalHomepage.getDisplayOrder());
		}
	}

	/**
	 * 方法: 设置Excel各个列的宽度
	 *
	 * @param sheet Excel的Sheet
	 */
	private void setSheetColumnWidth(HSSFSheet sheet) {
		// Widths are in 1/256ths of a character, so 20 * 256 = 5120 is about 20 characters wide.
		sheet.setColumnWidth((short) 0, (short) (20 * 256));
		sheet.setColumnWidth((short) 1, (short) (20 * 256));
		sheet.setColumnWidth((short) 2, (short) (20 * 256));
		sheet.setColumnWidth((short) 3, (short) (20 * 256));
		sheet.setColumnWidth((short) 4, (short) (20 * 256));
		sheet.setColumnWidth((short) 5, (short) (30 * 256));
		sheet.setColumnWidth((short) 6, (short) (25 * 256));
		sheet.setColumnWidth((short) 7, (short) (20 * 256));
		sheet.setColumnWidth((short) 8, (short) (25 * 256));
		sheet.setColumnWidth((short) 9, (short) (30 * 256));
		sheet.setColumnWidth((short) 10, (short) (30 * 256));
		// Column 11 is given a raw width of 10500, which is about 41 characters (10500 / 256 ≈
		// 41).
		sheet.setColumnWidth((short) 11, (short) 10500);
		sheet.setColumnWidth((short) 12, (short) (25 * 256));
	}
}
