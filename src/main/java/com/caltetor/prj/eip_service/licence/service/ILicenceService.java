package com.caltetor.prj.eip_service.licence.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;

/**
 * The result's code tells a valid licence apart from expiry, an invalid licence, several licences
 * in use, and too many users.
 */
public interface ILicenceService {
	/**验证版权是否有效，用户使用是够越权，用户数是否超出* 系统在启动时应该从上次启动的缓存中获取版权有效性，
	 * 如果没有保存则进一步验证，并将验证结果保存在缓存中* @param copyrightNo 版权文件
	 * @return OperResult <br>
	 *         SUCCEED:有效版权 <br>
	 *         COPYRIGHT_EXPIRED:版权已过期 <br>
	 *         COPYRIGHT_INVALID:无效的版权 <br>
	 *         USING_MORE_THAN_ONE_LISCECE:同时使用了多个版权 <br>
	 *         MAX_NUMBER_OF_USER_EXCEEDED:用户数超过限制 */
	public OperResult verifyCopyright(String copyrightNo);
}
