package com.caltetor.spring_mvc;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.HttpUtil;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.ConvertUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Framework class: the base of the Spring MVC controllers. Controllers are
 * singletons, so the request and response are those of the current thread (Spring's
 * RequestContextHolder), and the signed-in user is the UserProfile that sign-in keeps in the
 * session under "sess_UserProfile".
 */
public abstract class AbstractController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The session attribute that holds the signed-in user (SessionFilter's default key).
	 */
	public static final String SESSION_USER_PROFILE = "sess_UserProfile";

	protected HttpServletRequest getRequest() {
		return getRequestAttributes().getRequest();
	}

	protected HttpServletResponse getResponse() {
		return getRequestAttributes().getResponse();
	}

	private ServletRequestAttributes getRequestAttributes() {
		return (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
	}

	/**
	 * The signed-in user, or null when there is none.
	 */
	public UserProfile getUserProfile() {
		HttpSession session = getRequest().getSession(false);
		if (session == null) {
			return null;
		}
		Object user = session.getAttribute(SESSION_USER_PROFILE);
		return user instanceof UserProfile ? (UserProfile) user : null;
	}

	/**
	 * Binds the forms' dates ("yyyy-MM-dd", also with a time, see CommonUtil.parseDate); an empty
	 * value gives null, one that is no date is a binding error.
	 */
	@InitBinder
	protected void initDateBinder(WebDataBinder binder) {
		binder.registerCustomEditor(Date.class, new PropertyEditorSupport() {
			@Override
			public void setAsText(String text) {
				Date date = CommonUtil.parseDateTime(text);
				if (date == null && CommonUtil.trim(text).length() > 0) {
					throw new IllegalArgumentException("Not a date: " + text);
				}
				setValue(date);
			}
		});
	}

	protected String getRequestPara(String name) {
		return getRequest().getParameter(name);
	}

	protected int getRequestParaInt(String name) {
		return getRequestParaInt(name, 0);
	}

	protected int getRequestParaInt(String name, int defaultValue) {
		return CommonUtil.parseInt(getRequestPara(name), defaultValue);
	}

	/**
	 * The request parameters by name, each with its first value as a String.
	 */
	protected Map<String, Object> getRequestParameters() {
		Map<String, Object> params = new HashMap<String, Object>();
		HttpServletRequest request = getRequest();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			params.put(name, request.getParameter(name));
		}
		return params;
	}

	/**
	 * The submitted values of the class's writable properties of simple type (text, number,
	 * boolean, date), converted to the property's type, for an update of the fields sent: a property
	 * with no request parameter is left out, and an empty value gives null.
	 */
	protected Map<String, Object> getPropValues(Class<?> beanClass) {
		Map<String, Object> values = new HashMap<String, Object>();
		HttpServletRequest request = getRequest();
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(beanClass)) {
			Class<?> type = pd.getPropertyType();
			String value = request.getParameter(pd.getName());
			if (value == null || pd.getWriteMethod() == null || !isSimpleType(type)) {
				continue;
			}
			values.put(pd.getName(), convert(value, type));
		}
		return values;
	}

	/**
	 * Copies the submitted values (see getPropValues) onto the bean; a primitive property keeps its
	 * value when the one sent is empty.
	 */
	protected void setPropValues(Object bean) {
		for (Map.Entry<String, Object> entry : getPropValues(bean.getClass()).entrySet()) {
			PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(bean.getClass(), entry.getKey());
			if (entry.getValue() == null && pd.getPropertyType().isPrimitive()) {
				continue;
			}
			ReflectionUtils.makeAccessible(pd.getWriteMethod());
			ReflectionUtils.invokeMethod(pd.getWriteMethod(), bean, entry.getValue());
		}
	}

	private static boolean isSimpleType(Class<?> type) {
		return type == String.class || ClassUtils.isPrimitiveOrWrapper(type) || type == BigDecimal.class
				|| type == BigInteger.class || Date.class.isAssignableFrom(type);
	}

	private static Object convert(String value, Class<?> type) {
		if (type == String.class) {
			return value.length() == 0 ? null : value;
		}
		if (value.trim().length() == 0) {
			return null;
		}
		if (Date.class.isAssignableFrom(type)) {
			Date date = CommonUtil.parseDateTime(value);
			if (date == null) {
				throw new IllegalArgumentException("Not a date: " + value);
			}
			return date;
		}
		return ConvertUtils.convert(value.trim(), type);
	}

	/**
	 * Writes a text reply (JSON or a message) to the response, see HttpUtil.write.
	 */
	protected void write(HttpServletResponse response, String text) {
		HttpUtil.write(response, text);
	}
}
