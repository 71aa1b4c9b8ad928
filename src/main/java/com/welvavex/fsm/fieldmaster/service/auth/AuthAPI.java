/*
 * Declares a call that maps a list of strings to per-string Boolean results.
 */
package com.welvavex.fsm.fieldmaster.service.auth;

import java.util.ArrayList;
import java.util.HashMap;

public interface AuthAPI {
	
	HashMap<String, Boolean> hasBulkAuthorisation(ArrayList<String> authList) throws Exception;	
}
