package com.caltetor.prj.core.spring;

import org.springframework.context.SmartLifecycle;

/**
 * The lifecycle base of SpringContextHolder: a SmartLifecycle that starts
 * with the context and keeps a running flag; subclasses choose the phase.
 */
public abstract class AbstractSmartLifeCycle implements SmartLifecycle {
	private volatile boolean running = false;

	@Override
	public void start() {
		running = true;
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public void stop(Runnable callback) {
		stop();
		callback.run();
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isAutoStartup() {
		return true;
	}

	@Override
	public int getPhase() {
		return 0;
	}
}
