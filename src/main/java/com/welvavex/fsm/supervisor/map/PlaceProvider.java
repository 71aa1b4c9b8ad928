/*
 * Serves place-search suggestions and place details through a content provider backed by the
 * Places web service. query dispatches on the URI. The suggestions path downloads autocomplete
 * JSON for the typed text and returns rows whose extra-data column packs description and
 * reference. The details path splits that packed string, downloads details by reference and
 * returns one row with display address, coordinates and a comma-joined landmark string. Downloads
 * go through downloadUrl, which checks connectivity first. Other URIs, including the matched
 * search path, and the write methods return null or zero.
 */
package com.welvavex.fsm.supervisor.map;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;
import android.widget.Toast;

import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceProvider extends ContentProvider 
{
	public static final String AUTHORITY = "com.welvavex.fsm.supervisor.map.PlaceProvider";
	public static final Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/search");
	public static final Uri DETAILS_URI = Uri.parse("content://" + AUTHORITY + "/details");
	private static final int SEARCH = 1;
	private static final int SUGGESTIONS = 2; 
	private static final int DETAILS = 3; 
	private final String DELIMITER="&";
	private final String QUESTION_MARK_DELIMITER="?";
	@Override
	public boolean onCreate() 
	{
		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	/**
	 * The search path is matched, but query has no case for it, so it falls to default and returns
	 * null.
	 */
	private static final UriMatcher mUriMatcher = buildUriMatcher();
	private static UriMatcher buildUriMatcher() 
	{
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, "search", SEARCH);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS);
		matcher.addURI(AUTHORITY, "details", DETAILS);
		return matcher;
	}
	/**
	 * Optional context set through setmContext; checkInternetConnection uses it to decide how and
	 * where the offline toast is shown.
	 */
	private Context mContext=null;
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		PlaceJSONParser placeJsonParser = new PlaceJSONParser();
		
		HashMap<String, String> latLonTxt;
		PlaceJSONParser detailsJsonParser = new PlaceJSONParser();
		switch(mUriMatcher.match(uri))
		{
		
		case SUGGESTIONS:

			MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID,
					SearchManager.SUGGEST_COLUMN_TEXT_1,
					SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA });

						
			placeJsonParser = new PlaceJSONParser();
			// selectionArgs[0] is the typed search text. Offline or failed downloads return "",
			// which the JSONObject constructor rejects, so the caught exception leaves an empty
			// cursor.
			String  strPlaces=getPlaces(selectionArgs);
			try 
			{
				/** getting the parsed data as a List construct */
				List<HashMap<String, String>> places = placeJsonParser.parsePlaces(new JSONObject(strPlaces));
				for(int i=0;i<places.size();i++)
				{
					HashMap<String, String> hmPlace = (HashMap<String, String>) places.get(i);

					// Extra data carries description and reference
					String strExtraData=hmPlace.get("description") + ";" +hmPlace.get("reference");
					// The row id is the list position, and the third column is the
					// "description;reference" string the details path expects.
					cursor.addRow(new String[] { Integer.toString(i), hmPlace.get("description"), strExtraData});
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
			return cursor;
			
		case DETAILS:

			cursor = new MatrixCursor(new String[]{"description", "lat", "lng", "address"});

			// Expects selectionArgs[0] in the "description;reference" form built by the
			// suggestions path; the part after the semicolon is sent as the reference.
			String strDetailsData[]=selectionArgs[0].split(";");
			
			detailsJsonParser = new PlaceJSONParser();
			String strDetails = getPlaceDetails(strDetailsData[1]);

			try
			{
				List<HashMap<String, String>> placeDetails = detailsJsonParser.parsePlaceDetails(new JSONObject(strDetails));
				for(int i=0;i<placeDetails.size();i++)
				{
					latLonTxt = (HashMap<String, String>) placeDetails.get(i);
					// For "Springfield, IL, USA" the display address is "Springfield, IL". With no
					// comma, the fallback is formatted_address, which parsePlaceDetails always
					// sets to "", so nothing is appended.
					String []formattedLandmark = strDetailsData[0].split(",");
					String formattedAddress = formattedLandmark[0];
					String country = null;
					if(formattedLandmark.length>1)
						country = formattedLandmark[1];
					else
						country = latLonTxt.get("formatted_address");
					if(country!=null && !country.isEmpty())
						formattedAddress = formattedAddress + "," + country;
							
					String lm_Street=latLonTxt.get("landmark_street");
					String lm_City=latLonTxt.get("landmark_city");
					String lm_Country=latLonTxt.get("landmark_country");
					String lm_State=latLonTxt.get("landmark_state");
					String lm_Code=latLonTxt.get("landmark_code");
					String communicatedAddress="";

					// Order is street, city, state, country, country code, postal code, with a
					// trailing comma; a missing component appears as the text "null" through
					// string concatenation.
					communicatedAddress= lm_Street+","+lm_City+","+lm_State+","+lm_Country+","+latLonTxt.get("landmark_Countrycode")+","+lm_Code+",";						
					
					cursor.addRow(new String[] { formattedAddress,latLonTxt.get("lat"), latLonTxt.get("lng"),communicatedAddress});
				}
				// Returned only on success; a JSON failure breaks out and query returns null, for
				// example when the details download returned "".
				return cursor;
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
		return null;
	}
	
	/**
	 * If ServiceUtils throws AndroidRuntimeException, a no-network toast is shown and false is
	 * returned. With mContext set, mContext is cast to Activity and the toast is posted to its UI
	 * thread; otherwise the provider's own context shows it.
	 */
	private boolean checkInternetConnection() {
		boolean isNetworkAvail = false;
		Context exceptionCtx = getmContext();
		if(exceptionCtx == null)
			exceptionCtx = getContext();
		try {
			isNetworkAvail = ServiceUtils.isInternetConnection();
		} catch (android.util.AndroidRuntimeException e) {
			if (getmContext() == null) {
				Toast.makeText(exceptionCtx, exceptionCtx.getString(R.string.NO_NETWORK_CONNECTION),
						Toast.LENGTH_SHORT).show();
			} else {
				((Activity) exceptionCtx).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getmContext(),
								getmContext().getString(R.string.NO_NETWORK_CONNECTION),
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		}
		return isNetworkAvail;
	}
	
	/**
	 * Returns "" when offline or when any exception occurs while connecting or reading. Lines are
	 * joined without separators, which is harmless for JSON.
	 */
	public String downloadUrl(String strUrl) throws IOException{
		String data = "";
		if (!checkInternetConnection())
			return data;
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try{
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url 
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url 
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb  = new StringBuffer();

			String line = "";
			while( ( line = br.readLine())  != null){
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		}catch(Exception e){
			Log.d("Exception while downloading url", e.toString());
		}finally{
			if(iStream !=null)
				iStream.close();
			urlConnection.disconnect();
		}
		
		return data;
	}
	
	
	/**
	 * The places key constant is appended verbatim as the last parameter after the delimiter.
	 */
	private String getPlaceDetailsUrl(String ref){        

		// reference of place
		String reference = "reference="+ref;
		// Sensor parameter
		String sensor = "sensor=false";

		// Building the parameters to the web service
		String parameters = reference+DELIMITER+sensor+DELIMITER + Constants.GOOGLE_API_PLACES_KEY ;

		// Output format
		String output = "json";

		// Building the url to the web service 
		String url = "https://maps.googleapis.com/maps/api/place/details/"+output+"?"+parameters;


		return url;     
	}
	private String getPlacesUrl(String placesInput)
	{	
		
		try
		{
			// The typed text is URL-encoded as UTF-8, so spaces and symbols survive in the query
			// string.
			placesInput = "input="+URLEncoder.encode(placesInput, "utf-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		//Type of places
		String types = "types=geocode";

		// Sensor parameter
		String sensor = "sensor=false";             
		// Building the parameters to the web service
		String parameters = placesInput + DELIMITER + types + DELIMITER + sensor + DELIMITER + Constants.GOOGLE_API_PLACES_KEY;

		// Output format
		String output = "json";

		// Building the url to the web service 
		String url = "https://maps.googleapis.com/maps/api/place/autocomplete/"+output+"?"+parameters;

		return url;

	}
	
	//this method downloads Places autocomplete data from google.
	private String getPlaces(String[] selectionArgs)
	{
		String data = "";	 
		String url = getPlacesUrl(selectionArgs[0]);		

		try{
			// Failures are logged and "" is returned, which the caller's JSON parse then rejects.
			data = downloadUrl(url);
		}catch(Exception e){
			Log.d("Background Task",e.toString());
		}
		
		return data;
	}
	
	
	private String getPlaceDetails(String  ref) 
	{
		String data = "";

		String url = getPlaceDetailsUrl(ref);

		try
		{
			// An IOException from closing the stream is printed and "" is returned.
			data = downloadUrl(url);
		}
		catch (IOException e) {
			e.printStackTrace();
		}	     
		return data;
		
	}

	/**
	 * The provider is read-only: update and delete report zero rows, and insert and getType return
	 * null.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
