/*
 * Declares the operations a REST helper service offers. These are building Spring MVC ModelAndView
 * objects from data, making HTTP calls, copying objects while skipping named properties, and
 * authentication. The client methods follow Spring RestTemplate signatures for getForObject,
 * postForObject, exchange, put and delete. Extra overloads take a base URL and a path separately,
 * or explicit headers and a media type. The duplicate methods match the call shapes used by
 * EntityProxyHandler for lists, sets, maps and single objects, taking an element or target class
 * plus an array of excluded property names.
 */
package com.caltetor.prj.eip.rest.service;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.servlet.ModelAndView;

/**
 * Callers depend only on this contract, so any implementation must supply every overload listed
 * here.
 */
public interface RestService {

	/**
	 * Builds a view with data attached, and the longer overloads add the class to copy the data as
	 * and the properties to leave out.
	 */
	ModelAndView newModelAndView(String viewName, Object data);
	ModelAndView newModelAndView(String viewName, Object data, Class<?> dataClass);
	ModelAndView newModelAndView(String viewName, Object data, Class<?> dataClass, String[] excludedProps);
	ModelAndView newModelAndView(String viewName, Object data, Class<?> dataClass, String[] excludedProps,boolean isNullOption);
	/**
	 * List and Set overloads pass dataClass as the element class rather than the class of the
	 * whole argument.
	 */
	ModelAndView newModelAndView(String viewName, List<?> data, Class<?> dataClass, String[] excludedProps, boolean isNullOption);
	ModelAndView newModelAndView(String viewName, List<?> data, Class<?> dataClass, String[] excludedProps);
	ModelAndView newModelAndView(String viewName, Set<?> data, Class<?> dataClass, String[] excludedProps, boolean isNullOption);
	ModelAndView newModelAndView(String viewName, Set<?> data, Class<?> dataClass, String[] excludedProps);
	
	<T> T getForObject(String baseUrl, String path, Class<T> responseType, Object... uriVariables);
	<T> T getForObject(String url, Class<T> responseType, Object... uriVariables);
	<T> T getForObject(String url, Class<T> responseType, Map<String, ?> uriVariables);
	<T> T delete(String url, Class<T> responseType, Object... uriVariables);
	<T> T delete(String url, Class<T> responseType, Map<String, ?> uriVariables);
	
	/**
	 * Void forms discard any response body, while the generic delete forms above read it as
	 * responseType.
	 */
	void delete(String url, Object... uriVariables);
	void delete(String url, Map<String, ?> uriVariables);
	
	<T> T postForObject(String baseUrl, String path, MediaType mediaType, Object body, Class<T> responseType, Object... uriVariables);
	<T> T postForObject(String url, Object request, Class<T> responseType, Object... uriVariables);
	<T> T postForObject(String url, Object request, Class<T> responseType, Map<String, ?> uriVariables);
	
	/**
	 * The two-argument form takes a session id and content type, so authenticated calls can reuse
	 * the headers with exchange.
	 */
	HttpHeaders createHttpHeaders();
	HttpHeaders createHttpHeaders(String sessionId, MediaType type);
	
	<T> ResponseEntity<T> exchange(String baseUrl, String path, HttpMethod method, HttpHeaders headers, Object body, Class<T> responseType, Object... uriVariables);
	<T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType, Object... uriVariables);
	<T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType, Map<String, ?> uriVariables);
	<T> ResponseEntity<T> exchange(URI url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType);
	
	/**
	 * Mirrors RestTemplate.put, with URI template variables given positionally or by name.
	 */
	void put(String url, Object request, Object... uriVariables);
	void put(String url, Object request, Map<String, ?> uriVariables);

	
////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Duplicator
	
	@SuppressWarnings({ "rawtypes" })
	<T> ArrayList<T> duplicate(List list, Class<T> pClass, String[] excludedProps);
	
	/**
	 * Returning LinkedHashSet keeps the copied elements in the iteration order of the result set.
	 */
	@SuppressWarnings({ "rawtypes" })
	<T> LinkedHashSet<T> duplicate(Set set, Class<T> pClass, String[] excludedProps);
	
	/**
	 * The raw LinkedHashMap return type carries no key or value types, so callers must cast
	 * entries themselves.
	 */
	@SuppressWarnings("rawtypes")
	<T> LinkedHashMap duplicate(Map map, Class<T> pClass, String[] excludedProps);
	
	<T> T duplicate(Object obj, Class<T> pClass);
	<T> T duplicate(Object obj, Class<T> pClass, String[] excludedProps);
	/**
	 * Takes several classes instead of one target type, so the result is typed only as Object.
	 */
	@SuppressWarnings({ "rawtypes" })
	Object duplicate(Object obj, Class[] classes);
	@SuppressWarnings({ "rawtypes" })
	Object duplicate(Object obj, Class[] classes, String[] excludedProps);
	
	<T> T newInstance(Class<T> pClass);
	
////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Service Authentication

	String getPrivateKey();
	
	/**
	 * Returns a yes-or-no answer for the given id and password pair.
	 */
	boolean authCheck(String id, String password);
	
////////////////////////////////////////////////////////////////////////////////////////////////////////////

	MediaType MEDIA_TYPE_FORM = MediaType.parseMediaType("application/x-www-form-urlencoded;charset=UTF-8");
	
}
