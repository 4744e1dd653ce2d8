/*
 * Holds one package entry with a version, position, source and enabled flag. Equality and hashing
 * use only the package name and version.
 */
package sdk.com.Joyreach.util.model;

public class Item {

	/**
	 * Defaults to true for the constructors that take no enabled argument.
	 */
	private boolean enabled = true;
	private String packageName;
	private int version;
	private int position;
	private int source;

	public Item(String packageName, int version) {
		this.packageName = packageName;
		this.version = version;
	}

	public Item(String packageName, int version, int position, int source) {
		this.packageName = packageName;
		this.version = version;
		this.position = position;
		this.source = source;
	}

	public Item(String packageName, int version, int position, int source, boolean enabled) {
		this.packageName = packageName;
		this.version = version;
		this.position = position;
		this.source = source;
		this.enabled = enabled;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersion() {
		return version;
	}

	public int getPosition() {
		return position;
	}

	public int getSource() {
		return source;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Items with the same package and version are equal even if position, source or enabled
	 * differ, for example Item("a", 1, 0, 0) equals Item("a", 1, 5, 2, false).
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof Item) {
			Item item = (Item) obj;

			// Calls equals on the other item's package name, so a null name in the argument item
			// throws NullPointerException.
			return (item.getPackageName().equals(packageName) && item.getVersion() == version);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal items always hash alike; a null package
		// name throws NullPointerException.
		return (packageName.hashCode() + version);
	}
}
