/*
 * Formats Canadian addresses as one line and supplies the Canadian label order, relabeling the
 * state field as province and the code as postal code. It mirrors the Australian formatter except
 * that county is not printed.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import java.util.ArrayList;

public class CAAddressFormatter extends AddressFormatter {

	public CAAddressFormatter() {
		super("CA");
	}

	@Override
	protected ArrayList<AddressField> getAddressFieldSequence() {
		// New fields on each call. The two renames below rewrite keys on these objects, so STATE's
		// label comes from the province resource key and CODE's from the postal-code key.
		ArrayList<AddressField> seq = new ArrayList<AddressField>();
		seq.add(new AddressField(AddressField.RECIPIENT));
		seq.add(new AddressField(AddressField.BUILDING));
		seq.add(new AddressField(AddressField.STREET_ADDRESS));
		seq.add(new AddressField(AddressField.CITY));
		seq.add(new AddressField(AddressField.STATE));
		seq.add(new AddressField(AddressField.COUNTRY));
		seq.add(new AddressField(AddressField.CODE));
		seq = changeFieldName(seq, AddressField.STATE, AddressField.PROVINCE);
		seq = changeFieldName(seq, AddressField.CODE, AddressField.POSTAL_CODE);
		return seq;
	}

	@Override
	public String format(Address address) {
		StringBuffer formattedAddress = new StringBuffer();

		String recipientName = address.getRecipient().getValue();
		String buildingName = address.getBuilding().getValue();
		String street = address.getStreetAddress().getValue();
		String city = address.getCity().getValue();
		String state = address.getState().getValue();
		String code = address.getCode().getValue();
		String country = address.getCountry().getValue();

		// Blank or whitespace-only values are skipped and non-blank ones are appended untrimmed.
		// Parts are joined with ", " and no separator leads the line.
		if (recipientName != null && recipientName.trim().length() > 0) {
			formattedAddress.append(recipientName);

		}
		if (buildingName != null && buildingName.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(", ");
			formattedAddress.append(buildingName);
		}

		if (street != null && street.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(", ");
			formattedAddress.append(street);
		}

		if (city != null && city.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(", ");
			formattedAddress.append(city);
		}

		if (state != null && state.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(", ");
			formattedAddress.append(state);
		}

		// The code follows after a single space, so Toronto, ON and A1A 1A1 give "Toronto, ON A1A
		// 1A1". With nothing before it, the code leads.
		if (code != null && code.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(" ");
			formattedAddress.append(code);
		}
		return formattedAddress.toString();

	}
}
