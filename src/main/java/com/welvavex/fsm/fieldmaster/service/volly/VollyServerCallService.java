/*
 * Sends JSON requests through a shared Volley request queue and reports POST outcomes to a
 * VolleyCallback. The queue is taken once per instance from RequestQueueSingleton using the
 * application context. For POST, a successful response goes to onSuccess, and any exception thrown
 * there becomes onError with a null error and the exception message. Failures are turned into a
 * user-facing message, preferring a "status" string from the error body, and JSON content headers
 * plus an auth cookie are attached to each POST.
 */
package com.welvavex.fsm.fieldmaster.service.volly;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VollyServerCallService {

	/**
	 * This is looked up when the service is constructed, so the application context must be
	 * available before any instance is created.
	 */
	RequestQueue requestQueue = RequestQueueSingleton.getInstance(ApplicationContextProvider.getContext()).
			                    getRequestQueue();

	/**
	 * 
	 * Execute GET method; the response is not passed to the callback.
	 * @param url
	 * @param callback
	 */
	public void getJsonResponse( String url , final VolleyCallback callback){
		JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)  {

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		requestQueue.add(objectRequest);
		
	}

	/**
	 * Execute POST method and returns server response in JsonObject format.
	 * @param url
	 * @param jsonObject
	 * @param volleyCallback
	 */
	public void getJsonResponsePost( String url , JSONObject jsonObject , final VolleyCallback volleyCallback ){
    	JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
    		@Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("Response - " + response);
                    // Exceptions thrown by the caller's onSuccess land in the catch below, so the
                    // same callback may then also receive onError, with a null error.
                    volleyCallback.onSuccess(response);
                } catch (Exception e) {
                	e.printStackTrace();
                	volleyCallback.onError(null, e.getMessage());
                }
    		}
    	}, new Response.ErrorListener() {
    		@Override
            public void onErrorResponse(VolleyError serverError) {
                String messageToDisplay = "";
                // Timeout, no-connection and general network failures share one connectivity
                // message; every other error starts from the generic message and may be replaced
                // below.
                if (serverError instanceof TimeoutError || serverError instanceof NoConnectionError
                        || serverError instanceof NetworkError) {
                    messageToDisplay = "No Network Connection. Please try again later";
                } else {
                    messageToDisplay = "Error during Login. Please Contact Acme Support.";
                    
        			NetworkResponse messageNetworkResponse = serverError.networkResponse;
        			// This only applies when the server sent a body. For example, a body of
        			// {"status":"Invalid password"} replaces the generic text with that string,
        			// while a non-JSON body or a missing "status" key throws JSONException and
        			// keeps the generic text.
        			if ( messageNetworkResponse != null  && messageNetworkResponse.data != null ){
        				String msg = null;
						try {
							msg = new String( messageNetworkResponse.data );
							JSONObject obj = new JSONObject( msg );
							String errorMessage = obj.getString( "status" );
							if (errorMessage != null && errorMessage.length() > 0){
								messageToDisplay = errorMessage;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
        			}
                }
                volleyCallback.onError(serverError, messageToDisplay);
            }
    	}) {
            /** Passing some request headers
             * */
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json;charset=UTF-8");
                headers.put("Accept", "application/json;charset=UTF-8");
                // The cookie is read each time Volley asks for the headers, so the current session
                // value is sent with the request.
                headers.put("Cookie", ServiceHelper.getAuthCookie());
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
	}
}
