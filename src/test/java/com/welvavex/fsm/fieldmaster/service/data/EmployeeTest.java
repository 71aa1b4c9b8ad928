/*
 * Tests the employee delegate's directory, closest-worker, detail, work-shift and absence calls.
 * Each call is queued on a delegate bound to ACTION and run through runForResult. The test then
 * reads Employee parcelables or the serializable maps keyed by employee id from the returned
 * bundle.
 */
package com.welvavex.fsm.fieldmaster.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.employee.DelegateEmployeeAPI;
import com.welvavex.fsm.fieldmaster.service.employee.DelegateEmployeeAPI.BackgroundMethods;
import com.welvavex.fsm.fieldmaster.service.employee.to.AbsenceDefinition;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.employee.to.WorkShiftDefinition;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EmployeeTest extends DataServiceTest {

    /**
     * Collects display names from the employee list in the bundle, keeping the order the service
     * returned.
     */
    private List<String> names(Bundle result) {
        List<String> r = new ArrayList<>();
        for (Object e : result.getParcelableArrayList(BackgroundMethods.EMPLOYEE_LIST_PARAM)) r.add(((Employee) e).getDisplayName());
        return r;
    }

    @Test
    public void directoryListsFindsClosestAndDetailsEmployees() {
        DelegateEmployeeAPI api = DelegateEmployeeAPI.getInstance(ACTION);
        api.getEmployeeList();
        assertTrue(names(runForResult()).contains("Fiona Walsh"));
        // Only the first name is checked, so the list has to arrive sorted nearest first for this
        // to pass.
        api.getClosestEmployeeList(39.742, -104.9915, 5, false, "0");
        assertEquals("Bianca Liu", names(runForResult()).get(0));
        // Details are asked for a single id, and the returned employee carries the device label
        // and phone number taken from the server.
        api.getEmployeeDetails(new long[]{1004});
        Employee carlos = (Employee) runForResult().getParcelableArrayList(BackgroundMethods.EMPLOYEE_LIST_PARAM).get(0);
        assertEquals("VAN-04", carlos.getDeviceLabel());
        assertEquals("+1 303 555 0114", carlos.getPhoneNumber());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void workShiftsAndAbsencesOfTheDay() {
        DelegateEmployeeAPI api = DelegateEmployeeAPI.getInstance(ACTION);
        // Two ids are asked for but the map holds one entry: an employee without a shift today is
        // left out rather than mapped to null. The start is compared as a "yyyy-MM-dd 08:00:00"
        // string built from today's date in the default time zone.
        api.getEmployeeWorkShift(new long[]{1002, 1004});
        Map<Long, WorkShiftDefinition> shifts = (Map<Long, WorkShiftDefinition>) runForResult().getSerializable(BackgroundMethods.EMPLOYEE_WORKSHIFT_LIST_PARAM);
        assertEquals(1, shifts.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00:00", shifts.get(1002L).getStartDateTime());

        api.getEmployeeAbsence(new long[]{1004, 1006});
        Map<Long, AbsenceDefinition> absences = (Map<Long, AbsenceDefinition>) runForResult().getSerializable(BackgroundMethods.EMPLOYEE_ABSENCE_LIST_PARAM);
        assertEquals(List.of(1004L), new ArrayList<>(absences.keySet()));
        // Dividing currentTimeMillis by 60 000 gives minutes since the epoch, so this compares
        // getEndTime as minutes and requires the absence to still be running now.
        assertTrue(absences.get(1004L).getEndTime() > System.currentTimeMillis() / 60_000L);
    }
}
