package com.caltetor.config;

import com.caltetor.util.CommonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Framework class: the web applications' settings, read once
 * from /AppConfig.xml on the classpath. A missing file gives an empty configuration. Layout:
 *
 * <pre>
 * &lt;AppConfig&gt;
 *   &lt;app&gt;
 *     &lt;name&gt;eip&lt;/name&gt; &lt;server&gt;localhost&lt;/server&gt; &lt;port&gt;8080&lt;/port&gt; &lt;webContext&gt;eip&lt;/webContext&gt;
 *     &lt;property name="key"&gt;value&lt;/property&gt;
 *     &lt;periodicTask class="a.PeriodicTask.subclass" startOnAppRunning="false"&gt;
 *       &lt;timeDef defType="PERIODIC" value="3600"/&gt;
 *       &lt;timeDef defType="PER_WEEK" time="02:00:00" day="2"/&gt;  (also PER_DAY, PER_MONTH, PER_YEAR with month)
 *     &lt;/periodicTask&gt;
 *   &lt;/app&gt;
 * &lt;/AppConfig&gt;
 * </pre>
 *
 * Tasks and their time definitions are built by name (com.caltetor.prj.periodic_task), so this
 * class does not depend on that package.
 */
public class AppConfig {

	private static final String CONFIG_FILE = "/AppConfig.xml";

	private static final String TIME_DEF_CLASS = "com.caltetor.prj.periodic_task.PeriodicTaskTimeDef";

	private static AppConfig instance;

	private final Element root;

	private AppConfig(Element root) {
		this.root = root;
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig(load());
		}
		return instance;
	}

	private static Element load() {
		InputStream in = AppConfig.class.getResourceAsStream(CONFIG_FILE);
		if (in == null) {
			System.out.println(AppConfig.class.getName() + ": " + CONFIG_FILE + " not found");
			return new Element("AppConfig");
		}
		try {
			Document doc = new SAXBuilder().build(in);
			return doc.getRootElement();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + CONFIG_FILE, e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<Element> getApps() {
		return root.getChildren("app");
	}

	/**
	 * The name of the first app, or "" when there is none.
	 */
	public String getFirstAppName() {
		List<Element> apps = getApps();
		return apps.isEmpty() ? "" : CommonUtil.trim(apps.get(0).getChildText("name"));
	}

	/**
	 * The app element of that name; a blank name gives the first app; null when there is none.
	 */
	public Element getAppElement(String appName) {
		String name = CommonUtil.trim(appName);
		for (Element app : getApps()) {
			if (name.length() == 0 || name.equals(CommonUtil.trim(app.getChildText("name")))) {
				return app;
			}
		}
		return null;
	}

	private String getAppValue(String appName, String child) {
		Element app = getAppElement(appName);
		return app == null ? "" : CommonUtil.trim(app.getChildText(child));
	}

	public String getAppServer(String appName) {
		return getAppValue(appName, "server");
	}

	/**
	 * 0 when not set.
	 */
	public int getAppServerPort(String appName) {
		return CommonUtil.parseInt(getAppValue(appName, "port"), 0);
	}

	public String getWebContext(String appName) {
		return getAppValue(appName, "webContext");
	}

	/**
	 * The trimmed text of the app's property of that name, or "" when not set.
	 */
	@SuppressWarnings("unchecked")
	public String getProperty(String appName, String propName) {
		Element app = getAppElement(appName);
		if (app != null) {
			for (Element prop : (List<Element>) app.getChildren("property")) {
				if (CommonUtil.trim(propName).equals(CommonUtil.trim(prop.getAttributeValue("name")))) {
					return CommonUtil.trim(prop.getText());
				}
			}
		}
		return "";
	}

	/**
	 * New PeriodicTask objects for the app's periodicTask elements, each with its time definitions;
	 * empty when the app has none.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getPeriodicTasks(String appName) {
		List<Object> tasks = new ArrayList<Object>();
		Element app = getAppElement(appName);
		if (app == null) {
			return tasks;
		}
		for (Element taskElement : (List<Element>) app.getChildren("periodicTask")) {
			try {
				Object task = Class.forName(taskElement.getAttributeValue("class").trim()).newInstance();
				List<Object> timeDefs = new ArrayList<Object>();
				for (Element defElement : (List<Element>) taskElement.getChildren("timeDef")) {
					Object timeDef = Class.forName(TIME_DEF_CLASS).newInstance();
					BeanUtils.setProperty(timeDef, "defType", CommonUtil.trim(defElement.getAttributeValue("defType")));
					BeanUtils.setProperty(timeDef, "value", defElement.getAttributeValue("value"));
					BeanUtils.setProperty(timeDef, "time", CommonUtil.parseDate("1970-01-01 " + CommonUtil.trim(defElement.getAttributeValue("time"))));
					BeanUtils.setProperty(timeDef, "day", CommonUtil.parseInt(defElement.getAttributeValue("day"), 0));
					BeanUtils.setProperty(timeDef, "month", CommonUtil.parseInt(defElement.getAttributeValue("month"), 0));
					timeDefs.add(timeDef);
				}
				BeanUtils.setProperty(task, "timeDefs", timeDefs);
				BeanUtils.setProperty(task, "startOnAppRunning", "true".equalsIgnoreCase(taskElement.getAttributeValue("startOnAppRunning")));
				tasks.add(task);
			} catch (Exception e) {
				throw new IllegalStateException("Bad periodicTask in " + CONFIG_FILE + ": " + taskElement.getAttributeValue("class"), e);
			}
		}
		return tasks;
	}
}
