package sdk.com.Joyreach.util.model;

public class Item {

	private boolean enabled = true;
	private String name;
	private int offset;
	private int length;
	private int flags;

	public Item(String name, int offset) {
		this.name = name;
		this.offset = offset;
	}

	public Item(String name, int offset, int length, int flags) {
		this.name = name;
		this.offset = offset;
		this.length = length;
		this.flags = flags;
	}

	public Item(String name, int offset, int length, int flags, boolean enabled) {
		this.name = name;
		this.offset = offset;
		this.length = length;
		this.flags = flags;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int getFlags() {
		return flags;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof Item) {
			Item item = (Item) obj;

			return (item.getName().equals(name) && item.getOffset() == offset);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return (name.hashCode() + offset);
	}
}
