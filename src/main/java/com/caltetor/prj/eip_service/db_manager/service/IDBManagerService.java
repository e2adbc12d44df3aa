package com.caltetor.prj.eip_service.db_manager.service;

import java.io.Serializable;
import java.util.List;

/**
 * 数据库管理员接口
 */
public interface IDBManagerService extends Serializable{

	/**
	 * 方法: 获得所有年份库集合
	 */
	List<Integer> getYearDatabases();
}
