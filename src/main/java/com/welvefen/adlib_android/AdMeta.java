package com.welvefen.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告对象
 * <p/>
 * 保存广告内容数据，并根据广告类型打开展示广告所需的页面或动作。
 */
final class AdMeta {

	/**
	 * 广告内容中各字段之间的分隔符
	 */
	private static final String SEPARATOR = "";

	private static final String[] STRINGS = decode(new String[] { "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" }, false);

	private static final String[] FETCH_STRINGS = decode(new String[] { "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "" }, true);

	/**
	 * 广告对象当前被赋状态
	 */
	protected int status;

	private String mimeType;

	/**
	 * 广告对象的内容
	 */
	protected String content = null;

	private String sessionId = null;

	private JSONObject response;

	protected String trackingUrl = null;

	Context context;

	/**
	 * 广告活动页面地址
	 */
	protected String url = null;

	/**
	 * 广告类型，决定打开广告的方式
	 */
	protected int adType;

	protected int slot;

	protected String appVersion;

	protected String deviceId;

	/**
	 * 用于打开广告的Intent
	 */
	Intent mIntent;

	public AdMeta() {
	}

	public AdMeta(Context context) {
		this.context = context;
	}

	/**
	 * 还原加密的字符串常量：逐字符与循环掩码异或
	 */
	private static String[] decode(String[] encoded, boolean fetchTable) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (fetchTable ? fetchMask(j)
						: metaMask(j)));
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	private static int metaMask(int position) {
		switch (position % 5) {
		case 0:
			return 108;
		case 1:
			return 27;
		case 2:
			return 29;
		case 3:
			return 74;
		default:
			return 16;
		}
	}

	private static int fetchMask(int position) {
		switch (position % 5) {
		case 0:
			return 14;
		case 1:
			return 84;
		case 2:
			return 46;
		case 3:
			return 50;
		default:
			return 113;
		}
	}

	private void loadAd(long costtime) {
		// 请求广告内容数据
		String mraidContent = null;

		int itemAdType = adType;

		response = new JSONObject();

		if (getStatus() == 0) {
			mraidContent = STRINGS[31];
		} else {
			if (listener != null)
				listener.onNetworkActivityStart();
			response = AdRequester.requestAd(context,
					url);
			if (response == null) { // 下载广告数据失败
				if (listener != null) {
					listener.onNetworkActivityEnd();
				}

				if (listener != null) {
					listener.onNetworkError();
				}
				AdLogger.info(STRINGS[17]);

				return;
			}

			if (response.length() == 0) {
				AdLogger.info(STRINGS[13] + url);
			} else {
				AdLogger.info(STRINGS[14] + response.toString());
			}
			if (response.has(STRINGS[16])) {
				if (listener != null) {
					listener.onNetworkActivityEnd();
				}

				return;
			}
			if (response != null)
				try {
					// 对获得的json数据对象进行处理
					AdCache cache = AdCache.getInstance(context, null);
					if (response.has(STRINGS[6])) {
						cache.applyTo(AdMeta.this,
								response.getString(STRINGS[6]));
					} else {
						cache.applyTo(AdMeta.this, "");
					}
					mraidContent = response.getString(STRINGS[7]);
					try {
						mraidContent = URLDecoder.decode(mraidContent,
								STRINGS[8]);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					response.put(STRINGS[18], getSessionId());
					response.put(STRINGS[9],
							Integer.valueOf(getStatus()).toString());
					response.put(STRINGS[25], getAppVersion());
					response.put(STRINGS[29], getDeviceId());

				} catch (JSONException e) {
					e.printStackTrace();
				}
		}

		if (mraidContent != null && !"".equals(mraidContent)) // 获得广告文档
		{
			// 创建显示广告页面的Intent对象
			mIntent = new Intent();
			// 根据广告类型给出不同动作和扩展信息
			switch (itemAdType) {
			case 1:
			case 2:
				try {
					response.remove(STRINGS[7]);
					mIntent = new Intent(context, AdActivity.class);
					mIntent.setData(Uri.parse(url));
					mIntent.putExtra(STRINGS[34], mraidContent);
					mIntent.putExtra(STRINGS[10], AdRequester.requestInfo);
					mIntent.putExtra(STRINGS[32], response.toString());
					AdLogger.info(STRINGS[39] + response.toString());
				} catch (NullPointerException e) {
					AdLogger.info(STRINGS[12]);
				}
				break;
			case 3:
				try {
					String slotName = "";
					if (response.has(STRINGS[41])) {
						slotName = response.getString(STRINGS[41]);
						try {
							slotName = URLDecoder.decode(slotName,
									STRINGS[8]);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (slotName == null || slotName.trim().length() == 0) {
						slotName = STRINGS[38];
					}
					response.put(STRINGS[9],
							Integer.valueOf(getStatus()).toString());
					response.remove(STRINGS[7]);
					response.remove(STRINGS[41]);
					if (costtime == -1) {
						costtime = System.currentTimeMillis();
					}

					AdLogger.info(STRINGS[24]
							+ System.currentTimeMillis() / 1000);
					String getaddurl = AdRequester.encodeParams(context, 2,
							response, false);
					String geturl = AdRequester.encodeParams(context, 3,
							response, false);
					String addurl = AdRequester.encodeParams(context, 0,
							new HashMap(), false);
					if (listener != null)
						listener.onAddScan(context, mraidContent, Long
								.valueOf(costtime).toString(), slotName,
								response.toString(), getaddurl, geturl, addurl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 10:
			case 11:
				try {
					String Address = mraidContent.trim();
					mIntent.setAction(STRINGS[37]);
					mIntent.setData(Uri.parse(Address));

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			case 8:
				try {
					mraidContent = STRINGS[30] + mraidContent;
					mIntent.setAction(STRINGS[15]);
					mIntent.setData(Uri.parse(mraidContent));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:
				String webSSID = null;
				String webPWD = null;
				if (mraidContent.contains(SEPARATOR)) {
					webSSID = mraidContent.substring(0,
							mraidContent.indexOf(SEPARATOR));
					webPWD = mraidContent.substring(mraidContent
							.indexOf(SEPARATOR) + 1);
				} else {
					webPWD = STRINGS[22];
					webSSID = mraidContent;
				}
				try {
					mIntent.setAction(STRINGS[37]);
					mIntent.setData(Uri.parse(STRINGS[23] + webSSID
							+ SEPARATOR + webPWD + STRINGS[27]));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 12:
				String sendPhone = null;
				String sendSms = null;
				if (mraidContent.contains(SEPARATOR)) {
					int rawindex = mraidContent.indexOf(SEPARATOR);
					sendPhone = mraidContent.substring(0, rawindex);
					sendSms = mraidContent.substring(rawindex + 1);
				}
				try {
					AdLogger.info(STRINGS[40] + sendPhone + STRINGS[28]
							+ sendSms);
					mIntent.setAction(STRINGS[33]);
					mIntent.setData(Uri.parse(STRINGS[36] + sendPhone));
					mIntent.putExtra(STRINGS[35], sendSms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 13:
				try {
					mIntent.setAction(STRINGS[21]);
					String smsPhone = null;
					String smsSubject = null;
					String smsContent = null;
					if (mraidContent.contains(SEPARATOR)) {
						String[] postMsg = splitTriple(mraidContent);
						smsPhone = postMsg[0];
						smsSubject = postMsg[1];
						smsContent = postMsg[2];
					}
					mIntent.setData(Uri.parse(smsPhone));
					mIntent.putExtra(STRINGS[11], new String[] { smsPhone });
					mIntent.putExtra(STRINGS[26], smsSubject);
					mIntent.putExtra(STRINGS[5], smsContent);
					mIntent.setType(STRINGS[19]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

			if (itemAdType != 3) {
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 启动显示广告页面的Intent
				try {
					context.startActivity(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
					AdLogger.warn(STRINGS[20] + mraidContent);
				}
			}
		}

		if (listener != null)
			listener.onNetworkActivityEnd();
	}

	static String[] splitTriple(String composite) {
		String[] parts = new String[3];
		int index = composite.indexOf(SEPARATOR);
		parts[0] = composite.substring(0, index);
		String rest = composite.substring(index + 1);
		index = rest.indexOf(SEPARATOR);
		parts[1] = rest.substring(0, index);
		parts[2] = rest.substring(index + 1);
		return parts;
	}

	/**
	 * 网络活动回调
	 */
	protected interface NetworkListener {

		void onNetworkError();

		void onNetworkActivityStart();

		void onNetworkActivityEnd();

		void onAddScan(Context context, String content, String costTime, String slotName, String response,
				String getaddurl, String geturl, String addurl);
	}

	NetworkListener listener;

	public Context getContext() {
		return context;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListener(NetworkListener listener) {
		this.listener = listener;

	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;

	}

	/**
	 * 根据URL下载内容，优先读取缓存
	 */
	protected synchronized byte[] downloadData(Context context, String url,
			boolean isCache) {
		System.out.println(STRINGS[1] + System.currentTimeMillis());
		// 缓存使用对象自身的上下文
		AdCache cache = AdCache.getInstance(this.context, null);
		byte[] content = null;
		if (cache.contains(url)) {
			content = cache.read(url);
		} else if (url != null && url.length() != 0) {
			URL mURL = null;
			try {
				mURL = new URL(url);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return null;
			}
			HttpURLConnection connection = null;
			InputStream is = null;
			try {
				connection = (HttpURLConnection) mURL.openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				connection.setUseCaches(isCache);
				connection.setDoInput(true);
				is = connection.getInputStream();
				int contentlength = connection.getContentLength();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// 没有长度（-1，如分块传输）时读到流结束
				int remaining = contentlength >= 0 ? contentlength : Integer.MAX_VALUE;
				int readlength = 0;
				byte[] buffer = new byte[512];
				while (remaining > 0
						&& (readlength = is.read(buffer, 0,
								Math.min(buffer.length, remaining))) > 0) {
					out.write(buffer, 0, readlength);
					remaining -= readlength;
				}
				byte[] data = out.toByteArray();
				cache.write(url, data);
				content = data;
			} catch (IOException e) {
				AdLogger.debug(STRINGS[3] + url);
				return null;
			} catch (Error e) {
				System.out.println(STRINGS[2]);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null)
					connection.disconnect();
			}
			System.out.println(STRINGS[0] + System.currentTimeMillis());
		}
		return content;
	}

	public int getStatus() {
		return status;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	/**
	 * 广告展示
	 */
	public void startAd(long costtime) {
		if (url != null && !"".equals(url)) {
			if (!AdRequester.isNetworkReady()) {
				if (adType == 3 && !AdEnvironment.isAvailable()) {
					Toast.makeText(context, STRINGS[4], Toast.LENGTH_SHORT)
							.show();
				} else {
					new Thread() {
						@Override
						public void run() {
							loadAd(-1);
						}
					}.start();
				}
			} else {
				// 直接请求广告地址并打开返回的内容
				new Thread() {
					@Override
					public void run() {
						String mraidContent = null;
						int itemAdType = adType;
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						InputStream in = null;
						HttpURLConnection connection = null;
						try {
							if (listener != null)
								listener.onNetworkActivityStart();
							URL mURL = new URL(url);
							if (AdRequester.requestMode == 1
									|| AdRequester.requestMode == 2) {
								connection = (HttpURLConnection) mURL.openConnection();
								HttpURLConnection.setFollowRedirects(true);
								connection.setConnectTimeout(5000);
								connection.setReadTimeout(5000);
							} else if (AdRequester.requestMode == 3) {
								connection = (HttpURLConnection) mURL
										.openConnection(new Proxy(
												Proxy.Type.HTTP,
												new InetSocketAddress(
														FETCH_STRINGS[12], 80)));
								//连接重定向
								HttpURLConnection.setFollowRedirects(true);
								//连接超时时间为5000毫秒
								connection.setConnectTimeout(5000);
								//读超时时间为5000毫秒
								connection.setReadTimeout(5000);
							}

							connection.connect();
							Thread.sleep(600);
							in = connection.getInputStream();
							if (in == null) {
								mraidContent = null;
							} else {
								byte[] buffer = new byte[1024];
								int length = 0;
								while ((length = in.read(buffer)) != -1) {
									out.write(buffer, 0, length);
								}
								mraidContent = new String(out.toByteArray());
								AdLogger.info(FETCH_STRINGS[22] + mraidContent);
							}
						} catch (MalformedURLException e) {
							AdLogger.warn(FETCH_STRINGS[7] + url);
						} catch (IOException e) {
							AdLogger.warn(FETCH_STRINGS[15] + url);
						} catch (InterruptedException e) {
							e.printStackTrace();
							AdLogger.warn(FETCH_STRINGS[14] + url);
						} finally {
							try {
								if (out != null)
									out.close();
								if (in != null)
									in.close();
								if (connection != null)
									connection.disconnect();
							} catch (Exception e) {
								AdLogger.warn(FETCH_STRINGS[5] + mraidContent);
							}
						}
						if (mraidContent != null && ("".equals(mraidContent) == false)) {
							mIntent = new Intent();
							switch (itemAdType) {
							case 1:
							case 2:
								try {
									mIntent = new Intent(context,
											AdActivity.class);
									mIntent.setData(Uri.parse(url));
									mIntent.putExtra(FETCH_STRINGS[24], mraidContent);
									mIntent.putExtra(FETCH_STRINGS[18],
											AdRequester.requestInfo);
								} catch (NullPointerException e) {
									AdLogger.info(FETCH_STRINGS[25]);
								}

								break;
							case 3:
								try {
									mIntent.setAction(FETCH_STRINGS[16]);
									mIntent.setData(Uri.parse(mraidContent));
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								break;
							case 4:
							case 5:
							case 6:
							case 7:
							case 10:
							case 11:
								try {
									String Address = mraidContent.trim();
									mIntent.setAction(FETCH_STRINGS[16]);
									mIntent.setData(Uri.parse(Address));
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								break;
							case 8:
								try {
									mraidContent = FETCH_STRINGS[11]
											+ mraidContent;
									mIntent.setAction(FETCH_STRINGS[6]);
									mIntent.setData(Uri.parse(mraidContent));
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 9:
								String WIFISSID = null;
								String WIFIPWD = null;
								if (mraidContent.contains(SEPARATOR)) {
									WIFISSID = mraidContent.substring(0,
											mraidContent.indexOf(SEPARATOR));
									WIFIPWD = mraidContent.substring(mraidContent
											.indexOf(SEPARATOR) + 1);
								} else {
									WIFIPWD = FETCH_STRINGS[19];
									WIFISSID = mraidContent;
								}
								try {
									mIntent.setAction(FETCH_STRINGS[16]);
									mIntent.setData(Uri
											.parse(FETCH_STRINGS[2]
													+ WIFISSID
													+ SEPARATOR + WIFIPWD
													+ FETCH_STRINGS[17]));
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 12:
								String mmsPhone = null;
								String mmsContent = null;
								if (mraidContent.contains(SEPARATOR)) {
									int rawindex = mraidContent
											.indexOf(SEPARATOR);
									mmsPhone = mraidContent.substring(0,
											rawindex);
									mmsContent = mraidContent
											.substring(rawindex + 1);
								}
								try {
									AdLogger.info(FETCH_STRINGS[20] + mmsPhone + FETCH_STRINGS[8] + mmsContent);
									mIntent.setAction(FETCH_STRINGS[23]);
									mIntent.setData(Uri.parse(FETCH_STRINGS[21] + mmsPhone));
									mIntent.putExtra(FETCH_STRINGS[9], mmsContent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 13:
								try {
									mIntent.setAction(FETCH_STRINGS[13]);
									String smsPhone = null;
									String smsSubject = null;
									String smsContent = null;
									if (mraidContent.contains(SEPARATOR)) {
										String[] postMsg = splitTriple(mraidContent);
										smsPhone = postMsg[0];
										smsSubject = postMsg[1];
										smsContent = postMsg[2];
									}
									mIntent.setData(Uri.parse(smsPhone));
									mIntent.putExtra(FETCH_STRINGS[4],
											new String[] { smsPhone });
									mIntent.putExtra(FETCH_STRINGS[10], smsSubject);
									mIntent.putExtra(FETCH_STRINGS[1],
											smsContent);
									mIntent.setType(FETCH_STRINGS[0]);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								// 启动显示广告页面的Intent
								context.startActivity(mIntent);
							} catch (Exception e) {
								e.printStackTrace();
								AdLogger.warn(FETCH_STRINGS[3] + mraidContent);
							}
						}
						if (listener != null)
							listener.onNetworkActivityEnd();
					}
				}.start();
			}
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void startAdNow() {
		startAd(-1);
	}

	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

	protected void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public void setUrl(String aocUrl) {
		this.url = aocUrl;

	}

	@Override
	public String toString() {
		return getContent();
	}

	public String getUrl() {
		return url;
	}

	public int getAdType() {
		return adType;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public NetworkListener getListener() {
		return listener;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String app) {
		this.appVersion = app;
	}

	protected void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	protected String getMimeType() {
		return mimeType;
	}

	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AdMeta) {
			AdMeta compareOb = (AdMeta) o;
			return this.toString().equals(compareOb.toString());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
}
