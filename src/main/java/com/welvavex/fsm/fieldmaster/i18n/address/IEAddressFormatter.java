/*
 * Formats an address as one line in the order recipient, building, street address, city and
 * county, each joined by ", ", with the code added after a single space. It also supplies an
 * ordered field list to the AddressFormatter base, and the constructor passes "IE" to that base.
 * The two are independent: format reads its values straight from the Address getters and never
 * consults getAddressFieldSequence.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import java.util.ArrayList;

/**
 * A helper to format addresses.
 */
public class IEAddressFormatter extends AddressFormatter{
    public IEAddressFormatter() {
        // TODO: replace the string constant with a link to the constants field
            super("IE");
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

        // Each getter result is dereferenced directly, so every one of these address parts must be
        // non-null. Only the string values inside them may be null.
        String recipientValue = address.getRecipient().getValue();
        String buildingValue = address.getBuilding().getValue();
        String streetAddressValue = address.getStreetAddress().getValue();
        String cityValue = address.getCity().getValue();
        String countyValue = address.getCounty().getValue();
        String codeValue = address.getCode().getValue();
        address.getCountry().getValue();


        // A part is skipped when its value is null, empty or only whitespace. A non-blank value is
        // appended as it is, without trimming, so any surrounding spaces stay in the output.
        if (recipientValue != null && recipientValue.trim().length() > 0) {
            formattedAddress.append(recipientValue);
        }

        if (buildingValue != null && buildingValue.trim().length() > 0) {
            // The separator is written only when text already precedes it, so the line never
            // starts with ", " even when the recipient is blank.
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

        if (countyValue != null && countyValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append(", ");
            }
            formattedAddress.append(countyValue);
        }
        // The code is joined by a space rather than a comma. For example, city "Town", county
        // blank and code "A1" end in "Town A1", and a code alone yields just "A1".
        if (codeValue != null && codeValue.trim().length() > 0) {
            if (formattedAddress.length() != 0) {
                formattedAddress.append(" ");
            }
            formattedAddress.append(codeValue);
        }

        return formattedAddress.toString();
    }
}
