/*
 * Receives a request's outcome: the JSON response, or an error with a display message.
 */
package com.welvavex.fsm.fieldmaster.service.volly;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface VolleyCallback{
    void onSuccess(JSONObject object) ;
    void onError(VolleyError volleyError,String messageToDisplay);
}
