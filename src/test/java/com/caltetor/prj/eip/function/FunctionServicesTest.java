/*
 * Drives the function screens' routes as the signed-in seed admin. A function named for this run
 * is saved with a JSON array of parameters, read back, given a third parameter, renamed with its
 * parameters replaced, and deleted; a second save under the same name is refused; and the
 * dictionary of function types is read. saveFun answers the new id in "msg". The tests keep it in
 * functionId so that cleanUp can delete a function a failed test left behind.
 */
package com.caltetor.prj.eip.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.caltetor.prj.eip.function.entity.DicVO;
import com.caltetor.prj.eip.function.service.IFunctionDicService;
import com.caltetor.prj.eip.function.service.IFunctionService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.fasterxml.jackson.databind.JsonNode;

/** Functions with their parameters, and the dictionary of platform function types, on their screens signed in as the seed admin. */
public class FunctionServicesTest extends WebTestBase {

	@Autowired
	private IFunctionService functions;
	@Autowired
	private IFunctionDicService dictionary;

	/**
	 * The base-36 nano time makes the function name unique per run; the same string names the
	 * acting user.
	 */
	private final String name = "f" + Long.toString(System.nanoTime(), 36);
	/**
	 * This user is handed to the service's delete in cleanUp.
	 */
	private final UserProfile user = ActingUser.of(name);
	private String functionId;

	@After
	public void cleanUp() {
		if (functionId != null) {
			functions.delete(functionId, user);
		}
	}

	/** The function form as its screen sends it; the answer. */
	private JsonNode saveFunction() throws Exception {
		// The parameters arrive as one JSON array in the "parameter" field, in the order they
		// should be indexed.
		return json(post("/eip/function/saveFun").param("functionName", name).param("functionTitleZh", "Function " + name)
				.param("functionLevel", "P")
				.param("parameter", "[{\"parameterNameZh\":\"a\",\"dataType\":\"1\"},{\"parameterNameZh\":\"b\",\"dataType\":\"x\"}]"));
	}

	@Test
	public void aFunctionIsSavedWithItsParametersInOrderEditedAndDeleted() throws Exception {
		signIn();
		functionId = saveFunction().get("msg").asText();
		JsonNode saved = json(get("/eip/function/getById").param("function_id", functionId)).get("parameterList");
		assertEquals(2, saved.size());
		assertEquals("a", saved.get(0).get("parameterNameZh").asText());
		// parameterIndex counts from 0 in array order, so "b", the second entry, has 1.
		assertEquals(1, saved.get(1).get("parameterIndex").asInt());
		assertEquals(1, json(get("/eip/function/getPageData").param("function_name", name)).get("rows").size());

		// A parameter saved on its own answers ret 0 and is given the next index: 2 after the two
		// saved with the form.
		assertEquals(0, json(post("/eip/functionParameter/save").param("functionId", functionId).param("parameterNameZh", "c")
				.param("dataType", "1")).get("ret").asInt());
		JsonNode page = json(get("/eip/functionParameter/getPageData").param("function_id", functionId)).get("rows");
		assertEquals(3, page.size());
		assertEquals("c", page.get(2).get("parameterNameZh").asText());
		assertEquals(2, page.get(2).get("parameterIndex").asInt());
		assertEquals(page.get(0).get("dataTypeName"), page.get(1).get("dataTypeName"));
		// Without a function_id the parameter page is empty rather than listing every function's
		// parameters.
		assertEquals(0, json(get("/eip/functionParameter/getPageData")).get("rows").size());

		// updateFun replaces the whole parameter list, so "d" becomes the first and only parameter
		// checked.
		assertEquals(Constants.SUCCESS, json(post("/eip/function/updateFun").param("functionId", functionId).param("functionName", name)
				.param("functionTitleZh", "Renamed").param("functionLevel", "P")
				.param("parameter", "[{\"parameterNameZh\":\"d\",\"dataType\":\"1\"}]")).get("ret").asInt());
		JsonNode edited = json(get("/eip/function/getById").param("function_id", functionId));
		assertEquals("Renamed", edited.get("functionTitleZh").asText());
		assertEquals("d", edited.get("parameterList").get(0).get("parameterNameZh").asText());

		assertEquals(Constants.SUCCESS, json(post("/eip/function/deleteFun").param("ids", functionId)).get("ret").asInt());
		assertNull(functions.getById(functionId));
		// Deleting a function also removes its parameters.
		assertEquals(0, json(get("/eip/functionParameter/getPageData").param("function_id", functionId)).get("rows").size());
		// Clearing the id keeps cleanUp from deleting the function a second time.
		functionId = null;
	}

	@Test
	public void aSecondFunctionOfTheSameNameIsRefused() throws Exception {
		signIn();
		functionId = saveFunction().get("msg").asText();
		JsonNode again = saveFunction();
		assertEquals(Constants.FAIL, again.get("ret").asInt());
		// The refusal carries the error code function-js-049 for the screen.
		assertEquals("function-js-049", again.get("errCode").asText());
		// The service's own page query confirms that still only one function carries the name.
		assertEquals(1, functions.getPage(request("function_name", name)).getRows().size());
	}

	/**
	 * The service's page query takes its filters as a map, here a single name and value.
	 */
	private static Map<String, Object> request(String name, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(name, value);
		return map;
	}

	@Test
	public void theDictionaryServesThePlatformFunctionTypesOnly() throws Exception {
		signIn();
		JsonNode types = json(get("/eip/function/dic/getbykey").param("key", DicVO.PLATFORM_FUNCTION_TYPE));
		// The type list starts with an entry whose id is empty, ahead of the real types.
		assertEquals("", types.get(0).get("id").asText());
		assertEquals("PLATFORM_FUNCTION_TYPE_1", types.get(1).get("id").asText());
		assertEquals("字符串函数", types.get(1).get("name").asText());
		// The same service answers an empty list for the company category key.
		assertTrue(dictionary.getDic(DicVO.COMPANY_CATEGORY_KEY).isEmpty());
	}
}
