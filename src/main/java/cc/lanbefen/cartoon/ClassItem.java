package cc.lanbefen.cartoon;

/**
 * A class in the search screen's list, and whether it is chosen.
 */
public class ClassItem {
	private String name;
	/**
	 * The name is fixed at construction; only checked changes.
	 */
	private boolean checked;

	public ClassItem(String name, boolean checked) {
		this.name = name;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
