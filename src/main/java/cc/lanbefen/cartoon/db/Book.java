package cc.lanbefen.cartoon.db;

/**
 * A book that has been opened: last is the store's lastUpdate when it was read.
 */
public class Book {
	private String id;
	/**
	 * Compared with the book's lastUpdate; equal means read.
	 */
	private long last;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getLast() {
		return last;
	}

	public void setLast(long last) {
		this.last = last;
	}
}
