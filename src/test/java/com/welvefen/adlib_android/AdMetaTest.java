/*
 * Checks AdMeta.downloadData twice. It must read a chunked reply that has no Content-Length in
 * full. It must return null when the server takes the connection but never replies.
 */
package com.welvefen.adlib_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMetaTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void downloadReadsAReplyWithoutALengthAndGivesUpOnAStalledServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/ad", exchange -> {
			exchange.sendResponseHeaders(200, 0); // no length: the reply is chunked
			exchange.getResponseBody().write("ad".getBytes());
			exchange.close();
		});
		server.start();
		AdMeta meta = new AdMeta(context);
		try {
			assertArrayEquals("ad".getBytes(), meta.downloadData(context, "http://localhost:" + server.getAddress().getPort() + "/ad", false));
		} finally {
			server.stop(0);
		}

		// a server that takes the connection and never answers
		try (ServerSocket stalled = new ServerSocket(0)) {
			// The download runs on a daemon thread, so a call that never returns can't keep the
			// JVM alive. get throws TimeoutException after 30 seconds and fails the test unless
			// downloadData gives up sooner by itself.
			FutureTask<byte[]> download = new FutureTask<byte[]>(
					() -> meta.downloadData(context, "http://localhost:" + stalled.getLocalPort() + "/stall", false));
			Thread thread = new Thread(download);
			thread.setDaemon(true);
			thread.start();
			assertNull(download.get(30, TimeUnit.SECONDS));
		}
	}
}
