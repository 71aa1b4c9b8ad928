/*
 * Formats an address as one line from the recipient, street address, city, code and post office.
 * The layout of the tail depends on whether a post office value is present. The constructor passes
 * "NZ" to the base class, and getAddressFieldSequence supplies seven fields in a fixed order with
 * no key renamed. Building and state values are never read by format.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import java.util.ArrayList;

/**
 * A helper to format addresses.
 */
public class NZAddressFormatter extends AddressFormatter{
	public NZAddressFormatter() {
		// TODO: replace the string constant with a link to the constants field
			super("NZ");
	}
	@Override
	protected ArrayList<AddressField> getAddressFieldSequence(){
		ArrayList<AddressField> addressFiledSequence = new ArrayList<AddressField>(7);

		AddressField recipientField = new AddressField("address.recipient");
		addressFiledSequence.add(recipientField);

		AddressField buildingField = new AddressField("address.building");
		addressFiledSequence.add(buildingField);

		AddressField streetAddressField = new AddressField("address.street-address");
		addressFiledSequence.add(streetAddressField);

		AddressField cityField = new AddressField("address.city");
		addressFiledSequence.add(cityField);

		AddressField stateField = new AddressField("address.state");
		addressFiledSequence.add(stateField);

		AddressField countryField = new AddressField("address.country");
		addressFiledSequence.add(countryField);
		
		AddressField codeField = new AddressField("address.code");
		addressFiledSequence.add(codeField);


		return addressFiledSequence;
	}

	@Override
	public String format(Address address) {
		StringBuffer formattedAddress = new StringBuffer();

		// Every getter result is dereferenced directly, so each address part must be non-null.
		// Only its string value may be null.
		String recipientValue = address.getRecipient().getValue();
		String streetAddressValue = address.getStreetAddress().getValue();
		String cityValue = address.getCity().getValue();
		String postfixValue = address.getCode().getValue();
		String postofficeValue = address.getPostOffice().getValue();
		address.getCountry().getValue();


		// Null or whitespace-only values are skipped, and non-blank values are appended untrimmed.
		if (recipientValue != null && recipientValue.trim().length() > 0) {
			formattedAddress.append(recipientValue);
		}

		if (streetAddressValue != null && streetAddressValue.trim().length() > 0) {
			if (formattedAddress.length() != 0) {
				formattedAddress.append(", ");
			}
			formattedAddress.append(streetAddressValue);
		}
		// With a post office, the city and code are each joined by ", " and the post office
		// follows after a single space. For example, city "Town", code "9016" and post office
		// "Box" give "Town, 9016 Box".
		if(null!=postofficeValue && postofficeValue.trim().length()>0){

			if(cityValue!= null && cityValue.trim().length()>0){
				if (formattedAddress.length() != 0) {
					formattedAddress.append(", ");
				}
				formattedAddress.append(cityValue);

			}
			if(postfixValue != null && postfixValue.trim().length()>0){
				if(formattedAddress.length()!=0){
					formattedAddress.append(", ");
				}
				formattedAddress.append(postfixValue);

			}
			// The space is added only when text precedes it, so a post office with no other parts
			// yields the post office value alone. That value is appended untrimmed.
			if(formattedAddress.length()!=0){
				formattedAddress.append(" ");
			}
			formattedAddress.append(postofficeValue);
		}
		else{
			// Without a post office, the code follows the city after a space instead of a comma,
			// giving "Town 9016".
			if(cityValue!= null && cityValue.trim().length()>0){
				if(formattedAddress.length()!=0){
					formattedAddress.append(", ");
				}
				formattedAddress.append(cityValue);
			}
			if(postfixValue != null && postfixValue.trim().length()>0){
				if(formattedAddress.length()!=0){
					formattedAddress.append(" ");
				}
				formattedAddress.append(postfixValue);

			}

		}

		return formattedAddress.toString();
	}
}
