/*
 * Formats an address as one line for the "IN" formatter. Recipient, flat number, building, street
 * address and city are joined by ", ", then the code is attached with a hyphen, and the state
 * follows after ", ". It also supplies a seven-entry field list, passing it through the inherited
 * changeFieldName with a pin-code key in place of the code key. Each format call logs a debug line
 * under the "AddressFormatter" tag. The output depends only on the Address getters, not on the
 * field list.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import android.util.Log;

import java.util.ArrayList;

/**
 * A helper to format addresses.
 */
public class INAddressFormatter extends AddressFormatter{
    public INAddressFormatter() {
        // TODO: replace the string constant with a link to the constants field
            super("IN");
    }
    @Override
    protected ArrayList<AddressField> getAddressFieldSequence(){
        // The list is first built with the plain "address.code" key. The method returns whatever
        // changeFieldName gives back, not this list directly.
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
        
        // now rename the postal code field to pin code
        ArrayList<AddressField> modifiedAddressFiledSequence = changeFieldName(addressFiledSequence,"address.code","address.pin-code");

        return modifiedAddressFiledSequence;
    }

    @Override
    public String format(Address address) {
        Log.d("AddressFormatter", "IN addressformatter");
        StringBuffer formattedAddress = new StringBuffer();

        String recipientValue = address.getRecipient().getValue();
        // The getFlatNumber value goes after the recipient and before the building. It is the one
        // part used by format that has no entry in getAddressFieldSequence.
        String streetValue = address.getFlatNumber().getValue();
        String buildingValue = address.getBuilding().getValue();
        String streetAddressValue = address.getStreetAddress().getValue();
        String cityValue = address.getCity().getValue();
        String stateValue = address.getState().getValue();
        String codeValue = address.getCode().getValue();
        address.getCountry().getValue();


        // Null, empty or whitespace-only values are skipped. Non-blank values are appended
        // untrimmed, and the first part written gets no leading separator.
        if (recipientValue != null && recipientValue.trim().length() > 0) {
            formattedAddress.append(recipientValue);
        }

        if (streetValue != null && streetValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append(", ");
            } 
            formattedAddress.append(streetValue);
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
        // The code is joined with "-" and placed before the state. For example, city "Pune", code
        // "411001" and state "MH" give "Pune-411001, MH". If the city is blank, the hyphen follows
        // whichever part was written last.
        if (codeValue != null && codeValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append("-");
            }
            formattedAddress.append(codeValue);
        }
        // Because the state comes last, a blank code leaves "Pune, MH". Swapping this block with
        // the code block would change which separator lands between the two values.
        if (stateValue != null && stateValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append(", ");
            }
            formattedAddress.append(stateValue);
        }
        return formattedAddress.toString();
    }
}
