package pl.polidea.treeview.demo;

/**
 * One node of the picker's tree: an organisation id, its name and its vehicle group.
 */
public class DataStore {
	private final long id;
	private final String text;
	private final long deviceGroupId;

	public DataStore(long id, String text, long deviceGroupId) {
		this.id = id;
		this.text = text;
		this.deviceGroupId = deviceGroupId;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public long getDeviceGroupId() {
		return deviceGroupId;
	}
}
