/*
 * Spring service that returns a new, empty DefaultCodeTable on each newCodeTable call; that class
 * is package-private, so code outside the package obtains tables here.
 */
package com.caltetor.prj.eip_service.codetable.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;

import org.springframework.stereotype.Service;

@Service
public class CodeTableService implements ICodeTableService {
	private static final long serialVersionUID = 201611171612L;

	public ICodeTable newCodeTable() {
		return new DefaultCodeTable();
	}
}
