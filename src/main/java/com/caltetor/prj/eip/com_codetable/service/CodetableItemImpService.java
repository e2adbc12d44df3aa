/*
 * Imports code table items from spreadsheet rows for the Excel import framework in two phases:
 * every row is validated into a CodetableItemImpVO, and only if all rows pass is each one copied
 * into a CodetableItem and saved. The returned map holds the row count under key 0 and each row's
 * message under its row index.
 */
package com.caltetor.prj.eip.com_codetable.service;

import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItemImpVO;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(transactionManager = "transactionManager_app")
public class CodetableItemImpService implements IExcelImportHandler {

	// 码表项服务
	@Autowired
	private CodetableItemService codetableItemService;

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
	private boolean checkRec(List<Map<String, Object>> list, Map<Integer, String> infoMap, ExcelImportParam excelImportParam, List<CodetableItemImpVO> voList) {
		// Validation continues past a failing row so every row gets its message; the result is
		// false if any row failed.
		boolean rltflag = true;
		for (Map<String, Object> tmpmap : list) {
			CodetableItemImpVO impVO = new CodetableItemImpVO(tmpmap);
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
		// Key 0 holds the row count and is rewritten with the same value for each row; a repeated
		// row index keeps the last message.
		infoMap.put(0, String.valueOf(size));
		infoMap.put(Integer.valueOf(rowIndex), message);
	}

	/**
	 * 码表项半自动导入
	 */
	public Map<Integer, String> semiAutomaticImport(UserProfile user, List<Map<String, Object>> data, ExcelImportParam excelImportParam) {
		// 将传过来的参数归置
		List<Map<String, Object>> list = data;
		Map<Integer, String> infoMap = new HashMap<Integer, String>();
		List<CodetableItemImpVO> voList = new ArrayList<CodetableItemImpVO>();
		// When any row fails, no item is saved and only the messages come back.
		boolean flag = checkRec(list, infoMap, excelImportParam, voList);
		// 判定返回的结果
		if (flag) {
			for (CodetableItemImpVO vo : voList) {
				CodetableItem codetableItem = new CodetableItem();
				try {
					// Commons BeanUtils takes (destination, source); a copy exception is only
					// printed, and the item is still saved with whatever was copied.
					BeanUtils.copyProperties(codetableItem, vo);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// 逐条保存码表项
				codetableItemService.saveCodetableItem(user, codetableItem);
			}
			// A single log entry for the whole batch, written after every item has been saved.
			new MyLog<CodetableItem>(LOG_TYPE, MyMsg.get("codetable_item_msg4"), null, null, user, "码表项-导入", "", null).info();

			return infoMap;
		}
		return infoMap;
	}

	@Override
	public Map<Integer, String> customExcelImport(UserProfile paramUserProfile, File paramFile, ExcelImportParam paramExcelImportParam) {
		return null;
	}

}
