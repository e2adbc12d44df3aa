/*
 * Builds dictionary lists of DicVO entries for a given key. Only PLATFORM_FUNCTION_TYPE is served,
 * and its entries are read from the shared code-table service obtained through EIPService.
 */
package com.caltetor.prj.eip.function.service;

import com.caltetor.prj.eip.function.entity.DicVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("eipFunctionDicService")
public class FunctionDicService implements IFunctionDicService {

	public static final int STATUS_ACTIVE = 0;

	public static final int STATUS_STOP = 2;

	/**
	 * 根据对应的编码获取字典项
	 * @param key --编码
	 * @return 字典
	 */

	@Override
	public List<DicVO> getDic(String key){
		// Any other key, including null, yields an empty list and never null.
		List<DicVO> list = new ArrayList<DicVO>();
		if(DicVO.PLATFORM_FUNCTION_TYPE.equals(key)) {
			list = this.getPlatformFunctionSelectVO();
		}
		return list;
	}


	/**
	 * 平台工具
	 * @return
	 */
	private List<DicVO> getPlatformFunctionSelectVO() {
		List<DicVO> list = new ArrayList<DicVO>();
		List<IComCodeTableItem> itemList = null;

		itemList = EIPService.getComCodeTableService().getSubItems(DicVO.PLATFORM_FUNCTION_TYPE, "");

		// A null item list gives an empty list with no placeholder; an empty but non-null list
		// gives just the placeholder entry.
		if (itemList == null) {
			return list;
		}

		DicVO first = new DicVO("", "请选择");
		list.add(first);

		for (IComCodeTableItem item : itemList) {
			// Null items are skipped rather than turned into entries.
			if (item == null) {
				continue;
			}

			DicVO vo = new DicVO(item.getItemId(), item.getDisplayName());
			list.add(vo);
		}

		return list;
	}


}
