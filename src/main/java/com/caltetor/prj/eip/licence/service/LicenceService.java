/*
 * Checks whether a tenant may use the system and reports licence details for it. verifyCopyright
 * checks the tenant record's validity term and online-user limit. verifyLicence decodes a licence
 * text supplied by the caller: its first line is an RSA-protected AES key in Base64, and the rest
 * is the AES-encrypted payload, which decryptStr splits into key:value pairs for checkLicence.
 * Outcomes are written into a shared OperResult as a code and message from Msg plus a success
 * flag. Decoded licence bytes and LicenceVO objects are cached per tenant, and the two update
 * methods drop those entries after writing so the next read rebuilds them.
 */
package com.caltetor.prj.eip.licence.service;

import com.caltetor.prj.eip.licence.entity.ExpireTipVO;
import com.caltetor.prj.eip.licence.entity.LicenceVO;
import com.caltetor.prj.eip.licence.exception.MsgException;
import com.caltetor.prj.eip.licence.util.AES;
import com.caltetor.prj.eip.licence.util.Base64;
import com.caltetor.prj.eip.licence.util.LicenceUtils;
import com.caltetor.prj.eip.licence.util.RSA;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.licence.service.ILicenceService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.util.CommonUtil;

import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("licenceService")
public class LicenceService implements ILicenceService {

	/**
	 * Lifetime passed to the cache for both per-tenant entries: 60 * 60 * 48 = 172800 seconds.
	 */
	private static final int BUFFER_TIME = 60 * 60 * 48;// 缓存超时时间；单位：秒
	/**
	 * Number of characters kept from the end of the RSA-decrypted text to form the AES key; a
	 * 30-character text keeps characters 6 to 29, and a shorter one is used whole.
	 */
	private static final int KEY_SIZE = 24;

	/**
	 * Prefixes joined with a tenant number to form cache keys, so each tenant has its own entries;
	 * updateLicence and updateExpirationTip remove the same keys.
	 */
	public static final class CacheKey {
		// 缓存的key
		public static final String KEY_LICENCE_DATA = "licenceData_";
		public static final String KEY_LICENCE_VO = "licenceVO_";
	}

	/**
	 * Result codes and texts; each KEY_nnn goes with the MSG_nnn of the same number, and both are
	 * set on an OperResult together.
	 */
	public static final class Msg {
		public static final String KEY_000 = "licence_000";
		public static final String KEY_001 = "licence_001";
		public static final String KEY_002 = "licence_002";
		public static final String KEY_003 = "licence_003";
		public static final String KEY_004 = "licence_004";
		public static final String KEY_005 = "licence_005";
		public static final String KEY_006 = "licence_006";
		public static final String KEY_007 = "licence_007";
		public static final String KEY_008 = "licence_008";
		public static final String KEY_009 = "licence_009";
		public static final String KEY_010 = "licence_010";
		public static final String MSG_000 = "验证通过！";
		public static final String MSG_001 = "无效的企业标识！";
		public static final String MSG_002 = "无效的租户信息，请联系管理员，配置租户信息！";
		public static final String MSG_003 = "未设置产品密钥信息，请配置产品密钥信息！";
		public static final String MSG_004 = "无效的产品密钥信息！";
		public static final String MSG_005 = "无法正确解析私钥信息！";
		public static final String MSG_006 = "MAC地址不匹配，请配置产品密钥信息";
		public static final String MSG_007 = "请联系管理员，配置最大用户数信息！";
		public static final String MSG_008 = "超过最大用户数,请联系管理员！";
		public static final String MSG_009 = "请联系管理员，配置授权有效期信息！";
		public static final String MSG_010 = "授权已到期，请联系管理员，配置授权有效期信息！";
		public static final String KEY_999 = "licence_999";
		public static final String MSG_999 = "校验异常，请配置产品密钥信息！";

		public static final String INDEX_KEY_003 = "index-licence-003";
		public static final String INDEX_MSG_003 = "未设置产品密钥信息，请配置产品密钥信息！";
	}

	@Transactional("transactionManager_sys")
	public void updateLicence(String tenantNo, String licence) {
		// The tenant row is written first, then the cached plaintext and VO are removed so later
		// reads rebuild them from the new licence instead of serving the cached copy for up to 48
		// hours.
		EIPService.getTenantService().updateLicence(tenantNo, licence);
		String voKey = CacheKey.KEY_LICENCE_VO + tenantNo;
		String key = CacheKey.KEY_LICENCE_DATA + tenantNo;
		// 清除缓存
		EIPService.getCacheService().remove(voKey);
		EIPService.getCacheService().remove(key);
		EIPService.getCacheService().remove("EIPTENANT_" + tenantNo);
	}

	@Transactional("transactionManager_sys")
	public void updateExpirationTip(String tenantNo, boolean expirationTip) {
		// Same order as updateLicence: persist the alert flag, then clear the tenant's cached
		// entries, since a cached LicenceVO carries the expire-alert flag.
		EIPService.getTenantService().updateExpirationAlert(tenantNo, expirationTip);
		String voKey = CacheKey.KEY_LICENCE_VO + tenantNo;
		String key = CacheKey.KEY_LICENCE_DATA + tenantNo;
		// 清除缓存
		EIPService.getCacheService().remove(voKey);
		EIPService.getCacheService().remove(key);
		EIPService.getCacheService().remove("EIPTENANT_" + tenantNo);
	}

	public OperResult verifyCopyright(String corpId) {
		OperResult oper = new OperResult();
		// 系统类型固定为多租户
		if ("multi-tenant".equals("stand-alone")) {
			verifyCopyrightForStandAlone(oper, corpId, false, "");
		} else {
			// The two literals never match, so this branch always runs, and the standalone check
			// is reached only through verifyLicence.
			verifyCopyrightForMultiTenant(oper, corpId);
		}
		return oper;
	}

	public OperResult verifyLicence(String licence, String corpId) {
		// A blank licence fails at once with KEY_004, before any tenant lookup; the untrimmed text
		// is what gets decoded afterwards.
		if (CommonUtil.trim(licence).length() == 0) {
			return OperResult.fail(Msg.KEY_004, Msg.MSG_004);
		}
		OperResult oper = new OperResult();
		// Passing isCheck as true makes the check use the supplied text instead of the stored one
		// and skips both the cache read and the cache write, so a trial verification never
		// replaces the tenant's cached data.
		verifyCopyrightForStandAlone(oper, corpId, true, licence);
		return oper;
	}

	public ExpireTipVO checkShowTip(String corpId) {
		// A blank corpId falls back to the tenant of the current context, and that number is also
		// the one placed on the returned VO.
		if (CommonUtil.trim(corpId).length() == 0) {
			corpId = EIPService.getTenantService().getCurrentTenantNo();
		}
		ExpireTipVO vo = new ExpireTipVO();
		OperResult oper = null;
		// On the path taken, this reads the end date and the alert flag straight from the tenant
		// record.
		LicenceVO licenceVO = getLicenceVO(corpId);
		String systemType = "";
		int expireNum = 0;
		boolean expireAlert = false;
		// 系统类型固定为多租户
		if ("multi-tenant".equals("stand-alone")) {
			systemType = "stand-alone";
		} else {
			systemType = "multi-tenant";
		}
		if ("multi-tenant".equals(systemType)) {
			Date endDate = licenceVO.getEndDate();
			if (endDate != null) {
				try {
					// expireNum comes from LicenceUtils.dateDiff between the end date and now; an
					// alert is raised only when it lies between 0 and 30 inclusive, so 12 alerts
					// while 31 or -1 does not.
					expireNum = LicenceUtils.dateDiff(endDate, new Date());
					if (expireNum <= 30 && expireNum >= 0) {
						expireAlert = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The tenant's own expiration-alert flag overrides the date window: if the flag is
			// off, no alert is shown whatever expireNum is.
			if (!(licenceVO.isExpireAlert())) {
				expireAlert = false;
			}
		} else {
			if (licenceVO != null && licenceVO.isExpireAlert() && !"official".equals(licenceVO.getVersionType())) {
				Date endDate = licenceVO.getEndDate();
				if (endDate != null) {
					try {
						expireNum = LicenceUtils.dateDiff(endDate, new Date());
						if (expireNum <= 30 && expireNum >= 0) {
							expireAlert = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// expireNum is reported even when no alert is raised, and it stays 0 when there is no end
		// date or dateDiff throws.
		vo.setExpireNum(expireNum);
		vo.setSystemType(systemType);
		vo.setExpireAlert(expireAlert);
		vo.setVersionType(licenceVO.getVersionType());
		vo.setTenantNo(corpId);
		oper = verifyCopyright(corpId);
		vo.setOperResult(oper);
		return vo;
	}

	/**
	 * Decodes and checks a licence. Each failure is reported through result and the method returns
	 * early, so callers inspect result rather than catching exceptions.
	 */
	private void verifyCopyrightForStandAlone(OperResult result, String corpId, boolean isCheck, String licFromClient) {
		try {
			// 判断入参
			if (CommonUtil.trim(corpId).length() == 0) {
				result.setMsgCode(Msg.KEY_001);
				result.setMessage(Msg.MSG_001);
				result.setSuccessful(false);
				return;
			}
			ITenant tenant = EIPService.getTenantService().getTenantByNo(corpId);
			if (tenant == null) {
				result.setMsgCode(Msg.KEY_002);
				result.setMessage(Msg.MSG_002);
				result.setSuccessful(false);
				return;
			}
			String licence = "";
			if (isCheck) {
				licence = licFromClient;
			} else {
				// The stored licence is trimmed, so whitespace or newlines around the two parts do
				// not disturb the split below.
				licence = CommonUtil.trim(tenant.getLicence());
			}
			if (licence.length() == 0) {
				result.setMsgCode(Msg.KEY_003);
				result.setMessage(Msg.MSG_003);
				result.setSuccessful(false);
				return;
			}
			// 换行符分隔key和data
			String[] arrLicence = licence.split("\n");
			if (arrLicence == null || arrLicence.length < 2) {
				result.setMsgCode(Msg.KEY_004);
				result.setMessage(Msg.MSG_004);
				result.setSuccessful(false);
				return;
			}
			StringBuilder sb = new StringBuilder();

			String aesKeyCipher = arrLicence[0];
			String verCipher = "";
			String licenceStr = "";
			byte[] licenceData = null;

			for (int i = 1; i < arrLicence.length; i++) {
				sb.append(arrLicence[i].replaceAll("\r", ""));
			}

			verCipher = sb.toString();
			// 缓存的key
			String key = CacheKey.KEY_LICENCE_DATA + corpId;
			try {
				if (isCheck) {
					licenceStr = getLicenceStr(result, aesKeyCipher, licenceData, verCipher, key, isCheck);
				} else {
					if (!EIPService.getCacheService().keyExists(key)) {
						licenceStr = getLicenceStr(result, aesKeyCipher, licenceData, verCipher, key, isCheck);
					} else {
						// On a hit the cached bytes are used without decrypting; a changed licence
						// takes effect only after updateLicence clears this key or the 48 hours
						// pass.
						licenceData = (byte[]) EIPService.getCacheService().get(key);
						licenceStr = new String(licenceData, "UTF-8");
					}
				}
			} catch (MsgException ex) {
				ex.printStackTrace();
				result.setMsgCode(ex.getErrCode());
				result.setMessage(ex.getMessage());
				result.setSuccessful(false);
				return;
			}
			// Decryption that yields no text is treated like an invalid licence.
			if (licenceStr.length() == 0) {
				result.setMsgCode(Msg.KEY_004);
				result.setMessage(Msg.MSG_004);
				result.setSuccessful(false);
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			// 解析明文字符串
			decryptStr(licenceStr, map);
			// 校验企业，若版本号符合要求，则校验MAC地址
			checkLicence(result, map);
		} catch (Exception e) {
			// Any other exception, including one from the cache or the tenant service, maps to
			// KEY_999.
			e.printStackTrace();
			result.setMsgCode(Msg.KEY_999);// 校验异常
			result.setMessage(Msg.MSG_999);
			result.setSuccessful(false);
		}
	}

	/**
	 * Turns the two licence parts into plaintext. It RSA-decrypts the Base64 key block with the
	 * public key loaded from LicenceUtils.getPath(), keeps the last KEY_SIZE characters as the AES
	 * key, then Base64-decodes and AES-decrypts the payload. The licenceData argument only serves
	 * as a local variable, and the caller's variable is left unchanged.
	 */
	private String getLicenceStr(OperResult result, String aesKeyCipher, byte[] licenceData, String verCipher, String key, boolean isCheck)
			throws MsgException {
		String licenceStr = "";
		String aesStr = "";
		byte[] aesData = null;
		try {
			aesData = RSA.decrypt(RSA.loadPublicKeyByStr(RSA.loadPublicKeyByFile(LicenceUtils.getPath())), Base64.decode(aesKeyCipher));
			aesStr = new String(aesData, "UTF-8");
		} catch (Exception e) {
			// Any failure while loading the key or decrypting maps to KEY_005; result is filled
			// and an exception is thrown so the caller stops.
			result.setMsgCode(Msg.KEY_005);// 无法正确解析私钥信息！
			result.setMessage(Msg.MSG_005);
			result.setSuccessful(false);
			// 重新抛出去，给接口进行判断处理
			throw new MsgException(Msg.KEY_005, Msg.MSG_005);
		}
		try {
			if (aesStr.length() >= KEY_SIZE) {
				aesStr = aesStr.substring(aesStr.length() - KEY_SIZE, aesStr.length());
			}
			licenceData = AES.decryptBASE64(verCipher);
			licenceData = AES.decrypt(licenceData, aesStr);
			licenceStr = new String(licenceData, "UTF-8");
			// Only plaintext from the stored licence is cached; a client-supplied licence under
			// check is decrypted each time and never cached.
			if (!isCheck) {
				EIPService.getCacheService().put(key, licenceData, BUFFER_TIME, true);
			}
		} catch (Exception e) {
			result.setMsgCode(Msg.KEY_004);
			result.setMessage(Msg.MSG_004);
			result.setSuccessful(false);
			// 重新抛出去，给接口进行判断处理
			throw new MsgException(Msg.KEY_004, Msg.MSG_004);
		}
		return licenceStr;
	}

	/**
	 * Runs these checks in order: tenant number present, tenant exists, validity term set, not yet
	 * expired, user limit configured, online users below the limit. The first failing check sets
	 * the code and returns.
	 */
	private void verifyCopyrightForMultiTenant(OperResult result, String corpId) {
		try {
			// 判断入参
			if (CommonUtil.trim(corpId).length() == 0) {
				result.setMsgCode(Msg.KEY_001);
				result.setMessage(Msg.MSG_001);
				result.setSuccessful(false);
				return;
			}
			ITenant tenant = EIPService.getTenantService().getTenantByNo(corpId);
			if (tenant == null) {
				result.setMsgCode(Msg.KEY_002);
				result.setMessage(Msg.MSG_002);
				result.setSuccessful(false);
				return;
			}
			Date endDate = tenant.getValidityTerm();
			int maxUserNum = tenant.getMaxOnlineUserCount();
			Date nowDate = new Date();
			if (endDate == null) {
				result.setSuccessful(false);
				result.setMsgCode(Msg.KEY_009);
				result.setMessage(Msg.MSG_009);
				return;
			}
			// The end instant itself already counts as expired: when now equals the end time,
			// KEY_010 is returned.
			if (nowDate.getTime() >= endDate.getTime()) {
				result.setSuccessful(false);
				result.setMsgCode(Msg.KEY_010);
				result.setMessage(Msg.MSG_010);
				return;
			}
			// The online count is fetched without passing corpId.
			int currentUserNum = EIPService.getOnlineUserService().getOnlineUserNum();
			if (maxUserNum <= 0) {
				result.setSuccessful(false);
				result.setMsgCode(Msg.KEY_007);
				result.setMessage(Msg.MSG_007);
				return;
			} else if (currentUserNum >= maxUserNum) {
				result.setSuccessful(false);
				result.setMsgCode(Msg.KEY_008);
				result.setMessage(String.format(Msg.MSG_008, maxUserNum));
				return;
			}
			result.setSuccessful(true);
		} catch (Exception e) {
			e.printStackTrace();
			result.setMsgCode(Msg.KEY_999);// 校验异常
			result.setMessage(Msg.MSG_999);
			result.setSuccessful(false);
		}
	}

	/**
	 * 解析出租户信息
	 * 
	 * @param licenceStr
	 * @param map
	 */
	private void decryptStr(String licenceStr, Map<String, String> map) {
		// Pairs are separated by '|' and key from value by ':'. Only the first two pieces are
		// used, so 'a:b:c' stores b under a, and a piece without ':' is skipped. A later duplicate
		// key overwrites an earlier one.
		String[] arr = licenceStr.split("\\|");
		if (arr == null || arr.length == 0) {
			return;
		}
		// 取值
		for (String str : arr) {
			String[] tmp = str.split(":");
			if (tmp == null || tmp.length == 0) {
				continue;
			}
			if (tmp.length >= 2) {
				map.put(tmp[0], tmp[1]);
			}
		}
	}

	/**
	 * Applies the decoded fields. Official licences must match a local MAC address and then pass
	 * without user or date checks. Other types are checked for the user limit, then the end date,
	 * with the same rules as the multi-tenant check.
	 */
	private void checkLicence(OperResult result, Map<String, String> map) {
		String macs = CommonUtil.trim(map.get("macList"));// mac Id
		Date endDate = LicenceUtils.toDate(map.get("endDate"));
		int maxUserNum = LicenceUtils.convertInt(map.get("maxUserNum"), 0);
		String versionType = CommonUtil.trim(map.get("versionType"));

		// 若为正式版本，需校验mac地址
		if ("official".equals(versionType)) {
			List<String> macList = LicenceUtils.getMacIds();
			boolean isExist = false;
			// macList is a comma-separated list; any one local MAC equal to any listed entry is
			// enough.
			String[] arrMac = macs.split(",");
			for (String mac : macList) {
				for (String licenceMac : arrMac) {
					if (licenceMac.equals(mac)) {
						isExist = true;
						break;
					}
				}
			}
			if (!isExist) {
				result.setSuccessful(false);
				result.setMsgCode(Msg.KEY_006);
				result.setMessage(Msg.MSG_006);
				return;
			}
		}

		// 若为正式版本，无需判断几人
		if ("official".equals(versionType)) {
			result.setSuccessful(true);
			return;
		}

		int currentUserNum = EIPService.getOnlineUserService().getOnlineUserNum();

		// convertInt is given 0 as its fallback, and a value of 0 or below fails with KEY_007.
		if (maxUserNum <= 0) {
			result.setSuccessful(false);
			result.setMsgCode(Msg.KEY_007);
			result.setMessage(Msg.MSG_007);
			return;
		} else if (currentUserNum >= maxUserNum) {
			result.setSuccessful(false);
			result.setMsgCode(Msg.KEY_008);
			result.setMessage(String.format(Msg.MSG_008, maxUserNum));
			return;
		}

		// 判断有效期
		Date nowDate = new Date();
		// A null endDate from toDate fails with KEY_009, checked only after the user limit has
		// passed.
		if (endDate == null) {
			result.setSuccessful(false);
			result.setMsgCode(Msg.KEY_009);
			result.setMessage(Msg.MSG_009);
			return;
		}
		if (nowDate.getTime() >= endDate.getTime()) {
			result.setSuccessful(false);
			result.setMsgCode(Msg.KEY_010);
			result.setMessage(Msg.MSG_010);
			return;
		}
		result.setSuccessful(true);
	}

	public LicenceVO getLicenceVO(String corpId) {
		LicenceVO vo = new LicenceVO();
		// 系统类型固定为多租户
		if ("multi-tenant".equals("stand-alone")) {
			vo = getLicenceVOStandAlone(corpId);
		} else {
			// The LicenceVO created above is discarded; the multi-tenant builder's result is
			// returned.
			vo = getLicenceVOMultiTenant(corpId);
		}
		return vo;
	}

	/**
	 * Builds a LicenceVO from the tenant's stored licence, decrypting it the same way as
	 * getLicenceStr. Tenant name, logo, alert flag and licence text are set first, so early
	 * returns still carry them. Only a fully parsed VO is cached under the licenceVO_ key for
	 * BUFFER_TIME seconds, and a cache hit replaces the whole VO, tenant fields included, with the
	 * cached copy.
	 */
	private LicenceVO getLicenceVOStandAlone(String corpId) {
		LicenceVO vo = new LicenceVO();
		try {
			// 判断入参
			if (CommonUtil.trim(corpId).length() == 0) {
				return vo;
			}
			ITenant tenant = EIPService.getTenantService().getTenantByNo(corpId);
			if (tenant == null) {
				return vo;
			}
			vo.setTenantName(tenant.getTenantName());
			vo.setTenantLogo(tenant.getTenantLogo());
			vo.setExpireAlert(tenant.getExpirationAlert());
			String licence = CommonUtil.trim(tenant.getLicence());
			vo.setLicence(licence);
			if (licence.length() == 0) {
				return vo;
			}
			// 换行符分隔key和data
			String[] arrLicence = licence.split("\n");
			if (arrLicence == null || arrLicence.length < 2) {
				return vo;
			}
			StringBuilder sb = new StringBuilder();

			String aesKeyCipher = arrLicence[0].replaceAll("\r", "");
			String verCipher = "";
			String licenceStr = "";
			byte[] licenceData = null;

			for (int i = 1; i < arrLicence.length; i++) {
				sb.append(arrLicence[i].replaceAll("\r", ""));
			}

			verCipher = sb.toString();
			// 缓存的key
			String voKey = CacheKey.KEY_LICENCE_VO + corpId;
			if (!EIPService.getCacheService().keyExists(voKey)) {
				byte[] aesData = null;
				try {
					byte[] aesKeyCipherDecode = Base64.decode(aesKeyCipher);
					String publicKeyStr = RSA.loadPublicKeyByFile(LicenceUtils.getPath());
					RSAPublicKey rsaPublicKey = RSA.loadPublicKeyByStr(publicKeyStr);
					aesData = RSA.decrypt(rsaPublicKey, aesKeyCipherDecode);
				} catch (Exception e) {
					e.printStackTrace();
					// A decryption failure returns the partial VO without caching it, so the next
					// call tries again.
					return vo;
				}
				String aesStr = new String(aesData, "UTF-8");
				if (aesStr.length() >= KEY_SIZE) {
					aesStr = aesStr.substring(aesStr.length() - KEY_SIZE, aesStr.length());
				}
				try {
					licenceData = AES.decryptBASE64(verCipher);
					licenceData = AES.decrypt(licenceData, aesStr);
				} catch (Exception e) {
					e.printStackTrace();
					return vo;
				}
				licenceStr = new String(licenceData, "UTF-8");
				if (licenceStr.length() == 0) {
					return vo;
				}
				Map<String, String> map = new HashMap<String, String>();
				// 解析明文字符串
				decryptStr(licenceStr, map);
				String macs = map.get("macList");// mac Id
				Date beginDate = LicenceUtils.toDate(map.get("beginDate"));
				Date endDate = LicenceUtils.toDate(map.get("endDate"));
				int maxUserNum = LicenceUtils.convertInt(map.get("maxUserNum"), 0);
				String version = map.get("version");
				String versionType = map.get("versionType");
				String systemType = map.get("systemType");
				String remark = map.get("remark");
				vo.setBeginDate(beginDate);
				vo.setEndDate(endDate);
				vo.setMacs(macs);
				vo.setMaxUserNum(maxUserNum);
				vo.setVersion(version);
				vo.setVersionType(versionType);
				vo.setSystemType(systemType);
				vo.setRemark(remark);
				EIPService.getCacheService().put(voKey, vo, BUFFER_TIME, true);
			} else {
				vo = (LicenceVO) EIPService.getCacheService().get(voKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Builds the VO from the tenant record alone, with fixed version V6.0, version type official
	 * and system type multi-tenant, and caches nothing. A blank number or unknown tenant gives an
	 * empty VO, and an exception leaves whatever fields were set before it.
	 */
	private LicenceVO getLicenceVOMultiTenant(String corpId) {
		LicenceVO vo = new LicenceVO();
		try {
			// 判断入参
			if (CommonUtil.trim(corpId).length() == 0) {
				return vo;
			}
			ITenant tenant = EIPService.getTenantService().getTenantByNo(corpId);
			if (tenant == null) {
				return vo;
			}
			vo.setTenantName(tenant.getTenantName());
			vo.setTenantLogo(tenant.getTenantLogo());
			vo.setExpireAlert(tenant.getExpirationAlert());
			Date endDate = tenant.getValidityTerm();
			int maxUserNum = tenant.getMaxOnlineUserCount();
			String version = "V6.0";
			String versionType = "official";
			String systemType = "multi-tenant";
			vo.setMacs("");
			vo.setEndDate(endDate);
			vo.setMaxUserNum(maxUserNum);
			vo.setVersion(version);
			vo.setVersionType(versionType);
			vo.setSystemType(systemType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vo;
	}
	
	/**
	 * 获取租户信息
	 * @return ITenant
	 */
	public ITenant getTenantInfo() {
		ITenant tenant = null;
		// Looks up the tenant whose number the tenant service reports as current; the lookup
		// result is returned as is.
		String corpId = EIPService.getTenantService().getCurrentTenantNo();
		tenant = EIPService.getTenantService().getTenantByNo(corpId);
		return tenant;
	}

}
