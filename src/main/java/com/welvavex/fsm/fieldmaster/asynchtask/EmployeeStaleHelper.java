/*
 * Decides whether driver safety scores must be fetched again from the server. It looks at the
 * locally stored record for the seven days ending yesterday. A fetch is needed when there is no
 * record. It is also needed when the record is older than the three-hour stale time and none of
 * its daily details is dated exactly yesterday at midnight.
 */
package com.welvavex.fsm.fieldmaster.asynchtask;

import com.welvavex.fsm.fieldmaster.service.employee.DelegateEmployeeAPI;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonDriverSafetyDetail;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonEmployeeMetrics;
import com.welvavex.fsm.fieldmaster.service.employee.to.DriverSafety;

import java.util.Calendar;
import java.util.Date;

/**
 * Helper class for deciding the selective server fetch operations due to stale time
 *
 */
public class EmployeeStaleHelper {

    //Refreshing safety score from server after 3 hours
    private static long DRIVER_SAFETY_STALE_TIME = 3 * 60 * 60 * 1000L;

    /**
     * Checks if the driver safety score is stale or not, if not available in DB, checks for its presence max stale time if it is present or not.
     * returns true if server call is needed , false otherwise
     */
    public static boolean isDriverSafetyServerCallNeeded(final String empId) {

        boolean serverCallRequired = false;
        boolean datePresentInResponse = false;
        // endDate becomes yesterday 00:00 and startDate six days before it, a seven-day window.
        // Example: on a Wednesday, endDate is Tuesday 00:00 and startDate is the previous
        // Wednesday 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        Date endDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        Date startDate = calendar.getTime();
        DriverSafety thisWeekDriverSafetyList = DelegateEmployeeAPI.getInstance().getDriverSafetyScoreFromDB(empId,startDate, endDate);

        if (thisWeekDriverSafetyList == null) {
            serverCallRequired = true;
        }else {
            // With no last-updated date, uptdDt stays -1, so the age test below always passes and
            // only the detail check can avoid a fetch.
            long uptdDt = -1;
            System.out.println("thisWeekDriverSafetyList.getLastUpdatedDate() - " + thisWeekDriverSafetyList.getLastUpdatedDate());
            System.out.println("thisWeekDriverSafetyList - " + thisWeekDriverSafetyList);
            if(thisWeekDriverSafetyList.getLastUpdatedDate() != null) {
                uptdDt = thisWeekDriverSafetyList.getLastUpdatedDate().getTime();
            }
            GsonEmployeeMetrics gsonEmployeeMetrics = null;
            if(thisWeekDriverSafetyList!=null) {
                gsonEmployeeMetrics = thisWeekDriverSafetyList.getEmpMetrics();
            }
            // By this point calendar holds startDate, not the current time.
            System.out.println("stalehelper::calendar.getTime() - " + calendar.getTime());
            // Example: updated two hours ago, no fetch whatever the details hold. Updated four
            // hours ago, fetch unless some detail date equals endDate.
            if(System.currentTimeMillis() - uptdDt > DRIVER_SAFETY_STALE_TIME) {

                if(gsonEmployeeMetrics != null) {
                    GsonDriverSafetyDetail[] gsonDriverSafetyDetail = gsonEmployeeMetrics.getMetrics().getDriverSafety().getDetail();
                    for (GsonDriverSafetyDetail gsonDriverSafetyDetailObj : gsonDriverSafetyDetail) {
                        // Date.equals compares exact milliseconds, so only a detail stamped at
                        // yesterday's local midnight counts.
                        if (gsonDriverSafetyDetailObj.getUptdDt().equals(endDate))
                            datePresentInResponse = true;
                    }
                }

                if(datePresentInResponse == false) {
                    serverCallRequired = true;
                }
            }
            System.out.println("endDateDataAvailable - " + datePresentInResponse);
        }

        return  serverCallRequired;
    }

}
