package com.welvavex.fsm.supervisor.common;

/**************************************************************************
 * File Name	: Julian Converter Algorithm
 * Description : This routine converts year y, month m, and day d to the Julian day number jd.
 **************************************************************************/
public class JulianConverter {
	public static int JGREG = 15 + 31 * (10 + 12 * 1582);
	public static double HALFSECOND = 0.5;

	public static double toJulian(int[] ymd) {
		int julianYear = ymd[0];
		int julianMonth = ymd[1];
		int julianDay = ymd[2];
		int ja, jm, jy;
		double julian;
		jy = julianYear;
		if (jy < 0)
			++jy;
		if (julianMonth > 2) {
			jm = julianMonth + 1;
		}
		else {
			--jy;
			jm = julianMonth + 13;
		}
		julian = (Math.floor(365.25 * jy) + Math.floor(30.6001 * jm) + julianDay + 1720995.0);
		if (julianDay + 31 * (julianMonth + 12 * julianYear) >= JGREG) { /* Test whether to change to Gregorian Calendar. */
			ja = (int) (0.01 * jy);
			julian += 2 - ja + (0.25 * ja);
		}
		return Math.floor(julian);
	}

}
