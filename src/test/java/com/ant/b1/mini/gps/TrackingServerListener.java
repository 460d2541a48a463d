/*
 * Before any test runs, JUnit calls this listener, which loads stubs/feed.csv into the tracking
 * server and serves it on the http.proxyPort port.
 */
package com.ant.b1.mini.gps;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import trackingserver.TrackingServer;

/** Starts the tracking-server stand-in of stubs/ on the HTTP proxy port before the first test. */
public class TrackingServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		TrackingServer.start(Integer.getInteger("http.proxyPort"), new File("stubs/feed.csv"));
	}
}
