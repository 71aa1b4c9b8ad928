/*
 * Picks and caches a country-specific address formatter and defines what each one must provide: a
 * label sequence for address entry and a one-line format of an Address. getInstance normalizes the
 * country argument and checks a static cache keyed by that code. On a miss it calls
 * createInstance, which loads the class named in the lookup table by reflection. Subclasses need a
 * public no-argument constructor and pass their code to the protected constructor.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AddressFormatter {

	/**
	 * Maps an ISO code to a subclass name. Codes not listed here are served by the US entry.
	 */
	private static Map<String, String> lookup = new HashMap<String, String>();

	/**
	 * Keyed by the normalized requested code, not by the class used. Each unknown code, such as
	 * "FR", therefore gets its own instance of the US formatter.
	 */
	private static Map<String, AddressFormatter> cache = new HashMap<String, AddressFormatter>();

	private String countryCode;

	static {
		lookup.put("US", "com.welvavex.fsm.fieldmaster.i18n.address.USAddressFormatter");
		lookup.put("CA", "com.welvavex.fsm.fieldmaster.i18n.address.CAAddressFormatter");
		lookup.put("GB", "com.welvavex.fsm.fieldmaster.i18n.address.UKAddressFormatter");
		lookup.put("IE", "com.welvavex.fsm.fieldmaster.i18n.address.IEAddressFormatter");
		lookup.put("AU", "com.welvavex.fsm.fieldmaster.i18n.address.AUAddressFormatter");
		lookup.put("NZ", "com.welvavex.fsm.fieldmaster.i18n.address.NZAddressFormatter");
		lookup.put("ES", "com.welvavex.fsm.fieldmaster.i18n.address.ESAddressFormatter");
		lookup.put("DE", "com.welvavex.fsm.fieldmaster.i18n.address.DEAddressFormatter");
		lookup.put("IN", "com.welvavex.fsm.fieldmaster.i18n.address.INAddressFormatter");
	}

	protected AddressFormatter(String country) {
		this.countryCode = country;
	}

	/**
	 * Takes an ISO code in any case, or the full names United States, United Kingdom, India and
	 * Australia. Null resolves to "US"; codes without a formatter fall back to the US one.
	 */
	public static AddressFormatter getInstance(String countryCode) {
		Log.d("library", "countryCode before" + countryCode);
		if (countryCode != null) {
			if ("UNITED STATES".equalsIgnoreCase(countryCode)) {
				countryCode = "US";
			} else if ("UNITED KINGDOM".equalsIgnoreCase(countryCode)) {
				countryCode = "GB";
			} else if ("INDIA".equalsIgnoreCase(countryCode)) {
				countryCode = "IN";
			} else if ("AUSTRALIA".equalsIgnoreCase(countryCode)) {
				countryCode = "AU";
			} else {
				countryCode = countryCode.toUpperCase();
			}
		} else {
			countryCode = "US";
		}
		Log.d("library", "countryCode" + countryCode);
		// A cached null reads as a miss, so a failed creation is retried on the next call.
		AddressFormatter instance = cache.get(countryCode);

		if (instance == null) {
			instance = createInstance(countryCode);
			cache.put(countryCode, instance);
		}
		Log.d("library", "getInstance Addressformatter" + instance);
		return instance;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Resolves each field of the subclass sequence to its label, in order. It calls
	 * getAddressFieldSequence every time, so the labels come from new AddressField objects on each
	 * call.
	 */
	public ArrayList<String> getLocalizedAddressFieldNameSequence() {

		ArrayList<String> seq = new ArrayList<String>();
		ArrayList<AddressField> addressFieldList = getAddressFieldSequence();
		for (AddressField field : addressFieldList) {
			seq.add(field.getLocalizedName());

		}

		return seq;
	}

	protected abstract ArrayList<AddressField> getAddressFieldSequence();

	/**
	 * Renames every matching key in place on the same AddressField objects and returns them in a
	 * new list, in the original order. If no key matches, the fields are returned unchanged.
	 */
	protected ArrayList<AddressField> changeFieldName(ArrayList<AddressField> list, String currFieldName, String newFieldName) {
		ArrayList<AddressField> formatedList = new ArrayList<AddressField>();
		for (AddressField addressField : list) {
			if (addressField.getKey().equals(currFieldName)) {
				addressField.setKey(newFieldName);
			}
			formatedList.add(addressField);
		}
		return formatedList;
	}

	/**
	 * Loads the US class for an unknown code. If the class can't be loaded, countryClass stays
	 * null and getConstructor throws inside the second try. Any failure is printed and null is
	 * returned.
	 */
	private static AddressFormatter createInstance(String country) {
		Class countryClass = null;
		Log.d("library", "createInstance:" + country);
		try {

			if (lookup.containsKey(country)) {
				countryClass = Class.forName(lookup.get(country));
			} else {
				countryClass = Class.forName(lookup.get("US"));
			}
			Log.d("library", "Class:" + countryClass.getCanonicalName());

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		AddressFormatter instance = null;
		Constructor constructor = null;

		try {
			// getConstructor finds only a public no-argument constructor, so each subclass must
			// declare one.
			constructor = countryClass.getConstructor();
			Log.d("library", "constructor:" + constructor);
			instance = (AddressFormatter) constructor.newInstance();
			Log.d("library", "instance:" + instance);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return instance;
	}

	public abstract String format(Address address);

}
