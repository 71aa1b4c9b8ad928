package com.welvavex.templatelibrary.formcontrols;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.templatebeans.Template;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a paged form from template JSON passed in the intent extras, then fills it from a stored
 * record or from form data passed in the intent.
 */
public class FormGenerator extends FormActivity {

	public static final String TEMPLATE_JSON = "TEMPLATE_JSON";
	public static final String FORM_OUTPUT = "FORM_OUTPUT";
	public static final String DATA_JSON = "DATA_JSON";
	public static final String TEMPLATE_ID = "TEMPLATE_ID";
	public static final String BACK_ICON = "BACK_ICON";

	/**
	 * Action bar options
	 */
	public static final int OPTION_SAVE = 0;
	public static final int OPTION_PREV = 1;
	public static final int OPTION_NEXT = 2;

	String templateData = null; // this variable is used to store template data that is passed as intent
	public String readonly = null;
    Menu thisMenu = null;

	/**
	 * Lifecycle events
	 */
	public void onCreate(Bundle savedInstanceState) {
		
		/** Call super onCreate() */
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		multiple = false;
		String title = null, templateDataId = null, template = null;
		Template result = null;

		if (extras != null) {

			if (extras.getString("title") != null
					&& extras.getString("title").length() > 0) {
				title = extras.getString("title");
			}
			if (extras.getString("templateDataId") != null
					&& extras.getString("templateDataId").length() > 0) {
				templateDataId = extras.getString("templateDataId");
			}
			if (extras.getBoolean("mandatoryCheck")) {
				isMandatoryCheckRequired = true;
			}
			if (extras.getString("template") != null
					&& extras.getString("template").length() > 0) {
				template = extras.getString("template");
			}
			if (extras.getBoolean("multiple")) {
				multiple = true;
			}

			// TEMPLATE_JSON is read after "template", so when both extras are given, TEMPLATE_JSON
			// wins.
			if (extras.getString(TEMPLATE_JSON) != null
					&& extras.getString(TEMPLATE_JSON).length() > 0) {
				template = extras.getString(TEMPLATE_JSON);
			}

			if (extras.getString("templateData") != null
					&& extras.getString("templateData").length() > 0) {
				this.templateData = extras.getString("templateData");
			}

			if (extras.getString("readonly") != null
					&& extras.getString("readonly").length() > 0) {
				this.readonly = extras.getString("readonly");
			}
			System.out.println("Passed values - " + title + ", " + templateDataId
					+ " ," + templateData + ",  " + readonly + ", " + template);
		}

		if (template != null) {
			Gson g = new Gson();

			JsonReader r = new JsonReader(new StringReader(template));
			// Lenient mode lets Gson accept JSON that a strict parser would reject, such as
			// unquoted names or single-quoted strings.
			r.setLenient(true);// accept non-strict JSON
			result = g.fromJson(r, Template.class);

			System.out.println("Template object is as follows ===>>>> " + result);

			setTheme(0);
			generateForm(result, title, templateDataId, readonly);
		}
		
		// Read-only forms are filled straight from the intent data. If a templateDataId is also given,
		// the block below may populate the form a second time.
		if (this.readonly != null && readonly.equalsIgnoreCase("yes")) {
			if (this.templateData != null) {
				populate(this.templateData);
			}
		}

		if (templateDataId != null) {

			// get template data from the database
			TemplateDataInfo tempDataInfo = DelegateTemplateAPI.getInstance().getTemplateDataInfo(templateDataId);

			if (tempDataInfo != null) {
				// if template data found populate the form
				if (tempDataInfo.getTemplateData() != null) {
					populate(tempDataInfo.getTemplateData());
				}
			} else {
				// no template data found in the database
				// if form data is passed in the intent
				if (this.templateData != null) { 
					populate(this.templateData);
				}
			}
		}
		// form data is passed in the intent so save template data
		// and populate the form
		else if (templateDataId == null && this.templateData != null && this.readonly == null) {
			DelegateTemplateAPI delegateTemplateAPIInstance = DelegateTemplateAPI.getInstance();
			// get template data info object
			TemplateDataInfo tempDataInfo = new TemplateDataInfo();
			if (this.templateData != null) {
				try {
					tempDataInfo
							.setUuid(new JSONObject(this.templateData)
									.getString("id")); // set template data uuid
					// set templateId
					tempDataInfo.setTemplateId(result.getId());
					// set template data
					tempDataInfo.setTemplateData(this.templateData);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
			}
			// check whether the same template data is already present in db
			// if so I am deleting it
			TemplateDataInfo tempData = delegateTemplateAPIInstance.getTemplateDataInfo(tempDataInfo.getUuid());
			if (tempData != null) {
				delegateTemplateAPIInstance.deleteTemplateDate(tempData.getUuid());
			}
			// insert template data into database
			delegateTemplateAPIInstance.insertTemplateDataInfo(tempDataInfo);
			if (tempDataInfo.getTemplateData() != null) {
				populate(tempDataInfo.getTemplateData());
			}
		}		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        thisMenu = menu;
		if(!isWMView) {
            menu.add(0, OPTION_NEXT, 0, "Next").setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
            menu.add(0, OPTION_NEXT, 0, getResources().getText(R.string.save)).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
        // A read-only WM view or an empty template gets no action items at all.
        if((isWMView && readonly != null) || isTemplateEmmpty) {
            menu.clear();
        }
		return true;
	}

	@Override
	protected void sendActivityResult(String uuid, boolean isFormDataSaved) {
		System.out.println("sending activity for result - " + uuid + ",success - " + isFormDataSaved);
		if(isFormDataSaved) {
			Intent intent = new Intent();
			intent.putExtra("uuid", uuid);
			// A successful save returns OPTION_NEXT with the "uuid" extra. A failure returns
			// OPTION_SAVE, which is 0, the same value as Activity.RESULT_CANCELED, so the caller
			// cannot tell a failed save from a cancel.
			setResult(OPTION_NEXT, intent);
			finish();
		} else {
			setResult(OPTION_SAVE);
			finish();
		}
	}
	
	/**
	 * Action bar item clicked events
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);	
		
		switch (item.getItemId()) {

		case OPTION_SAVE:
			save();
			return true;
		case OPTION_NEXT:
			// This steps through the pages. When the next page is the last one, it advances and
			// relabels the item "Save". On the last page it saves. Example with 3 pages: on page
			// 1, 1+2 == 3, so it moves to page 2 and shows "Save". On page 2, 2+1 == 3, so it
			// saves.
			if(pager.getCurrentItem()+2 == pagerAdapter.getCount()) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
				item.setTitle("Save");
			} else if(pager.getCurrentItem() + 1 == pagerAdapter.getCount()) {
				save();
			} else {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			return true;

		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}
	
    /**
     * @purpose onBackPressed() : This callback handles back press on Android menu of a form. It shows a dialogue box asking user 
     *to save the results if any inputs are not empty. Else sends the user to the previous page of the form, or exits the form,
     *  if he is already on the first page.
     */
    @Override
    public void onBackPressed() {
        if(isWMView) {
            if(readonly == null) {
                checkSaveOptions();
            } else {
                finish();
            }
        } else {
            // Stepping back always leaves the last page, so the "Save" label set on the way
            // forward is reset to "Next".
            if (thisMenu.size() > 0)
                thisMenu.getItem(0).setTitle("Next");
            if(pager.getCurrentItem() == 0)
                checkSaveOptions();    //call this to check if user has changed any fields before exiting
            else
                pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * Decides whether leaving needs a prompt. There are three sources to compare against: nothing
     * stored or passed (any non-empty widget counts as input), form data from the intent, or the
     * record saved under uuid. A difference opens the save dialog; otherwise the activity
     * finishes.
     */
    private void checkSaveOptions() { //this function handles back press on Android menus in this activity
        boolean isFormFinished = true;
        HashMap<String, HashMap> valueMap = null;
        if (uuid == null && templateData == null) {
            for (Map.Entry<String, FormWidget> entry : _map.entrySet()) {
                String inputName = entry.getKey();
                FormWidget thisField = entry.getValue();
                if (thisField != null && thisField.toString().length() > 0) {
                    checkFormExitOptions();                        //user entered something in the forms field, so give user options to save or exit
                    isFormFinished = false;
                    break;
                }
                isFormFinished = true;
            }
        } else if (uuid == null && templateData != null) {
            JSONObject valuesJson= null;
            try {
                valuesJson = new JSONObject(templateData).getJSONObject("values");
                Gson gson = new Gson();
                valueMap =  gson.fromJson(valuesJson.toString(), new TypeToken<HashMap<String, HashMap>>(){}.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //user entered something in the forms field, so give user options to save or exit
            if (valueMap != null && valueMap.size() > 0) {
                for (Object key : valueMap.keySet()) {
                    if (_map.containsKey(key)) {
                        FormWidget thisField = _map.get(key);
                        // A field counts as changed only if it is not the "select value"
                        // placeholder and differs, ignoring case, from the stored "value". Keys
                        // missing from _map are ignored.
                        if (!(thisField.getValue().equalsIgnoreCase(getString(R.string.select_value))) && !(thisField.getValue().equalsIgnoreCase(""+valueMap.get(key).get("value")))) {
                            checkFormExitOptions();
                            isFormFinished = false;
                            break;
                        }
                        isFormFinished = true;
                    }
                }
            } else {
                isFormFinished = true;
            }
        } else {
            TemplateDataInfo templateDataInfo = DelegateTemplateAPI.getInstance().getTemplateDataInfo(uuid);
            JSONObject jsonObject= null;
            HashMap<String, HashMap> valueMap2 = null;
            try {
                jsonObject = new JSONObject(templateDataInfo.getTemplateData()).getJSONObject("values");
                Gson gson = new Gson();
                valueMap2 =  gson.fromJson(jsonObject.toString(), new TypeToken<HashMap<String, HashMap>>(){}.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //user entered something in the forms field, so give user options to save or exit
            if (valueMap2 != null && valueMap2.size() > 0) {
                for (Object key : valueMap2.keySet()) {
                    if (_map.containsKey(key)) {
                        FormWidget thisField = _map.get(key);
                        if (!(thisField.getValue().equalsIgnoreCase(getString(R.string.select_value))) && !(thisField.getValue().equalsIgnoreCase(""+valueMap2.get(key).get("value")))) {
                            checkFormExitOptions();
                            isFormFinished = false;
                            break;
                        }
                        isFormFinished = true;
                    }
                }
            } else {
                isFormFinished = true;
            }
        }
        if(isFormFinished) {
            finish();
        }
    }
	
	/**
	 * Yes saves, No leaves without saving, and Cancel closes the dialog and stays on the form.
	 */
	private void checkFormExitOptions() { //if user has entered data in any of the forms fields
        AlertDialog.Builder exitbuilder = new AlertDialog.Builder(this);
        int formexitmessage = R.string.formexitmessage;
        exitbuilder.setMessage(getResources().getText(formexitmessage)).setTitle(getResources().getText(R.string.alert));
        //Click on OK, this one is for yes
        exitbuilder.setPositiveButton(getResources().getText(R.string.Yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                save();
            }
        });
        //go back to forms without saving
        exitbuilder.setNegativeButton(getResources().getText(R.string.No), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
                return;
            }
        });
        //stay on this page, then cancel()
        exitbuilder.setNeutralButton(getResources().getText(R.string.Cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        exitbuilder.show();
    }
}
