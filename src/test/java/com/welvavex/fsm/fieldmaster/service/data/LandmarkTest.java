/*
 * Tests the landmark delegate, whose data lives in a separate database file. The database has to
 * be set up with initializeLandmarkDb before the delegate is used. Server calls go through the
 * ACTION-bound delegate and runForResult, and their results are then read from the local lists the
 * delegate fills. Types, a nearby query filtered by type, an addition posted as JSON, and a lookup
 * by name are checked in one sequence.
 */
package com.welvavex.fsm.fieldmaster.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvavex.fsm.fieldmaster.service.landmark.DelegateLandmarkAPI;
import com.welvavex.fsm.fieldmaster.service.landmark.db.Landmark;
import com.welvavex.fsm.fieldmaster.service.landmark.db.LandmarkType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LandmarkTest extends DataServiceTest {

    @Test
    public void typesNearbyAddedAndByNameAreKeptInTheirOwnDatabase() {
        // Sets up the landmark database before any delegate call; the final assertion shows it is
        // stored under its own file name.
        DelegateLandmarkAPI.initializeLandmarkDb();
        DelegateLandmarkAPI api = DelegateLandmarkAPI.getInstance(ACTION);
        api.getLandmarkTypes();
        assertNull(runForResult().get("EXCEPTION_RESULT_EXTRA"));
        List<LandmarkType> types = DelegateLandmarkAPI.getInstance().getLandmarkTypeList();
        assertEquals(3, types.size()); // the types the user may create
        assertEquals("Depot", DelegateLandmarkAPI.getInstance().getLandmarkTypeName(2));

        // subList returns a view, so it is copied into a new list. This picks the second type
        // only, and every landmark returned within radius 2 must then have type id 2.
        api.getLandmarkList(39.7508, -104.9966, 2, new ArrayList<>(types.subList(1, 2)), "0");
        runForResult();
        List<Landmark> near = DelegateLandmarkAPI.getInstance().getLandmarksList();
        assertFalse(near.isEmpty());
        for (Landmark l : near) assertEquals(2, (int) l.getTypeId());

        // The landmark is sent as a raw JSON string, and the server's landmarks list is then
        // searched by name to confirm it arrived.
        api.addLandmark("{\"name\":\"Wynkoop Yard\",\"type_id\":1,\"anchor\":{\"latitude\":39.7531,\"longitude\":-104.9992},\"radius\":150}");
        runForResult();
        assertEquals("Wynkoop Yard", find("landmarks", "name", "Wynkoop Yard").get("name"));
        api.getLandmarkByName("Wynkoop Yard");
        runForResult();
        assertEquals(1, DelegateLandmarkAPI.getInstance().getLandmarksListByName("Wynkoop Yard").size());

        List<String> files = Arrays.asList(app.databaseList());
        assertTrue(files.contains("landmark_fieldmaster_db") && !files.contains("landmark_Supervisor_db"));
    }
}
