/*
 * Callback for a raw HTTP reply: failure, or body bytes with content type.
 */
package cc.lanbefen.utils;

public interface HttpCallback {
		public void onFail();
		
		public void onReceive(byte[] data,String contentType);

}
