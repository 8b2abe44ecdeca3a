package com.pelsarix.datapackitems;

import net.fabricmc.loader.Launcher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts the stand-in loader before JUnit loads any test class, so that no game class loads
 * before weaving starts.
 */
public class StartLoader implements LauncherSessionListener {
	private static boolean started;

	@Override
	public synchronized void launcherSessionOpened(LauncherSession session) {
		if (started) {
			return;
		}
		started = true;
		try {
			Launcher.start();
		} catch (Throwable error) {
			throw new IllegalStateException(error);
		}
	}
}
