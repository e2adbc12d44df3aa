package com.caltetor.prj.eip.news.util;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.util.ReflectionUtils;

/**
 * Copies a submitted form object onto the stored entity before an update.
 */
public class BeanUtils {

	/**
	 * Without valueMap every non-null property of source is copied. With valueMap (the values the
	 * page sent, see AbstractController.getPropValues) only the properties it names are copied, an
	 * empty value ('' or null) being stored as null; the properties named in updateProperties are
	 * copied from source as well.
	 */
	public static void copyProperties(Object source, Object target, Map<String, Object> valueMap, String... updateProperties) {
		List<String> updates = updateProperties == null ? null : Arrays.asList(updateProperties);
		for (PropertyDescriptor pd : org.springframework.beans.BeanUtils.getPropertyDescriptors(target.getClass())) {
			if (pd.getWriteMethod() == null || pd.getReadMethod() == null) {
				continue;
			}
			String name = pd.getName();
			Object value = ReflectionUtils.invokeMethod(pd.getReadMethod(), source);
			if (valueMap == null) {
				if (value == null) {
					continue;
				}
			} else if (valueMap.containsKey(name)) {
				Object sent = valueMap.get(name);
				if (sent == null || "".equals(sent)) {
					value = null;
				}
			} else if (updates == null || !updates.contains(name)) {
				continue;
			}
			if (value == null && pd.getPropertyType().isPrimitive()) {
				continue;
			}
			ReflectionUtils.invokeMethod(pd.getWriteMethod(), target, value);
		}
	}
}
