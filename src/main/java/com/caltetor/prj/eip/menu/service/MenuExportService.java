/*
 * Builds an .xls workbook of a desktop's menus for download. exportExcel picks one set of menus:
 * the whole desktop, one module plus the ancestors it lacks, or one menu plus its ancestors and
 * descendants. It writes a two-row, 15-column merged header and then one row per menu, reading
 * each cell by reflection from a MenuExportVO field named by a MenuImpAttrEnum constant. An export
 * log entry is written only when at least one menu is exported.
 */
package com.caltetor.prj.eip.menu.service;

import com.caltetor.prj.eip.menu.constant.MenuImpAttrEnum;
import com.caltetor.prj.eip.menu.constant.MenuLogActEnum;
import com.caltetor.prj.eip.menu.dao.IMenuDao;
import com.caltetor.prj.eip.menu.entity.Menu;
import com.caltetor.prj.eip.menu.entity.MenuExportVO;
import com.caltetor.prj.eip.menu.util.MenuExcelExportUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_app")
public class MenuExportService implements IMenuExportService{

	private static final String STYLE_CENTER = "center";
	
	private static final String STYLE_LEFT = "left";
	
	@Autowired
	private IMenuService menuService;
	
	@Autowired
	private IMenuDao dao;
	
	@Autowired
	private MenuBusiLogService menuBusiLogService;
	
	@Override
	public HSSFWorkbook exportExcel(String desktopId, String menuId, String moduleId, UserProfile user) {

		HSSFWorkbook workbook = new HSSFWorkbook();
		
		IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
		// When the desktop is not found, the workbook still gets a sheet with the header rows but
		// no data.
		if (desktop == null) {
			EIPService.getLogService("EIP_MENU_DEBUG").debug(
					new StringBuilder("工作平台ID为").append(desktopId)
							.append("可能已被删除").toString());
			
			HSSFSheet sheet = MenuExcelExportUtil.initHSSFSheet(workbook, "菜单导出");
			Map<String, HSSFCellStyle> mapStyle = getStyleMap(workbook);
			setHeadTitle(sheet, workbook, mapStyle);
			return workbook;
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		
		List<Menu> listMenu = getMenuListForExport(desktopId, menuId, moduleId);
		
		setWorkbookData(workbook, listMenu);
		
		// Only the first exported menu is passed to the log as the record's subject.
		if (listMenu != null && listMenu.size() > 0) {
			menuBusiLogService.recordLog(MenuLogActEnum.EXPORT.getActInnerName(), 
					listMenu.get(0), user, null);
		}
		
		return workbook;
	}

	/**
	 * 设置Workbook数据
	 * @param workbook
	 * @param listMenu
	 */
	private void setWorkbookData(HSSFWorkbook workbook, List<Menu> listMenu) {
		
		HSSFSheet sheet = MenuExcelExportUtil.initHSSFSheet(workbook, "菜单导出");
		Map<String, HSSFCellStyle> mapStyle = getStyleMap(workbook);
		
		//Excel头部设定
		setHeadTitle(sheet, workbook, mapStyle);
		//Excel内容部分
		setExcelData(listMenu, sheet, mapStyle);
		//设置sheet的列宽
		setSheetColumnWidth(sheet);

	}

	/**
	 * 取得菜单VO中attr标题第一行名称<br>
	 * 共15列，String[]要按列顺序将表头值排列
	 * @return String[]	
	 */
	private String[] getTitleOneColumnNames(){
		
		// The blank strings fill cells that the merged regions in setHeadTitle cover. For example,
		// "其他语言显示名称" at column 1 spans columns 1–3 of the first row.
		String[] columns = new String[]{//第一排表头要显示的列名称，总共15列
				MenuImpAttrEnum.CN_NAME.getAttrDisplayName()
				
				//第一行一样，隔开三个空的
				,"其他语言显示名称", "", "" 
				,MenuImpAttrEnum.SUPER_MENU_NAME.getAttrDisplayName()
				,MenuImpAttrEnum.MENU_CATEGORY.getAttrDisplayName()
				,MenuImpAttrEnum.PAGE_PATH_TYPE.getAttrDisplayName()
				
				//第一行一样，隔开一个空的
				,"导航项", "" 
				,"指定的URL地址", ""
				
				,MenuImpAttrEnum.NAVIGATION_TYPE.getAttrDisplayName()
				,MenuImpAttrEnum.ICON_PATH.getAttrDisplayName()
				,MenuImpAttrEnum.DISPLAY_ORDER.getAttrDisplayName()
				,MenuImpAttrEnum.MODULE_ID.getAttrDisplayName()
		};
		
		return columns;
	}
	
	/**
	 * 取得菜单VO中attr标题第二行名称<br>
	 * 共15列，String[]要按列顺序将表头值排列<br>
	 * 实际上因为第一行和第二行对应的列有合并的情况，
	 * 故建议第二行标题行的各列名称与第一行对应
	 * @return String[]
	 */
	private String[] getTitleTwoColumnNames(){
		
		// Columns 1–3 and 7–10 carry the sub-headings under the first row's merged groups. The
		// other columns are blank because those cells are merged vertically with the first row.
		String[] columns = new String[]{//第二排表头要显示的列名称，总共15列
				//第一列没有第二排标题
				""
				
				,MenuImpAttrEnum.EN_NAME.getAttrDisplayName()
				,MenuImpAttrEnum.NAME3.getAttrDisplayName()
				,MenuImpAttrEnum.NAME4.getAttrDisplayName()
				
				//"上级菜单名称"、"菜单分类"、"页面打开方式"因有合并，故要从第二排表头重新开始
				,"", "", ""
				
				,MenuImpAttrEnum.MODULE_NAME.getAttrDisplayName()
				,MenuImpAttrEnum.NAVIGATION_NAME.getAttrDisplayName()
				,MenuImpAttrEnum.WEBAPP_NAME.getAttrDisplayName()
				,MenuImpAttrEnum.PAGE_PATH.getAttrDisplayName()
				
				//后面几项对应的第二排表头与第一排合并，
				//此处从第二排表头重新开始
				,"", "", "", ""
		};
		
		return columns;
	}
	
	/**
	 * 设置Excel的表头<br>
	 * 共15列，String[]要按列顺序将表头值排列<br>
	 * @param sheet
	 * @param workbook
	 */
	private void setHeadTitle(HSSFSheet sheet, HSSFWorkbook workbook, Map<String, HSSFCellStyle> mapStyle){
		
		HSSFCellStyle columnStyle = MenuExcelExportUtil.createColumnStyle(workbook);
		HSSFCellStyle style = mapStyle.get(STYLE_CENTER);
		// This changes the shared centre style object held in the map, so any cell that uses that
		// style loses its top border.
		style.setBorderTop((short) 0);
		
		//第一行表头
		String[] oneTitleColumnNames = getTitleOneColumnNames();
		HSSFRow titleOneRow = sheet.createRow(0);
		titleOneRow.setHeightInPoints(25);
		
		for (int i = 0; i < oneTitleColumnNames.length; i++) {
			MenuExcelExportUtil.createCell(titleOneRow, i, columnStyle, 1, oneTitleColumnNames[i]);
		}
		
		//第二行表头
		HSSFRow titleTwoRow = sheet.createRow(1);
		titleTwoRow.setHeightInPoints(25);
		String[] twoTitleColumnNames = getTitleTwoColumnNames();
		for (int i = 0; i < twoTitleColumnNames.length; i++) {
			MenuExcelExportUtil.createCell(titleTwoRow, i, columnStyle, 1, twoTitleColumnNames[i]);
		}
		
		// 设置标题单元格的合并
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 3));
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 7, 8));
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 9, 10));
		
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 0, 0));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 4, 4));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 5, 5));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 6, 6));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 11, 11));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 12, 12));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 13, 13));
		sheet.addMergedRegion(new CellRangeAddress(0, 1, 14, 14));
	}

	/**
	 * 取得样式Map集合
	 * @param workbook
	 * @return
	 */
	private Map<String, HSSFCellStyle> getStyleMap(HSSFWorkbook workbook) {
		
		// Each call builds a new pair of cell styles, so calling this once per sheet avoids
		// creating duplicate styles in the workbook.
		HSSFCellStyle contentCenterStyle = MenuExcelExportUtil.creatContentStyle(workbook, HSSFCellStyle.ALIGN_CENTER);
		HSSFCellStyle contentLeftStyle = MenuExcelExportUtil.creatContentStyle(workbook, HSSFCellStyle.ALIGN_LEFT);
		Map<String, HSSFCellStyle> mapStyle = new HashMap<String, HSSFCellStyle>();
		mapStyle.put(STYLE_CENTER, contentCenterStyle);
		mapStyle.put(STYLE_LEFT, contentLeftStyle);

		return mapStyle;
	}

	/**
	 * 设置Excel内容<br>
	 * 内容实际行数从第三行开始
	 * @param listMenu	VO集合
	 * @param sheet	将设置的Excel内容的Sheet对象
	 * @param mapStyle	样式集合map<styleName, style>
	 */
	private void setExcelData(List<Menu> listMenu,
			HSSFSheet sheet, Map<String, HSSFCellStyle> mapStyle) {

		for (int i = 0; i < listMenu.size(); i++) {
			Menu menu = listMenu.get(i);
			MenuExportVO menuExportVO = new MenuExportVO(menu);
			
			// Column j holds the j-th MenuImpAttrEnum constant in declaration order. Reordering
			// that enum therefore moves data under different header cells than the fixed title
			// arrays give.
			MenuImpAttrEnum[] arrMenuImpAttrEnum = MenuImpAttrEnum.values();
			//内容的实际行数是包含标题的行数，即从第三行开始
			HSSFRow contentRow = sheet.createRow(2 + i);
			//注意：getAttrInnerName是对应VO的属性
			for (int j = 0; j < arrMenuImpAttrEnum.length; j++) {
				MenuImpAttrEnum menuImpAttrEnum = arrMenuImpAttrEnum[j];
				String propValue = getAttrValueByProp(menuExportVO, menuImpAttrEnum.getAttrInnerName());
				MenuExcelExportUtil.createCell(contentRow, j, mapStyle.get(STYLE_LEFT), 1, propValue);
			}
		}
	}

	/**
	 * 利用反射按属性名取得导出VO的属性值，取不到时返回空字符串
	 * @param menuExportVO
	 * @param prop
	 * @return
	 */
	private String getAttrValueByProp(MenuExportVO menuExportVO, String prop){
		
		Object obj = null;
		try {
			// getDeclaredField finds only fields declared on MenuExportVO's own class, not
			// inherited ones. A missing field is logged and yields an empty cell.
			Field field = menuExportVO.getClass().getDeclaredField(prop);
			field.setAccessible(true);
			obj = field.get(menuExportVO);
		} catch (Exception e) {
			EIPService.getLogService("EIP_MENU_DEBUG")
				.error("利用反射机制获取菜单导出属性值发生错误！", e);
		}
		
		// Null field values and failed lookups both export as an empty string.
		if (obj == null) 
			return "";
		
		return obj.toString();
	}
	
	/**
	 * 设置Excel的宽度
	 * @param sheet
	 */
	private void setSheetColumnWidth(HSSFSheet sheet){
		
		// POI column widths are in 1/256 of a character, so 5120 is about 20 characters, 6400
		// about 25, 7680 about 30 and 10500 about 41. Columns 13 and 14 keep the default width.
		sheet.setColumnWidth((short) 0, (short)5120);
		sheet.setColumnWidth((short) 1, (short)5120);
		sheet.setColumnWidth((short) 2, (short)5120);
		sheet.setColumnWidth((short) 3, (short)5120);
		sheet.setColumnWidth((short) 4, (short)5120);
		sheet.setColumnWidth((short) 5, (short)7680);
		sheet.setColumnWidth((short) 6, (short)6400);	
		sheet.setColumnWidth((short) 7, (short)5120);
		sheet.setColumnWidth((short) 8, (short)6400);
		sheet.setColumnWidth((short) 9, (short)7680);
		sheet.setColumnWidth((short) 10, (short)7680);
		sheet.setColumnWidth((short) 11, (short)10500);
		sheet.setColumnWidth((short) 12, (short)6400);
	}
	
	/**
	 * 获取根据传入参数获取导出的List对象
	 * @param desktopId
	 * @param menuId
	 * @param moduleId
	 * @return
	 */
	private List<Menu> getMenuListForExport(String desktopId, String menuId, String moduleId) {
		
		List<Menu> result = new ArrayList<Menu>();	
		if (StringUtils.isEmpty(desktopId)) {
			EIPService.getLogService("EIP_MENU_DEBUG")
				.error("导出菜单时工作平台ID不能为空！");
			return result;
			
		} else {

			// A menu ID takes precedence over a module ID, and the literal "undefined" counts as
			// no menu ID. For example, menuId "undefined" with moduleId "m1" uses the module
			// query.
			if (StringUtils.isEmpty(menuId) || "undefined".equals(menuId)) {
				if (StringUtils.isEmpty(moduleId)) {
					result = getMenuListByDesktopIdForExport(desktopId);
				
				} else {
					result = getMenuListByDesktopIdModuleIdForExport(desktopId, moduleId);
				}
			} else {
				result = getMenuListByMenuIdForExport(menuId);
			}
		}

		return result;
	}
	
	@Override
	public List<Menu> getMenuListByDesktopIdModuleIdForExport(String desktopId, String moduleId) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		params.put("moduleId", moduleId);
		List<Menu> result = new ArrayList<Menu>();
		// The matched menus come first in the result, followed by any ancestors that getPrentMenu
		// has to fetch.
		List<Menu> listMenu1 = dao.queryByParam(params);
		
		Map<String, Object> keymap=new HashMap<String, Object>();
		
		if (listMenu1 != null && listMenu1.size() > 0) {
			
			for(Menu menu : listMenu1) {
				result.add(menu);
				// keymap records every menu ID already in the result, so a shared ancestor is
				// fetched and added only once.
				keymap.put(menu.getMenuId(), menu);
			}
			
			for(Menu menu : listMenu1) {
				getPrentMenu(menu, result, keymap);
			}
			
			return result;
		}
		return result;
	}
	
	
	/**
	 * 逐级补充结果中尚未包含的上级菜单
	 */
	private void getPrentMenu(Menu menu,List<Menu> result,Map<String,Object> keymap) {
		
		// The climb stops at an empty parent ID, at a parent already in keymap, or at a parent the
		// DAO cannot find. Example: C's parent is B and B's parent is A, none of them matched, so
		// B and then A are appended after C.
		if (StringUtils.isNotEmpty(menu.getParentMenuId())) {
			if (keymap.get(menu.getParentMenuId()) == null) {
				Menu submenu = dao.get(menu.getParentMenuId());
				if (submenu == null) {
					return;
				}
				result.add(submenu);
				keymap.put(submenu.getMenuId(), submenu);
				getPrentMenu(submenu, result, keymap);
			}
		}
	}
	
	//------------------根据各种vo获取菜单vo集合----------------------	
	
	
	/**
	 * 获取工作平台下的所有菜单(包括二级/三级菜单等)
	 * @param desktopId
	 * @return
	 */
	private List<Menu> getMenuListByDesktopIdForExport(String desktopId) {
		
		List<Menu> listMenu1 = menuService.getLevel1MenuListByDesktopId(desktopId);
		List<Menu> result = new ArrayList<Menu>();
		
		//获取所有的子菜单
		for(Menu menu : listMenu1) {
			// Each level-1 menu is followed directly by all of its descendants, so the rows come
			// out grouped by top-level menu.
			result.add(menu);
			List<Menu> listMenu2 = menuService.getAllLevelSubMenuList(menu.getMenuId());
			if (listMenu2 != null) {
				result.addAll(listMenu2);
			}
		}
		
		return result;
	}

	
	/**
	 * 获取该菜单的详细信息(包括各级上级菜单、菜单对象、各级下级菜单)
	 * @param menuId
	 * @return
	 */
	private List<Menu> getMenuListByMenuIdForExport(String menuId) {
		
		List<Menu> result = new ArrayList<Menu>();
		LinkedList<Menu> listSuperMenu = new LinkedList<Menu>();
		Menu menu = menuService.getMenuById(menuId);
		
		if (menu == null) {
			EIPService.getLogService("EIP_MENU_DEBUG")
				.error("导出菜单时获取菜单对象失败！");
			return result;
		}
		
		//获取上级菜单，从第一级一直到上一级菜单
		getAllSuperMenu(menu, listSuperMenu);
		// The order is ancestors from the root down, then the menu itself, then every level of its
		// descendants.
		result.addAll(listSuperMenu);
		result.add(menu);
		
		//获取下级菜单
		List<Menu> listAllLowerMenu = menuService.getAllLevelSubMenuList(menuId);
		result.addAll(listAllLowerMenu);
		
		return result;
	}

	
	/**
	 * 这种方法获取的菜单list是按照从上级到下级的顺序排列
	 * @param menu
	 * @param result
	 */
	private void getAllSuperMenu(Menu menu, LinkedList<Menu> result) {
		
		if (StringUtils.isEmpty(menu.getParentMenuId())) {
			return;
		}	
		Menu superMenu = menuService.getMenuById(menu.getParentMenuId());
		
		if (superMenu == null) 
			return;
		
		//解决导出菜单时，可能导出一级菜单下的二级或三级菜单，这时，其上级菜单
		//可能有一部分是不能被导出的，故设定一个默认的值
		superMenu.setMenuCategory("参考菜单项");
		// addFirst while climbing puts the root first. Example: menu C has parent B, and B has
		// parent A; B is added first, then A in front of it, giving [A, B].
		result.addFirst(superMenu);
		getAllSuperMenu(superMenu, result);
	}
}
