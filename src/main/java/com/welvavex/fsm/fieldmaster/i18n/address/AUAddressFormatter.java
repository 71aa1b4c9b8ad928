/*
 * Formats Australian addresses as one comma-separated line and supplies the label order for
 * entering an Australian address. AddressFormatter.getInstance creates it by reflection, through
 * its public no-argument constructor, for the code "AU" or the name Australia.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import java.util.ArrayList;

public class AUAddressFormatter extends AddressFormatter {

	public AUAddressFormatter() {
		super("AU");
	}

	@Override
	protected ArrayList<AddressField> getAddressFieldSequence() {
		// Built fresh on each call, so renaming CODE to ZIP_CODE below changes only these new
		// objects. The code's label is then resolved from the zip-code resource key.
		ArrayList<AddressField> seq = new ArrayList<AddressField>();
		seq.add(new AddressField(AddressField.RECIPIENT));
		seq.add(new AddressField(AddressField.BUILDING));
		seq.add(new AddressField(AddressField.STREET_ADDRESS));
		seq.add(new AddressField(AddressField.CITY));
		seq.add(new AddressField(AddressField.STATE));
		seq.add(new AddressField(AddressField.COUNTRY));
		seq.add(new AddressField(AddressField.CODE));
		
		seq = changeFieldName(seq, AddressField.CODE, AddressField.ZIP_CODE);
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
		String county = address.getCounty().getValue();

		// A part is added only when it is non-blank after trimming, but it is appended untrimmed.
		// A separator goes in only if something precedes it, so the line never starts with one.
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

		// The code is joined with a space rather than a comma, so city Sydney, state NSW and code
		// 2000 give "Sydney, NSW 2000". If nothing precedes it, the code starts the line.
		if (code != null && code.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(" ");
			formattedAddress.append(code);
		}

		// County, when present, follows the code after a comma.
		if (county != null && county.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(", ");
			formattedAddress.append(county);

		}

		return formattedAddress.toString();

	}

}
