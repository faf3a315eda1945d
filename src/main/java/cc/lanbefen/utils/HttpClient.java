/*
 * Static HTTP helpers. openFormUrl and callHttpJson wrap a body in an HttpSender and hand it to
 * CThreadPool, and callHttpJson turns the reply into a JSONObject for an HttpJson callback.
 * uploadFile instead blocks the calling thread: it POSTs a byte array in 2048-byte blocks, reports
 * percent progress after each, and passes the response text to the listener.
 */
package cc.lanbefen.utils;

import cc.lanbefen.cartoon.Params;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
	private static final int BLOCK_SIZE = 2048;
	public static final int TIME_OUT = 10000;
	

    /***
     * 传的是表单
     * */
    public static Cancelable openFormUrl(String url, String pBody, Hashtable<String, String> header, HttpCallback pHandle){
    	// The body is encoded with the platform default charset, and the sender is returned as the
    	// Cancelable.
    	HttpSender sender = new HttpSender(url, pBody.getBytes(), header, pHandle, true);
    	CThreadPool.getThread().setRunner(sender);
    	return sender; 
    }
    
    /***
     * 发送http请求
     * */
    public static void callHttpJson(String url, final HttpParams params, final HttpJson json){
    	// ppt is added only when both it and params exist; without params the body is empty.
    	if(Params.ppt != null && params != null){
    		params.addParam("ppt", Params.ppt);
    	}
    	CThreadPool.getThread().setRunner(new HttpSender(url, params == null ? "".getBytes():params.toString().getBytes(),null, 
    			new HttpCallback() {
			
			@Override
			public void onReceive(byte[] data, String contentType) {
				try {
					JSONObject jb = new JSONObject(new String(data,"utf-8"));	
					json.success(jb);
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a required charset on every Java platform, so this branch is not
					// reached; a body that is not a JSON object goes to fail instead.
					e.printStackTrace();
				}catch (JSONException e){
					json.fail("请求失败");
					e.printStackTrace();
				} 
			}
			
			@Override
			public void onFail() {
				json.fail("请求失败");
			}
		},true ));
    }
    
	/***
	 * 上传文件
	 * */
	public static void uploadFile(String urlPath,byte[] datas, UploadListener listener) {
		URL url = null;
		try {
			url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置连接超时为120秒
			conn.setConnectTimeout(120000);

			// 设置请求类型为POST类型
			conn.setRequestMethod("POST");

			conn.setUseCaches(false);

			if (datas == null) {
				conn.setRequestProperty("Content-Length", "0");
			} else {
				conn.setRequestProperty("Content-Length", String.valueOf(datas.length));

				conn.setDoOutput(true);
			}
			/** 连接服务器 */
			try {
				try {
					conn.connect();
					if (datas != null) {
						// E.g. 5000 bytes make 3 blocks of 2048, 2048 and 904, with progress 33,
						// 66 and 100; an empty array makes 0 blocks and no progress calls.
						OutputStream os = conn.getOutputStream();
						/** 数据块的数量 */
						int sendBlockCount = datas.length % BLOCK_SIZE == 0 ? datas.length
								/ BLOCK_SIZE : datas.length / BLOCK_SIZE + 1;

						/** 最后一块的大小 */
						int lastSize = datas.length % BLOCK_SIZE == 0 ? BLOCK_SIZE
								: datas.length % BLOCK_SIZE;
						try {
							for (int i = 0; i < sendBlockCount; i++) {
								int offset = i * BLOCK_SIZE;
								int length = i == sendBlockCount - 1 ? lastSize : BLOCK_SIZE;
								os.write(datas,offset,length);
								os.flush();
								listener.update((i + 1) * 100 / sendBlockCount);
							}

						} finally {
							if (os != null)
								os.close();
						}

					}
					// Read only after the body stream is closed; a status of 400 or above makes
					// getInputStream throw, which reaches listener.fail.
					String string = getText(conn);
					listener.success(string);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			} catch (IOException ex) {
				listener.fail(ex.getMessage());
			}

		} catch (IOException e) {
			// Also catches a malformed URL, since that is an IOException.
			listener.fail(e.getMessage());
		}

	}
	
	/**
	 * Puts a newline before every line, so lines a and b give a newline, a, a newline, b, and an
	 * empty body gives an empty string.
	 */
	private static String getText(HttpURLConnection con) throws IOException {
		String message = "";
		String line;
		InputStream is = null;
		InputStreamReader sr = null;
		BufferedReader reader = null;
		try {
			is = con.getInputStream();
			sr = new InputStreamReader(is);
			reader = new BufferedReader(sr);
			line = reader.readLine();
			while (line != null) {
				message += "\n" + line;
				line = reader.readLine();
			}
		} finally {
			if (reader != null)
				reader.close();
			if (sr != null)
				sr.close();
			if (is != null)
				is.close();
		}
		return message;
	}

}
