package com.caltetor.prj.periodic_task;

import java.util.List;

/**
 * A task that AppConfig lists for a web
 * application and the monitor starts when one of its time definitions is due. start() returns a
 * message to print, or an empty string.
 */
public abstract class PeriodicTask {

	private List timeDefs;
	private boolean startOnAppRunning = false;

	public abstract String start() throws Exception;

	/**
	 * @return list of PeriodicTaskTimeDef
	 */
	public List getTimeDefs() {
		return timeDefs;
	}

	public void setTimeDefs(List timeDefs) {
		this.timeDefs = timeDefs;
	}

	public boolean startOnAppRunning() {
		return startOnAppRunning;
	}

	public void setStartOnAppRunning(boolean startOnAppRunning) {
		this.startOnAppRunning = startOnAppRunning;
	}
}
