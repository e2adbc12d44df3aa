/*
 * Builds Excel workbooks from .xls templates. getWorkbook fills a contacts sheet for the company
 * behind one tree node, and getWorkbookByTreeId fills a department sheet for the organization tree
 * or a business tree. Each method loads its template through ExportUtils, adds a thin-border cell
 * style, and writes rows of CompanyImportService data below the template's fixed rows. Each then
 * records an info entry in the EIP_DEPT log and returns the workbook. Tree names come from the
 * tree map cached by ContextListenerService, which is looked up lazily. Any failure is printed and
 * rethrown wrapped in a RuntimeException.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.dao.CompanyDao;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.ContactsVO;
import com.caltetor.prj.eip.dept.entity.DeptExpVO;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.dept.util.ExportUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 部门导出
 * <ul>
 * <li>导出单位通讯录的EXCEL</li>
 *
 */
@Service("eipCompanyExportService")
public class CompanyExportService implements ICompanyExportService
{


    /**
     * Supplies the row data: contacts under a node for getWorkbook, and department rows for a tree
     * for getWorkbookByTreeId.
     */
    @Autowired
    private CompanyImportService companyImportService;
    /**
     * Resolves the node id to a TreeNode whose refEntityId names the company shown in the contacts
     * header.
     */
    @Autowired
    private TreeNodeService treeNodeService;
    /**
     * Loads the Company whose trimmed name goes into cell B2 and into the log message.
     */
    @Autowired
    private CompanyDao companyDao;

    /**
     * Filled on first use by getContextListenerCacheService and read only by getWorkbookByTreeId,
     * for the tree map.
     */
    private ContextListenerService contextListenerService;

    /**
     * On the first call this fetches the ContextListenerService bean through SpringContextHolder
     * and stores it in the field, so later calls skip the lookup.
     */
    private ContextListenerService getContextListenerCacheService()
	{
		if (contextListenerService == null)
		{
			contextListenerService = SpringContextHolder.getBean(ContextListenerService.class);
		}
		return contextListenerService;
	}

    /**
     * Writes into the template's first sheet: row index 1 gets the company label and name, and
     * contacts start at row index 4. For example, a list of three contacts fills rows 4, 5 and 6,
     * which are Excel rows 5 to 7.
     */
    @Override
    public HSSFWorkbook getWorkbook(String nodeId, UserProfile userProfile)
    {
        // 导出模板文件名
        String excelFileName = "COMPANY_CONTACTS_EXP.xls";

        // Stays null until the template is loaded.
        HSSFWorkbook wb = null;
        try
        {
            ExportUtils util = new ExportUtils();
            // The path is built with the platform separator, so on Unix-like systems it reads
            // template_excel_def/COMPANY_CONTACTS_EXP.xls.
            File file = util.getExcelDemoFile(File.separator + "template_excel_def" + File.separator + excelFileName);
            wb = util.getExcelWorkbook(file);

            /*************** 初始化单元格样式start ********************/
            HSSFCellStyle cellStyle = wb.createCellStyle();

            // One style with thin borders on all four sides is shared by every cell written below.
            // Creating a style per cell would quickly reach the .xls format's limit on cell
            // styles.
            cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);

			/*---------------获取单位名称-------*/
            TreeNode node = treeNodeService.getById(nodeId);
            Company company = null;
            String companyName = "";
            // The name stays empty when the node is missing, when it has no refEntityId, or when
            // that id matches no stored company. B2 and the log message then show an empty name.
            if (node != null && node.getRefEntityId() != null)
            {
                company = companyDao.findOne(node.getRefEntityId());
                companyName = company == null ? "" : CommonUtil.trim(company.getCompanyName());
            }
            /*---------------获取数据并填充-------*/
            List<ContactsVO> list = companyImportService.getDataByNode(nodeId);
            // The template must contain at least one sheet, since getSheetAt(0) is the only sheet
            // touched.
            Sheet sheet = wb.getSheetAt(0);
            Row row = null;
            Cell cell = null;
            //第2行
            row = sheet.createRow(1);
            //A2
            cell = row.createCell(0, HSSFCell.CELL_TYPE_STRING);
            // A2 gets the fixed label and B2 gets the company name; both cells use the bordered
            // style.
            cell.setCellValue("单位：");
            cell.setCellStyle(cellStyle);

            cell = row.createCell(1, HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue(companyName);
            cell.setCellStyle(cellStyle);

            // A null or empty list leaves only the template rows and the company line, but the log
            // entry below is still written.
            if (list != null && list.size() != 0)
            {
                //数据行
                int length = list.size();
                for (int i = 0; i < length; i++)
                {
                    // Rows 0, 2 and 3 are left as the template provides them. List position i
                    // lands on row index i + 4.
                    row = sheet.createRow(i + 4);
                    //第1列：序号
                    cell = row.createCell(0, HSSFCell.CELL_TYPE_STRING);
                    // Fourteen columns, indices 0 to 13, each receive one ContactsVO field in the
                    // order written here, all with the shared bordered style.
                    cell.setCellValue(list.get(i).getSeq());
                    cell.setCellStyle(cellStyle);
                    //第2列：部门
                    cell = row.createCell(1, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getDeptPath());
                    cell.setCellStyle(cellStyle);
                    //第3列：岗位
                    cell = row.createCell(2, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getPostName());
                    cell.setCellStyle(cellStyle);
                    //第4列：姓名
                    cell = row.createCell(3, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getEmpName());
                    cell.setCellStyle(cellStyle);
                    //第5列：工号
                    cell = row.createCell(4, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getEmpNo());
                    cell.setCellStyle(cellStyle);
                    //第6列：证件号
                    cell = row.createCell(5, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getPersionId());
                    cell.setCellStyle(cellStyle);
                    //第7列：是否兼职
                    cell = row.createCell(6, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getIsPartTime());
                    cell.setCellStyle(cellStyle);
                    //第8列：岗位类型
                    cell = row.createCell(7, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getPostType());
                    cell.setCellStyle(cellStyle);
                    //第9列：岗位负责职能
                    cell = row.createCell(8, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getBusinessName());
                    cell.setCellStyle(cellStyle);
                    //第10列：办公电话
                    cell = row.createCell(9, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getOfficePhone());
                    cell.setCellStyle(cellStyle);
                    //第11列：移动电话
                    cell = row.createCell(10, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getMobilePhone());
                    cell.setCellStyle(cellStyle);
                    //第12列：家庭电话
                    cell = row.createCell(11, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getHomePhone());
                    cell.setCellStyle(cellStyle);
                    //第13列：邮箱
                    cell = row.createCell(12, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getEmail());
                    cell.setCellStyle(cellStyle);
                    //第14列：传真号码
                    cell = row.createCell(13, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getFaxNo());
                    cell.setCellStyle(cellStyle);
                }
            }
            /*---------------保存日志-------*/
            EIPService.getLogService("EIP_DEPT")
            		.info(userProfile, "导出-单位通讯录", 
            				String.format("导出“%s”单位通讯录", companyName), null, null);
        }
        catch (Exception e)
        {
            // The stack trace is printed before rethrowing. Wrapping lets any checked exception
            // leave a method that declares none, and the original stays attached as the cause.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Any failure is passed on to the caller, so a returned workbook is complete.
        return wb;
    }

    /**
     * 导出公司某个组织树的结构；或者导出业务树的结构
     *
     * @param treeId
     * @param userProfile
     * @return
     */
    public HSSFWorkbook getWorkbookByTreeId(String treeId, UserProfile userProfile)
    {
        // 导出模板文件名
        String excelFileName = "DEPT_EXP.xls";

        // The template and column count depend on the tree. The organization tree uses
        // DEPT_EXP.xls with twelve data columns, and any other tree uses DEPT_BUSI_EXP.xls with
        // thirteen, the extra one being the reference node name.
        HSSFWorkbook wb = null;

        int busiCount = 1;//如果是非业务树，此值==1；如果是业务树，此值==0

        try
        {
            // Only the exact id ORG_TREE counts as the organization tree. Every other id, null
            // included, switches to the business template and sets busiCount to 0.
            if (!"ORG_TREE".equals(treeId))
            {
                busiCount = 0;
                excelFileName = "DEPT_BUSI_EXP.xls";
            }

            ExportUtils util = new ExportUtils();
            File file = util.getExcelDemoFile(File.separator + "template_excel_def" + File.separator + excelFileName);
            wb = util.getExcelWorkbook(file);

            /*************** 初始化单元格样式start ********************/
            HSSFCellStyle cellStyle = wb.createCellStyle();

            // Bordered style shared by every data cell; the header row gets a separate filled,
            // bold, centred style below.
            cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);

            //自定义调色板
            String color = "ddd9c4";
            //将字符串颜色转换成RGB颜色的三个部分  
            int r = Integer.parseInt(color.substring(0, 2), 16);
            // Each pair of hex digits is parsed base 16 into 0..255, so "ff" would give 255. The
            // later byte cast keeps the same low eight bits, which turns 255 into the signed byte
            // -1 without changing the bit pattern.
            int g = Integer.parseInt(color.substring(2, 4), 16);
            int b = Integer.parseInt(color.substring(4, 6), 16);
            //声明并初始化调色板  
            HSSFPalette palette = wb.getCustomPalette();
            //将索引9的颜色替换为自定义颜色
            palette.setColorAtIndex((short) 9, (byte) r, (byte) g, (byte) b);

            //第二行的样式
            HSSFCellStyle style = wb.createCellStyle();
            //单元格背景填充
            style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            // The fill refers to palette slot 9, which was just overwritten with the custom
            // colour. The palette belongs to the whole workbook, so any template cell already
            // using slot 9 changes colour too.
            style.setFillForegroundColor((short) 9);
            //单元格边框
            style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
            style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
            style.setBorderTop(HSSFCellStyle.BORDER_THIN);
            style.setBorderRight(HSSFCellStyle.BORDER_THIN);
            //水平居中  
            style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            //创建字体样式  
            HSSFFont font = wb.createFont();
            //字体样式  
            font.setFontName("微软雅黑");
            //字号
            font.setFontHeightInPoints((short) 10);
            //字体粗细
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

            //为标题样式设置字体样式  
            style.setFont(font);
            //垂直居中  
            style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
            //水平居中  
            style.setAlignment(HSSFCellStyle.ALIGN_CENTER);


            List<DeptExpVO> list = companyImportService.getDataByTree(treeId);

            // The name falls back to the fixed organization label when the id is absent from the
            // cached tree map.
            ConcurrentHashMap<String, Tree> treeMap = getContextListenerCacheService().getCurrentTreeMap();

            String treeName = "行政组织";

            // ConcurrentHashMap rejects a null key, so a null treeId throws here. The caller then
            // receives that failure.
            Tree tree = treeMap.get(treeId);

            if (tree != null)
            {
                // A found tree's trimmed name is used both in the title cell and in the log
                // message.
                treeName = CommonUtil.trim(tree.getTreeName());
            }

            // A null or empty list skips the title, the header styling and the data rows. The
            // workbook is then returned with only the new styles and the palette change, and the
            // log entry is still written.
            if (list != null && list.size() != 0)
            {
                int length = list.size();
                Sheet sheet = wb.getSheetAt(0);
                Row row = null;
                Cell cell = null;

                //树名称
                row = sheet.getRow(0);
                // The template must already contain row 0 with cell A1 and row 1 with every header
                // cell, because getRow and getCell return null for missing ones.
                cell = row.getCell(0);
                cell.setCellValue(treeName);

                //设置第2行样式
                row = sheet.getRow(1);

                // The loop bound is inclusive. The organization tree (busiCount 1) restyles cells
                // 0..11, twelve in all, and a business tree (busiCount 0) restyles cells 0..12,
                // thirteen in all, matching the data columns written below.
                for (int i = 0; i <= 12 - busiCount; i++)
                {
                    cell = row.getCell(i);
                    cell.setCellStyle(style);
                }


                for (int i = 0; i < length; i++)
                {
                    // Data starts at row index 2, directly under the title and header rows, so
                    // list position i goes to row i + 2.
                    row = sheet.createRow(i + 2);

                    //第1列：部门显示名称
                    cell = row.createCell(0, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getDisplayName());
                    cell.setCellStyle(cellStyle);
                    //第2列：部门名称
                    cell = row.createCell(1, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getName());
                    cell.setCellStyle(cellStyle);
                    //第3列：业务编号
                    cell = row.createCell(2, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getBusiNo());
                    cell.setCellStyle(cellStyle);
                    //第4列：部门编号
                    cell = row.createCell(3, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getDeptNo());
                    cell.setCellStyle(cellStyle);
                    //第5列：上级名称
                    cell = row.createCell(4, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getParentName());
                    cell.setCellStyle(cellStyle);
                    //第6列：所属机构
                    cell = row.createCell(5, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getCompanyName());
                    cell.setCellStyle(cellStyle);
                    //第7列：管理机构
                    cell = row.createCell(6, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getManagementName());
                    cell.setCellStyle(cellStyle);
                    //第8列：成立日期
                    cell = row.createCell(7, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getFoundDate());
                    cell.setCellStyle(cellStyle);
                    //第9列：引用节点名称（当树类型为业务树时才导出，即busiCount==0）
                    if (busiCount == 0)
                    {
                        // Column 8 holds the reference node name only for business trees. With
                        // busiCount 1 it is not created, and the following columns shift left by
                        // one.
                        cell = row.createCell(8, HSSFCell.CELL_TYPE_STRING);
                        cell.setCellValue(list.get(i).getRefNodeName());
                        cell.setCellStyle(cellStyle);
                    }
                    //第9/10列：是否启用
                    cell = row.createCell(9 - busiCount, HSSFCell.CELL_TYPE_STRING);
                    // This cell sits at index 9 - busiCount, so it is 9 for a business tree and 8
                    // for the organization tree. The stop date, extension items and main business
                    // columns shift the same way.
                    cell.setCellValue(list.get(i).getActiveName());
                    cell.setCellStyle(cellStyle);
                    //第10/11列：撤销日期
                    cell = row.createCell(10 - busiCount, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getStopDate());
                    cell.setCellStyle(cellStyle);
                    //第11/12列：扩展项目
                    cell = row.createCell(11 - busiCount, HSSFCell.CELL_TYPE_STRING);
                    cell.setCellValue(list.get(i).getExtendItems());
                    cell.setCellStyle(cellStyle);

                    // Both parts are trimmed before joining. "A" and "B" give "A,B", while "A" and
                    // "" give "A", so no stray comma appears when one part is empty.
                    String tmp = CommonUtil.trim(list.get(i).getBusiFunctionName());
                    String tmp1 = CommonUtil.trim(list.get(i).getBusiLevelCategoryName());
                    //如果主要业务+业务类别都不为空，则中间用英文逗号分隔
                    if (tmp.length() > 0 && tmp1.length() > 0)
                    {
                        tmp = tmp + "," + tmp1;
                    }
                    else //否则直接拼接
                    {
                        tmp = tmp + tmp1;
                    }
                    //第12/13列：主要业务
                    cell = row.createCell(12 - busiCount, HSSFCell.CELL_TYPE_STRING);
                    // Main business is the last column: index 11 for the organization tree and 12
                    // for a business tree.
                    cell.setCellValue(tmp);
                    cell.setCellStyle(cellStyle);

                }
            }

            /*---------------保存日志-------*/
            EIPService.getLogService("EIP_DEPT")
            		.info(userProfile, "部门导出", 
            				String.format("导出%s", treeName), null, null);

        }
        catch (Exception e)
        {
            // As in getWorkbook, the failure is printed and then wrapped, with the original
            // exception kept as the cause.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Any failure is passed on to the caller, so a returned workbook is complete.
        return wb;
    }

}
