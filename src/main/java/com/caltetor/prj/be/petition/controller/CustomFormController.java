/*
 * Lets a page editor save an edited HTML page back into the web application's own directory and
 * merge title entries into that page's Chinese properties file. The paths are built by joining the
 * servlet context's real root path with the client-supplied page path. The properties file is
 * written first, then the HTML file, and each target path is checked to lie inside the web root
 * before anything is written. The title JSON is URL-decoded, turned into a map by json2Map, and
 * merged line by line with the existing file.
 */
package com.caltetor.prj.be.petition.controller;

import com.caltetor.spring_mvc.model.MvcResponse;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("form")
public class CustomFormController extends BaseController {

	private static final long serialVersionUID = 1L;
	public static final String I18N_PATH = "/js/i18n/";
	public static final String ZH_PROPERTIES = "_zh.properties";

	@Autowired
	HttpServletRequest request;

	/**
	 * Worked example of the prefix step: "localhost:8080/be6/bm/petition/user/new.html" prints
	 * "localhost:8080/be6/bm/petition/user".
	 */
	public static void main(String[] args) {
		String pagePath = "localhost:8080/be6/bm/petition/user/new.html";
		pagePath = StringUtils.substringBeforeLast(pagePath, "/");
		System.out.println(pagePath);
	}

	/**
	 * 保存页面源码，并更新标题属性文件
	 * 
	 * @return
	 * @throws IOException
	 */

	@RequestMapping("uploadHtml")
	@ResponseBody
	public MvcResponse uploadHtml(String pagePath,
			String source, String originalSource, String entityName,
			String titleProperty) throws IOException {

		// 上传title属性 _zh.properties
		String realPath = request.getSession().getServletContext()
				.getRealPath("/");

		// The prefix drops the file name, so "bm/petition/user/new.html" gives "bm/petition/user".
		String prePath = StringUtils.substringBeforeLast(pagePath, "/");

		// Continuing the example, this is realPath + "bm/petition/user/js/i18n/" + entityName +
		// "_zh.properties", which sits beside the page in its js/i18n folder.
		String zhPropertiesPath = realPath + prePath + I18N_PATH + entityName
				+ ZH_PROPERTIES;

		// With a blank titleProperty the properties file is left untouched and only the page is
		// saved.
		if (StringUtils.isNotBlank(titleProperty)) {
			File propertiesFile = resolveUnderRoot(realPath, zhPropertiesPath);
			titleProperty = URLDecoder.decode(titleProperty, "utf-8");
			Map<String, Object> properties = json2Map(titleProperty);
			List<String> olddata = new ArrayList<String>();
			// If the file does not exist yet, the merge starts from an empty list and writeLines
			// creates the file.
			if (propertiesFile.exists())
				olddata = FileUtils.readLines(propertiesFile, "UTF-8");

			Iterator<String> it = olddata.iterator();
			while (it.hasNext()) {
				String line = it.next();
				// The key is the text before the first "=". A line without "=" counts entirely as
				// its key, and a blank line yields an empty key.
				String propertyName = line.split("=")[0];
				// Existing lines whose key is being resent are removed, so each key appears once
				// and updated keys move to the end of the file.
				if (properties.containsKey(propertyName)) {
					it.remove();
				}
			}
			// New entries are appended in the map's iteration order, which a HashMap does not fix.
			for (Map.Entry<String, Object> en : properties.entrySet()) {
				String line = en.getKey() + "=" + en.getValue();
				olddata.add(line);
			}
			FileUtils.writeLines(propertiesFile, "UTF-8", olddata);
		}

		// 保存文件 覆盖原文件
		pagePath = StringUtils.substringBefore(pagePath, "?");
		// The query string was stripped just above, so "a/new.html?x=1" is saved to realPath +
		// "a/new.html".
		String htmlPath = realPath + pagePath;
		// The properties file has already been written at this point, so a page path rejected here
		// or by the extension check still leaves the title update in place.
		File htmlFile = resolveUnderRoot(realPath, htmlPath);
		String htmlName = htmlFile.getName().toLowerCase();
		// The extension test is case-insensitive because the name was lowercased, so "NEW.HTM" is
		// accepted.
		if (!htmlName.endsWith(".html") && !htmlName.endsWith(".htm")) {
			throw new IOException("Only html pages can be saved: " + pagePath);
		}
		FileUtils.writeStringToFile(htmlFile, source, "UTF-8");

		return MvcResponse.success();
	}

	/**
	 * Returns the canonical file for fullPath only if it lies inside root, and otherwise throws
	 * IOException.
	 */
	private File resolveUnderRoot(String root, String fullPath) throws IOException {
		// Canonical forms resolve ".." segments and symbolic links, so "root/a/../../x" is
		// compared as the path it really reaches.
		File base = new File(String.valueOf(root)).getCanonicalFile();
		File target = new File(fullPath).getCanonicalFile();
		// Path.startsWith compares whole name elements, so "/web2/x" does not count as being under
		// "/web".
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("Path is outside of the web root: " + fullPath);
		}
		return target;
	}

	/**
	 * Converts a JSON object into a map, recursing into arrays so that each array becomes a list
	 * of maps. Any other value is stored as the JSON library returns it.
	 */
	private Map<String, Object> json2Map(String jsonStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = JSONObject.fromObject(jsonStr);

		for (Object k : json.keySet()) {
			Object v = json.get(k);
			if (v instanceof JSONArray) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

				// Array elements must be JSON objects, because the iterator is typed as JSONObject
				// and each element is read as one.
				Iterator<JSONObject> it = ((JSONArray) v).iterator();
				while (it.hasNext()) {
					JSONObject json2 = it.next();
					list.add(json2Map(json2.toString()));
				}
				map.put(k.toString(), list);
			} else {
				map.put(k.toString(), v);
			}
		}
		return map;
	}
}
