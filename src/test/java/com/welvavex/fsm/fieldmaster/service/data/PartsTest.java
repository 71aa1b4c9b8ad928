/*
 * Tests the parts delegate's local catalog and task-part tables, pushing and fetching task parts
 * with ServerPartsAPI, and loading catalog files from the server. The catalog tests read the
 * client id from the Employee JSON stored in the preferences. They then work through file rows of
 * type PARTS_CATALOG under /sdcard/Technician/parts_catalog. Which catalog gets loaded depends on
 * the row marked "selected", so the order of the download runs and the row edits between them
 * matters.
 */
package com.welvavex.fsm.fieldmaster.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;
import com.welvavex.fsm.fieldmaster.service.parts.DelegatePartsCatalogAPI;
import com.welvavex.fsm.fieldmaster.service.parts.ServerPartsAPI;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsCatalog;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsTaskCatalog;
import com.welvavex.fsm.supervisor.testing.Host;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PartsTest extends DataServiceTest {

    /**
     * Builds a task part whose numeric-looking fields are all strings; unplanned is the string
     * "true", which the fetch test expects to come back unchanged.
     */
    private PartsTaskCatalog taskPart(String taskId, String description) {
        PartsTaskCatalog p = new PartsTaskCatalog();
        p.setTaskid(taskId);
        p.setDescription(description);
        p.setGuid("101");
        p.setSource("catalog");
        p.setUnplanned("true");
        p.setQtyUsed("1");
        p.setCost("4.5");
        return p;
    }

    @Test
    public void taskPartsAreKeptLocallyAndTheCatalogSearched() {
        // Of the two descriptions inserted, only one contains "pipe", so the cursor holds one row.
        // The cursor is closed before further database work.
        DelegatePartsCatalogAPI api = DelegatePartsCatalogAPI.getInstance();
        for (String d : new String[]{"Boiler gasket", "Copper pipe 15mm"}) {
            PartsCatalog c = new PartsCatalog();
            c.setDescription(d);
            api.insertPartsCatlogitem(c);
        }
        Cursor found = api.fetchPartsByQueryText("pipe");
        assertEquals(1, found.getCount());
        found.close();

        // Inserts a row, reads it back by task id, updates the quantity from 1 to 3, then deletes
        // it, so each step works on the stored copy.
        api.insertPartTaskCatalogItem(taskPart("7001", "Boiler gasket"));
        PartsTaskCatalog stored = api.getTaskPartsListByTaskId(7001).get(0);
        stored.setQtyUsed("3");
        api.updatePartTaskCatalogItem(stored);
        assertEquals("3", api.getTaskPartsListByTaskId(7001).get(0).getQtyUsed());
        api.deletePartTaskCatalogItem(stored);
        assertTrue(api.getTaskPartsListByTaskId(7001).isEmpty());
    }

    @Test
    public void taskPartsArePushedAndFetched() {
        // The server already holds two task parts across the two tasks asked for.
        assertEquals(2, new ServerPartsAPI().getTaskParts(Arrays.asList(7001L, 7002L)).size());

        DelegatePartsCatalogAPI api = DelegatePartsCatalogAPI.getInstance();
        api.insertPartTaskCatalogItem(taskPart("7003", "Boiler gasket"));
        List<PartsTaskCatalog> unsent = api.getTaskPartsListByTaskId(7003);
        // syncToServer sends the unsent part and sets its local syncstatus to 1. A fresh fetch for
        // that task then returns the same description and unplanned value.
        api.syncToServer(unsent);

        assertEquals(1, api.getTaskPartsListByTaskId(7003).get(0).getSyncstatus());
        List<PartsTaskCatalog> fetched = new ServerPartsAPI().getTaskParts(Arrays.asList(7003L));
        assertEquals("Boiler gasket", fetched.get(0).getDescription());
        assertEquals("true", fetched.get(0).getUnplanned());
    }

    @Test
    public void catalogFilesAreDownloadedAndTheSelectedOneLoaded() {
        File folder = new File("/sdcard/Technician/parts_catalog");
        // The files go to an absolute /sdcard path rather than the app's files directory, so the
        // test fails early with this message when the folder can't be created.
        assertTrue("needs a writable /sdcard", folder.isDirectory() || folder.mkdirs());
        Employee me = new Employee();
        me.setClientId(77);
        // The download reads the client id from this stored Employee JSON, and the file rows are
        // then looked up with reference 77.
        prefs().edit().putString("Employee", new Gson().toJson(me)).commit();
        // The first run downloads the two server catalog files and registers a row for each, and
        // each file must exist in the folder.
        DelegatePartsCatalogAPI.getInstance().downloadPartcatalogAndStoreInDB(app);
        Host.runStartedServices();
        List<FileUpload> rows = DelegateFileUploadAPI.getInstance().getFileUploadListByType(77, "PARTS_CATALOG");
        assertEquals(2, rows.size());
        // Picks the heating catalog row whatever order the query returns.
        FileUpload row = rows.get(rows.get(0).getFileName().equals("parts_catalog_heating.json") ? 0 : 1);
        for (FileUpload r : rows) assertTrue(new File(folder, r.getFileName()).isFile());

        row.setReferenceString("selected");
        // The row is marked selected and given an early timestamp in its fileLocation field. The
        // second download run then loads three parts from it and stores the measurement types as a
        // JSON array.
        row.setFileLocation("2000-01-01T00:00:00Z");
        DelegateFileUploadAPI.getInstance().update(row);
        DelegatePartsCatalogAPI.getInstance().downloadPartcatalogAndStoreInDB(app);
        Host.runStartedServices();

        assertEquals(3, DelegatePartsCatalogAPI.getInstance().getAllPartsCatalog().size());
        assertEquals("[\"each\",\"metre\",\"litre\"]", new ObscuredSharedPreferences(app,
                app.getSharedPreferences("measurementTypes", Context.MODE_PRIVATE)).getString("measurementTypes", null));
        // Removes the files and both folder levels so that the other catalog test starts from an
        // empty /sdcard/Technician.
        for (FileUpload r : rows) new File(folder, r.getFileName()).delete();
        folder.delete();
        folder.getParentFile().delete();
    }

    @Test
    public void catalogIsKeptWhenTheSelectedFileChangesToOneThatCannotBeRead() throws Exception {
        File folder = new File("/sdcard/Technician/parts_catalog");
        assertTrue("needs a writable /sdcard", folder.isDirectory() || folder.mkdirs());
        Employee me = new Employee();
        me.setClientId(77);
        prefs().edit().putString("Employee", new Gson().toJson(me)).commit();
        DelegatePartsCatalogAPI api = DelegatePartsCatalogAPI.getInstance();
        // Two parts are loaded locally first, giving a catalog for the failed load to leave alone.
        for (String d : new String[]{"Boiler gasket", "Copper pipe 15mm"}) {
            PartsCatalog c = new PartsCatalog();
            c.setDescription(d);
            api.insertPartsCatlogitem(c);
        }
        FileUpload row = new FileUpload();
        row.setFileName("parts_catalog_heating.json");
        row.setType("PARTS_CATALOG");
        row.setReferenceId(77L);
        row.setReferenceString("selected");
        row.setFileLocation("2000-01-01T00:00:00Z");
        // Registers the heating file as the selected catalog row with an early timestamp, and
        // creates an empty local file of that name.
        DelegateFileUploadAPI.getInstance().insertFileIntoDB(row);
        assertTrue(new File(folder, "parts_catalog_heating.json").createNewFile());
        // Replaces the server file's content with a part list whose second entry has only a guid.
        // After the run the catalog still holds just the two parts inserted earlier.
        find("fieldmasterFiles", "tId", "fmfile-1").put("content", "{\"partList\": [{\"description\": \"Radiator valve\"}, {\"guid\": \"105\"}]}");

        api.downloadPartcatalogAndStoreInDB(app);
        Host.runStartedServices();

        assertEquals(2, api.getAllPartsCatalog().size());
        for (File f : folder.listFiles()) f.delete();
        folder.delete();
        folder.getParentFile().delete();
    }
}
