/*
 * Each test gets a fresh HttpServer on a free loopback port. The server counts requests and picks
 * its reply by path: /upload answers "got " and the body length, paths starting /image get five
 * fixed bytes, and anything else gets a body that is not JSON. Callbacks that arrive on other
 * threads go into a one-slot BlockingQueue and are awaited for up to 10 seconds; callbacks checked
 * right after the call go into a list.
 */
package cc.lanbefen.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpClient and FileUtils against a small server on this machine's loopback. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
	HttpServer server;
	String base;
	AtomicInteger requests = new AtomicInteger();
	byte[] image = { 1, 2, 3, 4, 5 };

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, so this server never clashes with port 80.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			byte[] reply = path.equals("/upload") ? ("got " + body.length).getBytes()
					: path.startsWith("/image") ? image : "not json".getBytes();
			// a chunked reply carries no Content-Length
			exchange.sendResponseHeaders(200, path.equals("/image-chunked") ? 0 : reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void callHttpJsonFailsOnABodyThatIsNotJson() throws Exception {
		BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
		HttpClient.callHttpJson(base + "/ct/x.json", new HttpParams(), new HttpJson() {
			public void success(JSONObject json) {
				result.add("success");
			}

			public void fail(String reason) {
				result.add(reason);
			}
		});
		// The server replies 200 with "not json", so the failure must come from parsing the body;
		// 请求失败 is the reason handed to fail.
		assertEquals("请求失败", result.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void aSenderCancelledBeforeSendingCallsNothing() {
		// openFormUrl hands this sender back as its Cancelable
		List<String> calls = new ArrayList<>();
		HttpSender sender = new HttpSender(base + "/form", "&a=1".getBytes(), null, new HttpCallback() {
			public void onFail() {
				calls.add("fail");
			}

			public void onReceive(byte[] data, String contentType) {
				calls.add("receive");
			}
		}, true);
		// The sender is cancelled through the Cancelable interface, then run directly on this
		// thread. Neither callback may fire, and the request counter must stay 0, so no connection
		// was made.
		Cancelable cancelable = sender;
		cancelable.cancel();
		sender.run();
		assertTrue(calls.isEmpty());
		assertEquals(0, requests.get());
	}

	@Test
	public void uploadReportsProgressThenTheReply() {
		List<Object> events = new ArrayList<>();
		HttpClient.uploadFile(base + "/upload", new byte[5000], new UploadListener() {
			public void success(String json) {
				events.add(json);
			}

			public void update(int progress) {
				events.add(progress);
			}

			public void fail(String msg) {
				events.add("fail " + msg);
			}
		});
		// A 5000-byte body is reported at 33, 66 and 100 percent, then the reply arrives with a
		// leading newline. Since the list is read right after uploadFile returns, every callback
		// must already have run.
		assertEquals(List.of(33, 66, 100, "\ngot 5000"), events);
	}

	private String download(String path) throws Exception {
		BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
		FileUtils.downloadImage(base + path, new DownloadResult() {
			public void fail() {
				result.add("fail");
			}

			public void success(String filePath) {
				result.add(filePath);
			}
		}, "1001", "covers");
		// poll gives null if no callback comes within 10 seconds, which makes the caller's
		// assertion fail.
		return result.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void downloadImageSavesTheFileOrFailsWithoutLength() throws Exception {
		String saved = download("/image");
		assertArrayEquals(image, Files.readAllBytes(new File(saved).toPath()));
		// getFile must then find the saved file under the same id and folder.
		assertEquals(saved, FileUtils.getFile("1001", "covers"));
		// /image-chunked sends the same bytes but no Content-Length, and the download must report
		// failure.
		assertEquals("fail", download("/image-chunked"));
	}
}
