/*
 * Gives the web paths of the desktop advertisement images. It scans a fixed folder under the
 * application root on the first call and caches the wrapped list in the shared cache service.
 */
package com.caltetor.prj.eip.desktop.service;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional("transactionManager_app")
public class AdvertisementService implements IAdvertisementService {

	/** 广告图片目录 **/
	final static String DEFAULT_ADVERTISEMENT_IMAGE_DIR = "/eip/desktop/img/advertisement/";

	/** 缓存广告图片记录 **/
	private static final String CACHE_ADVERTISEMENT_IMAGE_LIST = "EIP-DESKTOP$ADVERTISEMENT_IMAGE_LIST";

	@SuppressWarnings("unchecked")
	@Override
	public IOperResult<List<String>> getUsableList() {
		// A cached result is returned as is; this method never rescans the folder once an entry
		// exists.
		IOperResult<List<String>> result = (OperResult<List<String>>) EIPService
				.getCacheService().get(CACHE_ADVERTISEMENT_IMAGE_LIST);

		if (result != null) {
			return result;
		}

		List<String> list = new ArrayList<String>(5);
		String imagesDir = new StringBuilder().append(
				EIPService.getContextService().getRootDirPath())
				.append(DEFAULT_ADVERTISEMENT_IMAGE_DIR).toString();
		File fileDir = new File(imagesDir);
		File[] files = fileDir.listFiles(new ImageFileFilter());

		// The loop breaks after adding the image at index 3 (i + 1 = 4), so at most four paths are
		// kept.
		final int MAX_IMAGE_COUNT = 4;
		// 目录不存在或不可读时 listFiles 返回 null
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				list.add(new StringBuilder().append(DEFAULT_ADVERTISEMENT_IMAGE_DIR)
						.append(files[i].getName()).toString());

				if (i + 1 >= MAX_IMAGE_COUNT) {
					break;
				}
			}
		}
		// Sorting happens after the cap, so which four images are kept depends on the order
		// listFiles returns, which File does not guarantee.
		Collections.sort(list);
		result = OperResult.succeed(list);
		// An empty list is cached too, so images added later are not picked up while the entry
		// exists.
		EIPService.getCacheService().put(CACHE_ADVERTISEMENT_IMAGE_LIST,
				result);
		return result;
	}
}
