/*
 * Formats a one-line address for the "US" formatter as recipient, building, street address, city
 * and state separated by ", ", followed by the code after a single space. getAddressFieldSequence
 * builds seven fields and passes the list through the inherited changeFieldName, giving the code
 * entry a zip-code key. Every format call logs a debug line under the "AddressFormatter" tag. The
 * output depends only on the Address getters, not on the field list.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import android.util.Log;

import java.util.ArrayList;

/**
 * A helper to format addresses.
 */
public class USAddressFormatter extends AddressFormatter{
    public USAddressFormatter() {
        // TODO: replace the string constant with a link to the constants field
            super("US");
    }
    @Override
    protected ArrayList<AddressField> getAddressFieldSequence(){
        // Entries are added as recipient, building, street address, city, state, country, code.
        // The rename call below names only the code key.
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
        
        // now change the label name of the code field to zip code
        ArrayList<AddressField> modifiedAddressFiledSequence = changeFieldName(addressFiledSequence,"address.code","address.zip-code");


        return modifiedAddressFiledSequence;
    }

    @Override
    public String format(Address address) {
        Log.d("AddressFormatter", "US addressformatter");
        StringBuffer formattedAddress = new StringBuffer();

        // Each getter result is dereferenced directly, so every one of these parts must be
        // non-null. Only the string values may be null.
        String recipientValue = address.getRecipient().getValue();
        
        String buildingValue = address.getBuilding().getValue();
        String streetAddressValue = address.getStreetAddress().getValue();
        String cityValue = address.getCity().getValue();
        String stateValue = address.getState().getValue();
        String codeValue = address.getCode().getValue();
        address.getCountry().getValue();


        // Null or whitespace-only values are skipped, and non-blank values are appended untrimmed.
        // Whichever part is written first gets no leading separator.
        if (recipientValue != null && recipientValue.trim().length() > 0) {
            formattedAddress.append(recipientValue);
        }

        if (buildingValue != null && buildingValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append(", ");
            } 
            formattedAddress.append(buildingValue);
        }
        if (streetAddressValue != null && streetAddressValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append(", ");
            }
            formattedAddress.append(streetAddressValue);
        }
        if (cityValue != null && cityValue.trim().length() > 0) {
        	if (formattedAddress.length() != 0) {
        		formattedAddress.append(", ");
        	}
        	formattedAddress.append(cityValue);
        }
        if (stateValue != null && stateValue.trim().length() > 0) {
        	if (formattedAddress.length() != 0) {
        		formattedAddress.append(", ");
        	}
        	formattedAddress.append(stateValue);
        }
         
        // The code gets a space, not a comma, so state "CA" and code "94105" give "..., CA 94105".
        // With the state blank, the code follows the city directly after the space.
        if (codeValue != null && codeValue.trim().length() > 0) {
        	if (formattedAddress.length() != 0) {
        		formattedAddress.append(" ");
        	}
        	formattedAddress.append(codeValue);
        }
        return formattedAddress.toString();
    }
}
