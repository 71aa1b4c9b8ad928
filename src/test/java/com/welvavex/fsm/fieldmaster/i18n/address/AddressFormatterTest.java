/*
 * Checks that AddressFormatter picks a layout from the country code and joins flat, street, city,
 * state and postal code in the order and with the separators each country uses.
 */
package com.welvavex.fsm.fieldmaster.i18n.address;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressFormatterTest {

    /**
     * The country code is both the formatter lookup key and two of the Address constructor
     * arguments. Only flat, street, city, state and code are filled in, and the rest are null.
     */
    private static String format(String country, String flat, String street, String city, String state, String code) {
        return AddressFormatter.getInstance(country)
                .format(new Address(country, null, flat, null, null, street, null, null, city, null, state, country, code));
    }

    @Test
    public void formatsByCountryCode() {
        assertEquals("1 Main St, Springfield, IL 62701", format("US", null, "1 Main St", "Springfield", "IL", "62701"));
        // For DE the state is supplied but does not appear in the output. For NZ the state is null
        // and the city is followed directly by the code.
        assertEquals("Hauptstr 5 10115 Berlin", format("DE", null, "Hauptstr 5", "Berlin", "Berlin", "10115"));
        assertEquals("Flat 2, MG Road, Pune-411001, Maharashtra", format("IN", "Flat 2", "MG Road", "Pune", "Maharashtra", "411001"));
        assertEquals("1 Queen St, Auckland 1010", format("NZ", null, "1 Queen St", "Auckland", null, "1010"));
    }
}
