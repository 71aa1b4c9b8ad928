package com.welvavex.fsm.fieldmaster.service.parts.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;
import com.welvavex.fsm.fieldmaster.service.fileupload.DelegateFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.ServerFileUploadAPI;
import com.welvavex.fsm.fieldmaster.service.fileupload.to.FileUpload;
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

/**
 * {@link DownloadPartsCatalogFileService} is responsible to call the download Parts Catalog WS. if
 * any update found in the content of the file on server, then it will update the existing file content with new server file content
 * 
 */
public class DownloadPartsCatalogFileService extends IntentService {

	/**
	 * The requested type matches the "PARTS_CATALOG" type used for the DB queries below.
	 */
	private final static String URL_PARTS_CATALOG_DOWNLOAD_SERVICE = "/wsapi/v3/files/list?type=PARTS_CATALOG";
	private final static String EXTERNAL_PARTS_CATALOG_DIRECTORY_NAME   = "/sdcard/Technician/parts_catalog";
	

	private boolean isDBOperationNeeded=false;

	public DownloadPartsCatalogFileService() {
		super("DownloadPartsCatalogFileService is called ....");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		/**
		 *	Before calling WS -- we are checking whether we have any internet connection or not
		 */
		if(ServiceHelper.isInternetConnectionAvailable()) {
			System.out.println("inservice ===>>>>" );
			// Offline, nothing runs; the returned file name is not used.
			getPartsCatalogFile();
		}
	}


	/**
	 * Parses the File data and replaces all Catalog objects in DB with the ones from the File.
	 * The measurement types of the File are stored in Shared Preferences (or removed if the File has none).
	 * @param partsCatalog -- File data
	 */
	private void insertPartsCatalogInDB(JSONObject partsCatalog) {

		SharedPreferences sharepreferences = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), ApplicationContextProvider.getContext().getSharedPreferences("measurementTypes", Activity.MODE_PRIVATE));
		if(null!=partsCatalog ) {
            

			PartsCatalogContentProviderHelper partsCatalogContentProviderHelper = new PartsCatalogContentProviderHelper(getContentResolver());
			List<PartsCatalog> parsedParts = new ArrayList<PartsCatalog>();
			try {
				
				if(partsCatalog.has("measurementTypes")){
					JSONArray measurementTypes= partsCatalog.getJSONArray("measurementTypes");
	
					// The array is stored as its JSON text; commit writes it synchronously before
					// the parts are read.
					sharepreferences.edit().putString("measurementTypes", measurementTypes.toString()).commit();
				}else{
					sharepreferences.edit().remove("measurementTypes").commit();
				}
				
				// "partList" and each part's "description" are required; a missing one throws
				// JSONException, which is caught before any rows are deleted.
				JSONArray partsList = partsCatalog.getJSONArray("partList");
				for(int i=0;i <partsList.length();i++){
					JSONObject partsJsonObject=partsList.getJSONObject(i);
					System.out.println("partsJsonObject>>>>>>>>>>>>>>>"+partsJsonObject.toString());
					PartsCatalog partsCatalog1=new PartsCatalog();
					
					partsCatalog1.setDescription(partsJsonObject.getString("description"));

					if(partsJsonObject.has("measurementType")){
						partsCatalog1.setMeasurementType(partsJsonObject.getString("measurementType"));
					}else{
						// A part without a measurement type gets an explicit null.
						partsCatalog1.setMeasurementType(null);
					}
					if(partsJsonObject.has("catalogNumber"))
						partsCatalog1.setCatalogNumber(partsJsonObject.getString("catalogNumber"));
					if(partsJsonObject.has("quickCode")){
						partsCatalog1.setQuickCode(partsJsonObject.getString("quickCode"));
					}

					if(partsJsonObject.has("guid")){
						partsCatalog1.setGuid(partsJsonObject.getString("guid"));
					}
					if(partsJsonObject.has("priceCode")){
						partsCatalog1.setPriceCode(partsJsonObject.getString("priceCode"));
					}
					if(partsJsonObject.has("cost")){
						partsCatalog1.setCost(partsJsonObject.getString("cost"));
					}

					parsedParts.add(partsCatalog1);
				}

				// All existing catalog rows are removed only after every part was read, so the
				// table is replaced, never merged.
				partsCatalogContentProviderHelper.deletePartsCatalog();
				for (PartsCatalog parsedPart : parsedParts) {
					partsCatalogContentProviderHelper.insertPartCatalogItem(parsedPart);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param unmodifiedFileObject -- the File to read
	 * @return -- the file content as JSON object, or null if it could not be read
	 */
	private JSONObject getPartsCatalogToJsonObject(File unmodifiedFileObject) {

		// Stays null when the file is missing, unreadable or not valid JSON.
		JSONObject partsCatalogJsonObject=null;
		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(unmodifiedFileObject);
			FileChannel fc = inputStream.getChannel();
			MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			// The whole file is mapped and decoded with the platform default charset.
			String jsonString = Charset.defaultCharset().decode(bb).toString();

			partsCatalogJsonObject = new JSONObject(jsonString);
		} catch (Exception e) { 
			e.printStackTrace();
		} finally {
			// close the input stream
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return partsCatalogJsonObject;
	}


	/**
	 * @return Downloaded File Name  
	 * It will first get the list of available Files from server. After that it will compare each of them with the File entries in Android DB
	 * Here we are comparing File by using the file name, its created date and its client Id
	 * In case of addition of New File ---- we are downloading it and inserting its entry into DB
	 * in case of updation of existing -- we are updating its entry, downloading it again and, if it is the selected File, reloading the Catalog objects from it
	 * In case of removal of existing File  (assigned to Client) --- we are removing its entry from DB
	 */
	private String getPartsCatalogFile() {

		List<FileUpload> filesFromDB = new ArrayList<FileUpload>();
		FileUpload newFileUpload = null;
		DelegateFileUploadAPI delegateFileUploadAPI = DelegateFileUploadAPI.getInstance();
		// It is to to get the client id of Active Employee
		SharedPreferences sharedPreferences = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),  PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
		Gson gson = new Gson();
		// Requires an employee stored under "Employee"; its client id scopes every file lookup.
		Employee employeeObj = gson.fromJson(sharedPreferences.getString("Employee", ""), Employee.class);
		String partsCatalogFileName = null;

		File partsCatalogFileDirectory = new File(EXTERNAL_PARTS_CATALOG_DIRECTORY_NAME);

		if (!partsCatalogFileDirectory.exists()) {
			if (!partsCatalogFileDirectory.mkdirs()) {
				System.out.println("Oops! Failed create "	+ partsCatalogFileDirectory + " directory");
				// Without the directory nothing is fetched and null is returned.
				return null;
			}
		} 
		try {
			ServerFileUploadAPI serverFileUploadAPI = new ServerFileUploadAPI();
			String fileUploadListJSON =  serverFileUploadAPI.getFilesJson(URL_PARTS_CATALOG_DOWNLOAD_SERVICE);

			if (null != fileUploadListJSON) {

				JSONObject fileUploadListJSONRoot = new JSONObject(fileUploadListJSON);
				JSONArray fileUploadListJSONArray = fileUploadListJSONRoot.getJSONArray("files");
				int clientId = employeeObj.getClientId();
				if(fileUploadListJSONArray!=null && fileUploadListJSONArray.length()>0){
					for (int i = 0; i < fileUploadListJSONArray.length(); i++) {

						JSONObject details = fileUploadListJSONArray.getJSONObject(i);
						filesFromDB = delegateFileUploadAPI.getFileUploadListByFileName(clientId, details.getString("filename"), details.getString("type"));

						File unmodifiedFileObject = new File(partsCatalogFileDirectory, details.getString("filename"));
						// Server file names are resolved under the directory, and canonical paths
						// catch names like "../x" that would land elsewhere. Skipped names still
						// count as present in the deletion pass below.
						if (!isInsideDirectory(partsCatalogFileDirectory, unmodifiedFileObject)) {
							System.out.println("Skipping file outside " + partsCatalogFileDirectory + " : " + details.getString("filename"));
							continue;
						}
						// The return value is the last accepted server file name.
						partsCatalogFileName = unmodifiedFileObject.getName();

						if (null != filesFromDB && filesFromDB.size() > 0) {

							// fileLocation holds the server's created date string, not a path.
							String appCreateDt = filesFromDB.get(0).getFileLocation();
							// for existing one we would have the createdTime in database file item's
							// fileLocation value
							FileUpload existingItemToUpdate  = filesFromDB.get(0);
							String fileUploadCreateDtFromServer = details.getString("createdDt");
							newFileUpload = getFileUploadWithData(employeeObj, details);

							// A DB entry whose file is gone locally gets its file downloaded again
							// and its entry updated.
							if (!unmodifiedFileObject.exists()) {
								serverFileUploadAPI.downloadFile(details.getString("tId"), unmodifiedFileObject);
								//DBoperation......
								existingItemToUpdate.setFileLocation(fileUploadCreateDtFromServer);
								delegateFileUploadAPI.update(existingItemToUpdate);
								isDBOperationNeeded=true;

							} else if (fileCreateDtComparision(appCreateDt, fileUploadCreateDtFromServer)
									&& serverFileUploadAPI.downloadFile(details.getString("tId"), unmodifiedFileObject)) {

								// Downloading new file and replacing existing file
								existingItemToUpdate.setFileLocation(fileUploadCreateDtFromServer);
								//DB operation..
								delegateFileUploadAPI.update(existingItemToUpdate);

								System.out.println("partsCatalogFileName  after update the file===>>>" +existingItemToUpdate.getFileName());

								/**
								 * If the changed File is the selected one then we are reloading the Catalog objects in DB from the file
								 */
								
								if(existingItemToUpdate.getReferenceString()!=null && existingItemToUpdate.getReferenceString().equalsIgnoreCase("selected")) {
									File partsCatalogFile = new File(EXTERNAL_PARTS_CATALOG_DIRECTORY_NAME,existingItemToUpdate.getFileName());
									// Containment is checked again because this path comes from
									// the stored name, not the server's.
									if(partsCatalogFile.exists() && isInsideDirectory(partsCatalogFileDirectory, partsCatalogFile)){
										JSONObject partsCatalogJsonObject=getPartsCatalogToJsonObject(partsCatalogFile);
										// A null result from an unreadable file leaves the catalog
										// rows untouched.
										insertPartsCatalogInDB(partsCatalogJsonObject);
									}
								}
							}

						} else {
							//if no data exist in DB
							newFileUpload = getFileUploadWithData(employeeObj, details);
							// A new entry is recorded before its file is downloaded.
							delegateFileUploadAPI.insertFileIntoDB(newFileUpload);
							serverFileUploadAPI.downloadFile(details.getString("tId"), unmodifiedFileObject);
						}
						
					}
				}
				// handling deletion of files
				List<FileUpload> fileUploadList = delegateFileUploadAPI.getFileUploadListByType(clientId, "PARTS_CATALOG");

				// DB entries whose name the server no longer lists, compared ignoring case, lose
				// only their DB row here; the file itself is removed by deleteInLocalFileSystem.
				if(null!=fileUploadList && fileUploadList.size()>0){

					for (FileUpload fileUpload : fileUploadList) {

						boolean isFound=false;
						for (int i=0;i<fileUploadListJSONArray.length();i++) {
							JSONObject object = fileUploadListJSONArray.getJSONObject(i);

							if(object.getString("filename").equalsIgnoreCase(fileUpload.getFileName())) {
								isFound=true;
							}
						}

						if(!isFound) {
							//DBoperation...
							delegateFileUploadAPI.deleteFileIntoDB(fileUpload.getFileName(), clientId);
						}
					}
				}
				
			}
			// Runs even when the server returned nothing, but not after a JSONException.
			deleteInLocalFileSystem();

		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		return partsCatalogFileName;
	}

	/**
	 * Deletes the files in the Android local file system which have no entry in the Android Local DB
	 */
	private void deleteInLocalFileSystem() {
		List<FileUpload> filesFromDB;
		DelegateFileUploadAPI delegateFileUploadAPI = DelegateFileUploadAPI.getInstance();
		SharedPreferences sharedPreferences = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),  PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
		Gson gson = new Gson();
		Employee employeeObj = gson.fromJson(sharedPreferences.getString("Employee", ""), Employee.class);
		int clientId = employeeObj.getClientId();

		filesFromDB = DelegateFileUploadAPI.getInstance().getFileUploadListByType(clientId, "PARTS_CATALOG");

		File partsCatalogFileDirectory = new File(EXTERNAL_PARTS_CATALOG_DIRECTORY_NAME);
		if(partsCatalogFileDirectory.exists()){
			// With no DB entries for the client, no local file is deleted.
			if(null != filesFromDB && filesFromDB.size()>0) {
				File[] listofFiles = partsCatalogFileDirectory.listFiles();
				// listFiles returns null on an I/O error.
				if(listofFiles==null){
					return;
				}else{
					for (int i = 0; i < listofFiles.length; i++) {

						boolean isFound=false;
						for (FileUpload fileUpload : filesFromDB) {
							// Names match ignoring case, so a file differing only in case from an
							// entry is kept.
							if(fileUpload.getFileName().equalsIgnoreCase(listofFiles[i].getName())) {
								isFound=true;
								break;
							}
						}
						if(!isFound) {
							// The delete result is not checked, and a non-empty subdirectory
							// stays.
							listofFiles[i].delete();
						}
					}
				}
			}
		}
	}

	/**
	 * @param fileUploadDt -- created date stored in the app
	 * @param fileUploadDtFromServer -- created date from server
	 * @return true (if there is change) / false  (there is no change)
	 */
	private boolean fileCreateDtComparision(String fileUploadDt, String fileUploadDtFromServer) {
		if (null != fileUploadDt && null != fileUploadDtFromServer) {
			// The 'Z' is a literal, so both strings are read in the default time zone; their order
			// still holds because both are parsed alike.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			try {
				Date dtFromApp = df.parse(fileUploadDt);
				Date dtFromServer = df.parse(fileUploadDtFromServer);
				
				// Only a strictly later server date counts as a change; equal dates do not.
				if (dtFromServer.after(dtFromApp))
					return true;
				else
					return false;

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Missing or unparseable dates count as no change, so nothing is downloaded again.
		return false;
	}

	private boolean isInsideDirectory(File directory, File file) {
		try {
			// The trailing separator keeps a sibling such as "parts_catalog_old/a" from passing as
			// inside "parts_catalog", and rejects the directory itself.
			String basePath = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}

	private FileUpload getFileUploadWithData(Employee employeeObj, JSONObject details) throws JSONException {
		FileUpload fileUpload = new FileUpload();
		fileUpload.setFileName(details.getString("filename"));
		// Server "description" goes into fileURL, "name" into label and "createdDt" into
		// fileLocation; every key is required.
		fileUpload.setFileURL(details.getString("description"));
		fileUpload.setLabel(details.getString("name"));
		// Reference id is the employee's client id.
		fileUpload.setReferenceId((long) employeeObj.getClientId());
		fileUpload.setFileLocation(details.getString("createdDt"));
		fileUpload.setType(details.getString("type"));
		return fileUpload;
	}

}
