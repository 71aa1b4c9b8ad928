/*
 * Two public string constants, named for a signature result key and value.
 */
package com.welvavex.templatelibrary.to;

public class Constants {
    public final static String SIGNATURE_RESULT_INTENT_KEY = "SIGNATURE_RESULT_INTENT_KEY";
    public final static String SIGNATURE_RESULT_INTENT_RESULT = "SIGNATURE_SAVED";
}
