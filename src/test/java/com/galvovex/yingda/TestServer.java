package com.galvovex.yingda;

import com.galvovex.stubserver.NewsServer;

import java.io.File;
import java.net.BindException;

/**
 * Starts the stand-in news server in-process, once, on the port R.string.server_url names (8765),
 * with the data in ${stubs.dir}/data (surefire sets stubs.dir). A server already running on that
 * port is used as it is; the next call tries again to start one, in case that server has gone.
 */
public class TestServer {

	private static boolean started = false;

	public static synchronized void start() {
		if (started) {
			return;
		}
		String stubs = System.getProperty("stubs.dir", "stubs");
		try {
			new NewsServer(8765, new File(stubs, "data")).start();
			started = true;
		} catch (BindException e) {
			// another server already answers on the port
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
