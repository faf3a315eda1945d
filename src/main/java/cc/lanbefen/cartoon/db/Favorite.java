/*
 * One row of the Favorite table. The Database maps each field to a column of the same name and
 * uses id as the key, so inserting a Favorite whose id is already stored replaces that row.
 * FavoriteTest shows a favourite drawn grey when a Book row with the same id has last equal to its
 * lastUpdate, and drawn blue otherwise.
 */
package cc.lanbefen.cartoon.db;

/**
 * A favourite book, one row of the Favorite table; columns are the field names.
 */
public class Favorite {
	/**
	 * The key: locateTans and delSingelObject find the row by this value alone.
	 */
	private String id;
	private String author;
	private String authorName;
	private int chapterCount;
	private String class1;
	private String class2;
	private String class3;
	private int eva;
	/**
	 * Milliseconds, matched against Book.last for the same id to decide read or unread.
	 */
	private long lastUpdate;
	private int favorite;
	private String name;
	private int level;
	private int viewTimes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public String getClass1() {
		return class1;
	}

	public void setClass1(String class1) {
		this.class1 = class1;
	}

	public String getClass2() {
		return class2;
	}

	public void setClass2(String class2) {
		this.class2 = class2;
	}

	public String getClass3() {
		return class3;
	}

	public void setClass3(String class3) {
		this.class3 = class3;
	}

	public int getEva() {
		return eva;
	}

	public void setEva(int eva) {
		this.eva = eva;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setViewTimes(int viewTimes) {
		this.viewTimes = viewTimes;
	}
}
