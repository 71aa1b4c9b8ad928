/*
 * An IntentService that keeps the local parts catalog in step with catalog JSON files on external
 * storage. With a "filename" extra, it reads that file from the catalog directory. If the file's
 * FileUpload record is not yet marked "selected", it marks the record and replaces the catalog
 * rows and measurement types with the file's contents. Without the extra, it deletes the catalog,
 * unmarks every selected record of the employee's client and clears the measurement types. The
 * handler then ends by broadcasting completion, while getPartsCatalogFile separately reconciles
 * the server's file listing with the local directory and FileUpload records, downloading new or
 * newer files.
 */
package com.welvavex.fsm.fieldmaster.service.task;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.ServerFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;
import com.welvavex.fsm.fieldmaster.service.parts.DelegatePartsCatalogAPI;
import com.welvavex.fsm.fieldmaster.service.parts.PartsCatalogContentProviderHelper;
import com.welvavex.fsm.fieldmaster.service.parts.to.PartsCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsCatalogLoadDBService extends IntentService {

	
	/**
	 * Absolute directory that every catalog file name is resolved against; isInsideDirectory
	 * compares candidate files with its canonical form.
	 */
	private static final String EXTERNAL_PARTS_CATALOG_DIRECTORY_NAME = "/sdcard/Technician/parts_catalog";
	/**
	 * Listing request handed to ServerFileUploadAPI.getFilesJson; its query asks only for
	 * PARTS_CATALOG entries, whose "files" array getPartsCatalogFile walks.
	 */
	private static final String URL_PARTS_CATALOG_DOWNLOAD_SERVICE = "/wsapi/v3/files/list?type=PARTS_CATALOG";

	String fileName = null;


	/**
	 * Only ever set to true in this class, by getPartsCatalogFile when it inserts a record or
	 * downloads a file.
	 */
	private boolean isDBOperationNeeded = false;

	
	
	/**
	 * IntentService uses this string as the name of its worker thread, on which intents are
	 * handled one at a time.
	 */
	public PartsCatalogLoadDBService() {
		super("PartsCatalogLoadDBService is called ....");		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		System.out.println("inservice ===>>>>");
		// A missing extra selects the reset branch below rather than a load.
		String fileName = intent.getStringExtra("filename");
		SharedPreferences sharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(
						ApplicationContextProvider.getContext()));
	    DelegateFileUploadAPI delegateFileUploadAPI = DelegateFileUploadAPI.getInstance();

		// The employee is stored as Gson JSON; with nothing stored, the empty default makes
		// fromJson return null, and only the reset branch checks for null.
		String strEmployee = sharedPreferences.getString("Employee", "");
		Gson gson = new Gson();
		com.welvavex.fsm.fieldmaster.service.employee.to.Employee employee = gson.fromJson(strEmployee,
				com.welvavex.fsm.fieldmaster.service.employee.to.Employee.class);
		
		if(fileName != null){
			File file = new File(EXTERNAL_PARTS_CATALOG_DIRECTORY_NAME,fileName);
			// Canonical paths stop a name such as "../x" from reaching outside the directory. A
			// missing or escaping file skips the load, yet the completion broadcast is still sent.
			if(file.exists() && isInsideDirectory(new File(EXTERNAL_PARTS_CATALOG_DIRECTORY_NAME), file)){
				System.out.println("partsCatalogFileName  ===>>>"+fileName);
	            // Null when the file cannot be read or is not a single JSON object; the check
	            // below then skips the import.
	            JSONObject jsonTaskCatalog = getPartsCatalogToJsonObject(file);

	            //Look up the FileUpload record of this file
	            List<FileUpload> fileUploadList = delegateFileUploadAPI
	    				.getFileUploadListByFileName(employee.getClientId(), fileName, "PARTS_CATALOG");
	    		//Insert Parts_catalog Data in to local DB
	            if(fileUploadList != null && fileUploadList.size() > 0){
	        	// Only the first matching record is consulted when several share the name.
	        	FileUpload fileUpload = fileUploadList.get(0);
	        	//If the String is selected then it will be treated as already parts catalog file seleced and the DB is created with the same file related data
	        	if(jsonTaskCatalog != null && (fileUpload.getReferenceString() == null || 	!fileUpload.getReferenceString().equalsIgnoreCase("selected"))){
	        		// The mark is saved before insertPartsCatalogInDB runs, and the insert's
	        		// outcome does not change it. Once a record is marked, later intents for the
	        		// same file skip the import until the reset branch unmarks it.
	        		fileUpload.setReferenceString("selected");
	        		delegateFileUploadAPI.update(fileUpload);
	        		insertPartsCatalogInDB(jsonTaskCatalog);
	        	}
	            }
			}
		}else{
			// Catalog rows are deleted first, even when no employee is stored.
			DelegatePartsCatalogAPI.getInstance().deletePartsCatalog();
			if(employee != null){
				List<FileUpload> selectedList = delegateFileUploadAPI
						.getFileUploadListByType(employee.getClientId(), "PARTS_CATALOG");
				if(selectedList != null){
					for (FileUpload upload : selectedList) {
						// Calling equalsIgnoreCase on the literal keeps records with a null
						// reference string out of the loop body.
						if("selected".equalsIgnoreCase(upload.getReferenceString())){
							upload.setReferenceString(null);
							delegateFileUploadAPI.update(upload);
						}
					}
				}
			}

			//Clear the measurementTypes from shared preference
			SharedPreferences measurementTypesPreferences = new ObscuredSharedPreferences(
					ApplicationContextProvider.getContext(), ApplicationContextProvider.getContext().getSharedPreferences(
							"measurementTypes", MODE_PRIVATE));
			measurementTypesPreferences.edit().remove("").commit();
			// clear() drops every key of this preference file, including the "measurementTypes"
			// array written by insertPartsCatalogInDB.
			measurementTypesPreferences.edit().clear().commit();

		}



		//Inform the receivers that the parts catalog DB population is over
		Intent intentRec = new Intent();
		// Receivers must register this action with the default category; "isCompleted" is sent as
		// the string "yes", not a boolean.
		intentRec.setAction("com.welvavex.task.catalogintodb");
		intentRec.addCategory(Intent.CATEGORY_DEFAULT);
		intentRec.putExtra("isCompleted", "yes");
		sendBroadcast(intentRec);
	}
	
	
    /**
     * A null catalog leaves the existing DB untouched. Otherwise the old rows are deleted once every
     * part was read, so a JSONException part way through keeps the old catalog.
     */
    private void insertPartsCatalogInDB(JSONObject jsonTaskCatalog) {

		// Same preference file that the reset branch in onHandleIntent clears.
		SharedPreferences measurementTypesPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(), ApplicationContextProvider.getContext().getSharedPreferences(
						"measurementTypes", MODE_PRIVATE));
    		if(jsonTaskCatalog != null){
    			PartsCatalogContentProviderHelper partsCatalogContentProviderHelper = new PartsCatalogContentProviderHelper(getContentResolver());
    			List<PartsCatalog> parsedParts = new ArrayList<PartsCatalog>();
				try {
					// Measurement types are saved as raw JSON array text before partList is
					// parsed, so a later JSONException leaves the new types in place while the old
					// parts remain.
					if(jsonTaskCatalog.has("measurementTypes")) {
						JSONArray measurementTypesArray = jsonTaskCatalog.getJSONArray("measurementTypes");
						measurementTypesPreferences.edit().putString("measurementTypes", measurementTypesArray.toString()).commit();
					}else{
						// If the measurementTypes is not present then clear the shared preference
						measurementTypesPreferences.edit().clear().commit();
					}
					// A missing "partList" throws here, and the catch leaves the catalog rows as
					// they were.
					JSONArray catalogList = jsonTaskCatalog.getJSONArray("partList");
					for(int i=0;i<catalogList.length();i++){
						JSONObject catalogObj = catalogList.getJSONObject(i);
						PartsCatalog partCatalog = new PartsCatalog();
						// Only "description" is required: getString throws when it is absent,
						// abandoning the whole import. The other keys are optional, and apart from
						// measurementType, which is set to null explicitly, absent ones keep
						// whatever a new PartsCatalog starts with.
						partCatalog.setDescription(catalogObj.getString("description"));

						if(catalogObj.has("measurementType")) {
							partCatalog.setMeasurementType(catalogObj.getString("measurementType"));
						}else{
							partCatalog.setMeasurementType(null);
						}

						if(catalogObj.has("catalogNumber")){
							partCatalog.setCatalogNumber(catalogObj.getString("catalogNumber"));
						}
						if(catalogObj.has("quickCode")){
							partCatalog.setQuickCode(catalogObj.getString("quickCode"));
						}
						if(catalogObj.has("guid")){
							partCatalog.setGuid(catalogObj.getString("guid"));
						}
						if(catalogObj.has("priceCode")){
							partCatalog.setPriceCode(catalogObj.getString("priceCode"));
						}
						if(catalogObj.has("cost")){
							partCatalog.setCost(catalogObj.getString("cost"));
						}

					parsedParts.add(partCatalog);
					
						}
					//Delete the Existing PartsCatalog DB
					partsCatalogContentProviderHelper.deletePartsCatalog();
					// Parts are inserted in file order, with one helper call each.
					for (PartsCatalog parsedPart : parsedParts) {
						partsCatalogContentProviderHelper.insertPartCatalogItem(parsedPart);
					}
					
				} catch (JSONException e) {
					// The exception is only logged; no status reaches the caller.
					e.printStackTrace();
				}
    			
    		}
    }
    
    /**
     * Reads the whole file through a read-only memory map and parses it as one JSON object. Any
     * exception, such as an IOException or a JSONException, is printed and yields null, and the
     * stream is closed in finally either way.
     */
    private JSONObject getPartsCatalogToJsonObject(File file) {
		FileInputStream fin = null;
        JSONObject json = null;
		try {
		fin = new FileInputStream(file);
		FileChannel ch = fin.getChannel();
		MappedByteBuffer mb = ch.map(FileChannel.MapMode.READ_ONLY, 0L, ch.size());
		// Decoding uses the platform default charset, which on Android is UTF-8.
		String chunk = Charset.defaultCharset().decode(mb).toString();
				json = new JSONObject(chunk);
	    } catch( Exception e) { 
	        e.printStackTrace();
	    } finally {
	        try {if (fin != null) { fin.close(); }}
	        catch(IOException ie){ ie.printStackTrace(); }
	    }
		return json;
	}
	
	/**
	 * Ensures the catalog directory exists and fetches the server listing. For each listed file
	 * that stays inside the directory, it inserts or refreshes the FileUpload record and downloads
	 * the file when it is new or newer. It then deletes records of PARTS_CATALOG files the server
	 * no longer lists, and returns the name of the last accepted listed file, or null.
	 */
	private String getPartsCatalogFile() {

		String partsCatalogFileName = null;
		List<FileUpload> fileUploadList = new ArrayList<FileUpload>();
		DelegateFileUploadAPI delegateFileUploadAPI = DelegateFileUploadAPI.getInstance();

		SharedPreferences sharedPreferences = new ObscuredSharedPreferences(
				ApplicationContextProvider.getContext(), PreferenceManager.getDefaultSharedPreferences(
						ApplicationContextProvider.getContext()));

		String strEmployee = sharedPreferences.getString("Employee", "");
		Gson gson = new Gson();
		com.welvavex.fsm.fieldmaster.service.employee.to.Employee employee = gson.fromJson(strEmployee,
				com.welvavex.fsm.fieldmaster.service.employee.to.Employee.class);


		File mediaStorageDir = new File(EXTERNAL_PARTS_CATALOG_DIRECTORY_NAME);
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()){
			if (!mediaStorageDir.mkdirs()){
				System.out.println("Oops! Failed create " + mediaStorageDir + " directory");
				// Gives up before any network call when the directory cannot be created.
				return null;
			}
		}

		try {
			ServerFileUploadAPI serverFileUploadAPI = new ServerFileUploadAPI();
			// A null response skips both the download and the pruning passes, and the method
			// returns null.
			String responseData = serverFileUploadAPI.getFilesJson(URL_PARTS_CATALOG_DOWNLOAD_SERVICE);
			if (responseData != null) {
				JSONObject jsonObject = new JSONObject(responseData);
	    		JSONArray jArrayFiles = jsonObject.getJSONArray("files");
	    		if (jArrayFiles != null && jArrayFiles.length() > 0) {
					for (int i = 0; i < jArrayFiles.length(); i++) {
						JSONObject jsonObject1 = jArrayFiles.getJSONObject(i);
						// Records are looked up for each listed entry by its filename and its
						// server-reported type.
						fileUploadList = delegateFileUploadAPI
								.getFileUploadListByFileName(employee.getClientId(), jsonObject1.getString("filename"), jsonObject1.getString("type"));
						File newDir = new File(mediaStorageDir, jsonObject1.getString("filename"));
						// Entries whose filename would resolve outside the directory are skipped
						// entirely: no record is written and nothing is downloaded.
						if (!isInsideDirectory(mediaStorageDir, newDir)) {
							continue;
						}
						// Overwritten for each accepted entry, so with entries A then B the method
						// returns B.
						partsCatalogFileName = newDir.getName();
						if (fileUploadList != null && fileUploadList.size() > 0) {
							// fileLocation holds the createdDt stamp saved by
							// getFileUploadWithData, so this is the locally known version of the
							// file.
							String serverCreatedDt = fileUploadList.get(0).getFileLocation();

							FileUpload fileUpload = fileUploadList.get(0);
							String fileVersion = jsonObject1.getString("createdDt");
							FileUpload fileUploadNew = getFileUploadWithData(employee,jsonObject1);
							// A record exists but its file does not: the file is downloaded and a
							// further record, built from the listing, is inserted.
							if (!newDir.exists()) {
								// If the file does not exist, should be available in SD Card Directory
								serverFileUploadAPI.downloadFile(jsonObject1.getString("tId"), newDir);
								delegateFileUploadAPI.insertFileIntoDB(fileUploadNew);
								isDBOperationNeeded = true;
							} else {
								// The file is downloaded again only when the listed createdDt is
								// strictly later than the stored one; the stored stamp is updated
								// first, then the file is overwritten.
								if (fileCreateDtComparision(serverCreatedDt, fileVersion)) {
									fileUpload.setFileLocation(fileVersion);
									delegateFileUploadAPI.updateByFileName(fileUpload);
									//Download File again as it has newer version
									serverFileUploadAPI.downloadFile(jsonObject1.getString("tId"), newDir);
									isDBOperationNeeded = true;
								}
							}
						} else {
							// No record yet: one is inserted from the listing, then the file is
							// downloaded.
							delegateFileUploadAPI.insertFileIntoDB(getFileUploadWithData(employee,jsonObject1));
							serverFileUploadAPI.downloadFile(jsonObject1.getString("tId"), newDir);
							isDBOperationNeeded = true;
						}
					}
				}

				// Reads back every PARTS_CATALOG record of the client, including those inserted by
				// the loop above.
				fileUploadList = delegateFileUploadAPI
						.getFileUploadListByType(employee.getClientId(), "PARTS_CATALOG");
				//Remove the DB records of files no longer listed by the server
				if(fileUploadList != null && fileUploadList.size() > 0){
					for (FileUpload fileUpload : fileUploadList) {
						// deleteFlag becomes true when the name is still listed, compared ignoring
						// case, so a true value keeps the record.
						boolean deleteFlag = false;
						for (int i = 0; i < jArrayFiles.length(); i++) {
							JSONObject jsonObject1 = jArrayFiles.getJSONObject(i);
							if(jsonObject1.getString("filename").equalsIgnoreCase(fileUpload.getFileName())) {
								deleteFlag = true;
							}
						}
						if(!deleteFlag){
							delegateFileUploadAPI.deleteFileIntoDB(fileUpload.getFileName(), employee.getClientId());
						}
					}
				}

	
	    		}
		} catch (JSONException e) {
			// A JSONException, such as a missing "files" array or entry key, stops the remaining
			// work; records and downloads already done stay, and the name chosen so far is
			// returned.
			e.printStackTrace();
		}

		return partsCatalogFileName;
	}
	
	/**
	 * Appending the separator stops a sibling such as parts_catalog2 from matching the
	 * parts_catalog prefix, and the directory itself does not count as inside. Canonical paths
	 * resolve ".." segments and symbolic links; when resolving fails, the file is treated as
	 * outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	//Serverfile Created date and local file created date are compared to check if the local file has to be updated with new file downloaded from server
	private boolean fileCreateDtComparision(String fileLocation, String serverCreatedDt){
		
		// fileLocation receives the stored stamp and serverCreatedDt the listed one. The result is
		// true only when both are non-null, both parse and the listed one is strictly later, so
		// equal stamps give false.
		if (fileLocation != null && serverCreatedDt != null) {
			// The 'Z' is matched as a literal, so both stamps are read in the device's default
			// time zone, the same way for each.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			try {
				Date d1 = format.parse(fileLocation);
				Date d2 = format.parse(serverCreatedDt);
				return d2.after(d1);
			} catch (ParseException e) {
				e.printStackTrace();
				// An unparsable stamp means no new download.
				return false;
			}
		} else {
			return false;
		}
		
	}
	
	/**
	 * Builds a record from one listing entry, where each of the five keys read is required and a
	 * missing one throws JSONException to the caller. createdDt goes into fileLocation, which
	 * fileCreateDtComparision later compares, and no reference string is set.
	 */
	private FileUpload getFileUploadWithData(com.welvavex.fsm.fieldmaster.service.employee.to.Employee employee, JSONObject jsonObject) throws JSONException {
		FileUpload fileUpload = new FileUpload();
		fileUpload.setFileName(jsonObject.getString("filename"));			
		fileUpload.setFileURL(jsonObject.getString("description"));
		fileUpload.setLabel(jsonObject.getString("name"));
		fileUpload.setReferenceId((long) employee.getClientId());
		fileUpload.setFileLocation(jsonObject.getString("createdDt"));
		fileUpload.setType(jsonObject.getString("type"));
		return fileUpload;
	}

}
