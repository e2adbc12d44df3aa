/*
 * Contract for fetching a dictionary list of DicVO entries by key.
 */
package com.caltetor.prj.eip.function.service;

import com.caltetor.prj.eip.function.entity.DicVO;

import java.util.List;

public interface IFunctionDicService {
	List<DicVO> getDic(String key);
}
