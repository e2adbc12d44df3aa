/*
 * Supplies, under its own identifier, a detail-view URL for one entity id and budget year.
 */
package com.caltetor.prj.eip.busi_entity.service;

public interface IBusiEntityViewerProvider {

	/*提供者标识*/
	String getId();
	
	/**
	 * 获取指定类型实体详情URL.
	 */
	String getViewerUrl(int budgetYear, Object busiEntityId);
}
