/*
 * Shows a drill-down list of components read from a JSON file in the raw resources, filtered by
 * the user's capabilities, and opens ReportIssueFormActivity for the item the user settles on. The
 * top level comes from the "mainComponents" array; the "components" array holds entries that name
 * a component, may name a parent and may list "subComponents". A tap runs loadSubComponents, which
 * either replaces the list with the entry's permitted sub-components or, for an item with no
 * sub-component list or no entry, starts the form. The static parentComponent records where back
 * and up return: "nolevel" or null closes the screen, and any other value is passed to
 * loadComponents to redraw that level.
 */
package com.welvavex.fsm.supervisor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.feedback.to.Components;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.adapter.ReportIssuesArrayAdapter;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;
import com.welvavex.fsm.supervisor.common.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick the component to report an issue for.
 */
public class ReportIssuesActivity extends SupervisorBaseActivity {
    private ActionBar mActionBar = null;
    private JSONObject componentsJsonObject = null;
    /**
     * Static, so it is shared by all instances and outlives the activity; it holds "nolevel",
     * "maincomponents" or a parent name from the JSON, and is null until a main component is
     * loaded on the first launch.
     */
    private static String parentComponent;
    private ListView mReportIussesListView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checked_list_view_screen);
        initializeVariables();
        findViewById(R.id.all_landmarks_text).setVisibility(View.GONE);
        mReportIussesListView = (ListView) findViewById(android.R.id.list);
        handleListClick(mReportIussesListView);
        String componentsJsonFileName = getString(R.string.reportissuejson);
        // Parsed once; when the result is null every loader skips its work and the list stays
        // empty.
        componentsJsonObject = Utils.parseJsonFromRawFolder(componentsJsonFileName);
        loadMainComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * <p><b>initializeVariables</b> sets up the custom action bar.</p>
     */
    private void initializeVariables() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP);
        View view = getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null);
        mActionBar.setCustomView(view, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.textViewActionBarTitle);
        title.setText(getResources().getString(R.string.select_a_component));
        title.setGravity(Gravity.CENTER);
        FontHelper.applyLightFont(this, title);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);

    }

    /**
     * Entries without a "capability" key are always listed; gated ones need one of their
     * '|'-separated capabilities. callAdapter runs after each added item, so the adapter is
     * rebuilt repeatedly and ends up holding all passing entries, and parentComponent becomes
     * "nolevel" only if at least one entry passed.
     */
    private void loadMainComponents() {
        List<Components> componentList = new ArrayList<Components>();
        if (componentsJsonObject != null) {
            try {
                JSONArray arrayList = componentsJsonObject.getJSONArray("mainComponents");
                for (int i = 0; i < arrayList.length(); i++) {
                    JSONObject jsonObject = arrayList.getJSONObject(i);
                    String componentName = jsonObject.getString("componentName");
                    String imageName = jsonObject.getString("imageName");
                    Components components = new Components();
                    components.setComponentImage(imageName);
                    components.setComponentName(componentName);
                    if (jsonObject.has("capability")) {
                        if (hasCapability(jsonObject.getString("capability"))) {
                            componentList.add(components);
                            callAdapter(componentList);
                            parentComponent = "nolevel";
                        }
                    } else {
                        componentList.add(components);
                        callAdapter(componentList);
                        parentComponent = "nolevel";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by back and up to redraw a level: finds the entry in "components" whose name equals the
     * given one, ignoring case, and shows its permitted sub-components.
     */
    private void loadComponents(String componentNameSelected) {
        List<Components> componentList = new ArrayList<Components>();
        if (componentsJsonObject != null) {
            try {
                JSONArray arrayList = componentsJsonObject.getJSONArray("components");
                for (int i = 0; i < arrayList.length(); i++) {
                    JSONObject jsonObject = arrayList.getJSONObject(i);

                    String componentName = jsonObject.getString("componentName");
                    String capabilityName = "";
                    boolean isSubComponentsCapability = false;
                    if (jsonObject.has("capability")) {
                        capabilityName = jsonObject.getString("capability");
                    }
                    // Overwritten for every entry scanned, so the value left is that of the entry
                    // where the loop stopped.
                    if (jsonObject.has("parentComponent")) {
                        parentComponent = jsonObject.getString("parentComponent");
                    } else {
                        parentComponent = "maincomponents";
                    }
                    if (componentName.equalsIgnoreCase(componentNameSelected)) {
                        if (jsonObject.has("subComponents")) {

                            // An entry without its own capability key has an empty name here and
                            // lets all its sub-components through, subject to their own checks.
                            if ((capabilityName != null && !capabilityName.isEmpty())) {
                                isSubComponentsCapability = hasCapability(capabilityName);
                            } else {
                                isSubComponentsCapability = true;
                            }
                            JSONArray subComponentsArray = jsonObject.getJSONArray("subComponents");
                            for (int j = 0; j < subComponentsArray.length(); j++) {
                                JSONObject subComponentJsonObject = subComponentsArray.getJSONObject(j);
                                String subComponentName = subComponentJsonObject.getString("componentName");
                                String imageName = subComponentJsonObject.getString("imageName");
                                Components components = new Components();
                                components.setComponentImage(imageName);
                                components.setComponentName(subComponentName);
                                components.setMainComponentName(componentName);
                                boolean isProperCapability = true;
                                // A sub-component's own capability is checked only when the parent
                                // entry passed; one without a capability key inherits the parent's
                                // result.
                                if (subComponentJsonObject.has("capability") && isSubComponentsCapability) {
                                    isProperCapability = hasCapability(subComponentJsonObject.getString("capability"));
                                }
                                if (isSubComponentsCapability && isProperCapability) {
                                    componentList.add(components);
                                }
                            }
                            callAdapter(componentList);
                            break;
                        }

                    } else {
                        // A name that matches no entry, such as "maincomponents", reaches the last
                        // index and falls back to the top-level list, which also resets
                        // parentComponent to "nolevel".
                        if (i == arrayList.length() - 1) {
                            loadMainComponents();
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a tap: descends into the tapped item's sub-components if it has an entry with a
     * "subComponents" list, otherwise opens the form. The previous parentComponent is saved so it
     * can be restored when the list does not change.
     */
    private void loadSubComponents(Components components) {
        List<Components> componentList = new ArrayList<Components>();
        String previousParentComponent = parentComponent;
        if (componentsJsonObject != null) {
            try {
                JSONArray arrayList = componentsJsonObject.getJSONArray("components");
                for (int i = 0; i < arrayList.length(); i++) {

                    JSONObject jsonObject = arrayList.getJSONObject(i);
                    String componentName = jsonObject.getString("componentName");
                    String capabilityName = "";
                    boolean isSubComponentsCapability = false;
                    if (jsonObject.has("capability")) {
                        capabilityName = jsonObject.getString("capability");
                    }
                    if (jsonObject.has("parentComponent")) {
                        parentComponent = jsonObject.getString("parentComponent");
                    } else {
                        parentComponent = "maincomponents";
                    }

                    if (componentName.equalsIgnoreCase(components.getComponentName())) {
                        if (jsonObject.has("subComponents")) {
                            if ((capabilityName != null && !capabilityName.isEmpty())) {
                                isSubComponentsCapability = hasCapability(capabilityName);
                            } else {
                                isSubComponentsCapability = true;
                            }
                            JSONArray subComponentsArray = jsonObject.getJSONArray("subComponents");
                            for (int j = 0; j < subComponentsArray.length(); j++) {
                                JSONObject subComponentJsonObject = subComponentsArray.getJSONObject(j);
                                String subComponentName = subComponentJsonObject.getString("componentName");
                                String imageName = subComponentJsonObject.getString("imageName");
                                Components subComponentObj = new Components();
                                subComponentObj.setComponentImage(imageName);
                                subComponentObj.setComponentName(subComponentName);
                                subComponentObj.setMainComponentName(componentName);
                                boolean isProperCapability = true;
                                if (subComponentJsonObject.has("capability") && isSubComponentsCapability) {
                                    isProperCapability = hasCapability(subComponentJsonObject.getString("capability"));
                                }
                                if (isSubComponentsCapability && isProperCapability) {
                                    componentList.add(subComponentObj);
                                }
                            }
                            // callAdapter ignores an empty list, so the old list stays on screen;
                            // restoring the previous parent keeps back navigation matching what is
                            // shown.
                            if (componentList.isEmpty()) {
                                parentComponent = previousParentComponent;
                            }
                            callAdapter(componentList);
                            break;
                        } else {
                            // A matching entry without a sub-component list is a leaf, so the form
                            // is opened for it.
                            callReportActivity(components);
                            break;
                        }
                    } else {
                        if (!componentName.equalsIgnoreCase(components.getComponentName())) {
                            // The tapped item has no entry in "components", for example a
                            // sub-component or a plain main component, so it is a leaf: the parent
                            // is restored and the form opened.
                            if (i == arrayList.length() - 1) {
                                parentComponent = previousParentComponent;
                                callReportActivity(components);
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param capabilities capability names separated by '|'
     * @return true if the user has at least one of the capabilities
     */
    private boolean hasCapability(String capabilities) {
        boolean hasCapability = false;
        String[] capabilityArray = capabilities.split("\\|");
        for (String capability : capabilityArray) {
            if (SupervisorAuthorizationUtil.hasCapability(capability)) {
                hasCapability = true;
                break;
            }
        }
        return hasCapability;
    }

    /**
     * The adapter is replaced only for a non-empty list; a null or empty list leaves the current
     * one shown.
     */
    private void callAdapter(List<Components> componentsList) {
        if (componentsList != null) {
            if (componentsList.size() > 0) {
                mReportIussesListView.setAdapter(new ReportIssuesArrayAdapter(this, componentsList));
            }
        }
    }

    private void handleListClick(final ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Components component = (Components) listView.getAdapter().getItem(i);
                loadSubComponents(component);

            }
        });
    }

    private void callReportActivity(Components components) {
        Intent intent = new Intent(this, ReportIssueFormActivity.class);
        // The key matches ReportIssueFormActivity.COMPONENT, which reads the object back with
        // getParcelable.
        intent.putExtra("component", components);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up follows the same rule as back, closing at the top level and otherwise redrawing
            // the parent level, then still returns the superclass result.
            if (parentComponent == null || parentComponent.equalsIgnoreCase("nolevel")) {
                finish();
                return true;
            }
            loadComponents(parentComponent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The same rule as the up button: close at the top level, otherwise redraw the parent
        // level instead of leaving.
        if (parentComponent == null || parentComponent.equalsIgnoreCase("nolevel")) {
            this.finish();
        } else {
            loadComponents(parentComponent);
        }
    }
}
