package cc.lanbefen.utils;

/**
 * A request that can be called off before it is sent.
 */
public interface Cancelable {
	/**
	 * Has no effect once the request has been sent.
	 */
	public void cancel();
}
