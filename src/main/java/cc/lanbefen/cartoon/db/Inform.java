package cc.lanbefen.cartoon.db;

/**
 * A stored message from the server; date is the server's time.
 */
public class Inform {
	private String id;
	private String content;
	/**
	 * Server time; a refresh moves Params.lastGetInform to the newest date seen.
	 */
	private long date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
