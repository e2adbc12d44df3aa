package com.caltetor.prj.eip.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.com_codetable.entity.CodetableEntity;
import com.caltetor.prj.eip.com_codetable.entity.CodetableItem;
import com.caltetor.prj.eip.com_codetable.service.CodetableItemService;
import com.caltetor.prj.eip.com_codetable.service.CodetableService;
import com.caltetor.prj.eip.function.entity.DicVO;
import com.caltetor.prj.eip.function.entity.Function;
import com.caltetor.prj.eip.function.entity.FunctionParameter;
import com.caltetor.prj.eip.function.exception.MsgException;
import com.caltetor.prj.eip.function.service.IFunctionDicService;
import com.caltetor.prj.eip.function.service.IFunctionParameterService;
import com.caltetor.prj.eip.function.service.IFunctionService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** Functions with their parameters, and the dictionary of platform function types, through the beans of 022's controllers. */
public class FunctionServicesTest extends WebTestBase {

	@Autowired
	private IFunctionService functions;
	@Autowired
	private IFunctionParameterService parameters;
	@Autowired
	private IFunctionDicService dictionary;
	@Autowired
	private CodetableService codetables;
	@Autowired
	private CodetableItemService codetableItems;

	private final String name = "f" + Long.toString(System.nanoTime(), 36);
	private final UserProfile user = ActingUser.of(name);
	private String functionId;
	private boolean typeTableCreated;

	@After
	public void cleanUp() {
		if (functionId != null) {
			functions.delete(functionId, user);
		}
		if (typeTableCreated) {
			codetables.forceDelete(user, DicVO.PLATFORM_FUNCTION_TYPE);
		} else if (codetableItems.get(name) != null) {
			codetableItems.delete(user, name);
		}
	}

	private Function function() {
		Function function = new Function();
		function.setFunctionName(name);
		function.setFunctionTitleZh("Function " + name);
		function.setFunctionLevel("P");
		function.setParameter("[{\"parameterNameZh\":\"a\",\"dataType\":\"1\"},{\"parameterNameZh\":\"b\",\"dataType\":\"x\"}]");
		return function;
	}

	private static Map<String, Object> request(String name, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(name, value);
		return map;
	}

	@Test
	public void aFunctionIsSavedWithItsParametersInOrderAndAParameterIsAppended() throws Exception {
		Function function = function();
		functions.save(function, user);
		functionId = function.getFunctionId();

		List<FunctionParameter> saved = functions.getById(functionId).getParameterList();
		assertEquals(2, saved.size());
		assertEquals("a", saved.get(0).getParameterNameZh());
		assertEquals(1, saved.get(1).getParameterIndex());
		assertEquals(1, functions.getPage(request("function_name", name)).getRows().size());

		FunctionParameter third = new FunctionParameter();
		third.setFunctionId(functionId);
		third.setParameterNameZh("c");
		third.setDataType("1");
		parameters.save(third);
		List<FunctionParameter> page = parameters.getPage(request("function_id", functionId)).getRows();
		assertEquals(3, page.size());
		assertEquals("c", page.get(2).getParameterNameZh());
		assertEquals(2, page.get(2).getParameterIndex());
		assertEquals(page.get(0).getDataTypeName(), page.get(1).getDataTypeName());
		assertTrue(parameters.getPage(new HashMap<String, Object>()).getRows().isEmpty());

		functions.delete(functionId, user);
		functionId = null;
		assertTrue(parameters.getPage(request("function_id", function.getFunctionId())).getRows().isEmpty());
	}

	@Test
	public void aSecondFunctionOfTheSameNameIsRefused() throws Exception {
		Function function = function();
		functions.save(function, user);
		functionId = function.getFunctionId();
		try {
			functions.save(function(), user);
			fail();
		} catch (MsgException e) {
			assertEquals("function-js-049", e.getErrCode());
		}
		assertEquals(1, functions.getPage(request("function_name", name)).getRows().size());
	}

	@Test
	public void theDictionaryServesThePlatformFunctionTypesOnly() {
		if (codetables.get(DicVO.PLATFORM_FUNCTION_TYPE) == null) {
			CodetableEntity table = new CodetableEntity();
			table.setCodetableId(DicVO.PLATFORM_FUNCTION_TYPE);
			table.setDisplayNameZh("Platform function types");
			table.setSourceType(CodetableEntity.SourceType.USER);
			codetables.saveCodetable(user, table, false);
			typeTableCreated = true;
		}
		CodetableItem item = new CodetableItem();
		item.setCodetableItemId(name);
		item.setCodetableId(DicVO.PLATFORM_FUNCTION_TYPE);
		item.setDisplayNameZh("Type " + name);
		item.setParentItemId("");
		item.setStatus(CodetableItem.Status.ACTIVE);
		codetableItems.saveCodetableItem(user, item);

		List<DicVO> types = dictionary.getDic(DicVO.PLATFORM_FUNCTION_TYPE);
		assertEquals("", types.get(0).getId());
		boolean found = false;
		for (DicVO type : types) {
			found |= name.equals(type.getId()) && ("Type " + name).equals(type.getName());
		}
		assertTrue(found);
		assertTrue(dictionary.getDic(DicVO.COMPANY_CATEGORY_KEY).isEmpty());
	}
}
