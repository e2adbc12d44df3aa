/*
 * Creates a module with the operation "run" for each test, saves grants through AuthService, and
 * asks either the general engine or the platform authority service about users that hold exactly
 * one role. The authority type passed when the module is created chooses the case: 1 is decided by
 * grants, 3 admits any non-null user, and 0 admits none. The functional resolver test checks the
 * HQL filter constant that results for a user with and without the granted role. @After deletes
 * the module.
 */
package com.caltetor.prj.eip.auth_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.auth_engine.resolver.AuthResolverForFunc;
import com.caltetor.prj.eip.auth_engine.resolver.ResolverContext;
import com.caltetor.prj.eip.auth_manager.constants.AuthCheckType;
import com.caltetor.prj.eip.auth_manager.service.AuthService;
import com.caltetor.prj.eip.logon.entity.UserProfileImpl;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleAuthOper;
import com.caltetor.prj.eip.module.service.ModuleAuthOperService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip.role.entity.RoleEntity;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IOper;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/**
 * The authority engine deciding whether a user may call an operation of a module: the module and
 * its operation (app database), the grants to roles (EIP_AUTH), and the roles the user holds. For a
 * module under control the engine factory first asks the security policy (sys database) whether the
 * user is the admin; without the sys databases the general engine is tested as a unit.
 */
public class AuthorityServiceTest extends WebTestBase {

	@Autowired
	private ModuleService modules;
	@Autowired
	private ModuleAuthOperService opers;
	@Autowired
	private AuthService auths;
	@Autowired
	private AuthEngineNormal generalEngine;
	@Autowired
	private AuthResolverForFunc funcResolver;

	private final UserProfile admin = ActingUser.of("au0");
	/**
	 * The nanoTime remainder is below 2,000,000,000, which is less than 36^6 = 2,176,782,336, so
	 * the base-36 part has at most 6 digits and the id at most 8 characters.
	 */
	private final String moduleId = "AU" + Long.toString(System.nanoTime() % 2000000000L, 36).toUpperCase();

	/** A module of the given authority type with the operation "run". */
	private IOper addOperation(int authManageType) {
		Module module = new Module();
		module.setModuleName(moduleId);
		module.setDisplayNameZh("Module " + moduleId);
		module.setAuthManageType(authManageType);
		modules.saveOrUpdate(admin, module, null);
		ModuleAuthOper oper = new ModuleAuthOper();
		oper.setModuleId(moduleId);
		oper.setOperName("run");
		oper.setDisplayNameZh("Run");
		opers.saveOrUpdate(admin, oper, null);
		// The operation is read back through the platform module service, in the shape the engines
		// receive.
		IModule stored = EIPService.getModuleService().getModule(moduleId);
		return EIPService.getModuleService().getOper("run", stored);
	}

	@After
	public void removeModule() {
		modules.delete(admin, moduleId);
	}

	/**
	 * The user id is "au" plus the role id's length, and the only role held is the one given.
	 */
	private static UserProfile holderOf(String roleId) {
		UserProfileImpl user = (UserProfileImpl) ActingUser.of("au" + roleId.length());
		RoleEntity role = new RoleEntity();
		role.setRoleId(roleId);
		user.setRoles(new Role[] { role });
		return user;
	}

	@Test
	public void aGrantedRoleMayCallTheOperationAndAnotherMayNot() {
		IOper oper = addOperation(1);
		String roleId = "R" + moduleId;
		// The grant links the role to the module's "run" operation with type 1.
		auths.saveAuth(moduleId, roleId, 1, admin, oper);

		assertTrue(generalEngine.check(0, oper, AuthCheckType.EXECUTABLE, null, null, holderOf(roleId)));
		assertFalse(generalEngine.check(0, oper, AuthCheckType.EXECUTABLE, null, null, holderOf(roleId + "X")));
	}

	@Test
	public void anUncontrolledModuleLetsAnyUserInButNotNoUser() {
		IOper oper = addOperation(3);
		assertTrue(EIPService.getAuthorityService().canAccess(holderOf("R" + moduleId), oper, null, null));
		// Even an uncontrolled module refuses a null user.
		assertFalse(EIPService.getAuthorityService().canAccess(null, oper, null, null));
	}

	@Test
	public void aModuleOfAnUnsupportedTypeLetsNoUserIn() {
		IOper oper = addOperation(0);
		assertFalse(EIPService.getAuthorityService().canAccess(holderOf("R" + moduleId), oper, null, null));
	}

	@Test
	public void aGrantToABusinessRoleAddsNoRowsToTheQueryFilter() {
		IOper oper = addOperation(1);
		String roleId = "R" + moduleId;
		auths.saveAuth(moduleId, roleId, 1, admin, oper);
		// The second grant, of type 2, goes to another role; the test name calls it the
		// business-role grant.
		auths.saveAuth(moduleId, "B" + moduleId, 2, admin, oper);
		ResolverContext context = new ResolverContext();
		context.setOper(oper);
		// The resolver is given the operation and an empty buffer map.
		context.setBuffer(new HashMap<String, Object>());

		// A user without the type-1 role gets the filter that yields no rows; its holder gets the
		// filter with no limit.
		assertEquals(AuthResolverForFunc.FILTER_FOR_EMPTY_RESULTS, funcResolver.constructHqlFilter(holderOf(roleId + "X"), context));
		assertEquals(AuthResolverForFunc.FILTER_OF_NO_LIMIT, funcResolver.constructHqlFilter(holderOf(roleId), context));
	}
}
