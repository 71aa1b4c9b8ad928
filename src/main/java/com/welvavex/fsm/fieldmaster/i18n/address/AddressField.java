/*
 * Pairs an address part's resource key with its value and resolves the key to a display label
 * through ResourceManager on first use. Formatters build lists of these to describe label order,
 * and they may switch a key with setKey.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import com.welvavex.fsm.fieldmaster.i18n.ResourceManager;

public class AddressField {

	public static final String RECIPIENT = "address.recipient";

	public static final String FLAT_NUMBER = "address.flat-number";

	public static final String FLOOR = "address.floor";

	public static final String BUILDING = "address.building";

	public static final String STREET_ADDRESS = "address.street-address";

	public static final String POST_OFFICE = "address.post-office";

	public static final String SUBURB = "address.suburb";

	public static final String CITY = "address.city";

	public static final String COUNTY = "address.county";

	public static final String STATE = "address.state";

	public static final String COUNTRY = "address.country";

	public static final String CODE = "address.code";
	
	/**
	 * Package-private alternative keys that formatters substitute through changeFieldName to show
	 * country-specific labels.
	 */
	static final String POSTAL_CODE = "address.postal-code";
	
	static final String ZIP_CODE = "address.zip-code";
	
	static final String PIN_CODE = "address.pin-code";
	
	static final String PROVINCE = "address.province";

	private String key;

	private String localizedName;

	private String value;

	public AddressField(String key) {
		this.key = key;
	}
	

	public String getKey() {
		return key;
	}
	
	protected void setKey(String keyName){
		this.key = keyName;
	}

	public String getValue() {
		return value;

	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLocalizedName() {
		// The label is looked up once and cached, so calling setKey after the first call leaves
		// the old label in place.
		if (localizedName == null) {
			localizedName = ResourceManager.getInstance().getMessage(key);
		}

		return localizedName;
	}

}
