package com.welvavex.supervisor.auth;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * interface to get the auth status from server
 */
public interface AuthAPI {
	
	/**
	 * check bulk auth in server
	 * 
	 * @param authArray
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Boolean>  hasBulkAuthorisation( ArrayList<String> authArray) throws Exception;

}
