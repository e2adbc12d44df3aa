/*
 * Factory for ICodeTable instances; extends Serializable, so every implementation is serializable.
 */
package com.caltetor.prj.eip_service.codetable.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;

import java.io.Serializable;

public interface ICodeTableService extends Serializable {
	public ICodeTable newCodeTable();
}
