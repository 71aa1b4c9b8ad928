package com.welvavex.templatelibrary.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.formcontrols.FormGenerator;
import com.welvavex.templatelibrary.to.TemplateInfo;

import java.util.HashMap;
import java.util.List;

/**
* To list the forms avaliable in the activity.
*/
public class FormListActivity extends AppCompatActivity {

	/**
	 * The action string handed to the sync through getInstance(RETURN_ACTION); mFilter matches the
	 * same string.
	 */
	private static final String RETURN_ACTION = "com.welvavex.formlistactivity.ActionResult";
	/**
	 * The request code onActivityResult switches on to recognise form generator results.
	 */
	static final int FORM_GENERATOR = 1;
	
	private static final int MENUITEM = 1;

	private final IntentFilter mFilter = new IntentFilter(RETURN_ACTION);
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showProgress(false);
			setupAdapter(DelegateTemplateAPI.getInstance().getAllTemplates());
		}
	};
	private static String selectedFormId = null;
	/**
	 * Static, so stored results outlive this activity instance and are shared by every instance.
	 */
	private static HashMap<String, Object> formData = new HashMap<String, Object>();

	FormAttachmentArrayAdapter formAttachmentArrayAdapter = null;

	ListView listView = null;
	
	ActionBar mActionBar;
	Toolbar toolBar = null;
	View mProgressFormView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fileattachment_menu1);

		setTitle("Templates List");
		
		toolBar = (Toolbar) this.findViewById(R.id.trimbletoolbar1);	
		this.setSupportActionBar(toolBar);
		toolBar.setTitle("Templates");
		
		mProgressFormView = findViewById(R.id.templatestatus);
		
		listView = (ListView) findViewById(R.id.listview);
		System.out.println("listView ---- " + listView);
		// The progress view is shown before the sync is started.
		showProgress(true);
		registerReceiver(mReceiver, mFilter);
		
		DelegateTemplateAPI.getInstance().deleteAllTemplates();
		// The sync instance is obtained with RETURN_ACTION, and it starts only after the local
		// templates have been deleted.
		DelegateTemplateAPI.getInstance(RETURN_ACTION).syncAllTemplates();

		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A null or empty list only logs a message and leaves any adapter already set on listView in
	 * place.
	 */
	private void setupAdapter(
			List<TemplateInfo> templateInfoList) {
		try {
			if (templateInfoList != null && templateInfoList.size() > 0) {

				formAttachmentArrayAdapter = new FormAttachmentArrayAdapter(
						FormListActivity.this, templateInfoList);
				System.out.println("listView1 ---- " + listView);
				listView.setAdapter(formAttachmentArrayAdapter);

			} else {
				System.out.println("Templates not found");
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //check the result
        if(resultCode!=FormGenerator.OPTION_NEXT)
        {
            System.out.println("exception result not ok");
            return;
        }
        switch(requestCode)
        {
        	case FORM_GENERATOR:
        		
        		// A saved form returns OPTION_NEXT with the id of its stored data, which is then sent.
        		final String result = data.getStringExtra("uuid");
        		DelegateTemplateAPI.invokeSyncAdapter(DelegateTemplateAPI.getInstance().getTemplateDataInfo(result));
        		Toast.makeText(FormListActivity.this, result, Toast.LENGTH_LONG).show(); 
        		
        		// HashMap accepts a null key, so while selectedFormId is null every result
        		// overwrites one shared entry.
        		formData.put(selectedFormId, result);
        		
        		break;
        	default:
        	
        		break;
       }
       super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * INVISIBLE hides the progress view but keeps its layout space; a null view is ignored.
	 */
	public void showProgress(boolean show) {  
			
		if(mProgressFormView != null){  
			if (show) {
					mProgressFormView.setVisibility(View.VISIBLE);
			} else {
					mProgressFormView.setVisibility(View.INVISIBLE);
		    }
		}
		
	}
}
