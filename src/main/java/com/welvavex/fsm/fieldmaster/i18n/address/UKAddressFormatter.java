/*
 * Formats an address as one line for the "GB" formatter. Recipient, building, street address, city
 * and state are joined by ", ", with the code added after a space. Its field list has eight
 * entries, with a county entry placed between city and state. The inherited changeFieldName is
 * applied twice, giving the code entry a postal-code key and the state entry a province key. Each
 * format call writes a debug log line under the "AddressFormatter" tag.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import android.util.Log;

import java.util.ArrayList;

/**
 * A helper to format addresses.
 */
public class UKAddressFormatter extends AddressFormatter{
    public UKAddressFormatter() {
        // TODO: replace the string constant with a link to the constants field
            super("GB");
    }
    @Override
    protected ArrayList<AddressField> getAddressFieldSequence(){
        // The capacity of 8 matches the eight fields added below. The order in which they are
        // added is the order the list carries.
        ArrayList<AddressField> addressFiledSequence = new ArrayList<AddressField>(8);

        AddressField recipientField = new AddressField("address.recipient");
        addressFiledSequence.add(recipientField);

        AddressField buildingField = new AddressField("address.building");
        addressFiledSequence.add(buildingField);

        AddressField streetAddressField = new AddressField("address.street-address");
        addressFiledSequence.add(streetAddressField);

        AddressField cityField = new AddressField("address.city");
        addressFiledSequence.add(cityField);

        AddressField countyField = new AddressField("address.county");
        addressFiledSequence.add(countyField);

        AddressField stateField = new AddressField("address.state");
        addressFiledSequence.add(stateField);

        AddressField countryField = new AddressField("address.country");
        addressFiledSequence.add(countryField);

        AddressField codeField = new AddressField("address.code");
        addressFiledSequence.add(codeField);

        // now rename the code field to postal code
        ArrayList<AddressField> modifiedAddressFiledSequence = changeFieldName(addressFiledSequence,"address.code","address.postal-code");
        //now change "state" to "province"
        modifiedAddressFiledSequence = changeFieldName(modifiedAddressFiledSequence,"address.state","address.province");
    
        // The second rename is applied to the result of the first, so both key changes reach the
        // returned list. Each rename names a different original key, so the first rename does not
        // disturb the lookup done by the second.
        return modifiedAddressFiledSequence;
    }

    @Override
    public String format(Address address) {
        Log.d("AddressFormatter", "UK addressformatter");
        StringBuffer formattedAddress = new StringBuffer();

        // Each getter result is dereferenced directly, so every address part read here must be
        // non-null. Only its string value may be null.
        String recipientValue = address.getRecipient().getValue();
        String buildingValue = address.getBuilding().getValue();
        String streetAddressValue = address.getStreetAddress().getValue();
        String cityValue = address.getCity().getValue();
        address.getCounty().getValue();
        String codeValue = address.getCode().getValue();
        address.getCountry().getValue();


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
        // The state is read only at this point and placed between city and code. The text appended
        // comes from a second call to getState().getValue(), not from stateValue, so the blank
        // check and the written text rely on the getter returning the same value both times.
        String 	stateValue = address.getState().getValue();
        if (stateValue != null && stateValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append(", ");
            }
            formattedAddress.append(address.getState().getValue());
        }

        // The code is joined by a space, not a comma. For example, city "Town", state blank and
        // code "AB1 2CD" end in "Town AB1 2CD".
        if (codeValue != null && codeValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append(" ");
            }
            formattedAddress.append(codeValue);
        }

        return formattedAddress.toString();
    }
}
