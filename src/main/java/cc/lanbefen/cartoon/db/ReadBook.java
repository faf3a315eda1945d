package cc.lanbefen.cartoon.db;

/**
 * How many times a book has been opened from the store.
 */
public class ReadBook {
	private String id;
	/**
	 * Starts at 0 for a new row; id is the book's store id.
	 */
	private int read;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
