/*
 * Holds one shared application profile that reads the application's name and periodic task list
 * from AppConfig and starts an AppMonitor background worker. Each AppMonitor work() call waits up
 * to a second on the worker's lock, advances a tick counter and calls onMonitorTimer.
 * onMonitorTimer runs every configured PeriodicTask whose time definitions match the counter or
 * the wall clock. Server name, port and web context are filled from AppConfig on first use, or
 * replaced from incoming requests through refresh, and getServerContextRoot joins them into a base
 * URL.
 */
package com.caltetor.prj.eip.webapp;

import com.caltetor.config.AppConfig;
import com.caltetor.prj.eip.webapp.version.Version;
import com.caltetor.prj.periodic_task.PeriodicTask;
import com.caltetor.prj.periodic_task.PeriodicTaskTimeDef;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.LongTimeWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public class AppProfile {

	/**
	 * Created and initialised inside the synchronized getInstance, so concurrent first calls build
	 * only one profile.
	 */
	private static AppProfile iappprf_A = null;
	/**
	 * Set only from the <name> child of the application's config element; stays null if that
	 * element or child is missing.
	 */
	private static String is_ApplicationName;
	/**
	 * Empty means not yet known; getAppServerName then asks AppConfig on every call without
	 * storing the answer.
	 */
	private String is_AppServerName = "";
	/**
	 * 0 means unset; getAppServerPort stores the AppConfig value here the first time it is needed.
	 */
	private int ii_AppServerPort = 0;
	private String is_WebContext = "";
	/**
	 * Null until start() runs; getInnerCounter reports -1 in that case.
	 */
	private AppMonitor iappmntr_Monitor = null;
	private List ilist_PeriodicTasks = null;

	private AppProfile() {
	}

	/**
	 * The first call constructs the profile and runs initAppProfile, which reads config and starts
	 * the monitor, before returning; later calls return that same object.
	 */
	public synchronized static AppProfile getInstance() {
		if (iappprf_A != null)
			return iappprf_A;

		iappprf_A = new AppProfile();
		iappprf_A.initAppProfile();

		return iappprf_A;
	} // end of getInstance()
	
	public String getAppName() {
		return is_ApplicationName;
	}

	private int initAppProfile() {

		return initAppProfile("");

	} // end of initAppProfile()

	/**
	 * Config is read before start() so the monitor's first tick already sees the task list; a
	 * failure to start is printed, not thrown, and the result is 1 either way.
	 */
	private int initAppProfile(String as_AppName) {

		initializeFromXML(CommonUtil.trim(as_AppName));

		// start AppMonitor thread
		try {
			start();
		} catch (Exception e) {
			printMsg("start(): " + e.getMessage());
		} // start AppMonitor

		return 1;
	} // end of initAppProfile()

	/**
	 * Input that trims to empty leaves the current name as it was.
	 */
	public void setAppServerName(String as_AppServer) {
		String ls_AppServer = CommonUtil.trim(as_AppServer);
		if (ls_AppServer.length() == 0) {
			printMsg("setAppServerName(): as_AppServer is empty");
			return;
		}

		is_AppServerName = ls_AppServer;

	}

	public void refresh(HttpServletRequest areq_R) {

		// 1. refreshAppServerSetting()
		refreshAppServerSetting(areq_R);

	}

	public void refreshAppServerSetting(HttpServletRequest areq_R) {

		if (areq_R == null) {
			printMsg("refreshAppServerSetting(): request(areq_R) is null");
			return;
		}

		String ls_AppServerName = getAppServerName();
		if (ls_AppServerName.equals("127.0.0.1")) {
			String ls_ReqAppServerName = areq_R.getServerName();
			// A dot after the first character is required, which rules out plain host names such
			// as localhost.
			if (ls_ReqAppServerName.indexOf(".") > 0) {
				setAppServerName(areq_R.getServerName());
				setAppServerPort(areq_R.getServerPort());
				return;
			}
		}

		if (isPrivateLanIP(ls_AppServerName)) {
			String ls_ReqAppServerName = areq_R.getServerName();
			if (!isPrivateLanIP(ls_ReqAppServerName)
					&& ls_ReqAppServerName.indexOf(".") > 0) {
				setAppServerName(ls_ReqAppServerName);
				setAppServerPort(areq_R.getServerPort());
				return;
			}
		}

	}

	private boolean isPrivateLanIP(String as_IP) {

		// The 172 prefixes from "172.16." to "172.31." match.
		int IP_PART_2_FROM = 16;
		int IP_PART_2_TO = 31;

		String ls_IP = CommonUtil.trim(as_IP);

		if (ls_IP.startsWith("192.168.")) {
			return true;
		} else if (ls_IP.startsWith("10.")) {
			return true;
		} else {
			for (int i = IP_PART_2_FROM; i <= IP_PART_2_TO; i++) {
				if (ls_IP.startsWith("172." + i + ".")) {
					return true;
				}
			}

			return false;
		}

	}

	public String getServerName() {
		return getAppServerName();
	}

	public String getAppServerName() {

		if (CommonUtil.trim(is_AppServerName).length() > 0)
			return is_AppServerName;

		return AppConfig.getInstance().getAppServer(getAppName());

	}

	public void setServerPort(int ai_AppServerPort) {
		setAppServerPort(ai_AppServerPort);
	}

	public void setAppServerPort(int ai_AppServerPort) {
		ii_AppServerPort = ai_AppServerPort;
	}

	public int getServerPort() {
		return getAppServerPort();
	}

	/**
	 * Example: field 0 and config 8080 stores 8080, so later calls skip AppConfig; a config value
	 * of 0 or less is stored but asked for again next time.
	 */
	public int getAppServerPort() {

		if (ii_AppServerPort > 0)
			return ii_AppServerPort;

		ii_AppServerPort = AppConfig.getInstance().getAppServerPort(getAppName());

		return ii_AppServerPort;

	}

	private int initializeFromXML(String as_AppName) {

		return initializeFromXML(as_AppName, "");

	} // end of initializeFromXML(String as_AppName)

	private int initializeFromXML(String as_WebAppName, String as_AppConfigXMLFile) {

		String ls_ConfigFile = CommonUtil.trim(as_AppConfigXMLFile);
		if (ls_ConfigFile.length() == 0) {
			ls_ConfigFile = "/AppConfig.xml";
		}// end of if : AppConfig File setting

		// An empty name selects AppConfig's first application, and tasks are loaded for that same
		// name even when no app element is found.
		String ls_WebAppName = CommonUtil.trim(as_WebAppName);
		if (ls_WebAppName.length() == 0) {
			ls_WebAppName = AppConfig.getInstance().getFirstAppName();
		}

		Element lelement_App = AppConfig.getInstance().getAppElement(ls_WebAppName);
		if (lelement_App != null) {

			Element lelement_AppName = lelement_App.getChild("name");
			if (lelement_AppName != null) {
				is_ApplicationName = CommonUtil.trim(lelement_AppName.getText());
			}

		}

		ilist_PeriodicTasks = AppConfig.getInstance().getPeriodicTasks(ls_WebAppName);
		return 1;
	} // end of initializeFromXML()

	/**
	 * Falls back to a stored empty list so the monitor loop can still iterate.
	 */
	private List getPeriodicTasks() {
		if (ilist_PeriodicTasks == null) {
			printMsg("getPeriodicTasks(): ilist_PeriodicTasks is not initialized:" + getAppName());
			ilist_PeriodicTasks = new ArrayList();
		}

		return ilist_PeriodicTasks;
	} // end of getPeriodicTasks()

	public String getProperty(String as_PropName) {

		return AppConfig.getInstance().getProperty(getWebAppName(), as_PropName);

	} // end of getProperty()

	/**
	 * The counter itself starts at -1 and reads 0 during the first tick.
	 */
	public long getInnerCounter() {
		if (iappmntr_Monitor == null) {
			printMsg("getInnerCounter(): iappmntr_Monitor is null");
			return -1;
		}
		
		return iappmntr_Monitor.getCounter();
	}
	
	/**
	 * Written by the monitor thread around each task run and readable from other threads; empty
	 * between tasks.
	 */
	private String currentTaskRunning = "";
	public String getCurrentTask(){
		return currentTaskRunning;
	}
	public void setCurrentTask(String task){
		currentTaskRunning = task;
	}
	
	private String lastTask = "";
	public String getLastTask(){
		return lastTask;
	}
	public void setLastTask(String task){
		lastTask = task;
	}
	
	/**
	 * Caches the AppConfig value; an empty answer is asked for again on the next call.
	 */
	public String getWebContext() {

		if (is_WebContext.length() > 0)
			return is_WebContext;

		is_WebContext = AppConfig.getInstance().getWebContext(getAppName());

		return is_WebContext;

	} // end of getWebContext()

	public String getServerContextRoot() {
		String ls_Return = "http://" + getAppServerName() + ":" + getAppServerPort() + "/" + getWebContext();

		return ls_Return;
	} // end of getServerContextRoot()

	/**
	 * Runs on the monitor thread with the counter already advanced; tasks run one after another,
	 * so a slow task delays later tasks and the next tick.
	 */
	protected int onMonitorTimer() {

		int SECOND_UNIT = 1000;

		int HOUR_SECS = 3600;
		// Prints at counter 0, 3600, 7200 and so on, which is about hourly when ticks are a second
		// apart.
		if (getCounterValue() % HOUR_SECS == 0) {
			System.out.println(CommonUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + ": " + this.getClass().getName()
					+ " is running.");
		} // end of System message every 1 hours

		List llist_PeriodicTasks = getPeriodicTasks();
		for (int i = 0; i < llist_PeriodicTasks.size(); i++) {

			PeriodicTask lpt_Task = (PeriodicTask) llist_PeriodicTasks.get(i);
			if (lpt_Task == null) {
				printMsg("onMonitorTimer(): lpt_Task is null.");
			} else {

				if (shouldStartTask(lpt_Task)) {
					try {
						long startTime = System.currentTimeMillis();
						setCurrentTask(lpt_Task.getClass().getName());
						String returnStr = lpt_Task.start();
						long endTime = System.currentTimeMillis();
						// Elapsed time uses integer division, so 1999 ms is shown as 1 second.
						setLastTask(getCurrentTask()+", 耗时(秒):"+(endTime - startTime)/1000);
						setCurrentTask("");
						if (CommonUtil.trim(returnStr).length() > 0) {
							System.out.println(CommonUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + ": " + returnStr);
						} // end of System message
					} catch (Throwable e) {
						e.printStackTrace();
						printMsg("onMonitorTimer(): " + lpt_Task.getClass().getName() + " is on error:" + e.getMessage());
					} // end of try ~ catch
				} // end of if : shouldStartTask
			} // end of if ~ else

		} // end of for loop

		return 1;
	} // end of onMonitorTimer()

	
	/**
	 * Returns true at the first time definition that matches; the startup check sits inside the
	 * loop, so a task with an empty definition list never starts, even at counter 0.
	 */
	private boolean shouldStartTask(PeriodicTask apt_Task) {

		if (apt_Task == null) {
			printMsg("shouldStartTask(): apt_Task is null");
			return false;
		}

		List llist_TimeDefs = apt_Task.getTimeDefs();
		if (llist_TimeDefs == null) {
			System.out.println(this.getClass().getName()
					+ ".shouldStartTask(): llist_TimeDefs is null, may be not difined");
			return false;
		}

		for (int i = 0; i < llist_TimeDefs.size(); i++) {

			PeriodicTaskTimeDef lpttd_Def = (PeriodicTaskTimeDef) llist_TimeDefs.get(i);

			if (getCounterValue() == 0 && apt_Task.startOnAppRunning()) {
				return true;
			} // end of if : running Task when application startup

			if (lpttd_Def.getDefType().equals("PERIODIC")) {

				// The value is an interval in ticks: "60" fires at counter 0, 60, 120; a value
				// parsed as 0 or less disables this rule.
				int li_Periodic = CommonUtil.parseInt(lpttd_Def.getValue(), 0);
				if (li_Periodic > 0) {
					if (getCounterValue() % li_Periodic == 0) {
						return true;
					}
				} // end of if : periodic interval seconds

			} // end of if : PERIODIC

			// Each PER_* definition is checked in turn. The HH:mm:ss match must be exact, so the
			// task fires only if a tick lands within that second.
			if (lpttd_Def.getDefType().equals("PER_DAY")) {

				String ls_Now = CommonUtil.format(new Date(), "HH:mm:ss");
				if (ls_Now.equals(CommonUtil.format(lpttd_Def.getTime(), "HH:mm:ss")))
					return true;

			} // end of if : PER_DAY

			if (lpttd_Def.getDefType().equals("PER_WEEK")) {

				String ls_Now = CommonUtil.format(new Date(), "HH:mm:ss");
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so getDay must
				// use that numbering here.
				if (ls_Now.equals(CommonUtil.format(lpttd_Def.getTime(), "HH:mm:ss"))
						&& (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == lpttd_Def.getDay()))
					return true;

			} // end of if : PER_WEEK

			if (lpttd_Def.getDefType().equals("PER_MONTH")) {

				String ls_Now = CommonUtil.format(new Date(), "HH:mm:ss");
				if (ls_Now.equals(CommonUtil.format(lpttd_Def.getTime(), "HH:mm:ss"))
						&& (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == lpttd_Def.getDay()))
					return true;

			} // end of if : PER_MONTH

			if (lpttd_Def.getDefType().equals("PER_YEAR")) {

				String ls_Now = CommonUtil.format(new Date(), "HH:mm:ss");
				// Calendar.MONTH counts from 0, hence the +1 to compare with a month numbered 1 to
				// 12.
				if (ls_Now.equals(CommonUtil.format(lpttd_Def.getTime(), "HH:mm:ss"))
						&& (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == lpttd_Def.getDay())
						&& ((Calendar.getInstance().get(Calendar.MONTH) + 1) == lpttd_Def.getMonth()))
					return true;

			} // end of if : PER_YEAR


		} // end of for loop

		return false;
	} // end of shouldStartTask()

	private long getCounterValue() {
		return iappmntr_Monitor.getCounter();
	} // end of getCounterValue

	/**
	 * Each call builds a new AppMonitor and thread and replaces the field, so the counter restarts
	 * at -1; the short sleeps give the thread time to start before setReady(true) and broadcast
	 * are called on it.
	 */
	public void start() throws Exception {
		int SLEEP_INTERVAL = 10; // 10ms

		Version.printVersion();
		iappmntr_Monitor = new AppMonitor();
		Thread lthread_T = new Thread(iappmntr_Monitor);
		lthread_T.start();
		Thread.sleep(SLEEP_INTERVAL);
		iappmntr_Monitor.setReady(true);
		iappmntr_Monitor.broadcast();
		Thread.sleep(SLEEP_INTERVAL);

		System.out.println(CommonUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + ": " + this.getClass().getName()
				+ " started at: /" + getWebContext());
	} // end of start()

	public String getWebAppName() {
		return getAppName();
	} // end of getWebAppName()

	private void printMsg(String as_Msg) {
		System.out.println(this.getClass().getName() + ":" + as_Msg);
	} // end of printMsg()
	
	/**
	 * Because the new monitor's counter restarts, startOnAppRunning tasks and PERIODIC tasks fire
	 * again at counter 0.
	 */
	public void restartAppMonitor(){
		System.out.println("try to stop AppProfile.appMonitor...");
		iappmntr_Monitor.halt();
		System.out.println("try to start AppProfile.appMonitor...");
		try {
			start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Its counter is the tick count that every scheduling rule in shouldStartTask reads.
	 */
	private class AppMonitor extends LongTimeWorker {

        private boolean ibool_IsCondition = false;       
		private long il_Counter = -1;		

		public AppMonitor() {
		}

		protected void work() throws Exception {

			int THOUSAND = 1000;
			synchronized (getLock()) {
				// A notify on the lock ends the wait early, so a tick can be shorter than one
				// second.
				getLock().wait(THOUSAND); // thread self-blocked
			}

			il_Counter = il_Counter + 1;

			onMonitorTimer();

			// If the counter wraps negative past Long.MAX_VALUE it is reset to 1, keeping the
			// modulo checks on non-negative values and not repeating the startup tick 0.
			if (il_Counter < 0)
				il_Counter = 1;

		}

		public long getCounter() {
			return il_Counter;
		} // end of getCounter()

		protected void handleError(Throwable t) {
			System.out.println(CommonUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + ": " + this.getClass().getName()
					+ ".AppMonitor is on error: " + t.toString());
		}

		protected void prepareWorker() throws Exception {

		} // end of prepareWorker()

		protected void releaseWorker() throws Exception {
			System.out.println(CommonUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + ": " + this.getClass().getName()
					+ ".AppMonitor is released");
		}

		/**
		 * False until start() calls setReady(true).
		 */
		protected boolean isCondition() {
			return ibool_IsCondition;
		} // end of isCondition()

		public void setReady(boolean cond) {
			ibool_IsCondition = cond;
		} // end of setReady()

	} // end of class AppMonitor


} // end of class AppProfile
