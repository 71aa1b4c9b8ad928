/*
 * Indices 0 to 6 that MeasureLocalizer uses to pick a quantity's row in its scale, offset and unit
 * arrays; NO_OF_UNITS_HANDLED is their count.
 */
package com.welvavex.fsm.fieldmaster.i18n;

public class MeasurementConstants {
	public static final int SPEED = 0;

	public static final int TRAVEL_DIST = 1;

	public static final int SHORT_DIST = 2;

	public static final int TEMP = 3;

	public static final int VOLUME = 4;

	public static final int WEIGHT = 5;

	public static final int FUEL_ECONOMY = 6;

	public static final int NO_OF_UNITS_HANDLED = 7;

}
