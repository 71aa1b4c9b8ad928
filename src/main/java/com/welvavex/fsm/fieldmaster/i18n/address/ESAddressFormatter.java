/*
 * Formats Spanish addresses as one space-separated line in the order recipient, street, postal
 * code, city, state, and supplies the default label order for address entry.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import java.util.ArrayList;

public class ESAddressFormatter extends AddressFormatter{

	public ESAddressFormatter() {
		super("ES");
	}

	@Override
	protected ArrayList<AddressField> getAddressFieldSequence() {
		ArrayList<AddressField> seq = new ArrayList<AddressField>();
		seq.add(new AddressField(AddressField.RECIPIENT));
	    seq.add(new AddressField(AddressField.BUILDING));
		seq.add(new AddressField(AddressField.STREET_ADDRESS));
		seq.add(new AddressField(AddressField.CITY));
		seq.add(new AddressField(AddressField.STATE));
		seq.add(new AddressField(AddressField.COUNTRY));
		seq.add(new AddressField(AddressField.CODE));
		return seq;
	}

	@Override
	public String format(Address address) {
		// Each part is added only when it is non-blank after trimming. It is preceded by one space
		// unless it comes first, so no separator leads the line.
		StringBuffer formattedAddress = new StringBuffer();
		
		String recipientName = address.getRecipient().getValue();
		String street = address.getStreetAddress().getValue();
		String city = address.getCity().getValue();		
		String state = address.getState().getValue();
		String code = address.getCode().getValue();
		String country = address.getCountry().getValue();	
		
		if (recipientName != null && recipientName.trim().length() > 0) {
			formattedAddress.append(recipientName);
			
		}
		
		if (street != null && street.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(" ");
			formattedAddress.append(street);		
			
	}
		

		// The code comes before the city and the state follows, so Calle Mayor 1, 28013, Madrid
		// and Madrid give "Calle Mayor 1 28013 Madrid Madrid".
		if (code != null && code.trim().length() > 0) {
			if (formattedAddress.length() != 0)
				formattedAddress.append(" ");
			formattedAddress.append(code);		
	}
	     if (city != null && city.trim().length() > 0) {
		if (formattedAddress.length() != 0)
			formattedAddress.append(" ");
		formattedAddress.append(city);}

		 if (state != null && state.trim().length() > 0) {
				if (formattedAddress.length() != 0)
					formattedAddress.append(" ");
				formattedAddress.append(state);		
				
		}
		return formattedAddress.toString();

	}
}
