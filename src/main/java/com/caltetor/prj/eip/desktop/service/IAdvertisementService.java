/*
 * Declares a serializable service with one method returning a list of strings wrapped in an
 * IOperResult.
 */
package com.caltetor.prj.eip.desktop.service;

import com.caltetor.prj.eip_service.common.entity.IOperResult;

import java.io.Serializable;
import java.util.List;

public interface IAdvertisementService extends Serializable {

	/**
	 * 获取有效图片列表
	 */
	IOperResult<List<String>> getUsableList();
}
