/*
 * Holds one postal address as twelve AddressField objects, each created with its resource key,
 * plus a plain country code string. Setters only replace a field's value, never its key. Getters
 * return the live AddressField, so changing a value through a getter changes this address.
 * Formatters read the values through the getters and choose which of them to print.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

public class Address {
	private AddressField recipient;

	private AddressField flatNumber;

	private AddressField floor;

	private AddressField building;

	private AddressField streetAddress;

	private AddressField postOffice;

	private AddressField subUrb;

	private AddressField city;

	private AddressField county;

	private AddressField state;

	private AddressField country;

	private AddressField code;

	/**
	 * A plain string rather than an AddressField, so it has no localized label.
	 */
	private String countryCode;
	
	
	/**
	 * Takes every value by position, in declaration order. Any argument may be null, and setValue
	 * stores it as is.
	 */
	public Address(String countryCode, String recipient, String flatNumber, String floor, 
			String building, String streetAddress, String postOffice, String subUrb, String city,
			String county, String state, String country, String code){
		// Must run first, because it creates the AddressField objects. Without it, the setValue
		// calls below would throw NullPointerException on the still-null fields.
		this();
		this.countryCode = countryCode;
		this.recipient.setValue(recipient);
		this.flatNumber.setValue(flatNumber);
		this.floor.setValue(floor);
		this.building.setValue(building);
		this.streetAddress.setValue(streetAddress);
		this.postOffice.setValue(postOffice);
		this.subUrb.setValue(subUrb);
		this.city.setValue(city);
		this.county.setValue(county);
		this.state.setValue(state);
		this.country.setValue(country);
		this.code.setValue(code);
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Gives every field a fresh AddressField with its key and a null value. Getters therefore
	 * never return null, and getValue returns null until a value is set.
	 */
	public Address() {
		recipient = new AddressField(AddressField.RECIPIENT);
		flatNumber = new AddressField(AddressField.FLAT_NUMBER);
		floor = new AddressField(AddressField.FLOOR);
		building = new AddressField(AddressField.BUILDING);
		streetAddress = new AddressField(AddressField.STREET_ADDRESS);
		postOffice = new AddressField(AddressField.POST_OFFICE);
		subUrb = new AddressField(AddressField.SUBURB);
		city = new AddressField(AddressField.CITY);
		county = new AddressField(AddressField.COUNTY);
		state = new AddressField(AddressField.STATE);
		country = new AddressField(AddressField.COUNTRY);
		code = new AddressField(AddressField.CODE);
	}

	/**
	 * Returns the shared field object, not a copy. Callers use getValue for the text and
	 * getLocalizedName for the label.
	 */
	public AddressField getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipientName) {
		this.recipient.setValue(recipientName);
	}

	public AddressField getFlatNumber() {
		return flatNumber;
	}

	public void setFlatNumber(String flatNumber) {
		this.flatNumber.setValue(flatNumber);
	}

	public AddressField getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor.setValue(floor);
	}

	public AddressField getBuilding() {
		return building;
	}

	public void setBuilding(String buildingName) {
		this.building.setValue(buildingName);
	}

	public AddressField getStreetAddress() {
		return streetAddress;
	}

	public void setStreetAddress(String street) {
		this.streetAddress.setValue(street);
	}

	public AddressField getPostOffice() {
		return postOffice;
	}

	public void setPostOffice(String postOfficeName) {
		this.postOffice.setValue(postOfficeName);
	}

	public AddressField getSubUrb() {
		return subUrb;
	}

	public void setSubUrb(String subUrb) {
		this.subUrb.setValue(subUrb);
	}

	public AddressField getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city.setValue(city);
	}

	public AddressField getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county.setValue(county);
	}

	public AddressField getState() {
		return state;
	}

	public void setState(String state) {
		this.state.setValue(state);
	}

	public AddressField getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country.setValue(country);
	}

	public AddressField getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code.setValue(code);
	}

}
