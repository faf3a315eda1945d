/*
 * Plain holder for one book's store data. Each field is set and read on its own, with no checks or
 * derived values, and all counts are ints except lastUpdate.
 */
package cc.lanbefen.cartoon;

/**
 * A book as the store lists it.
 */
public class BookInfo {
	private String id;
	private String name;
	private String class1;
	private String class2;
	private String class3;
	private int score;
	/**
	 * A long, like Book.last and Favorite.lastUpdate. Those are the values the lists compare to
	 * show a book as read.
	 */
	private long lastUpdate;
	private int chapterCount;
	private int level;
	private int favorite;
	private int viewTimes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public void setViewTimes(int viewTimes) {
		this.viewTimes = viewTimes;
	}
}
