/*
 * Base for helpers that hand work to ProcessorService. A subclass fixes a provider ID and a result
 * action at construction, then calls RunMethod with a method code and optional extras. Each call
 * starts the service with one intent carrying these values.
 */
package com.welvavex.fsm.fieldmaster.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class ServiceHelperBase {
  private final Context mcontext;
  private final String mProviderId;
  private final String mResultAction;

  public ServiceHelperBase(Context context, String providerId, String resultAction) {
	  
	System.out.println("ServiceHelperBase " + context + ", providerId " + providerId + ",resultAction " + resultAction);
	  
    mcontext = context;
    mProviderId = providerId;
    mResultAction = resultAction;
  }

  protected void RunMethod(int methodCode) {
	  RunMethod(methodCode, null);
  }
  
  /**
   * Extras from param are copied after the three fixed ones, so a key in param named
   * PROVIDER_EXTRA, METHOD_EXTRA or RESULT_ACTION_EXTRA overwrites them.
   */
  protected void RunMethod(int methodCode, Bundle param) {
    Intent intent = new Intent(mcontext, ProcessorService.class);
    intent.putExtra("PROVIDER_EXTRA", mProviderId);
    intent.putExtra("METHOD_EXTRA", methodCode);
    intent.putExtra("RESULT_ACTION_EXTRA", mResultAction);
    if(param != null) {
    	intent.putExtras(param);
    }
	Log.d("library","Service Helper RunMethod - " + mcontext);
    mcontext.startService(intent);
  }
}
