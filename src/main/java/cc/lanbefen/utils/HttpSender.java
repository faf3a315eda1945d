/*
 * Sends one HTTP POST with a byte body on the calling thread, or on a thread when used as a
 * Runnable, and reports the result to an HttpCallback. A 200 response has its body read fully,
 * gunzipped when the server says so, and passed to onReceive. Any other status or any exception
 * leads to onFail, unless cancel() was called first. The volatile canceled flag is the only state
 * shared across threads.
 */
package cc.lanbefen.utils;

import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

public class HttpSender implements Runnable, Cancelable{

    private static String userAgent = null;
    private static String versioncode = null;
	private static String operator = null;
	private static String cpuinfo = null;
    private String url;
    private byte[] body;
    private HttpCallback handle;
    private boolean isForm;

    /**
     * Volatile so that a cancel() from another thread is seen by the sending thread. It stops the
     * request only if it is set before execute, and otherwise it only suppresses onFail.
     */
    private volatile boolean canceled = false;

    @Override
    public void cancel() {
        canceled = true;
    }

	public HttpSender(String url, byte[] body, Hashtable<String, String> header, 
			HttpCallback handle, boolean isForm) {
		this.url = url;
		this.body = body;
		this.handle = handle;
		this.isForm = isForm;		
	}
		
	/**
	 * Header names are matched without regard to case; returns the first match's value, or null if
	 * there is none.
	 */
	private String getHeader(HttpResponse resp, String name) {
		Header[] headers = resp.getAllHeaders();
		
		for (int i = 0; i < headers.length; ++i) {
			if (headers[i].getName().equalsIgnoreCase(name))
				return headers[i].getValue();
		}
		
		return null;
	}
	
	
	/**
	 * The client's connection manager is shut down in the finally block on every path through the
	 * try, including the early return on cancel.
	 */
	public void send() throws PackageManager.NameNotFoundException, IOException {
		HttpClient client = new DefaultHttpClient();
        client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, cc.lanbefen.utils.HttpClient.TIME_OUT);

		HttpPost post = new HttpPost(url);
		
		post.addHeader("Accept-Encoding", "gzip");

		if (body != null) {
			// The form Content-Type is added only when isForm is true; otherwise this code adds no
			// Content-Type at all.
			if (isForm) {
				post.addHeader(new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"));
			}
			post.setEntity(new ByteArrayEntity(body));
		}

		post.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, cc.lanbefen.utils.HttpClient.TIME_OUT);
		
		try {			
			// Returning here skips the onFail below, so a request canceled before it starts gets
			// no callback.
			if (canceled) {
			    return;
            }

			HttpResponse rsp = client.execute(post);
			int code = rsp.getStatusLine().getStatusCode();
			final HttpEntity entity = rsp.getEntity();
			if (code == HttpStatus.SC_OK) {
				String contentEncoding = getHeader(rsp, "content-encoding");
				InputStream in = null;
				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                    in = new GZIPInputStream(entity.getContent());
                } else {
                    in = entity.getContent();
                }
				
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int readbytes = 0;
				// Reads until end of stream (-1) and skips writes for zero-byte reads.
				while ((readbytes = in.read(buffer)) >= 0) {
					if (readbytes > 0) {
                        output.write(buffer, 0, readbytes);
                    }
				}
				byte[] data = output.toByteArray();
                handle.onReceive(data, "");
				// Returns so that a success is never followed by onFail.
				return;
			} else {
				Log.d("Http", "http code=" + code);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// onReceive runs inside this try, so an exception thrown by the callback is caught
			// here and then followed by onFail.
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

        if (!canceled) {
            handle.onFail();
        }
	}

	@Override
	public void run() {
        try {
            this.send();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
	}

	private static byte[] unzip(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		GZIPInputStream in = new GZIPInputStream(bis);
		byte[] buf = new byte[1024];
		int num;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while ((num = in.read(buf)) != -1) {
			out.write(buf, 0, num);
		}

		return out.toByteArray();
	}
}
