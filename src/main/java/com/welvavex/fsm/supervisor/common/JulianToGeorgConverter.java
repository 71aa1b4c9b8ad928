/*
 * Converts a Julian day number, fraction included, into a calendar date and time of day, returned
 * as year, month, day, hours, minutes and seconds.
 */
package com.welvavex.fsm.supervisor.common;

/**************************************************************************
 * File Name	: Julian To Georgian Algorithm
 * Description : This routine converts Julian day number jd to year y, month m, and day d
 **************************************************************************/

public class JulianToGeorgConverter {
	public static int[] jdtodate(double juldate_param) {
		double subDay;
		// Adding 0.5 shifts from the noon start of a Julian day to midnight, so iZ is the whole
		// day and subDay the part of it that has passed. For example, 2451545.0 gives iZ 2451545
		// and subDay 0.5, which ends as {2000, 1, 1, 12, 0, 0}.
		int iZ = (int) (juldate_param + 0.5);
		subDay = (juldate_param + 0.5) - iZ;
		int iAlpha, iA, iB, iC, iD, iE;
		// Below this day number the Gregorian century correction through iAlpha is skipped.
		if (iZ < 2299161) {
			iA = iZ;
		}
		else {
			iAlpha = (int) ((iZ - 1867216.25) / 36524.25);
			iA = iZ + 1 + iAlpha - (int) (iAlpha / 4.0);
		}
		iB = iA + 1524;
		iC = (int) ((iB - 122.1) / 365.25);
		iD = (int) (365.25 * iC);
		iE = (int) ((iB - iD) / 30.6001);
		double day = iB - iD - (int) (30.6001 * iE) + subDay;
		int ndays = (int) day;
		// The time parts are cut off, not rounded, so seconds never round up to the next minute.
		double subHrs = (day - ndays) * 24.0;
		int nhrs = (int) (subHrs);
		double subMins = (subHrs - nhrs) * 60;
		int nmins = (int) (subMins);
		double subSecs = (subMins - nmins) * 60;
		int secs = (int) (subSecs);
		int iMN = (iE < 13.5) ? (iE - 1) : (iE - 13);
		int iYR = (iMN > 2.5) ? (iC - 4716) : (iC - 4715);
		return new int[] { iYR, iMN, ndays, nhrs, nmins, secs };
	}

}
