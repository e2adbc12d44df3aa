/*
 * Decides whether a user may act under authorizations bound to function roles, either as a yes/no
 * check of one business object or as an HQL where-clause fragment for queries. Both paths load the
 * operation's Auth records, match each auth's role id against the user's roles, then evaluate the
 * auth's condition groups. Groups are joined by OR, and records inside a group are joined by AND
 * or OR according to the group's filter rule. Each record compares a domain attribute with values
 * derived from the user: own person id, departments or companies belonged to or responsible for,
 * or business values in charge. The caller's buffer map is shared by every step as a per-request
 * cache, so it must be non-null.
 */
package com.caltetor.prj.eip.auth_engine.resolver;

import com.caltetor.prj.eip.auth_manager.entity.Auth;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroup;
import com.caltetor.prj.eip.auth_manager.entity.AuthCondiGroupRec;
import com.caltetor.prj.eip.auth_manager.service.AuthService;
import com.caltetor.prj.eip.role.util.LogUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectAttr;
import com.caltetor.prj.eip_service.module.entity.IPageElement;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthResolverForFunc extends AuthResolver
{
	/**
	 * Returned when a fragment places no restriction. The combining loops compare results against
	 * this exact string with equals, so any path returning it short-circuits an OR chain to "no
	 * limit".
	 */
	public static final String	FILTER_OF_NO_LIMIT		= "1=1";
	/**
	 * A where-clause that is never true, used as the HQL result for denied or misconfigured
	 * conditions; the group and record loops skip it once other OR terms exist.
	 */
	public static final String	FILTER_FOR_EMPTY_RESULTS			= "1<>1";

	@Autowired
	private AuthService			authService;


	/**
	 * Trace and most rule-evaluation messages go to this role debug log; null-argument and
	 * role-type errors in check go to EIPService's log service instead.
	 */
	private ILogService getLogService()
	{
		return LogUtil.getRoleDebugLogService();
	}

	/**
	 * Auths of the operation are tried in order and the first passing one grants access, so auths
	 * combine by OR. An operation with no auth records is denied here, whereas constructHqlFilter
	 * treats the same case as no restriction.
	 */
	@Override
	public boolean check(UserProfile userProfile, ResolverContext context)
	{
		List<Auth> auths = authService.getAuthsWithSlavesByOperIdFromBuffer(context.getOper().getId());
		if (auths == null || auths.size() == 0)
		{
			getLogService().debug(
					"[权限引擎]未找到任何权限配置记录，拒绝访问. oper:" + context.getOper().getName() + ", oper.id:"
							+ context.getOper().getId());
			return false;
		}
		getLogService().debug("[权限引擎]查询到该权限项配置的权限记录数量:" + auths.size());

		for (Auth auth : auths)
		{
			boolean passResult = check(auth, context.getCheckLevel(), context.getEntityId(), context.getEntity(), userProfile,
					context.getBuffer());
			getLogService().debug(
					"[权限引擎]检查Auth: auth.id:" + auth.getAuthId() + ",auth.roleId:" + auth.getRoleId() + ",userProfile.account:"
							+ userProfile.getAccountLogin() + ",结果:" + passResult);

			if (passResult)
				return true;
		}
		return false;
	}

	/**
	 * Evaluates one auth in a fixed order: null guards, buffer cache lookup, role-type guard, role
	 * match, check level, then conditions. Only results reached after a role match are cached; a
	 * missing role or a null entity denies without caching, so those cases are evaluated again on
	 * the next call.
	 */
	public boolean check(Auth auth, int checkLevel, String entityId, Object entity, UserProfile userProfile,
			Map<String, Object> buffer)
	{
		if (auth == null)
		{
			EIPService.getLogService().error("[权限引擎]auth is null.拒绝访问");
			return false;
		}
		if (userProfile == null)
		{
			EIPService.getLogService().error("[权限引擎]userProfile is null.拒绝访问");
			return false;
		}
		if (buffer == null)
		{
			throw new RuntimeException("[权限引擎]buffer should not be null.拒绝访问");
		}

		getLogService().debug(
				"[权限引擎]开始逐一检查权限auth.id:" + auth.getAuthId() + ",auth.roleId:" + auth.getRoleId() + ",userProfile.account:"
						+ userProfile.getAccountLogin() + ",checkLevel:" + checkLevel + ",entityId:" + entityId);

		// The key comes from the superclass and covers auth, check level, entity id and user, so
		// the same auth checked for another entity id gets its own cache entry.
		String key = super.getKeyForAuthCheckResult(auth, checkLevel, entityId, userProfile);

		getLogService().debug("[权限引擎]检查buffer缓存，是否已经检查过:" + buffer.containsKey(key) + ", key:" + key);

		// A hit returns the Boolean stored by an earlier call with the same key, before even the
		// role-type guard runs.
		if (buffer.containsKey(key))
		{
			return (Boolean) buffer.get(key);
		}

		if (Auth.RoleType.FUNCT != auth.getRoleType())
		{
			EIPService.getLogService().error(
					"[权限引擎]错误地调用: 不是按职能角色授权, auth.authId:" + auth.getAuthId());
			return false;
		}

		// 检查auth对应的role
		Role role = getRoleForAuth(auth, userProfile);
		if (role == null)
		{
			getLogService().debug("[权限引擎]根据当前用户和权限AUTH获取角色失败，说明没有权限，拒绝访问");
			return false;
		}
		getLogService().debug(
				"[权限引擎]根据当前用户和权限AUTH获取匹配角色，确认当前用户有权限，需要进一步校验限定条件.role=" + role.getName() + ",roleId="
						+ role.getRoleId());

		// These two check levels only require that the user holds the auth's role; the auth's
		// conditions are never looked at.
		if (IPageElement.CheckLevel.NONE == checkLevel || IPageElement.CheckLevel.CHECK_AND_IGNORE_CONDITIONS == checkLevel)
		{
			getLogService().debug("[权限引擎]检查方式是不检查或检查并忽略限定条件，通过");
			buffer.put(key, true);
			return true;// 检查方式是不检查或检查并忽略限定条件，都算通过
		}
		else if (!auth.isWithCondition())
		{
			getLogService().debug("[权限引擎]当前权限没有限定条件，通过");
			buffer.put(key, true);
			return true;
		}
		else
		{
			// Conditions are read from properties of the entity, so without one nothing can be
			// compared and access is denied.
			if (entity == null)
			{
				getLogService().debug("[权限引擎]权限有限定条件，但参数业务对象entity是null，拒绝访问");
				return false;
			}
			List<AuthCondiGroup> authCondiGroups = auth.getAuthCondiGroups();
			if (authCondiGroups != null && authCondiGroups.size() != 0)
			{
				// A "DB_YEAR" entry in the buffer takes precedence over the user's own DB year;
				// the value is passed down the group and record checks.
				Integer dbYear = (Integer) buffer.get("DB_YEAR");
				if (dbYear == null)
					dbYear = userProfile.getDBYear();

				boolean passedCheckOfCondi = check(dbYear, role, authCondiGroups, entityId, entity, userProfile, buffer);
				buffer.put(key, passedCheckOfCondi);
				return passedCheckOfCondi;
			}
			else
			{
				// The auth is flagged as conditional but has no groups, which is treated as a
				// denial and cached as false.
				getLogService().error("[权限引擎]当前权限有限定条件，但从数据库没有查询到，拒绝访问");
				buffer.put(key, false);
				return false;
			}
		}
	}


	/**
	 * Returns the first of the user's roles whose trimmed role id equals the auth's trimmed role
	 * id, so "R1 " and "R1" match; null means the user does not hold the role or holds no roles at
	 * all.
	 */
	private Role getRoleForAuth(Auth auth, UserProfile userProfile)
	{
		if (auth == null)
			return null;
		if (userProfile == null)
			return null;

		Role[] userRoles = userProfile.getRoles();
		if (userRoles == null || userRoles.length == 0)
		{
			EIPService.getLogService().warn("账号:" + userProfile.getAccountLogin() + " 不属于任何角色，从userProfile中无法获取所属角色.");
			return null;
		}

		Role role = null;
		String authedRoleId = CommonUtil.trim(auth.getRoleId());
		for (int i = 0; i < userRoles.length; i++)
		{
			Role urole = userRoles[i];
			boolean isCurrentRoleMached = authedRoleId.equals(CommonUtil.trim(urole.getRoleId()));

			if (isCurrentRoleMached)
			{
				role = urole;
				break;
			}
		}
		return role;
	}


	/**
	 * Groups combine by OR: the first group that passes returns true, and false is returned only
	 * after every group fails. An empty list also yields false.
	 */
	private boolean check(Integer dbYear, Role role, List<AuthCondiGroup> authCondiGroups, String entityId, Object entity,
			UserProfile userProfile, Map<String, Object> buffer)
	{
		getLogService().error("[权限引擎]开始检查限定分组条件，共有" + authCondiGroups.size() + "组条件");

		// 分组之间通过or连接，任何一组检查通过，就算通过
		boolean passResult = false;
		for (AuthCondiGroup authCondiGroup : authCondiGroups)
		{
			passResult = check(dbYear, role, authCondiGroup, entityId, entity, userProfile, buffer);
			if (passResult)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * With OR the first passing record returns true; with AND the first failing record returns
	 * false. Example: AND over three passing records finishes the loop and returns the initial
	 * true; OR over two failing records sets the result to false and returns it. A group with no
	 * records denies.
	 */
	private boolean check(Integer dbYear, Role role, AuthCondiGroup authCondiGroup, String entityId, Object entity,
			UserProfile userProfile, Map<String, Object> buffer)
	{
		List<AuthCondiGroupRec> authCondiGroupRecs = authCondiGroup.getAuthCondiGroupRecs();
		if (authCondiGroupRecs == null || authCondiGroupRecs.size() == 0)
		{
			getLogService().debug(
					"[权限引擎]获取分组限定条件明细失败，authCondiGroup=" + authCondiGroup.getGroupId() + ",拒绝访问");
			return false;
		}

		// 明细间通过and/or连接
		boolean checkingResult = true;
		boolean orChecking = (authCondiGroup.getFilterRule() == AuthCondiGroup.FilterRule.OR);// 明细间的关系
		getLogService().debug(
				"[权限引擎]获取分组authCondiGroup=" + authCondiGroup.getGroupId() + "限定条件明细数量" + authCondiGroupRecs.size()
						+ ",明细间的判断使用OR的关系：" + orChecking);

		for (AuthCondiGroupRec authCondiGroupRec : authCondiGroupRecs)
		{
			boolean passCheckingResult = check(dbYear, role, authCondiGroupRec, entityId, entity, userProfile, buffer);
			if (passCheckingResult)
			{
				if (orChecking)
				{
					getLogService().debug("[权限引擎]限定条件明细校验通过，因为分组使用Or的关系，通过");
					return true;
				}
				else
				{
					continue;
				}
			}
			else
			{
				checkingResult = false;
				if (!orChecking)
				{
					getLogService().debug("[权限引擎]限定条件明细校验不通过，因为分组使用AND的关系，拒绝访问");
					return false;
				}
			}
		}
		return checkingResult;
	}

	/**
	 * Resolves the record's attribute and optional sub-attribute through the module service, then
	 * dispatches on the condition value type. An unknown attribute id denies; an unrecognised
	 * value type throws instead of denying.
	 */
	private boolean check(Integer dbYear, Role role, AuthCondiGroupRec authCondiGroupRec, String entityId, Object entity,
			UserProfile userProfile, Map<String, Object> buffer)
	{
		if (role == null)
		{
			throw new RuntimeException("[权限引擎]role is null 拒绝访问");
		}
		if (authCondiGroupRec == null)
		{
			getLogService().error("[权限引擎]authCondiGroupRec is null.拒绝访问");
			return false;
		}

		// 业务属性
		String attrId = authCondiGroupRec.getDomainObjectAttrId();
		IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
		if (attr == null)
		{
			getLogService().error(
					"[权限引擎]无效的业务对象属性ID:" + attrId + ", authCondiGroupRec.id:" + authCondiGroupRec.getCondId()
							+ ",拒绝访问");
			return false;
		}

		// 级联业务属性(1级)
		String subAttrId = CommonUtil.trim(authCondiGroupRec.getSubDomainObjectAttrId());
		IDomainObjectAttr subAttr = null;
		if (!"".equals(subAttrId))
		{
			subAttr = EIPService.getModuleService().getDomainObjectAttr(subAttrId);

			if (subAttrId.length() > 0)
			{
				if (subAttr == null)
				{
					getLogService().error(
							"[权限引擎]无效的下级业务对象属性ID:" + subAttrId + ", authCondiGroupRec.id:" + authCondiGroupRec.getCondId());
					return false;
				}
			}
		}

		int condValType = authCondiGroupRec.getCondValType();

		String logicOperator = authCondiGroupRec.getLogicRela();

		getLogService().debug(
				"[权限引擎]开始校验明细限定条件，业务属性：" + attr.getDisplayName() + ",级联属性：" + subAttr + ",逻辑运算符：" + logicOperator
						+ ",条件值类型：" + AuthCondiGroupRec.getCondValueTypeDisplay(condValType));

		if (AuthCondiGroupRec.CondValueType.DATA == condValType)
		{
			getLogService().error("[权限引擎]权限校验指定数据的这种方式已经废弃，如果走到这说明配置出问题了。拒绝访问");
			return false;
		}
		else if (AuthCondiGroupRec.CondValueType.RESP_DEPT == condValType
				|| AuthCondiGroupRec.CondValueType.RESP_BUSI == condValType
				|| AuthCondiGroupRec.CondValueType.BELONG_DEPT == condValType
				|| AuthCondiGroupRec.CondValueType.CURRENT_USER == condValType
				|| AuthCondiGroupRec.CondValueType.BELONG_COMPANY == condValType
				|| AuthCondiGroupRec.CondValueType.RESP_COMPANY == condValType)
		{
			return checkResp(dbYear, role, attr, subAttr, entityId, entity, userProfile, buffer, condValType, logicOperator);
		}
		else
		{
			throw new RuntimeException("[权限引擎]无效的属性值类型:" + condValType + ", authCondiGroupRec.id:"
					+ authCondiGroupRec.getCondId());
		}
	}

	/**
	 * When a sub-attribute is present it replaces the attribute both for the data-type check and
	 * for the property read from the entity. The attribute value is then compared with a list of
	 * user-derived values chosen by condValType.
	 */
	protected boolean checkResp(Integer dbYear, Role role, IDomainObjectAttr attr, IDomainObjectAttr subAttr, String entityId,
			Object entity, UserProfile userProfile, Map<String, Object> buffer, int condValType, String logicOperator)
	{
		if (role == null)
			throw new RuntimeException("[权限引擎]role is null");
		if (entity == null)
		{
			getLogService().debug("[权限引擎]entityId is null.");
			return false;
		}
		if (attr == null)
		{
			getLogService().error("[权限引擎]attr is null.");
			return false;
		}

		IDomainObjectAttr finalAttr = (subAttr == null) ? attr : subAttr;
		int dataType = finalAttr.getDataType();
		getLogService().debug(
				"[权限引擎]业务属性数据类型：" + dataType + ","
						+ IDomainObjectAttr.DataType.getMap().get(Integer.valueOf(dataType)));

		// An attribute data type paired with a value type it does not accept denies before any
		// property is read.
		if (!validateExpression(dataType, condValType))
		{
			return false;
		}

		// 获取业务属性的值
		Object attributeValues = null;
		try
		{
			// PropertyUtils reads the value through the entity's getters using the attribute's HQL
			// name; any exception, such as a missing property, denies rather than propagating.
			attributeValues = PropertyUtils.getProperty(entity, finalAttr.getHqlName());
		}
		catch (Exception e)
		{
			getLogService().error(
					"[权限引擎]获取业务属性值出现错误，finalAttr.getHqlName=" + finalAttr.getHqlName(), e);
			return false;
		}

		// A null attribute value grants access, so an object whose restricted field is unset
		// passes the condition. The null-left guard in execExpression is therefore never reached
		// from this path.
		if (attributeValues == null)
		{
			getLogService().debug("[权限引擎]获取业务属性值是null,认为是可以访问的");
			return true;
		}

		getLogService().debug("[权限引擎]获取业务属性值:" + attributeValues);

		List<Object> condValues = new ArrayList<Object>();

		if (AuthCondiGroupRec.CondValueType.CURRENT_USER == condValType)
		{
			condValues.add(userProfile.getPersonId());
		}
		else if (AuthCondiGroupRec.CondValueType.BELONG_DEPT == condValType)
		{
			condValues.addAll(getDeptIdsBelongTo(userProfile, role, buffer, false));
		}
		else if (AuthCondiGroupRec.CondValueType.RESP_DEPT == condValType)
		{
			condValues.addAll(getDeptIdsInResp(userProfile, role, buffer, false));
		}
		else if (AuthCondiGroupRec.CondValueType.RESP_BUSI == condValType)
		{
			// The list is replaced by the one cached in the buffer rather than copied, and it may
			// be null; execExpression treats null as an empty right side and denies.
			condValues = getValuesInResp(userProfile, role, attr, subAttr, buffer);//取可能符合的值
		}
		else if (AuthCondiGroupRec.CondValueType.RESP_COMPANY == condValType)
		{
			condValues.addAll(getDeptIdsInResp(userProfile, role, buffer, true));
		}
		else if (AuthCondiGroupRec.CondValueType.BELONG_COMPANY == condValType)
		{
			condValues.addAll(getDeptIdsBelongTo(userProfile, role, buffer, true));
		}
		else
		{
			throw new RuntimeException("非法的condType=" + condValType);
		}

		return execExpression(role, attributeValues, condValues, userProfile, buffer, dataType, condValType,
				logicOperator);
	}
	
	/**
	 * Allowed pairs: PERSON attributes accept only CURRENT_USER or RESP_BUSI; ORG_NODE and COMPANY
	 * attributes accept every type except CURRENT_USER; all other data types accept only
	 * RESP_BUSI. Example: a PERSON attribute with RESP_DEPT returns false, while an ORG_NODE
	 * attribute with BELONG_DEPT returns true.
	 */
	private boolean validateExpression(int dataType, int condTypeVal)
	{
		if (IDomainObjectAttr.DataType.PERSON == dataType)// 人员
		{
			if ( (AuthCondiGroupRec.CondValueType.CURRENT_USER != condTypeVal) && (AuthCondiGroupRec.CondValueType.RESP_BUSI != condTypeVal) )
			{
				getLogService().error("[权限引擎]人员类型的属性只能匹配 本人 或 负责业务，拒绝访问");
				return false;
			}
		}
		else if ((IDomainObjectAttr.DataType.ORG_NODE == dataType) || (IDomainObjectAttr.DataType.COMPANY == dataType))// 组织/单位
		{
			if ((AuthCondiGroupRec.CondValueType.CURRENT_USER == condTypeVal))
			{
				getLogService().error("[权限引擎]组织/单位类型的属性不能匹配 本人，拒绝访问");
				return false;
			}
		}
		else
		{
			if ((AuthCondiGroupRec.CondValueType.RESP_BUSI != condTypeVal))
			{
				getLogService().error("[权限引擎]非组织/单位/人员类型的属性只能匹配 负责业务，拒绝访问");
				return false;
			}
		}
		return true;
	}

	/**
	 * The single attribute value becomes a one-element left operand, and ExpressionParser applies
	 * the record's logic operator against every condition value using the attribute's data type.
	 * An empty or null right side returns false without calling the parser.
	 */
	private boolean execExpression(Role role, Object attrValues, List<Object> condValues, UserProfile userProfile,
			Map<String, Object> buffer, int dataType, int condTypeVal, String logicOperator)
	{
		if (role == null)
			throw new RuntimeException("role is null");

		getLogService().debug("[权限引擎]开始解析限定条件表达式");

		if (attrValues == null)
		{
			getLogService().debug("[权限引擎]表达式左侧是null，返回false");
			return false;
		}

		if (condValues == null || condValues.size() == 0)
		{
			getLogService().debug("[权限引擎]表达式右侧是null，返回false");
			return false;
		}

		List<Object> left = new ArrayList<Object>();
		left.add(attrValues);

		// 执行运算
		return ExpressionParser.parse(left, logicOperator, condValues, dataType);
	}

	/**
	 * Builds the query filter by OR-ing one fragment per auth whose role the user holds. Example:
	 * fragments X and Y give "(X) or (Y)". Because the loop only runs on a non-empty list, every
	 * fragment is parenthesised, even a single one.
	 */
	@Override
	public String constructHqlFilter(UserProfile userProfile, ResolverContext context)
	{
		List<Auth> auths = authService.getAuthsWithSlavesByOperIdFromBuffer(context.getOper().getId());

		// With no auth records the query is left unrestricted, the opposite of check, which denies
		// in the same case.
		if (auths == null || auths.size() == 0)
		{
			if (getLogService().isDebugEnabled())
				getLogService().debug(
						"[权限引擎]没有找到任何权限设置, 认为不需要任何过滤限制. oper.name:" + context.getOper().getName() + ", domainObject:"
								+ context.getDomainObject().getName() + ", oper.id:" + context.getOper().getId());
			return FILTER_OF_NO_LIMIT;
		}

		// None of the auths belong to a role the user holds, so the filter must match no rows.
		List<Auth> authsToCheck = getMatchedAuths(auths, userProfile);
		if (authsToCheck == null || authsToCheck.isEmpty())
		{
			getLogService().debug("[权限引擎]没有匹配当前用户拥有此权限的角色,返回" + FILTER_FOR_EMPTY_RESULTS);
			return FILTER_FOR_EMPTY_RESULTS;
		}

		String filter = "";
		// 遍历auths，匹配角色，构造对应的filter
		for (Auth auth : authsToCheck)
		{
			if (filter.length() > 0)
				filter += " or ";

			getLogService().debug("[权限引擎]开始遍历AUTH构造HQL");
			String hqlOfAuth = constructHqlFilter(auth, userProfile, context.getMasterEntityAlias(), context.getBuffer());
			getLogService().debug("[权限引擎]逐条AUTH构造返回的HQL：" + hqlOfAuth);

			// One unrestricted auth makes the OR of all auths unrestricted, so the partial filter
			// built so far is discarded.
			if (FILTER_OF_NO_LIMIT.equals(hqlOfAuth))
				return FILTER_OF_NO_LIMIT;

			if (authsToCheck.size() > 0)// 用括号括起来，不然与or连接后构造的条件混乱
				hqlOfAuth = "(" + hqlOfAuth + ")";

			filter += hqlOfAuth;
		}
		getLogService().debug("[权限引擎]返回HQL:" + filter);
		return filter;
	}
	
	/**
	 * Skips BUSI auths, keeps a FUNCT auth when any of the user's roles has the same trimmed role
	 * id, and throws on any other role type. Each auth is added at most once because of the break;
	 * a user with a null role array matches nothing.
	 */
	private List<Auth> getMatchedAuths(List<Auth> auths, UserProfile userProfile)
	{
		if (auths == null)
			throw new RuntimeException("auths should not be null");
		if (userProfile == null)
			throw new RuntimeException("userProfile should not be null");

		List<Auth> authsToReturn = new ArrayList<Auth>();
		for (Auth auth : auths)
		{
			int roleType = auth.getRoleType();
			if (Auth.RoleType.BUSI == roleType)// 不是按职能角色授权，不参与构造HQL，跳过
			{
				continue;
			}

			if (Auth.RoleType.FUNCT == roleType)// 按职能角色
			{
				Role[] roles = userProfile.getRoles();// 检查用户拥有的角色，是否有当前auth允许的角色
				if (roles != null)
				{
					String authedRoleId = CommonUtil.trim(auth.getRoleId());
					for (Role role : roles)
					{
						String currentRoleId = CommonUtil.trim(role.getRoleId());
						if (authedRoleId.equals(currentRoleId))
						{
							authsToReturn.add(auth);
							break;
						}
					}
				}
			}
			else
			{
				throw new RuntimeException("无效的roleType:" + roleType);
			}
		}
		return authsToReturn;
	}
	
	/**
	 * Unlike the boolean check, a non-FUNCT auth throws here instead of returning false. An auth
	 * without conditions yields "1=1" before any role lookup, so called directly it does not
	 * itself verify that the user holds the role; the list-level caller filters auths by role
	 * first.
	 */
	public String constructHqlFilter(Auth auth, UserProfile userProfile, String mainEntityAlias, Map<String, Object> buffer)
	{
		if (auth == null)
			throw new RuntimeException("auth is null.");
		if (userProfile == null)
			throw new RuntimeException("userProfile is null.");

		if (Auth.RoleType.FUNCT != auth.getRoleType())
			throw new RuntimeException("错误地调用: 不是按职能角色授权, auth.authId:" + auth.getAuthId());

		if (!auth.isWithCondition())
		{
			getLogService().debug("[权限引擎]没有限定条件，返回" + FILTER_OF_NO_LIMIT);
			return FILTER_OF_NO_LIMIT;
		}

		List<AuthCondiGroup> authCondiGroups = auth.getAuthCondiGroups();
		if (authCondiGroups == null || authCondiGroups.size() == 0)
		{
			getLogService().error(
					"[权限引擎]auth is with conditions, but auth.groups is empty. auth.id:" + auth.getAuthId());
			return FILTER_FOR_EMPTY_RESULTS;// 检查不通过
		}

		Role role = getRoleForAuth(auth, userProfile);
		if (role == null)
		{
			getLogService().debug(
					"[权限引擎]没有找到auth所需要的role, auth.id:" + auth.getAuthId() + ", userProfile.accountLogin:"
							+ userProfile.getAccountLogin());
			return FILTER_FOR_EMPTY_RESULTS;
		}


		return constructHqlFilter(role, authCondiGroups, userProfile, mainEntityAlias, buffer);
	}
	
	/**
	 * 构造HQL，分组间结果使用or连接
	 */
	private String constructHqlFilter(Role role, List<AuthCondiGroup> authCondiGroups, UserProfile userProfile,
			String mainEntityAlias, Map<String, Object> buffer)
	{
		// Trace for groups A, B, C: after A the filter is "A"; at B count is 2, so it becomes "(A)
		// or (B)"; at C it becomes "(A) or (B) or (C)". A "1<>1" group is skipped only once the
		// filter is non-empty, so when the first group yields "1<>1" it stays as the first term,
		// for example "(1<>1) or (X)".
		if (authCondiGroups == null || authCondiGroups.size() == 0)
		{
			getLogService().error("authCondiGroups is empty.");
			return FILTER_FOR_EMPTY_RESULTS;
		}

		String filter = "";

		int count = 0;

		getLogService().debug("[权限引擎]开始遍历限定条件分组，分组数量：" + authCondiGroups.size());
		for (AuthCondiGroup authCondiGroup : authCondiGroups)
		{
			String fltr = constructHqlFilter(role, authCondiGroup, userProfile, mainEntityAlias, buffer);

			getLogService().debug("[权限引擎]逐个组返回HQL：" + fltr);

			if ((FILTER_FOR_EMPTY_RESULTS.equals(fltr)) && filter.length() > 0)// 单组返回false，继续
			{
				continue;
			}

			// One unrestricted group makes the whole OR unrestricted, so the partial filter is
			// discarded.
			if (FILTER_OF_NO_LIMIT.equals(fltr))
			{
				return fltr;// 单组返回true
			}

			count++;

			if (count > 1)
			{
				fltr = "(" + fltr + ")";// 有多个分组，需要将每个分组括起来
			}

			if (count == 2)
			{
				filter = "(" + filter + ")";// 有多个分组，需要将每个分组括起来
			}

			if (filter.length() > 0)
			{
				filter += " or ";// 分组间使用Or连接
			}

			filter += fltr;
		}
		return filter;// 分组间使用Or连接
	}
	
	/**
	 * 构造HQL，明细间按分组规则使用AND或OR连接
	 */
	private String constructHqlFilter(Role role, AuthCondiGroup authCondiGroup, UserProfile userProfile, String mainEntityAlias,
			Map<String, Object> buffer)
	{
		if (authCondiGroup == null)
		{
			throw new RuntimeException("authCondiGroup is null.");
		}
		if (userProfile == null)
		{
			throw new RuntimeException("userProfile is null.");
		}

		List<AuthCondiGroupRec> authCondiGroupRecs = authCondiGroup.getAuthCondiGroupRecs();
		if (authCondiGroupRecs == null || authCondiGroupRecs.size() == 0)
		{
			getLogService().error(
					"[权限引擎]no recs found, authCondiGroup.id:" + authCondiGroup.getGroupId() + ", auth.id:"
							+ authCondiGroup.getAuthId());
			return FILTER_FOR_EMPTY_RESULTS;// 检查不通过
		}

		String filter = "";
		boolean orChecking = (authCondiGroup.getFilterRule() == AuthCondiGroup.FilterRule.OR);// 明细间的关系

		int count = 0;

		getLogService().debug("[权限引擎]遍历组明细条件，数量：" + authCondiGroupRecs.size());
		for (AuthCondiGroupRec authCondiGroupRec : authCondiGroupRecs)
		{
			String fltr = constructHqlFilter(role, authCondiGroupRec, userProfile, mainEntityAlias, buffer);

			getLogService().debug("[权限引擎]逐条明细返回HQL：" + fltr);

			if (FILTER_OF_NO_LIMIT.equals(fltr) && orChecking)
			{
				return FILTER_OF_NO_LIMIT;
			}
			if (FILTER_FOR_EMPTY_RESULTS.equals(fltr) && orChecking && filter.length() > 0)
			{
				continue;
			}

			count++;

			if (count > 1)
			{
				fltr = "(" + fltr + ")";// 有多个明细，需要将每个明细括起来
			}

			if (count == 2)
			{
				filter = "(" + filter + ")";// 有多个明细，需要将每个明细括起来
			}

			if (filter.length() > 0)
			{
				if (orChecking)
					filter += " or ";// 明细间使用Or连接
				else
					filter += " and ";// 明细间使用and连接
			}

			filter += fltr;
		}
		return filter;
	}
	
	/**
	 * Mirrors the boolean record check, but an invalid attribute, an invalid sub-attribute or a
	 * DATA value type returns "1<>1" instead of false. An unrecognised value type still throws.
	 */
	private String constructHqlFilter(Role role, AuthCondiGroupRec authCondiGroupRec, UserProfile userProfile, String mainEntityAlias,
			Map<String, Object> buffer)
	{
		if (authCondiGroupRec == null)
			throw new RuntimeException("authCondiGroupRec is null.");
		if (userProfile == null)
			throw new RuntimeException("userProfile is null.");

		String attrId = authCondiGroupRec.getDomainObjectAttrId();
		IDomainObjectAttr attr = EIPService.getModuleService().getDomainObjectAttr(attrId);
		if (attr == null)
		{
			getLogService().error(
					"[权限引擎]无效的业务对象属性ID:" + attrId + ", authCondiGroupRec.id:" + authCondiGroupRec.getCondId());
			return FILTER_FOR_EMPTY_RESULTS;// 检查不通过
		}

		String subAttrId = CommonUtil.trim(authCondiGroupRec.getSubDomainObjectAttrId());
		IDomainObjectAttr subAttr = null;
		if (!"".equals(subAttrId))
		{
			subAttr = EIPService.getModuleService().getDomainObjectAttr(subAttrId);

			if (subAttrId.length() > 0)
			{
				if (subAttr == null)
				{
					getLogService().error(
							"[权限引擎]无效的下级业务对象属性ID:" + subAttrId + ", authCondiGroupRec.id:" + authCondiGroupRec.getCondId());
					return FILTER_FOR_EMPTY_RESULTS;// 检查不通过
				}
			}
		}

		int condValType = authCondiGroupRec.getCondValType();

		if (AuthCondiGroupRec.CondValueType.DATA == condValType)
		{
			getLogService().error("[权限引擎]权限校验指定数据的这种方式已经废弃，如果走到这说明配置出问题了。");
			return FILTER_FOR_EMPTY_RESULTS;
		}
		else if (AuthCondiGroupRec.CondValueType.RESP_DEPT == condValType
				|| AuthCondiGroupRec.CondValueType.RESP_BUSI == condValType
				|| AuthCondiGroupRec.CondValueType.BELONG_DEPT == condValType
				|| AuthCondiGroupRec.CondValueType.CURRENT_USER == condValType
				|| AuthCondiGroupRec.CondValueType.BELONG_COMPANY == condValType
				|| AuthCondiGroupRec.CondValueType.RESP_COMPANY == condValType)
		{
			return constructHqlForResp(role, attr, subAttr, userProfile, mainEntityAlias, buffer, condValType,
					authCondiGroupRec.getLogicRela());
		}
		else
		{
			throw new RuntimeException("无效的属性值类型:" + condValType + ", authCondiGroupRec.id:" + authCondiGroupRec.getCondId());
		}
	}
	
	/**
	 * 构造数据权限内容的HQL
	 */
	private String constructHqlForResp(Role role, IDomainObjectAttr attr, IDomainObjectAttr subAttr, UserProfile userProfile,
			String mainEntityAlias, Map<String, Object> buffer, int condValType, String logicOperator)
	{
		if (attr == null)
			throw new RuntimeException("attr is null.");
		if (userProfile == null)
			throw new RuntimeException("userProfile is null.");
		if (subAttr != null)
		{
			getLogService().error("[权限引擎]尚不支持级联属相的授权配置，请检查是否配置出现问题");
			return FILTER_FOR_EMPTY_RESULTS;
		}

		int dataType = attr.getDataType();
		getLogService().debug("[权限引擎]业务属性数据类型：" + dataType);

		if (!validateExpression(dataType, condValType))
		{
			return FILTER_FOR_EMPTY_RESULTS;
		}

		List<Object> valsInResp = new ArrayList<Object>();
		if (AuthCondiGroupRec.CondValueType.CURRENT_USER == condValType)
		{
			valsInResp.add(userProfile.getPersonId());
		}
		else if (AuthCondiGroupRec.CondValueType.BELONG_DEPT == condValType)
		{
			valsInResp.addAll(getDeptIdsBelongTo(userProfile, role, buffer, false));
		}
		else if (AuthCondiGroupRec.CondValueType.RESP_DEPT == condValType)
		{
			valsInResp.addAll(getDeptIdsInResp(userProfile, role, buffer, false));
		}
		else if (AuthCondiGroupRec.CondValueType.BELONG_COMPANY == condValType)
		{
			valsInResp.addAll(getDeptIdsBelongTo(userProfile, role, buffer, true));
		}
		else if (AuthCondiGroupRec.CondValueType.RESP_COMPANY == condValType)
		{
			valsInResp.addAll(getDeptIdsInResp(userProfile, role, buffer, true));
		}
		else if (AuthCondiGroupRec.CondValueType.RESP_BUSI == condValType)
		{
			valsInResp = getValuesInResp(userProfile, role, attr, subAttr, buffer);
		}

		// With no user-derived values nothing can match, so the fragment becomes "1<>1".
		if (valsInResp == null || valsInResp.size() == 0)
		{
			getLogService().debug("[权限引擎]右侧表达式解析后没有任何数据");
			return FILTER_FOR_EMPTY_RESULTS;// 检查不通过
		}

		// 如果存在单位/业务<全部>就说明通过
		for (Object sInResp : valsInResp)
		{
			// A single value whose string form starts with "ALL:" or equals "$ALL_VALUES$" makes
			// the whole record unrestricted, whatever the other values are.
			if (sInResp != null && (sInResp.toString().startsWith("ALL:") || "$ALL_VALUES$".equals(sInResp.toString())))
			{
				getLogService().debug("[权限引擎]存在负责<全部组织>或<全部业务>的情况，返回1=1");
				return FILTER_OF_NO_LIMIT;
			}
		}

		// 创建基本的filter
		Set<Object> compareValues = new HashSet<Object>();
		compareValues.addAll(valsInResp);

		return super.constructHqlForData(attr, subAttr, logicOperator, compareValues, userProfile, mainEntityAlias);
	}
	
	/**
	 * Results are cached per trimmed account login and role id, with a separate entry for the
	 * company-only subset. Example: account "u1" and role "R" give
	 * "KEY_FOR_DEPT_IDS_IN_RESP_u1_R", or the same key plus "_COMPANY". A null user or role
	 * returns null instead of a list.
	 */
	private List<String> getDeptIdsInResp(UserProfile userProfile, Role role, Map<String, Object> buffer, boolean onlyIsCompany)
	{
		if (userProfile == null)
			return null;
		if (role == null)
			return null;
		if (buffer == null)
			throw new RuntimeException("buffer should not be null");

		String key = "KEY_FOR_DEPT_IDS_IN_RESP_" + CommonUtil.trim(userProfile.getAccountLogin()) + "_" + role.getRoleId();
		if (onlyIsCompany)
			key += "_COMPANY";// 仅单位的结果单独缓存
		if (buffer.containsKey(key))
		{
			return (List<String>) buffer.get(key);
		}

		List<String> deptIds = EIPService.getRoleService().getDeptIdsInResp(userProfile, role);
		getLogService().debug(
				"[权限引擎]获取角色：" + role.getName() + ",用户：" + userProfile.getName() + "的所负责组织");

		// The company filter keeps only departments that the dept service finds and whose deptType
		// equals "1"; ids it cannot resolve are dropped.
		if (onlyIsCompany)
		{
			List<String> companyIds = new ArrayList<String>();
			for (String deptId : deptIds)
			{
				Dept dept = EIPService.getDeptService().getDept(deptId);
				if (dept != null && String.valueOf(1).equals(dept.getDeptType()))
				{
					companyIds.add(deptId);
				}
			}
			buffer.put(key, companyIds);
			return companyIds;
		}
		else
		{
			buffer.put(key, deptIds);
			return deptIds;
		}
	}

	/**
	 * Same caching and company filtering as getDeptIdsInResp, but over the departments the user
	 * belongs to. The BELONG_TO prefix keeps its entries apart from the responsibility entries for
	 * the same account and role.
	 */
	private List<String> getDeptIdsBelongTo(UserProfile userProfile, Role role, Map<String, Object> buffer, boolean onlyIsCompany)
	{
		if (userProfile == null)
			return null;
		if (role == null)
			return null;
		if (buffer == null)
			throw new RuntimeException("buffer should not be null");

		String key = "KEY_FOR_DEPT_IDS_BELONG_TO_" + CommonUtil.trim(userProfile.getAccountLogin()) + "_" + role.getRoleId();
		if (onlyIsCompany)
			key += "_COMPANY";// 仅单位的结果单独缓存
		if (buffer.containsKey(key))
		{
			return (List<String>) buffer.get(key);
		}

		List<String> deptIds = EIPService.getRoleService().getDeptIdsBelongTo(userProfile, role);
		if (onlyIsCompany)
		{
			List<String> companyIds = new ArrayList<String>();
			for (String deptId : deptIds)
			{
				Dept dept = EIPService.getDeptService().getDept(deptId);
				if (dept != null && String.valueOf(1).equals(dept.getDeptType()))
				{
					companyIds.add(deptId);
				}
			}
			buffer.put(key, companyIds);
			return companyIds;
		}
		else
		{
			buffer.put(key, deptIds);
			return deptIds;
		}
	}

	/**
	 * The key is the untrimmed account login, the role id and the attribute id, plus the
	 * sub-attribute id when present, with no prefix. The list is stored even when null, and
	 * containsKey then returns the cached null on later calls. Callers receive the cached list
	 * object itself.
	 */
	private List<Object> getValuesInResp(UserProfile userProfile, Role role, IDomainObjectAttr attr, IDomainObjectAttr subAttr,
			Map<String, Object> buffer)
	{
		String key = userProfile.getAccountLogin() + "_" + role.getRoleId() + "_" + attr.getId();
		if (subAttr != null)
			key += "_" + subAttr.getId();

		if (buffer.containsKey(key))
		{
			return (List<Object>) buffer.get(key);
		}
		List<Object> values = EIPService.getRoleService().getBusiValDataInResp(userProfile, role, attr, subAttr);
		buffer.put(key, values);
		return values;
	}
	
}
