/*
 * Checks a module package's physical-table definitions against the live database, for both
 * installation and health validation. Each public entry point reads the package's table file and
 * column file as UTF-8 JSON, turns them into ModuleDomainObjectTable and Tablet lists, and passes
 * both to the private validate method. That method asks the table service for each table's
 * database metadata. It fails on the first table that has no metadata, or whose database columns
 * do not contain every packaged column listed under the same name. A missing table file or column
 * file yields a success result and no check is run.
 */
package com.caltetor.prj.eip.module.assembler.validator.impl;

import com.caltetor.prj.eip.module.assembler.ModuleDomainObjectAssembler;
import com.caltetor.prj.eip.module.assembler.ModuleDomainObjectAttrAssembler;
import com.caltetor.prj.eip.module.assembler.validator.IAssembleValidator;
import com.caltetor.prj.eip.module.entity.Columnt;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.entity.Tablet;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectTableService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModuleTableValidator implements IAssembleValidator {
	
	@Autowired
	private ModuleDomainObjectAssembler moduleDomainObjectAssembler;
	
	@Autowired
	private ModuleDomainObjectAttrAssembler moduleDomainObjectAttrAssembler;
	
	@Autowired
	private ModuleDomainObjectTableService moduleDomainObjectTableService;
	
	/**
	 * Returns on the first failure, so no later table is checked once one fails. tableList drives
	 * the loop, and tabletList is only searched for entries with a matching name, so a table with
	 * no entry there passes on existence alone. moduleId is not read.
	 */
	private OperResult<?> validate(String moduleId, List<ModuleDomainObjectTable> tableList, List<Tablet> tabletList) {
			
			if (CollectionUtils.isNotEmpty(tableList)) {
				for (ModuleDomainObjectTable moduleDomainObjectTable : tableList) {
					//判断物理表是否能读取到对应的元数据信息
					Tablet tablet = moduleDomainObjectTableService.getTableMetaData(moduleDomainObjectTable);
					// A null metadata result is treated as the physical table being absent from
					// the database.
					if (tablet==null) {
						return OperResult.fail(null, "物理表["+moduleDomainObjectTable.getTableName()+"]不存在！");
					}
					//获取实际数据库中物理表字段的列表
					List<Columnt> dbColList = tablet.getCols();
					
					if (CollectionUtils.isNotEmpty(tabletList)) {
					
						for (Tablet tabletFile : tabletList) {
							// Names match exactly and case-sensitively; StringUtils.equals treats
							// two null names as equal.
							if (!StringUtils.equals(moduleDomainObjectTable.getTableName(), tabletFile.getTableName())) {
								continue;
							}
							//获取出厂物理表描述信息
							List<Columnt> fileColList = tabletFile.getCols();
							// containsAll compares with Columnt.equals, so the database may hold
							// extra columns but must hold each packaged one. An empty packaged
							// column list always passes, and every tablet sharing the name is
							// checked.
							Boolean rs = dbColList.containsAll(fileColList);	
							if (!rs) {
								return OperResult.fail(null, "物理表["+moduleDomainObjectTable.getTableName()+"]字段定义与出厂物理表定义不一致！");
							}
						}
					}
				}
			} else {
				// A null or empty table list counts as success with a message, not as a failure.
				return OperResult.succeed(null, "应用的物理表信息为空", null);	
			}
		return OperResult.succeed(null);
	}
	public static void main(String[] args){
		List<Columnt> list1 = new ArrayList<Columnt>();
		Columnt col = new Columnt();
		col.setCharmaxLength("10");
		list1.add(col);
		Columnt col2 = new Columnt();
		col2.setCharmaxLength("100");
		list1.add(col2);
		List<Columnt> list11 = new ArrayList<Columnt>();
		Columnt col3 = new Columnt();
		col3.setCharmaxLength("10");
		list1.add(col3);
		Columnt col4 = new Columnt();
		col4.setCharmaxLength("1020");
		list11.add(col4);
		
		System.out.println(list1.containsAll(list11));
	}
	@Override
	public OperResult<?> validateInstalltion(String moduleId, String option) {
		//获得物理表信息
		File tableFile = moduleDomainObjectAssembler.getTableFile(moduleId);
		// Neither file is required: a missing file returns success with a message, and a read
		// error is rethrown as an unchecked RuntimeException wrapping the IOException.
		if (tableFile.exists()) {
			try {
				String tableJson = FileUtils.readFileToString(tableFile, "UTF-8");
				List<ModuleDomainObjectTable> tableList = JsonUtil.toList(tableJson, ModuleDomainObjectTable.class);
				//获得表字段信息
				File columnFile = moduleDomainObjectAssembler.getColumnFile(moduleId);
				if (columnFile.exists()) {
					String columnJson = FileUtils.readFileToString(columnFile, "UTF-8");
					List<Tablet> tabletList = JsonUtil.toList(columnJson, Tablet.class);
					return validate(moduleId, tableList, tabletList);
				} else {
					return OperResult.succeed(null, "应用打包文件中没有物理表字段信息", null);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		} else {
			return OperResult.succeed(null, "应用打包文件中没有物理表信息", null);
		}
	}

	@Override
	public OperResult<?> validateHealth(String moduleId, String option) {
		File tableFile = moduleDomainObjectAssembler.getTableFile(moduleId);
		if (tableFile.exists()) {
			try {
				String tableJson = FileUtils.readFileToString(tableFile, "UTF-8");
				List<ModuleDomainObjectTable> tableList = JsonUtil.toList(tableJson, ModuleDomainObjectTable.class);
				//获得表字段信息
				File columnFile = moduleDomainObjectAssembler.getColumnFile(moduleId);//获取出厂物理表文件字段信息
				// Unlike installation validation, a missing column file falls through to a plain
				// success with no message.
				if (columnFile.exists()) {
					String columnJson = FileUtils.readFileToString(columnFile, "UTF-8");
					List<Tablet> tabletList = JsonUtil.toList(columnJson, Tablet.class);
					return validate(moduleId, tableList, tabletList);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		} 
		return OperResult.succeed(null);
	}

}
