/*
 * Sends HTTP requests to REST services whose base addresses come from a classpath properties file,
 * and builds Spring MVC ModelAndView objects whose model is an interface-typed copy of an entity.
 * Relative URLs pass through getServicePath, which looks up the longest matching path prefix in
 * the cached settings. Most request methods share one lazily built RestTemplate that has a single
 * XStream XML converter, plus a custom request callback that adds the marker header, an Accept
 * list and an optional HMAC header. The session-aware overloads build a fresh default RestTemplate
 * per call and send a JSESSIONID cookie. authCheck accepts HMAC strings from the current time
 * window or the windows on either side of it.
 */
package com.caltetor.prj.eip.rest.service;

import com.caltetor.prj.eip.rest.EntityProxyHandler;
import com.caltetor.prj.eip.rest.util.SecurityUtil;
import com.caltetor.prj.eip.rest.util.SerializationUtil;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.sf.json.JSONObject;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.MarshallingHttpMessageConverter;
import org.springframework.oxm.xstream.XStreamMarshaller;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.client.HttpMessageConverterExtractor;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.ModelAndView;

/**
 * Spring service bean. It holds two lazily filled caches, the settings map and the shared
 * RestTemplate, and both are guarded by synchronized getters.
 */
@Service
public class RestServiceImpl implements RestService {
	/** rest_service_dir.properties */
	public static final String PROPERTIES_FILE = "/rest_service_dir.properties";

	/**
	 * Set on every outgoing request by createHttpHeaders, withRestfulHeader and exchange, always
	 * with the value RestFulRequest.
	 */
	private static String RESTFUL_HEADER_KEY = "Restful-Requested-With";

	/**
	 * Filled once by getServiceSettings and then reused. It stays null if loading the properties
	 * fails.
	 */
	private Map<String, String> serviceSettings = null;
	/**
	 * Loads the properties file once, trimming keys and values into a HashMap. If an IOException
	 * occurs, the field stays null and an empty map is returned, so the next call tries the load
	 * again. The same map instance is returned to every caller afterwards.
	 */
	public synchronized Map<String, String> getServiceSettings(){
		if (serviceSettings != null) {
			return serviceSettings;
		}
		InputStream in = null;
		try {
			in = RestServiceImpl.class.getResourceAsStream(PROPERTIES_FILE);
			Properties properties = new Properties();
			properties.load(in);
			serviceSettings = new HashMap<String, String>();
			Set<Object> keys = properties.keySet();
			for (Object key : keys) {
				Object val = properties.get(key);
				if (val == null) {
					val = "";
				}
				if (key == null) {
					key = "";
				}
				serviceSettings.put(CommonUtil.trim(key.toString()),
						CommonUtil.trim(val.toString()));
			}
		} catch (FileNotFoundException e) {
			XLogger.getLogger().error(e.getMessage());
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				XLogger.getLogger().error(e.getMessage());
			}
		}
		return serviceSettings != null ? serviceSettings : new HashMap<String, String>();
	}

	/**
	 * Read from the cached settings under private_key. The result is null when that entry is
	 * absent.
	 */
	public String getPrivateKey(){
		final String PRIVATE_KEY = "private_key";
		Map<String, String> settings = getServiceSettings();
		return settings.get(PRIVATE_KEY);
	}
	
	/**
	 * Auth headers are enabled only when auth_check equals true in any letter case; a missing
	 * entry counts as false.
	 */
	private boolean useAuthCheck(){
		final String AUTH_CHECK = "auth_check";
		Map<String, String> settings = getServiceSettings();
		String authCheck = settings.get(AUTH_CHECK);
		return "true".equalsIgnoreCase(authCheck);
	}
	
	/**
	 * Absolute http or https URLs are returned unchanged. Otherwise a leading slash is ensured and
	 * the settings are searched from the most specific key down, and the matched value is prefixed
	 * to the full path, query included. Example: "user/list?id=1" tries "/user/list?id=1", then
	 * "/user/list", then "/user", and with no match uses the default entry.
	 */
	public String getServicePath(String url) {
		/** 返回服务URL */
		String urlStr = CommonUtil.trim(url);
		if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
			return urlStr;
		}
		if (!urlStr.startsWith("/")) {
			urlStr = "/" + urlStr;
		}
		Map<String, String> dirMap = getServiceSettings();
		boolean found = false;
		String key = urlStr;
		while (!found) {
			found = dirMap.containsKey(key);
			if (found) {
				String prefix = CommonUtil.trim(dirMap.get(key));
				return prefix + urlStr;
			}
			// A query string is cut first, then one path segment per pass, so a key like "/user"
			// matches any URL below it.
			int pos = key.lastIndexOf("?");
			if (pos < 0) {
				pos = key.lastIndexOf("/");
			}
			if (pos < 0) {
				break;
			}
			key = key.substring(0, pos);
		}
		if (!found) {
			key = "default";
			// The fallback prefix comes from the default entry of the settings.
			return dirMap.get(key) + urlStr;
		} else {
			XLogger.getLogger().error("\u5a0c\u2103\u6e41\u93b5\u60e7\u57cc\u6d60\u8bb3\u7d8d\u9356\u5f52\u53a4\u9428\u51f4EST\u93c8\u5d85\u59df\u74ba\ue21a\u7dde\u951b\u5c7c\u7bc3\u5a0c\u2103\u6e41\u93b5\u60e7\u57ccdefault\u7481\u5267\u7586.");
			return null;
		}
	}

	/**
	 * Every ModelAndView built here uses this view name.
	 */
	private static final String DEFAULT_VIEW = "defaultMarshallingView";
	
	/**
	 * Wraps the object as is, with no copy. Unlike the other overloads, the model name is not
	 * trimmed here.
	 */
	public ModelAndView newModelAndView(String modelName, Object modelObject) {
		// The model key is the name with BindingResult.MODEL_KEY_PREFIX in front.
		return new ModelAndView(DEFAULT_VIEW, BindingResult.MODEL_KEY_PREFIX
				+ modelName, modelObject);
	}
	
	@Override
	public ModelAndView newModelAndView(String modelName, Object modelObject,
			Class<?> interfaceType) {
		String[] excludedProps = null;
		return newModelAndView(modelName, modelObject, interfaceType, excludedProps);
	}

	@Override
	public ModelAndView newModelAndView(String modelName, Object modelObject,
			Class<?> interfaceType, String[] excludedProps) {
		boolean modelObjectToBytes = false;
		return newModelAndView(modelName, modelObject, interfaceType, excludedProps, modelObjectToBytes);
	}
	
	/**
	 * When interfaceType is a class rather than an interface, the original object is stored
	 * uncopied. When it is an interface, a proxy copy limited to that interface and without the
	 * excluded properties is stored. A null model stays null.
	 */
	@Override
	public ModelAndView newModelAndView(String modelName, Object modelObject,
			Class<?> interfaceType, String[] excludedProps, boolean modelObjectToBytes) {
		if (interfaceType == null) {
			throw new RuntimeException("interfaceType is null.");
		}
		if (!interfaceType.isInterface()) {
			return new ModelAndView(DEFAULT_VIEW, BindingResult.MODEL_KEY_PREFIX
					+ CommonUtil.trim(modelName), modelObject);
		}
		Object duplicatedObj = null;
		if (modelObject != null) {
			duplicatedObj = EntityProxyHandler.duplicate(modelObject, interfaceType, excludedProps);
		}
		if (modelObjectToBytes) {
			// The copy must implement Serializable, or this cast throws ClassCastException. The
			// model then holds bytes instead of the object.
			byte[] bytes = SerializationUtil.serialize((Serializable) duplicatedObj);
			return new ModelAndView(DEFAULT_VIEW, BindingResult.MODEL_KEY_PREFIX
					+ CommonUtil.trim(modelName), bytes);
		} else {
			return new ModelAndView(DEFAULT_VIEW, BindingResult.MODEL_KEY_PREFIX
					+ CommonUtil.trim(modelName), duplicatedObj);
		}
	}


	/**
	 * Unlike the single-object overload, a non-interface type is rejected here with an exception.
	 * Each list element is copied into a new ArrayList, optionally serialized to bytes.
	 */
	@Override
	public ModelAndView newModelAndView(String modelName, List<?> modelObject,
			Class<?> interfaceType, String[] excludedProps,
			boolean modelObjectToBytes) {
		if (interfaceType == null) {
			throw new RuntimeException("interfaceType is null.");
		}
		if (!interfaceType.isInterface()) {
			throw new RuntimeException("not an interface:" + interfaceType.getName());
		}
		ArrayList<?> duplicatedList = null;
		if (modelObject != null) {
			duplicatedList = EntityProxyHandler.duplicate(modelObject, interfaceType, excludedProps);
		}
		if (modelObjectToBytes) {
			byte[] bytes = SerializationUtil.serialize(duplicatedList);
			return new ModelAndView(DEFAULT_VIEW, BindingResult.MODEL_KEY_PREFIX
					+ CommonUtil.trim(modelName), bytes);
		} else {
			return new ModelAndView(DEFAULT_VIEW, BindingResult.MODEL_KEY_PREFIX
					+ CommonUtil.trim(modelName), duplicatedList);
		}
	}

	@Override
	public ModelAndView newModelAndView(String modelName, List<?> modelObject,
			Class<?> interfaceType, String[] excludedProps) {
		boolean modelObjectToBytes = false;
		return newModelAndView(modelName, modelObject, interfaceType, excludedProps, modelObjectToBytes);
	}

	/**
	 * Same as the list version, but the copy is a LinkedHashSet, which keeps the source iteration
	 * order.
	 */
	@Override
	public ModelAndView newModelAndView(String modelName,
			Set<?> modelObject, Class<?> interfaceType,
			String[] excludedProps, boolean modelObjectToBytes) {
		if (interfaceType == null) {
			throw new RuntimeException("interfaceType is null.");
		}
		if (!interfaceType.isInterface()) {
			throw new RuntimeException("not an interface:" + interfaceType.getName());
		}
		LinkedHashSet<?> duplicatedSet = null;
		if (modelObject != null) {
			duplicatedSet = EntityProxyHandler.duplicate(modelObject, interfaceType, excludedProps);
		}
		if (modelObjectToBytes) {
			byte[] bytes = SerializationUtil.serialize(duplicatedSet);
			return new ModelAndView(DEFAULT_VIEW, BindingResult.MODEL_KEY_PREFIX
					+ CommonUtil.trim(modelName), bytes);
		} else {
			return new ModelAndView(DEFAULT_VIEW, BindingResult.MODEL_KEY_PREFIX
					+ CommonUtil.trim(modelName), duplicatedSet);
		}
	}

	@Override
	public ModelAndView newModelAndView(String modelName,
			Set<?> modelObject, Class<?> interfaceType,
			String[] excludedProps) {
		boolean modelObjectToBytes = false;
		return newModelAndView(modelName, modelObject, interfaceType, excludedProps, modelObjectToBytes);
	}
	
	/**
	 * The extractor reads the response with the shared template's converters, so only
	 * XStream-readable bodies can be returned.
	 */
	private <T> HttpMessageConverterExtractor<T> getMessageConverters(Class<T> responseType){
		return new HttpMessageConverterExtractor<T>(responseType, getRestTemplate().getMessageConverters());
	}
	
	/**
	 * These headers carry the marker and the optional AUTH_STR, but no cookie and no content type.
	 */
	private <T> HttpEntityRequestCallback getRequestCallback(Object request, Class<T> responseType){
		HttpHeaders requestHeaders = this.createHttpHeaders();
		HttpEntity<?> requestEntity = new HttpEntity<Object>(request, requestHeaders);
		return new HttpEntityRequestCallback(requestEntity, responseType);
	}
	
	/**
	 * Common path for the shared-template calls. With a null responseType no extractor is built,
	 * so RestTemplate discards the response body and returns null.
	 */
	private <T> T execute(String url, HttpMethod method,
			Object request, Class<T> responseType, Object... uriVariables) {
		
		HttpEntityRequestCallback requestCallback = this.getRequestCallback(request, responseType);
		HttpMessageConverterExtractor<T> responseExtractor = null;
		if (responseType != null) {
			responseExtractor = this.getMessageConverters(responseType);
		}
		return getRestTemplate().execute(getServicePath(url), method,
				requestCallback, responseExtractor, uriVariables);
	}

	private <T> T execute(String url, HttpMethod method,
			Object request, Class<T> responseType, Map<String, ?> uriVariables) {
		HttpEntityRequestCallback requestCallback = this.getRequestCallback(request, responseType);
		HttpMessageConverterExtractor<T> responseExtractor = null;
		if (responseType != null) {
			responseExtractor = this.getMessageConverters(responseType);
		}
		return getRestTemplate().execute(getServicePath(url), method,
				requestCallback, responseExtractor, uriVariables);
	}
	
	/**
	 * Body-less variant used by GET and DELETE.
	 */
	private <T> T execute(String url, HttpMethod method,  Class<T> responseType, Object... urlVariables) {
		Object request = null;
		return this.execute(url, method, request, responseType, urlVariables);
	}

	private <T> T execute(String url, HttpMethod method, Class<T> responseType, Map<String, ?> urlVariables) {
		Object request = null;
		return this.execute(url, method, request, responseType, urlVariables);
	}

	/**
	 * A byte[] result is treated as a serialized object and deserialized; anything else is cast to
	 * T.
	 */
	@Override
	public <T> T getForObject(String url, Class<T> responseType,
			Map<String, ?> urlVariables) {
		Object obj = execute(url, HttpMethod.GET, responseType, urlVariables);
		if (obj == null) {
			return null;
		} else if (obj instanceof byte[]) {
			return (T) SerializationUtil.unserialize((byte[]) obj);
		} else {
			return (T) obj;
		}
	}

	/**
	 * Asks the server for Object.class and converts afterwards. Bytes are deserialized, a
	 * LinkedHashMap is turned into a responseType instance through
	 * EntityProxyHandler.newObjectFromMap, and other objects are cast. A null responseType is
	 * logged and yields null without a request.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getForObject(String url, Class<T> responseType,
			Object... urlVariables) {
		if (responseType == null) {
			XLogger.getLogger().error("response is null");
			return null;
		}
		Object obj = execute(url, HttpMethod.GET, Object.class, urlVariables);
		if (obj == null) {
			return null;
		} else if (obj instanceof byte[]) {
			return (T) SerializationUtil.unserialize((byte[]) obj);
		} else if (obj instanceof LinkedHashMap) {
			Map<String, ?> srcValueMap = (Map<String, ?>) obj;
			return EntityProxyHandler.newObjectFromMap(srcValueMap,
					responseType);
		} else {
			return (T) obj;
		}
	}

	/**
	 * No response is read. Client errors are printed and rethrown wrapped in a RuntimeException.
	 */
	@Override
	public void delete(String url, Object... urlVariables) {
		try {
			Class<?> responseType = null;
			this.execute(url, HttpMethod.DELETE, responseType, urlVariables);
		} catch (RestClientException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void delete(String url, Map<String, ?> urlVariables){
		try {
			Class<?> responseType = null;
			this.execute(url, HttpMethod.DELETE, responseType, urlVariables);
		} catch (RestClientException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Unlike the void overloads, RestClientException propagates here unwrapped.
	 */
	public <T> T delete(String url, Class<T> responseType, Object... urlVariables){
		return this.execute(url, HttpMethod.DELETE, responseType, urlVariables);
	}
	
	@Override
	public <T> T delete(String url, Class<T> responseType, Map<String, ?> urlVariables){
		return this.execute(url, HttpMethod.DELETE, responseType, urlVariables);
	}

	/**
	 * Uses a new default RestTemplate rather than the XStream one, and sends the session cookie
	 * with no content type.
	 */
	@Override
	public <T> T getForObject(String url, String sessionId,
			Class<T> responseType, Object... urlVariables) {
		MediaType type = null;
		HttpHeaders headers = createHttpHeaders(sessionId, type);
		HttpEntity<?> entity = new HttpEntity<Object>(headers);
		RestTemplate template = new RestTemplate();
		ResponseEntity<T> response = template.exchange(getServicePath(url),
				HttpMethod.GET, entity, responseType);
		return response.getBody();
	}

	/**
	 * 发送Post请求
	 * @param url URL
	 * @param sessionId SessionId
	 * @param type ContentType
	 * @param request Object
	 * @param responseType Response
	 * @param uriVariables.
	 * @return T
	 */
	@Override
	public <T> T postForObject(String url, String sessionId, MediaType type,
			Object request, Class<T> responseType, Object... uriVariables) {
		// The body must be a Map. A MultiValueMap is used directly; any other Map is copied, and
		// array values become repeated entries, so {"ids": [1, 2]} is sent as ids=1 and ids=2. Any
		// other type throws IllegalArgumentException.
		try {
			MultiValueMap<String, Object> body = null;
			if (request instanceof MultiValueMap) {
				body = (MultiValueMap<String, Object>) request;
			} else if (request instanceof Map){
				Map<?, ?> map = (Map<?, ?>) request;
				body = new LinkedMultiValueMap<String, Object>();
				Set<?> keys = map.keySet();
				for (Object key : keys) {
					Object value = map.get(key);
					if (value instanceof Object[]) {
						Object[] values = (Object[]) value;
						for (Object val : values) {
							body.add(key.toString(), val);
						}
					} else {
						body.add(key.toString(), value);
					}
				}
			} else {
				throw new IllegalArgumentException("\u9359\u509b\u669f\u6d93\u5d85\u608e\u5a09\u66ea\u7d12");
			}
			
			// When no content type is given, the body is posted as UTF-8 form data.
			if (type == null) {
				type = MediaType.parseMediaType("application/x-www-form-urlencoded;charset=UTF-8");
			}
			HttpHeaders headers = createHttpHeaders(sessionId, type);
			HttpEntity<?> entity = new HttpEntity<Object>(body, headers);
			RestTemplate restTemplate = new RestTemplate();
			// For JSONObject, the body is read as a String, parsed with json-lib, and converted
			// with JSONObject.toBean.
			if (responseType == JSONObject.class) {
					String strResult = restTemplate.postForObject(
						getServicePath(url), entity, String.class, uriVariables);
					
					if(responseType == String.class){
						return (T) strResult;
					}else{
						JSONObject jsonobject = JSONObject.fromObject(strResult);
						return (T) JSONObject.toBean(jsonobject, responseType);
					}
			} else {
				return restTemplate.postForObject(getServicePath(url), entity,
						responseType, uriVariables);
			}
		} catch (RestClientException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 发送Post请求
	 * @param url URL
	 * @param request Object
	 * @param responseType Response
	 * @param uriVariables
	 * @return
	 */
	@Override
	public <T> T postForObject(String url, Object request, Class<T> responseType, Object... uriVariables){
		try {
			return execute(url, HttpMethod.POST, request, responseType, uriVariables);
		} catch (RestClientException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public <T> T postForObject(String url, Object request, Class<T> responseType, Map<String, ?> uriVariables){
		try {
			return execute(url, HttpMethod.POST, request, responseType, uriVariables);
		} catch (RestClientException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 创建HttpHeader
	 * @param sessionId SessionId
	 * @param type MediaType
	 * @return HttpHeader
	 */
	@Override
	public HttpHeaders createHttpHeaders(String sessionId, MediaType type) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set(RESTFUL_HEADER_KEY, "RestFulRequest");
		if(this.useAuthCheck()){
			String data = this.getPrivateKey();
			String authStr = this.constructAuthStr(data);
			requestHeaders.set("AUTH_STR", authStr);
		}
		if(type != null){
			requestHeaders.setContentType(type);
		}
		requestHeaders.set("Cookie", "JSESSIONID=" + sessionId);
		return requestHeaders;
	}
	
	/**
	 * Same as the two-argument version, but with no cookie and no content type; used by the
	 * shared-template execute path.
	 */
	public HttpHeaders createHttpHeaders() {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set(RESTFUL_HEADER_KEY, "RestFulRequest");
		if(this.useAuthCheck()){
			String data = this.getPrivateKey();
			String authStr = this.constructAuthStr(data);
			requestHeaders.set("AUTH_STR", authStr);
		}
		return requestHeaders;
	}

	/**
	 * Only the marker header is added here. AUTH_STR and the cookie come only from headers the
	 * caller already put in the entity.
	 */
	@Override
	public <T> ResponseEntity<T> exchange(String url, HttpMethod method,
			HttpEntity<?> requestEntity, Class<T> responseType,
			Object... uriVariables) {
		requestEntity = withRestfulHeader(requestEntity);
		return getRestTemplate().exchange(getServicePath(url), method,
				requestEntity, responseType, uriVariables);
	}

	@Override
	public <T> ResponseEntity<T> exchange(String url, HttpMethod method,
			HttpEntity<?> requestEntity, Class<T> responseType,
			Map<String, ?> uriVariables) {
		requestEntity = withRestfulHeader(requestEntity);
		return getRestTemplate().exchange(getServicePath(url), method,
				requestEntity, responseType, uriVariables);
	}

	@Override
	public <T> ResponseEntity<T> exchange(URI url, HttpMethod method,
			HttpEntity<?> requestEntity, Class<T> responseType) {
		requestEntity = withRestfulHeader(requestEntity);
		return getRestTemplate().exchange(url, method, requestEntity,
				responseType);
	}

	/**
	 * Copies the caller's headers into a new HttpHeaders, so the entity passed in is not changed.
	 */
	private HttpEntity<?> withRestfulHeader(HttpEntity<?> requestEntity) {
		HttpHeaders headers = new HttpHeaders();
		headers.putAll(requestEntity.getHeaders());
		headers.set(RESTFUL_HEADER_KEY, "RestFulRequest");
		return new HttpEntity<Object>(requestEntity.getBody(), headers);
	}

	/**
	 * A null response type means no extractor, so any response body is ignored.
	 */
	@Override
	public void put(String url, Object request, Object... urlVariables) {
		try {
			execute(url, HttpMethod.PUT,request, null, urlVariables);
		} catch (RestClientException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


	@Override
	public void put(String url, Object request, Map<String, ?> urlVariables) {
		try {
			execute(url, HttpMethod.PUT,request, null, urlVariables);
		} catch (RestClientException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Built once by getRestTemplate and shared by execute, exchange and both callback classes.
	 */
	private RestTemplate restTemplate = null;
	/**
	 * The only converter is an XStream marshaller used for both writing and reading, so these
	 * calls exchange XML. The default RestTemplate converters are replaced, not extended.
	 */
	private synchronized RestTemplate getRestTemplate() {
		if (restTemplate != null) {
			return restTemplate;
		}
		XStreamMarshaller marshaller = new XStreamMarshaller();
		MarshallingHttpMessageConverter marshallingHttpMsgConverter = new MarshallingHttpMessageConverter();
		marshallingHttpMsgConverter.setMarshaller(marshaller);
		marshallingHttpMsgConverter.setUnmarshaller(marshaller);
		List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
		messageConverters.add(marshallingHttpMsgConverter);
		restTemplate = new RestTemplate();
		restTemplate.setMessageConverters(messageConverters);
		return restTemplate;
	}

	
	/**
	 * Thin delegations to EntityProxyHandler, exposed through the service interface.
	 */
	@Override
	public <T> ArrayList<T> duplicate(List list, Class<T> genericType,
			String[] excludedProps) {
		return EntityProxyHandler.duplicate(list, genericType, excludedProps);
	}

	@Override
	public <T> LinkedHashSet<T> duplicate(Set set, Class<T> genericType,
			String[] excludedProps) {
		return EntityProxyHandler.duplicate(set, genericType, excludedProps);
	}

	@Override
	public <T> LinkedHashMap duplicate(Map map, Class<T> genericTypeOfValues,
			String[] excludedProps) {
		return EntityProxyHandler.duplicate(map, genericTypeOfValues, excludedProps);
	}

	@Override
	public <T> T duplicate(Object srcObj, Class<T> interf) {
		return EntityProxyHandler.duplicate(srcObj, interf);
	}

	@Override
	public <T> T duplicate(Object srcObj, Class<T> interf, String[] excludedProps) {
		return EntityProxyHandler.duplicate(srcObj, interf, excludedProps);
	}
	
	@Override
	public Object duplicate(Object srcObj, Class[] interfaces) {
		return EntityProxyHandler.duplicate(srcObj, interfaces);
	}
	
	@Override
	public Object duplicate(Object srcObj, Class[] interfaces, String[] excludedProps) {
		return EntityProxyHandler.duplicate(srcObj, interfaces, excludedProps);
	}
	
	/**
	 * Returns a proxy for the given type from EntityProxyHandler, not a constructor-built object.
	 */
	public <T> T newInstance(Class<T> clazz) {
		return EntityProxyHandler.getProxyObject(clazz);
	}
	
	/**
	 * Compares authStr with the HMAC for the current window, then for the next and the previous
	 * one. A string made up to one window away on either side still passes. Failure is logged and
	 * returns false.
	 */
	public boolean authCheck(String data, String authStr){
		String encodedStr = this.constructAuthStr(data);
		boolean authCheckPassed = authStr.equals(encodedStr);
		if(!authCheckPassed){
			encodedStr = this.constructAuthStr(data, 1);
			authCheckPassed = authStr.equals(encodedStr);
		}
		if(!authCheckPassed){
			encodedStr = this.constructAuthStr(data, -1);
			authCheckPassed = authStr.equals(encodedStr);
		}
		if(!authCheckPassed){
			XLogger.getLogger().error("failed to pass authCheck, authStr:"+authStr+". make sure the sytem clocks of client and server have the same time.");
		}
		return authCheckPassed;
	}
	
	private String constructAuthStr(String data){
		return this.constructAuthStr(data, 0);
	}
	
	/**
	 * Time is divided into windows of 1,000,000 ms, about 16.7 minutes. Example: 1,700,000,500,000
	 * ms gives window 1,700,000, and offsets give 1,700,001 and 1,699,999. Both sides must share
	 * the private key.
	 */
	private String constructAuthStr(String data, int timeOffset){
		final int PERIOD_TO_IGNORE = 1000000;
		long timeStamp = (System.currentTimeMillis()/PERIOD_TO_IGNORE) + timeOffset;
		String privateKey = this.getPrivateKey();
		return SecurityUtil.calculateHMAC(data, timeStamp, privateKey);
	}

	/**
	 * Sets the Accept header from the shared template's converters that can read responseType.
	 * Charset parameters are dropped and the list is sorted by specificity. If responseType is
	 * null or no converter matches, no Accept header is set.
	 */
	private class AcceptHeaderRequestCallback implements RequestCallback {

		private final Class<?> responseType;

		private AcceptHeaderRequestCallback(Class<?> respnsType) {
			this.responseType = respnsType;
		}

		public void doWithRequest(final ClientHttpRequest request)
				throws IOException {
			if (responseType != null) {
				List<MediaType> allSupportedMediaTypes = new ArrayList<MediaType>();
				for (HttpMessageConverter<?> messageConverter : RestServiceImpl.this
						.getRestTemplate().getMessageConverters()) {
					if (messageConverter.canRead(responseType, null)) {
						List<MediaType> supportedMediaTypes = messageConverter
								.getSupportedMediaTypes();
						for (MediaType supportedMediaType : supportedMediaTypes) {
							if (supportedMediaType.getCharSet() != null) {
								supportedMediaType = new MediaType(
										supportedMediaType.getType(),
										supportedMediaType.getSubtype());
							}
							allSupportedMediaTypes.add(supportedMediaType);
						}
					}
				}
				if (!allSupportedMediaTypes.isEmpty()) {
					MediaType.sortBySpecificity(allSupportedMediaTypes);
					request.getHeaders().setAccept(allSupportedMediaTypes);
				}
			}
		}
	}

	/**
	 * Writes the request entity to the outgoing request. It runs after the Accept logic, so Accept
	 * headers in the entity replace the computed ones.
	 */
	private final class HttpEntityRequestCallback extends
			AcceptHeaderRequestCallback {

		private final HttpEntity requestEntity;

		private HttpEntityRequestCallback(Object requestBody) {
			this(requestBody, null);
		}

		private HttpEntityRequestCallback(Object requestBody,
				Class<?> responseType) {
			// Accepts an HttpEntity as is, wraps any other non-null body in one, and uses
			// HttpEntity.EMPTY for null.
			super(responseType);
			if (requestBody instanceof HttpEntity) {
				this.requestEntity = (HttpEntity) requestBody;
			} else if (requestBody != null) {
				this.requestEntity = new HttpEntity(requestBody);
			} else {
				this.requestEntity = HttpEntity.EMPTY;
			}
		}

		@Override
		public void doWithRequest(ClientHttpRequest httpRequest)
				throws IOException {
			super.doWithRequest(httpRequest);
			// With no body, only headers are copied, and Content-Length is forced to 0 when not
			// already set.
			if (!requestEntity.hasBody()) {
				HttpHeaders httpHeaders = httpRequest.getHeaders();
				HttpHeaders requestHeaders = requestEntity.getHeaders();
				if (!requestHeaders.isEmpty()) {
					httpHeaders.putAll(requestHeaders);
				}
				if (httpHeaders.getContentLength() == -1) {
					httpHeaders.setContentLength(0L);
				}
			} else {
				Object requestBody = requestEntity.getBody();
				Class<?> requestType = requestBody.getClass();
				HttpHeaders requestHeaders = requestEntity.getHeaders();
				MediaType requestContentType = requestHeaders.getContentType();
				// The first converter that can write the body type and content type wins. Headers
				// are copied before writing, because they must be in place before the body is
				// written. Without a match a RestClientException is thrown.
				for (HttpMessageConverter messageConverter : RestServiceImpl.this
						.getRestTemplate().getMessageConverters()) {
					if (messageConverter.canWrite(requestType,
							requestContentType)) {
						if (!requestHeaders.isEmpty()) {
							httpRequest.getHeaders().putAll(requestHeaders);
						}
						messageConverter.write(requestBody, requestContentType,
								httpRequest);
						return;
					}
				}
				String message = "Could not write request: no suitable HttpMessageConverter found for request type ["
						+ requestType.getName() + "]";
				if (requestContentType != null) {
					message += " and content type [" + requestContentType
							+ "]";
				}
				throw new RestClientException(message);
			}
		}
	}

	/**
	 * Body handling matches postForObject, except that null becomes an empty form map. Headers
	 * passed in by the caller are changed in place: the Cookie header is replaced by the session
	 * cookie, and the marker is added. Uses a fresh default RestTemplate.
	 */
	@Override
	public <T> ResponseEntity<T> exchange(String url, String sessionId,
			HttpMethod method, HttpHeaders headers, Object bodyParams,
			Class<T> responseType, Object... uriVariables) {
		MultiValueMap<String, Object> body = null;
		if (bodyParams == null) {
			body = new LinkedMultiValueMap<String, Object>();
		} else if (bodyParams instanceof MultiValueMap) {
			body = (MultiValueMap<String, Object>) bodyParams;
		} else if (bodyParams instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) bodyParams;
			body = new LinkedMultiValueMap<String, Object>();
			Set<?> keys = map.keySet();
			for (Object key : keys) {
				Object value = map.get(key);
				if (value instanceof Object[]) {
					Object[] values = (Object[]) value;
					for (Object val : values) {
						body.add(key.toString(), val);
					}
				} else {
					body.add(key.toString(), value);
				}
			}
		} else {
			throw new IllegalArgumentException("\u9359\u509b\u669f\u6d93\u5d85\u608e\u5a09\u66ea\u7d12");
		}
		if (headers == null) {
			headers = createHttpHeaders(sessionId, null);
			headers.set(RESTFUL_HEADER_KEY, "RestFulRequest");
		} else {
			headers.set("Cookie", "JSESSIONID=" + sessionId);
			headers.set(RESTFUL_HEADER_KEY, "RestFulRequest");
		}
		HttpEntity<?> entity = new HttpEntity<Object>(body, headers);
		RestTemplate template = new RestTemplate();
		return template.exchange(getServicePath(url),
				method, entity, responseType, uriVariables);
	}
}
