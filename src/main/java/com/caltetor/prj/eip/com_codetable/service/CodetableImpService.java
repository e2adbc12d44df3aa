/*
 * Imports code tables together with their extension settings from spreadsheet rows handed over by
 * the Excel import framework. Each row first becomes a CodetableImpVO and is validated; records
 * are written only when every row passes, with at most one extension setting per row and one code
 * table per distinct codetableId. The returned map carries the row count under key 0 and each
 * row's validation message under its row index, whether or not anything was saved.
 */
package com.caltetor.prj.eip.com_codetable.service;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableExtSetting;
import com.caltetor.prj.eip.com_codetable.entity.CodetableImpVO;
import com.caltetor.prj.eip.com_codetable.log.MyLog;
import com.caltetor.prj.eip.com_codetable.log.MyMsg;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.jasypt.commons.CommonUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(transactionManager = "transactionManager_app")
public class CodetableImpService implements IExcelImportHandler {

	// 码表服务
	@Autowired
	private CodetableService codetableService;
	// 码表扩展项服务
	@Autowired
	private CodetableExtSettingService codetableExtSettingService;

	/** 日志 */
	private static final String LOG_TYPE = "EIP_CODETABLE";

	/**
	 * 验证数据行的正确性
	 * @param list
	 * @param infoMap
	 * @param excelImportParam
	 * @param voList
	 * @return
	 */
	private boolean checkRec(List<Map<String, Object>> list, Map<Integer, String> infoMap, ExcelImportParam excelImportParam, List<CodetableImpVO> voList) {
		// Every row is converted and validated even after a failure, so the map gets a message for
		// each row; the result is false if any row failed.
		boolean rltflag = true;
		for (Map<String, Object> tmpmap : list) {
			CodetableImpVO impVO = new CodetableImpVO(tmpmap);
			boolean flag = impVO.checkDataAndSetVal();
			if (!flag) {
				rltflag = false;
			}
			voList.add(impVO);
			// Each row must carry a rowIndex that parses as an integer, or this call throws.
			setErrorMessage(infoMap, excelImportParam, list.size(), 0, tmpmap.get("rowIndex").toString(), impVO.getMessageSbf().toString());
		}

		return rltflag;
	}

	private void setErrorMessage(Map<Integer, String> infoMap, ExcelImportParam excelImportParam, int size, int sheet, String rowIndex, String message) {
		// Key 0 holds the row count and is rewritten with the same value for each row; messages
		// share the map keyed by row index, so a repeated index keeps the last message.
		infoMap.put(0, String.valueOf(size));
		infoMap.put(Integer.valueOf(rowIndex), message);
	}

	/**
	 * 码表半自动导入
	 */
	public Map<Integer, String> semiAutomaticImport(UserProfile user, List<Map<String, Object>> data, ExcelImportParam excelImportParam) {
		// 将传过来的参数归置
		List<Map<String, Object>> list = data;
		Map<Integer, String> infoMap = new HashMap<Integer, String>();
		List<CodetableImpVO> voList = new ArrayList<CodetableImpVO>();
		// If any row failed, nothing is saved and only the messages are returned.
		boolean flag = checkRec(list, infoMap, excelImportParam, voList);
		// 判定返回的结果
		if (flag) {
			// 专门应用队列Map来存储码表,存储为ctMap
			Map<String, CodetableEntity> ctMap = new HashMap<String, CodetableEntity>();
			for (CodetableImpVO vo : voList) {
				CodetableEntity codetableEntity = new CodetableEntity();
				try {
					// Commons BeanUtils takes (destination, source), the reverse of Spring's; a
					// copy exception is only printed, and the row goes on with whatever properties
					// were copied.
					BeanUtils.copyProperties(codetableEntity, vo);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

				// Rows that share a codetableId collapse to one entry, with the last row's values
				// winning, while each row still adds its own extension setting.
				ctMap.put(codetableEntity.getCodetableId(), codetableEntity);
				CodetableExtSetting codetableExtSetting = new CodetableExtSetting();
				codetableExtSetting.setCodetableId(vo.getCodetableId());
				codetableExtSetting.setDisplayNameZh(vo.getExtDisplayNameZh());
				codetableExtSetting.setDisplayNameEn(vo.getExtDisplayNameEn());
				codetableExtSetting.setDisplayName3(vo.getExtDisplayName3());
				codetableExtSetting.setDisplayName4(vo.getExtDisplayName4());
				codetableExtSetting.setInputMode(vo.getExtInputMode());
				codetableExtSetting.setInputSrcCodetableId(vo.getExtInputSrcCodetableId());
				codetableExtSetting.setMinLevel(vo.getExtMinLevel());
				codetableExtSetting.setMaxLevel(vo.getExtMaxLevel());
				codetableExtSetting.setLengthType(vo.getExtLengthType());
				codetableExtSetting.setPhysicalField(vo.getExtPhysicalFieldNo());
				codetableExtSetting.setDisplayOrder(vo.getExtDisplayOrder());
				try {
					// A setting is saved only when its Chinese display name is non-empty, so a row
					// with that name blank imports the code table alone.
					if (CommonUtils.isNotEmpty(codetableExtSetting.getDisplayNameZh())) {
						codetableExtSettingService.saveOrUpdate(user, codetableExtSetting);
					}
				} catch (Exception e) {
					// A RuntimeException leaving this transactional method rolls the transaction
					// back under Spring's default rules, which also undoes settings saved for
					// earlier rows.
					throw new RuntimeException("导入码表扩展项设置的时候出错：" + e.getMessage());
				}

			}

			// 将队列中的结果逐条保存
			for (Map.Entry<String, CodetableEntity> entry : ctMap.entrySet()) {
				// Code tables are saved only after every extension setting of the batch.
				codetableService.saveCodetable(user, entry.getValue(), false);
			}
			// One log entry per batch, with no entity attached.
			new MyLog<CodetableEntity>(LOG_TYPE, MyMsg.get("codetable_msg4"), null, null, user, "码表分类-导入", "", null).info();

			return infoMap;
		}
		return infoMap;
	}

	/**
	 * 自定义导入
	 */
	public Map<Integer, String> customExcelImport(UserProfile paramUserProfile, File paramFile, ExcelImportParam paramExcelImportParam) {
		return null;
	}
}
