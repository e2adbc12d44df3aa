package com.caltetor.prj.eip.module.util;

import com.caltetor.prj.eip.module.constant.ModuleConstant;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Transient;
import javax.servlet.ServletContext;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Helpers of the module management: the web application's directories, bean copies, the yes/no
 * texts of the Excel import and export, and version comparison.
 */
public final class ModuleUtils {

	private ModuleUtils() {
	}

	/**
	 * The web application's root directory on disk, without a trailing separator. Outside a web
	 * container (no web application context) the working directory is used.
	 */
	public static String getContextPath() {
		WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
		String path = null;
		if (context != null) {
			ServletContext servletContext = context.getServletContext();
			path = servletContext == null ? null : servletContext.getRealPath("/");
		}
		if (path == null) {
			path = System.getProperty("user.dir");
		}
		path = path.replace('\\', '/');
		return StringUtils.removeEnd(path, "/");
	}

	public static String getWEBINFPath() {
		return getContextPath() + "/WEB-INF";
	}

	/**
	 * The directory of a module's deployment package, e.g. moduleId "crm" gives
	 * &lt;context&gt;/tenant_files/supp/package/crm (its zip is crm.zip beside it); "" gives the
	 * directory that holds all packages.
	 */
	public static File getPackageDir(String moduleId) {
		return new File(getContextPath() + ModuleConstant.TENANT_FILES_SUPP_PACKAGE_DIR + StringUtils.defaultString(moduleId));
	}

	/** Deletes every file or directory called name below dir (dir included). */
	public static void deleteFile(File dir, String name) {
		if (dir == null || !dir.exists()) {
			return;
		}
		if (StringUtils.equals(dir.getName(), name)) {
			org.apache.commons.io.FileUtils.deleteQuietly(dir);
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f, name);
			}
		}
	}

	/** true gives "是", false "否", the texts of the Excel sheets. */
	public static String boolean2String(boolean value) {
		return value ? ModuleConstant.YES : ModuleConstant.NO;
	}

	/**
	 * Reads a yes/no value of an imported row: "是", "true", "Y" and "1" (and Boolean.TRUE) are
	 * true, anything else, a missing value included, is false.
	 */
	public static boolean convertPropertyToBooleanFromMap(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String text = value == null ? "" : value.toString().trim();
		return ModuleConstant.YES.equals(text) || "true".equalsIgnoreCase(text) || "Y".equalsIgnoreCase(text)
				|| "1".equals(text);
	}

	/**
	 * True when version is at least requiredVersion, comparing the first parts numbers of each
	 * (parts are split at ".", "_" and "-"; a missing or non-numeric part counts as 0). For
	 * example compareVersion("1.8.0_292", "1.7", 2) is true. A blank requiredVersion is always met.
	 */
	public static boolean compareVersion(String version, String requiredVersion, int parts) {
		if (StringUtils.isBlank(requiredVersion)) {
			return true;
		}
		String[] v1 = StringUtils.trimToEmpty(version).split("[._\\-]");
		String[] v2 = requiredVersion.trim().split("[._\\-]");
		for (int i = 0; i < parts; i++) {
			int n1 = versionPart(v1, i);
			int n2 = versionPart(v2, i);
			if (n1 != n2) {
				return n1 > n2;
			}
		}
		return true;
	}

	private static int versionPart(String[] parts, int index) {
		if (index >= parts.length) {
			return 0;
		}
		String digits = parts[index].replaceAll("^\\D*(\\d*).*$", "$1");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/** The names of the readable properties of source whose value is null. */
	public static String[] getNullPropertyNames(Object source) {
		BeanWrapper wrapper = new BeanWrapperImpl(source);
		List<String> names = new ArrayList<String>();
		for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
			if (pd.getReadMethod() != null && wrapper.getPropertyValue(pd.getName()) == null) {
				names.add(pd.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** Copies the properties of source that are not null onto target. */
	public static void copyPropertiesExcludeNullProperty(Object source, Object target) {
		BeanUtils.copyProperties(source, target, getNullPropertyNames(source));
	}

	/**
	 * Sets the bean's writable properties from the map (property name to value, as a controller's
	 * getPropValues gives them); names the bean lacks are skipped, and a null value leaves a
	 * primitive property as it is. A null map changes nothing.
	 */
	public static void map2Bean(Object bean, Map<String, Object> valueMap) {
		if (bean == null || valueMap == null) {
			return;
		}
		BeanWrapper wrapper = new BeanWrapperImpl(bean);
		for (Map.Entry<String, Object> entry : valueMap.entrySet()) {
			String name = entry.getKey();
			if (!wrapper.isWritableProperty(name)) {
				continue;
			}
			if (entry.getValue() == null && wrapper.getPropertyType(name).isPrimitive()) {
				continue;
			}
			wrapper.setPropertyValue(name, entry.getValue());
		}
	}

	/**
	 * The read-only fields of an edit page where the record may not be changed: every persistent
	 * field of the class and its superclasses, the per-language ones (displayNameZh, displayNameEn, ...)
	 * included, less excludeFields, plus extraFields; comma-separated.
	 */
	public static String getReadonlyFieldsWithLangFields(Class<?> clazz, String[] excludeFields, String[] extraFields) {
		Set<String> names = new LinkedHashSet<String>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Transient.class)
						&& !ArrayUtils.contains(excludeFields, field.getName())) {
					names.add(field.getName());
				}
			}
		}
		if (extraFields != null) {
			for (String extra : extraFields) {
				names.add(extra);
			}
		}
		return StringUtils.join(names, ",");
	}
}
