/*
 * Tests local registration of files to upload and their delivery to the StubServer. There are
 * three routes: a direct syncToServer call, the sync adapter driven through runRequestedSync, and
 * a delegate download into a folder. The registered helper writes a real file and inserts its row,
 * and later assertions read those rows back through the delegate. The stored helper resolves a
 * returned URL to the server's Base64 content, which links each row to what the server holds.
 */
package com.welvavex.fsm.fieldmaster.service.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.FileUploadSyncService;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class FileUploadTest extends DataServiceTest {

    /**
     * Writes the file under files/attachments and registers a row with sync status 0 and retry
     * count 0. The row keeps the folder in fileLocation and the name separately, and reference
     * 7001 is the value the reference lookups below search by.
     */
    private FileUpload registered(long id, String name, String content) throws Exception {
        File folder = new File(app.getFilesDir(), "attachments");
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        FileUpload f = new FileUpload();
        f.setFileId(id);
        f.setFileName(name);
        f.setExtension("txt");
        f.setType("attachment");
        f.setFileLocation(folder.getPath());
        f.setReferenceId(7001L);
        f.setRetryCount(0);
        f.setSyncStatus(0);
        DelegateFileUploadAPI.getInstance().insertFileIntoDB(f);
        return f;
    }

    /**
     * Takes the text between "id=" and "&name=" in the URL, so ".../files?id=abc&name=a.txt"
     * yields "abc". It then decodes that entry of the server's files map from Base64 as UTF-8.
     */
    private String stored(String url) {
        String id = url.split("id=")[1].split("&name=")[0];
        return new String(Base64.getDecoder().decode((String) ((Map<?, ?>) server.data().get("files")).get(id)), StandardCharsets.UTF_8);
    }

    @Test
    public void oneFileIsUploadedNowAndMarkedSynced() throws Exception {
        FileUpload f = registered(1, "meter.txt", "meter reading 4411");

        // The upload runs on the calling thread and returns the file URL. The same URL is then
        // stored on the row along with sync status 1.
        String url = DelegateFileUploadAPI.getInstance().syncToServer(f);

        assertEquals("meter reading 4411", stored(url));
        FileUpload row = DelegateFileUploadAPI.getInstance().getFileUploadList().get(0);
        assertEquals(1, (int) row.getSyncStatus());
        assertEquals(url, row.getFileURL());
    }

    @Test
    public void syncAdapterUploadsTheRegisteredFiles() throws Exception {
        registered(1, "a.txt", "first");
        registered(2, "b.txt", "second");

        // invokeSyncAdapter only requests a sync. runRequestedSync checks that request and drives
        // the adapter, which uploads both unsynced rows and leaves no unsynced row behind.
        DelegateFileUploadAPI.invokeSyncAdapter();
        runRequestedSync(FileUploadSyncService.class, DelegateFileUploadAPI.AUTHORITY);

        List<FileUpload> rows = DelegateFileUploadAPI.getInstance().getFileUploadList();
        assertEquals(2, rows.size());
        for (FileUpload row : rows) assertEquals(row.getFileName().equals("a.txt") ? "first" : "second", stored(row.getFileURL()));
        assertTrue(DelegateFileUploadAPI.getInstance().getUnsyncedFileUploadList().isEmpty());
    }

    @Test
    public void fileThatFailsToUploadTwiceIsDropped() throws Exception {
        registered(1, "photo.txt", "pixels");
        // With the host unreachable, the first sync raises the retry count to 1 and records an
        // error on the row. The second failing sync removes the row from the table.
        setHost("https://127.0.0.1:1");

        DelegateFileUploadAPI.invokeSyncAdapter();
        runRequestedSync(FileUploadSyncService.class, DelegateFileUploadAPI.AUTHORITY);
        FileUpload row = DelegateFileUploadAPI.getInstance().getFileUploadList().get(0);
        assertEquals(1, (int) row.getRetryCount());
        assertTrue(row.getError() != null);

        runRequestedSync(FileUploadSyncService.class, DelegateFileUploadAPI.AUTHORITY);
        assertTrue(DelegateFileUploadAPI.getInstance().getFileUploadList().isEmpty());
    }

    @Test
    public void serverFilesAreDownloadedToAFolder() throws Exception {
        File folder = new File(app.getFilesDir(), "catalogs");
        // The listing path, file name and timestamp are passed to the download. Afterwards the
        // folder holds exactly that one file, its content comes from the server, and the reported
        // created date ends in Z.
        DelegateFileUploadAPI.getInstance(ACTION).downloadFile(folder.getPath(), "/wsapi/v3/files/list?type=PARTS_CATALOG",
                "parts_catalog_plumbing.json", "2000-01-01T00:00:00Z", false);

        assertTrue(runForResult().getString(DelegateFileUploadAPI.BackgroundMethods.FILE_CREATED_DATE_PARAM).endsWith("Z"));
        assertArrayEquals(new String[]{"parts_catalog_plumbing.json"}, folder.list());
        assertTrue(new String(Files.readAllBytes(new File(folder, "parts_catalog_plumbing.json").toPath()), StandardCharsets.UTF_8)
                .contains("Compression elbow 15mm"));
    }

    @Test
    public void filesOfAReferenceAreFoundWithoutAFileName() throws Exception {
        registered(1, "meter.txt", "meter reading 4411");

        // Passing null for the file name still finds the row by its reference id. The site-history
        // lookup finds it by reference and name.
        assertEquals("meter.txt", DelegateFileUploadAPI.getInstance().getFileUploadListByFileName(7001, null, null).get(0).getFileName());
        assertEquals("meter.txt", DelegateFileUploadAPI.getInstance().getDownloadedFileForSiteHistoryAndHistorical(7001, "meter.txt", null).get(0).getFileName());
    }
}
