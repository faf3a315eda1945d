package cc.lanbefen.cartoon.db;

/**
 * A class name seen in the store; the name is the id.
 */
public class CartoonClass {
	/**
	 * The class name itself, so each name is stored at most once.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
