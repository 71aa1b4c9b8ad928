/*
 * Turns JSON from the Places autocomplete and details services and from geocoding into string maps
 * or strings. parsePlaces takes the predictions array and turns each entry into a map with
 * description, _id and reference keys. parsePlaceDetails and parseLocationInfo both scan
 * address_components, using only each component's first type, to fill landmark keys for street,
 * city, state, country, country code and postal code. parseGeocodeLocationInfo returns only the
 * first result's coordinates. JSON errors are printed and swallowed, so callers get partial or
 * default values instead of exceptions.
 */
package com.welvavex.fsm.supervisor.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceJSONParser 
{
	/** Receives an JSONObject and returns a list */
	public List<HashMap<String, String>> parsePlaces(JSONObject jObject)
	{
		JSONArray jPlaces = null;
		try 
		{
			// A missing predictions array leaves jPlaces null, which getPlaces treats as zero
			// entries, giving an empty list.
			jPlaces = jObject.getJSONArray("predictions");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return getPlaces(jPlaces);
	}
	/** Receives an JSONArray object and returns a list of places */
	private List<HashMap<String, String>> getPlaces(JSONArray jPlaces)
	{
		int placesCount = jPlaces == null ? 0 : jPlaces.length();
		List<HashMap<String, String>> placesList = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> place = null;

		for (int i = 0; i < placesCount; i++) 
		{
			try 
			{
				/** Call method to get a place */
				place = getPlace((JSONObject)jPlaces.get(i));					 
				// getPlace never returns null, so an entry that fails to parse still adds a map,
				// possibly an empty one.
				placesList.add(place);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return placesList ;
	}
	/** Parsing the Place JSONObject info */
	private HashMap<String, String> getPlace(JSONObject jPlace)
	{
		HashMap<String, String> placeMap = new HashMap<String, String>();
		String placeName = "";
		String placeId = "";
		String placeRefer = "";

		try 
		{
			// All three values are read before any put, so an entry lacking any one of these keys
			// yields an empty map.
			placeName = jPlace.getString("description");
			placeId = jPlace.getString("id");
			placeRefer = jPlace.getString("reference");
			placeMap.put("description", placeName);
			placeMap.put("_id",placeId);
			placeMap.put("reference", placeRefer);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return placeMap;
	}
	/**
	 * Always returns a one-element list; lat and lng stay 0.0 when the geometry cannot be read.
	 */
	public List<HashMap<String, String>> parsePlaceDetails(JSONObject jObject)
	{
		Double lat = 0.0;
		Double lng = 0.0;
		
		JSONArray jcomponents=null;
		JSONArray address_components=null;
		HashMap<String, String> placeLatLon = new HashMap<String, String>();
		List<HashMap<String, String>> snippetList=new ArrayList<HashMap<String,String>>();
		String lm_Street=null,lm_City=null,lm_State=null,lm_Country=null,lm_Code=null,lm_countryCode=null;
		
		try 
		{
			// The value is cast to Double, so a number the JSON library holds as another type
			// fails the cast; the generic catch below then leaves both coordinates at 0.0.
			lat = (Double)jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lat");
			lng = (Double)jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lng");
			address_components=jObject.getJSONObject("result").getJSONArray("address_components");
			for(int i=0;i<address_components.length();i++)
			{
				JSONObject pObject=  address_components.getJSONObject(i);
				jcomponents=pObject.getJSONArray("types");
				// A sublocality always sets the street, and a route is used only while no street
				// is set. For [route "Main St", sublocality "Old Town"] the result is "Old Town",
				// and for the reverse order it is also "Old Town".
				if(jcomponents.getString(0).equalsIgnoreCase("sublocality"))
				{
					lm_Street=pObject.getString("long_name");
				}
				else if(lm_Street==null || lm_Street.equals(""))
				{
					if(jcomponents.getString(0).equalsIgnoreCase("route"))
						lm_Street=pObject.getString("long_name");
				}
				if(jcomponents.getString(0).equalsIgnoreCase("locality"))
				{
					lm_City=pObject.getString("long_name");
				}
				if(jcomponents.getString(0).equalsIgnoreCase("administrative_area_level_1"))
				{
					lm_State=pObject.getString("long_name");
				}
				if(jcomponents.getString(0).equalsIgnoreCase("country"))	
				{
					lm_Country=pObject.getString("long_name");
					lm_countryCode=pObject.getString("short_name");
				}
				if(jcomponents.getString(0).equalsIgnoreCase("postal_code"))	
				{
					lm_Code=pObject.getString("long_name");
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The puts run after the try block, so values found before any failure are kept.
		// Components not found map to null, and formatted_address is always empty here.
		placeLatLon.put("lat",Double.toString(lat));
		placeLatLon.put("lng",Double.toString(lng));
		placeLatLon.put("formatted_address","");
		placeLatLon.put("landmark_city",lm_City);
		placeLatLon.put("landmark_street",lm_Street);
		placeLatLon.put("landmark_state",lm_State);
		placeLatLon.put("landmark_country",lm_Country);
		placeLatLon.put("landmark_Countrycode",lm_countryCode);
		placeLatLon.put("landmark_code",lm_Code);
		snippetList.add(placeLatLon);
		
		return snippetList;

	}

	public HashMap<String, String> parseLocationInfo(JSONObject jGeoObject)
	{
		Double lat = 0.0;
		Double lng = 0.0;
		JSONArray jcomponents=null;
		String city=null,street=null,state=null,country=null,code=null,countryCode=null;
		HashMap<String, String> placeLatLon = new HashMap<String, String>();
		String formatted_address=null;
		String addressCountry=null;
		JSONObject formatted_addressObject= null;
		try 
		{
			formatted_addressObject = jGeoObject.getJSONArray("results").getJSONObject(0);
			lat = (Double)(formatted_addressObject.getJSONObject("geometry").getJSONObject("location").get("lat"));
			lng = (Double)(formatted_addressObject.getJSONObject("geometry").getJSONObject("location").get("lng"));
			String fAddress =(String)formatted_addressObject.get("formatted_address");
			// Only the first part is kept, plus the second part if there is one. For "12 Main St,
			// Springfield, USA" the result is "12 Main St, Springfield", with the space kept from
			// the split. With no comma, the country comes from the first address component, but
			// only if its first type is country.
			String[] formattedAddresspart = fAddress.split(",");
			formatted_address = formattedAddresspart[0];
			if(formattedAddresspart.length>1)
				addressCountry = formattedAddresspart[1];
			else{
				JSONObject countryObject=formatted_addressObject.getJSONArray("address_components").getJSONObject(0);
				JSONArray jcountry=countryObject.getJSONArray("types");
				if(jcountry.getString(0).equalsIgnoreCase("country"))	
				{
					addressCountry = countryObject.getString("long_name");
				}
			}
			// If no country was found, formatted_address is just the first comma-separated part.
			if(addressCountry!=null && !addressCountry.isEmpty())
				formatted_address = formatted_address + "," + addressCountry;

			placeLatLon.put("lat",Double.toString(lat));
			placeLatLon.put("lng",Double.toString(lng));
			placeLatLon.put("formatted_address",formatted_address);
			
			JSONArray address_components=formatted_addressObject.getJSONArray("address_components");	
			for(int i=0;i<address_components.length();i++)
			{
				JSONObject pObject=  address_components.getJSONObject(i);
				jcomponents=pObject.getJSONArray("types");
				if(jcomponents.getString(0).equalsIgnoreCase("sublocality"))
				{
					street=pObject.getString("long_name");
				}
				else if(street==null || street.equals(""))
				{
					if(jcomponents.getString(0).equalsIgnoreCase("route"))
						street=pObject.getString("long_name");
				}
				if(jcomponents.getString(0).equalsIgnoreCase("locality"))
				{
					city=pObject.getString("long_name");
				}
				if(jcomponents.getString(0).equalsIgnoreCase("administrative_area_level_1"))
				{
					state=pObject.getString("long_name");
				}
				if(jcomponents.getString(0).equalsIgnoreCase("country"))	
				{
					country=pObject.getString("long_name");
					countryCode = pObject.getString("short_name");
				}
				if(jcomponents.getString(0).equalsIgnoreCase("postal_code"))	
				{
					code=pObject.getString("long_name");
				}
			}
			// These keys are put only after the whole component loop succeeds.
			placeLatLon.put("landmark_city",city);
			placeLatLon.put("landmark_street",street);
			placeLatLon.put("landmark_state",state);
			placeLatLon.put("landmark_country",country);
			placeLatLon.put("landmark_Countrycode",countryCode);
			placeLatLon.put("landmark_code",code);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return placeLatLon;
	}
	/**
	 * Returns "lat;lng", for example "12.5;77.25", or null when the string cannot be parsed.
	 */
	public String parseGeocodeLocationInfo(String pLoc)
	{
		JSONObject jGeoObject=new JSONObject();
		double lat = 0.0;
		double lng = 0.0;
		String strLatLng=null;
		try {
			jGeoObject=new JSONObject(pLoc);
			// Longitude is read first, but the returned string puts latitude first.
			lng  = ((JSONArray)jGeoObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
			lat  = ((JSONArray)jGeoObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
			strLatLng= String.valueOf(lat)+ ";"+ String.valueOf(lng);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strLatLng;

	}

}
