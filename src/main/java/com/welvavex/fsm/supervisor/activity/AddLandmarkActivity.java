/*
 * Runs the add-landmark form. It fills in a location passed in by the launching screen, lets the
 * user pick dates, a landmark type and teams through other screens, and on Done builds a JSON
 * request and hands it to the landmark API. The address travels as one comma-separated string with
 * six positional parts, and the coordinates travel as "latitude;longitude"; both come from the
 * launch extras, and the address is rewritten by the edit-location result. Picks come back either
 * through onActivityResult or through the shared static selection fields read in onResume. The
 * API's answer arrives as a broadcast, registered in onCreate and unregistered in onDestroy, and a
 * success ends the screen with RESULT_OK.
 */
package com.welvavex.fsm.supervisor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.AndroidRuntimeException;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.landmark.db.LandmarkType;
import com.welvavex.supervisor.landmark.to.AddLandmark;
import com.welvavex.supervisor.landmark.to.AddLandmarkAddress;
import com.welvavex.supervisor.landmark.to.AddLandmarkAnchor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.polidea.treeview.demo.DataStore;
import pl.polidea.treeview.demo.NodesListParentObject;
import pl.polidea.treeview.demo.TreeViewDataSetList;
import pl.polidea.treeview.demo.TreeViewListDemo;

/**
 * This class will hold add a landmark screen details.
 */
public class AddLandmarkActivity extends SupervisorBaseActivity {

    private TextView mTvLandmark_Location;
    private TextView mTvLandmark_start_date;
    private EditText mEtLandmark_radius;
    private TextView mTvLandmark_end_date;
    /**
     * Coordinates as "latitude;longitude"; getParamsJsonString splits on the semicolon and parses
     * index 0 as latitude and index 1 as longitude.
     */
    private String mLatLong = "";
    /**
     * Address as comma-separated parts in the order street, city, state, country, country code,
     * zip. Every reader goes through getIndexValFromAddressArray, so a part's position is its
     * meaning.
     */
    private String mAdress = "";
    /**
     * Dates in the yyyy-MM-dd form of mDateFormat, sent as begin and end time. The end date stays
     * null until one is picked, and goes back to null when the end-date calendar is cancelled.
     */
    private String mStStartDate;
    private String mStEndDate;
    /**
     * Request codes told apart in onActivityResult. The landmark type screen is started without
     * one, and its choice is read from the static fields below.
     */
    private static final int ADD_LANDMARK_DATE = 0;
    private static final int ADD_LANDMARK_TREE_VIEW = 1;
    private static final int EDIT_LOCATION = 2;
    private SimpleDateFormat mDateFormat;
    /**
     * Extra keys read from the launch intent: the first holds the coordinates, the second the
     * address string.
     */
    public static final String LANDMARK_LATLONG_ADRESS = "landmark_latlong_adress";
    public static final String LANDMARK_ADRESS = "landmark_adress";
    public static final String LANDMARK_LOCATION_ADRESS = "landmark_location_adress";
    /**
     * Public and static, so the selection is shared across screens rather than passed through
     * intents. onCreate replaces both with empty instances on each creation. A flag at index i
     * refers to the type at index i in mLandmarkTypesList.
     */
    public static ArrayList<LandmarkType> mLandmarkTypesList;
    public static SparseBooleanArray mSelectedLandmarksList = null;
    /**
     * Organisation tree dataset for this screen, taken from the shared map in
     * NodesListParentObject under the FROM_ADD_LANDMARK key. Its selected node ids feed mTeamList
     * and mTeamsSelectedList.
     */
    private TreeViewDataSetList mTreeViewDatasetLst;
    private ArrayList<String> mTeamList;
    /**
     * Teams chosen in the tree, in selection order. The first one supplies the organisation id of
     * the request, and Done refuses to proceed while the list is empty.
     */
    private List<DataStore> mTeamsSelectedList;
    /**
     * Non-null only once the receiver has been registered; onDestroy uses this to decide whether
     * to unregister.
     */
    private IntentFilter mFilter = null;
    private DelegateLandmarkAPI mLandmarkAPI = null;
    private View mProgressFormView = null;
    private final String mTAG = "AddLandmarkActivity";
    private ActionBar mActionBar;
    private ScrollView mLandmarkScrollView = null;
    /**
     * Scroll offsets saved in onPause and restored in onResume; Y starts at -1 before any position
     * has been saved.
     */
    private int mScrollViewPositionX = 0;
    private int mScrollViewPositionY = -1;
    /**
     * Remembers which field the calendar was opened for, because a cancelled result carries no
     * title to tell start from end.
     */
    private boolean mIsEndDateCalendar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.printLog(Constants.isLogger, 1, mTAG, "OnCreate called");
        setContentView(R.layout.activity_add_landmark);
        initializeVariables();
        mLandmarkScrollView = (ScrollView) findViewById(R.id.landmarkScroll);
        // Without extras the method stops here: no views are bound, no listeners are set and the
        // receiver is never registered, which is why onDestroy checks mFilter.
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras == null) {
            return;
        }
        mLatLong = intentExtras.getString(LANDMARK_LATLONG_ADRESS);
        mAdress = intentExtras.getString(LANDMARK_ADRESS);
        mTvLandmark_Location = (TextView) findViewById(R.id.select_landmark_loc);
        mTvLandmark_start_date = (TextView) findViewById(R.id.select_landmark_start_date);
        TextView tvFence = (TextView) findViewById(R.id.select_landmark_fence);
        EditText tvLandmarkName = (EditText) findViewById(R.id.tv_landmark_name_value);
        tvLandmarkName.requestFocus();
        mEtLandmark_radius = (EditText) findViewById(R.id.select_landmark_radius);
        mTvLandmark_end_date = (TextView) findViewById(R.id.select_landmark_end_date);
        // The same pattern is used to show dates, send them and compare them in
        // isEndDateMorethanStartDate, so all three agree on the format.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = mDateFormat.format(new Date());
        // Set on date and location fields initially.
        setLandmarkLocationAdress();
        mTvLandmark_start_date.setText(currentDate);
        tvFence.setText(getResources().getString(R.string.circle));
        // The radius is typed in meters; convertRadiusToFeet turns the default 200 into 200 times
        // Constants.METER_TO_FEET_CONVERSION before it is sent.
        mEtLandmark_radius.setText("200");
        TextView tvLandmarkNameLabel = (TextView) findViewById(R.id.tv_landmark_name);
        TextView tvLandmarkType = (TextView) findViewById(R.id.tv_landmark_type);
        TextView tvLandmarkOrg = (TextView) findViewById(R.id.tv_landmark_org);
        TextView tvLandmarkFence = (TextView) findViewById(R.id.tv_landmark_fence);
        TextView tvLandmarkRadius = (TextView) findViewById(R.id.tv_landmark_radius);
        TextView tvLandmarkStartDate = (TextView) findViewById(R.id.tv_landmark_start_date);
        TextView tvLandmarkLoc = (TextView) findViewById(R.id.tv_landmark_loc);
        appendAsterikAtEnd(tvLandmarkNameLabel);
        appendAsterikAtEnd(tvLandmarkType);
        appendAsterikAtEnd(tvLandmarkOrg);
        appendAsterikAtEnd(tvLandmarkFence);
        appendAsterikAtEnd(tvLandmarkRadius);
        appendAsterikAtEnd(tvLandmarkStartDate);
        appendAsterikAtEnd(tvLandmarkLoc);
        // Set start date field initially
        mStStartDate = currentDate;
        // Fresh empty selections on each creation, so picks from an earlier run of this screen are
        // not reused.
        mSelectedLandmarksList = new SparseBooleanArray();
        mLandmarkTypesList = new ArrayList<>();
        mTeamsSelectedList = new ArrayList<DataStore>();
        mTeamList = new ArrayList<>();
        // Takes any dataset left in the shared map under this screen's key and removes it from the
        // map. The dataset is then kept only in mTreeViewDatasetLst, from which onResume reads the
        // selected ids.
        Map<String, TreeViewDataSetList> treeViewDataSetHashMap = NodesListParentObject.getDatasetHashMap();
        mTreeViewDatasetLst = treeViewDataSetHashMap.get(TreeViewListDemo.FROM_ADD_LANDMARK);
        mProgressFormView = findViewById(R.id.add_landmark_progressbar);
        if (mTreeViewDatasetLst != null) {
            treeViewDataSetHashMap.remove(TreeViewListDemo.FROM_ADD_LANDMARK);
            NodesListParentObject.setDatasetHashMap(treeViewDataSetHashMap);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendResult(Activity.RESULT_CANCELED);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideSoftKeyboard();
                    // Connectivity is checked first. The AndroidRuntimeException catch below turns
                    // a failure here into the no-network message.
                    ServiceUtils.isInternetConnection();
                    String landmarkName = (((EditText) findViewById(R.id.tv_landmark_name_value))).getText().toString().trim();
                    String radiusText = mEtLandmark_radius.getText().toString();
                    // The trimmed name, radius, at least one team, a landmark type selection and
                    // an address are all required; the end date is optional.
                    if (((landmarkName == null) || (landmarkName.equals("")) || (radiusText == null) || (radiusText.equals("")) || (mTeamsSelectedList == null)
                            || (mTeamsSelectedList.size() <= 0) || (mSelectedLandmarksList == null) || (mSelectedLandmarksList.size() <= 0) || (mAdress == null) || mAdress.equals(""))) {
                        Toast.makeText(AddLandmarkActivity.this, R.string.please_enter_mandatory_fields, Toast.LENGTH_SHORT).show();
                    } else {
                        // Progress stays visible until the broadcast receiver gets the result, and
                        // onBackPressed is ignored while it is shown.
                        showProgress(true);
                        mLandmarkAPI.addLandmark(getParamsJsonString());
                    }
                } catch (AndroidRuntimeException e) {
                    Toast.makeText(AddLandmarkActivity.this, getString(R.string.NO_NETWORK_CONNECTION), Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException e) {
                    showProgress(false);
                    Toast.makeText(AddLandmarkActivity.this, R.string.please_enter_mandatory_fields, Toast.LENGTH_SHORT).show();
                }
            }

        });
        // The API instance is obtained with the same action string that the receiver's filter
        // listens for.
        mFilter = new IntentFilter("com.welvavex.createlandmark.ActionResult");
        mLandmarkAPI = DelegateLandmarkAPI.getInstance("com.welvavex.createlandmark.ActionResult");
        // Registered here and unregistered in onDestroy as a pair, so a result broadcast while the
        // screen is stopped is still received.
        registerReceiver(mBroadcastReceiver, mFilter);
        ((RelativeLayout) findViewById(R.id.rl_select_landmark_end_date)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLandmarkActivity.this.onClickEvent(v);
            }
        });
        ((RelativeLayout) findViewById(R.id.rl_select_landmark_loc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLandmarkActivity.this.onClickEvent(v);
            }
        });
        ((RelativeLayout) findViewById(R.id.rl_select_landmark_org)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLandmarkActivity.this.onClickEvent(v);
            }
        });
        ((RelativeLayout) findViewById(R.id.rl_select_landmark_start_date)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLandmarkActivity.this.onClickEvent(v);
            }
        });
        ((RelativeLayout) findViewById(R.id.rl_select_landmark_type)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLandmarkActivity.this.onClickEvent(v);
            }
        });
    }

    /**
     * This method will initialize the variables defined.
     */
    private void initializeVariables() {
        Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.add_landmark_actionbar);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // Hides the custom bar's own back button; the home-as-up arrow, handled in
        // onOptionsItemSelected, is used instead.
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView tvActionBarTitle = (TextView) findViewById(R.id.textViewActionBarTitle);
        FontHelper.applyLightFont(AddLandmarkActivity.this, tvActionBarTitle);
        tvActionBarTitle.setTypeface(tvActionBarTitle.getTypeface(), Typeface.BOLD);
    }

    private void appendAsterikAtEnd(TextView textViewVal) {
        textViewVal.append("(*)");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Only the home arrow does anything, yet every item is reported as handled by returning
        // true.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * This method will set the location for landmark.
     */
    private void setLandmarkLocationAdress() {
        // Shows street, city, state and country joined by spaces. Country code and zip are kept in
        // mAdress but not displayed, and missing or "null" parts appear as empty strings.
        mTvLandmark_Location.setText(getIndexValFromAddressArray(0) + " " + getIndexValFromAddressArray(1) + " "
                + getIndexValFromAddressArray(2) + " " + getIndexValFromAddressArray(3));
    }

    /**
     * Walks mLandmarkTypesList in order and returns the first type whose index is flagged true, so
     * flags {2:true} pick the third type. With no flagged index it returns a new empty
     * LandmarkType, whose type id then goes into the request.
     */
    private LandmarkType getSelectedLandmarkName() {
        LandmarkType landmark = new LandmarkType();
        if (mSelectedLandmarksList != null) {
            for (int i = 0; i < mLandmarkTypesList.size(); i++) {
                if (mSelectedLandmarksList.get(i)) {
                    landmark = mLandmarkTypesList.get(i);
                    break;
                }
            }
        }
        return landmark;
    }

    @Override
    public void onBackPressed() {
        // While the add request is in progress back is ignored, so the screen cannot close before
        // the result broadcast arrives.
        if (mProgressFormView.getVisibility() == View.VISIBLE)
            return;
        sendResult(Activity.RESULT_CANCELED);
    }

    /**
     * Sets the result with an empty intent and closes the screen; the caller learns only the
     * result code.
     */
    private void sendResult(final int RESULT_CODE) {
        Intent mIntent = new Intent();
        setResult(RESULT_CODE, mIntent);
        finish();
    }

    /**
     * This method will show progress while the landmark is being added.
     *
     * @param show
     *          : boolean value to show progress.
     */
    private void showProgress(boolean show) {
        if (show) {
            mProgressFormView.setVisibility(View.VISIBLE);
        } else {
            mProgressFormView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        Log.printLog(Constants.isLogger, 1, mTAG, "onResume called");
        super.onResume();
        // mTeamList is refreshed from the dataset's selected ids each time the screen comes back
        // to the front.
        if (mTreeViewDatasetLst != null) {
            mTeamList = mTreeViewDatasetLst.getSelectedNodeIdList().getSelected();
        }
        // The landmark type screen is started without a result, so its choice is picked up here
        // from the shared selection flags when this screen resumes.
        if ((mSelectedLandmarksList != null) && (mSelectedLandmarksList.size() > 0)) {
            ((TextView) findViewById(R.id.select_landmark_type)).setText(getSelectedLandmarkName().getTypeName());
        }
        // Posted to the view's message queue, so the restore runs after onResume returns rather
        // than during it.
        mLandmarkScrollView.post(new Runnable() {
            @Override
            public void run() {
                mLandmarkScrollView.smoothScrollTo(mScrollViewPositionX, mScrollViewPositionY);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here covers every way of leaving the screen, including the screens launched from
        // onClickEvent.
        mScrollViewPositionX = mLandmarkScrollView.getScrollX();
        mScrollViewPositionY = mLandmarkScrollView.getScrollY();
    }

    /**
     * Each field has three ids (arrow, value and row) mapped to one action; onCreate wires the row
     * containers to this method.
     */
    public void onClickEvent(View view) {
        Log.printLog(Constants.isLogger, 1, mTAG, "onClickEvent called with clicked view id is " + view.getId());
        switch (view.getId()) {
            case R.id.select_landmark_loc_arrow:
            case R.id.select_landmark_loc:
            case R.id.rl_select_landmark_loc:
                launchEditLocationActivity();
                break;

            case R.id.select_landmark_start_date_arrow:
            case R.id.select_landmark_start_date:
            case R.id.rl_select_landmark_start_date:
                openCalendar(getResources().getString(R.string.start_date), false);
                break;

            case R.id.select_landmark_end_date_arrow:
            case R.id.select_landmark_end_date:
            case R.id.rl_select_landmark_end_date:
                openCalendar(getResources().getString(R.string.end_date), true);
                break;

            case R.id.select_landmark_type_arrow:
            case R.id.select_landmark_type:
            case R.id.rl_select_landmark_type:
                launchLandmarkTypesScreen();
                break;

            case R.id.select_landmark_org_arrow:
            case R.id.select_landmark_org:
            case R.id.rl_select_landmark_org:
                launchOrganisation();
                break;

            default:
                break;
        }
    }

    private void launchEditLocationActivity() {
        mScrollViewPositionX = mLandmarkScrollView.getScrollX();
        mScrollViewPositionX = mLandmarkScrollView.getScrollY();
        Log.printLog(Constants.isLogger, 1, mTAG, "launchEditLocationActivity called");
        Intent i = new Intent(AddLandmarkActivity.this, EditLocationActivity.class);
        i.putExtra("street", getIndexValFromAddressArray(0));
        i.putExtra("city", getIndexValFromAddressArray(1));
        i.putExtra("state", getIndexValFromAddressArray(2));
        i.putExtra("country", getIndexValFromAddressArray(3));
        i.putExtra("zipcode", getIndexValFromAddressArray(5));
        startActivityForResult(i, EDIT_LOCATION);
    }

    /**
     * Splits mAdress on commas on every call and returns part ind, or "" when the part is missing
     * or is the text "null" in any case. String.split drops trailing empty parts. For "Oak
     * Rd,Springfield,null,Country,CC,12345," index 2 gives "" and index 5 gives "12345"; for "Oak
     * Rd,Springfield" index 5 gives "" because the array has only two entries.
     */
    private String getIndexValFromAddressArray(int ind) {
        String[] addressArray = mAdress.split(",");
        if (ind < addressArray.length) {
            if (addressArray[ind] != null && !addressArray[ind].equalsIgnoreCase("null")) {
                return addressArray[ind];
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    private String getParamsJsonString() {
        String[] latLongArray=mLatLong.split(";");
        // A value that does not parse throws NumberFormatException, which the Done handler
        // catches.
        double latitude = Double.parseDouble(latLongArray[0]);
        double longitude = Double.parseDouble(latLongArray[1]);
        LandmarkType landmarkType = getSelectedLandmarkName();
        // Address parts by position: 0 street, 1 city, 2 state, 3 country, 4 country code, 5 zip.
        String city = getIndexValFromAddressArray(1);
        String code = getIndexValFromAddressArray(5);
        String country = getIndexValFromAddressArray(3);
        String countryCode = getIndexValFromAddressArray(4);
        String state = getIndexValFromAddressArray(2);
        String street = getIndexValFromAddressArray(0);
        AddLandmarkAddress address = new AddLandmarkAddress();
        address.setCity(city);
        address.setCode(code);
        address.setCountry(country);
        address.setCountryCode(countryCode);
        address.setState(state);
        address.setStreetAddress(street);
        // The single anchor is both the landmark's anchor and the only entry of its point list.
        AddLandmarkAnchor anchor = new AddLandmarkAnchor();
        anchor.setLatitude(latitude);
        anchor.setLongitude(longitude);
        ArrayList<AddLandmarkAnchor> points = new ArrayList<>();
        points.add(anchor);
        AddLandmark addLandmarkToDB = new AddLandmark();
        addLandmarkToDB.setAddress(address);
        addLandmarkToDB.setAnchor(anchor);
        addLandmarkToDB.setBegin_time(mStStartDate);
        // mStEndDate is null when no end date was chosen.
        addLandmarkToDB.setEnd_time(mStEndDate);
        addLandmarkToDB.setName(((EditText) findViewById(R.id.tv_landmark_name_value)).getText().toString());
        // The organisation id is that of the first selected team; Done has already checked that
        // the list is not empty.
        addLandmarkToDB.setOrgId(getOrgIdByName());
        addLandmarkToDB.setPoints(points);
        addLandmarkToDB.setRadius(convertRadiusToFeet());
        // The shape type is always sent as 1, and the radius is sent in feet.
        addLandmarkToDB.setShape_type(1);
        addLandmarkToDB.setType_id(String.valueOf(landmarkType.getTypeId()));
        Gson gson = new Gson();
        // Gson serialises the object's fields; with default settings a null field such as a
        // missing end time is left out of the JSON.
        String json = gson.toJson(addLandmarkToDB);
        Log.printLog(Constants.isLogger, 1, mTAG, "getParamsJsonString json string for create landmark is " + json);
        return json;
    }

    /**
     * Reads the typed radius as meters and multiplies it by Constants.METER_TO_FEET_CONVERSION.
     * Text that is not a number throws NumberFormatException out to the Done handler.
     */
    private double convertRadiusToFeet() {
        double landmarkRadiusFeet = 0;
        double landmarkRadiusMeters = Double.valueOf(mEtLandmark_radius.getText().toString());
        landmarkRadiusFeet = landmarkRadiusMeters * Constants.METER_TO_FEET_CONVERSION;
        Log.printLog(Constants.isLogger, 1, mTAG, "convertRadiusToFeet landmark radius in meters is " + landmarkRadiusFeet);
        return landmarkRadiusFeet;
    }

    /**
     * This method will lauch organization list.
     */
    private void launchOrganisation() {
        Log.printLog(Constants.isLogger, 1, mTAG, "launchOrganisation called");
        String errorString = null;
        // The connectivity check runs only while no teams are held. Its exception, or any other
        // raised while starting the tree screen, is shown through displayAlert instead of
        // propagating.
        try {
            if (mTeamList.size() == 0) {
                ServiceUtils.isInternetConnection();
            }
            mScrollViewPositionX = mLandmarkScrollView.getScrollX();
            mScrollViewPositionX = mLandmarkScrollView.getScrollY();
            Intent treeViewListDemoIntent = new Intent(this, TreeViewListDemo.class);
            // The same FROM_ADD_LANDMARK value is the key read from the shared dataset map in
            // onActivityResult.
            treeViewListDemoIntent.putExtra("activity_mode", TreeViewListDemo.FROM_ADD_LANDMARK);
            startActivityForResult(treeViewListDemoIntent, ADD_LANDMARK_TREE_VIEW);
        } catch (AndroidRuntimeException e) {
            e.printStackTrace();
            errorString = e.getMessage();
            System.out.println("errorString - " + errorString);
        } catch (Exception e) {
            e.printStackTrace();
            errorString = e.getMessage();
            System.out.println("errorString - " + errorString);
        }
        if (errorString != null) {
            displayAlert(errorString);
        }
    }

    /**
     * This method will lauch landmark type list.
     */
    private void launchLandmarkTypesScreen() {
        Log.printLog(Constants.isLogger, 1, mTAG, "launchLandmarkTypesScreen called");
        String errorString = null;
        try {
            // The connectivity check runs only while no landmark types are held. The screen is
            // started with startActivity, so its choice returns through the static selection
            // fields read in onResume.
            if (mLandmarkTypesList.size() == 0) {
                ServiceUtils.isInternetConnection();
            }
            Intent intent = new Intent(this, LandmarkTypeChooseActivity.class);
            intent.putExtra("activity_mode", 1);
            startActivity(intent);
        } catch (AndroidRuntimeException e) {
            e.printStackTrace();
            errorString = e.getMessage();
            System.out.println("errorString - " + errorString);
        } catch (Exception e) {
            e.printStackTrace();
            errorString = e.getMessage();
            System.out.println("errorString - " + errorString);
        }
        if (errorString != null) {
            displayAlert(errorString);
        }
    }

    /**
     * This method will call the calendar list.
     *
     * @param title_text
     *          : title for calendar list.
     * @param isEndDate
     *          : for end date.
     */
    private void openCalendar(String title_text, boolean isEndDate) {
        // Remembered for onActivityResult, whose cancel branch has no title to tell start from
        // end.
        mIsEndDateCalendar = isEndDate;
        mScrollViewPositionX = mLandmarkScrollView.getScrollX();
        mScrollViewPositionX = mLandmarkScrollView.getScrollY();
        Log.printLog(Constants.isLogger, 1, mTAG, "openCalendar called");
        Intent i = new Intent(AddLandmarkActivity.this, CalendarActivity.class);
        String setDate = "";
        // The field's current text is passed as set_date. An empty field sends no such extra.
        if (isEndDate) {
            setDate = mTvLandmark_end_date.getText().toString().trim();
        } else {
            setDate = mTvLandmark_start_date.getText().toString().trim();
        }
        if ((setDate != null) && !(setDate.equals(""))) {
            i.putExtra("set_date", setDate);
        }
        // The title also serves as the field identifier: onActivityResult compares the returned
        // title_text with the start and end date strings.
        i.putExtra("title_text", title_text);

        startActivityForResult(i, ADD_LANDMARK_DATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case ADD_LANDMARK_DATE:
                // A cancel from the calendar clears the end date only when the calendar was
                // opened for the end date.
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (mIsEndDateCalendar) {
                        mTvLandmark_end_date.setText("");
                        mTvLandmark_end_date.setHint(getResources().getString(R.string.select_end_date));
                        mStEndDate = null;
                    }
                } else {
                    // A successful pick carries a title and a date, and an empty date leaves both
                    // fields as they were. The title says which field the date is for, and each
                    // choice is checked against the other field's current text before it is
                    // stored.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            String titleText = extras.getString("title_text");
                            String date = extras.getString("date");
                            if (date.equals("")) {
                                return;
                            }
                            if (titleText.equals(getResources().getString(R.string.start_date))) {
                                // A new start date is tested as the start against the current end
                                // text, so it is always accepted while no end date is set.
                                if (isEndDateMorethanStartDate(date, mTvLandmark_end_date.getText().toString().trim())) {
                                    mStStartDate = date;
                                    mTvLandmark_start_date.setText(date);
                                } else {
                                    Toast.makeText(AddLandmarkActivity.this, R.string.select_start_date_less_than_end_date, Toast.LENGTH_SHORT).show();
                                }
                            } else if (titleText.equals(getResources().getString(R.string.end_date))) {
                                // A new end date is tested against the start text; a date equal to
                                // the start counts as valid.
                                if (isEndDateMorethanStartDate(mTvLandmark_start_date.getText().toString().trim(), date)) {
                                    mStEndDate = date;
                                    mTvLandmark_end_date.setText(date);
                                } else {
                                    Toast.makeText(AddLandmarkActivity.this, R.string.select_end_date_greater_than_start_date, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
                break;
            case ADD_LANDMARK_TREE_VIEW:
                // Rereads the dataset from the shared map. Each selected id string is parsed as a
                // long and matched to its DataStore.
                Map<String, TreeViewDataSetList> treeViewDataSetHashMap = NodesListParentObject.getDatasetHashMap();
                mTreeViewDatasetLst = treeViewDataSetHashMap.get(TreeViewListDemo.FROM_ADD_LANDMARK);
                ArrayList<String> selectedOrglist = mTreeViewDatasetLst.getSelectedNodeIdList().getSelected();
                List<DataStore> dataStoresList = mTreeViewDatasetLst.getData().getDataStore();
                // The team list is rebuilt from scratch on each return, so deselected teams drop
                // out.
                mTeamsSelectedList.clear();
                for (String selOrg : selectedOrglist) {
                    DataStore dataStore = getDataStoreById(dataStoresList, Long.parseLong(selOrg));
                    // Each pass overwrites the organisation label, so after the loop it shows the
                    // last selected team's text.
                    mTeamsSelectedList.add(dataStore);
                    ((TextView) findViewById(R.id.select_landmark_org)).setText(dataStore.getText());
                }
                break;
            case EDIT_LOCATION:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String street = extras.getString("street");
                    String city = extras.getString("city");
                    String state = extras.getString("state");
                    String country = extras.getString("country");
                    String zipcode = extras.getString("zipcode");

                    // Rebuilds the address in the same six-part order. The whole right side is
                    // evaluated before mAdress is reassigned, so index 4 (country code) still
                    // comes from the old address; the edit screen never sees or returns it. The
                    // trailing comma adds no part when split, and a comma typed in a part becomes a
                    // space so that the parts keep their places.
                    mAdress = street.replace(',', ' ') + "," + city.replace(',', ' ') + "," + state.replace(',', ' ') + ","
                        + country.replace(',', ' ') + "," + getIndexValFromAddressArray(4) + "," + zipcode.replace(',', ' ') + ",";
                    // Redisplays the first four parts of the rebuilt address; mLatLong is not
                    // changed by this result.
                    setLandmarkLocationAdress();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when endDate is empty, or when the parsed start is on or before the parsed end;
     * compareTo gives 0 for equal dates, so the same day passes. If either string fails to parse,
     * the exception is printed and false is returned, which both callers treat as a wrong order.
     */
    private boolean isEndDateMorethanStartDate(String startDate, String endDate) {
        if ((endDate == null) || (endDate.equals("")))
            return true;
        boolean isEndMoreThan = false;

        Date endDateDate = null;
        Date startDateDate = null;
        try {
            startDateDate = mDateFormat.parse(startDate);
            endDateDate = mDateFormat.parse(endDate);
            if (startDateDate.compareTo(endDateDate) <= 0) {
                isEndMoreThan = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isEndMoreThan;

    }

    /**
     * Uses only the first selected team; with several teams selected, the others are not sent.
     */
    private long getOrgIdByName() {
        DataStore dataStore = mTeamsSelectedList.get(0);
        return dataStore.getId();
    }

    public void displayAlert(String errorInfo) {
        ExceptionUtil.showErrorInfo(this, errorInfo);
    }

    /**
     * This method will get data store by Id (team id).
     *
     * @param dataStoresList
     *          : data store list.
     * @param id
     *          : id of team.
     * @return data store.
     */
    private DataStore getDataStoreById(List<DataStore> dataStoresList, long id) {
        // Linear search by id that returns null when no entry matches.
        for (DataStore ds : dataStoresList) {
            if (ds.getId() == id) {
                return ds;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // mFilter is assigned just before registration, so it is null only when onCreate returned
        // early without registering.
        if (mFilter != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            // Only a METHOD_EXTRA of 3 is acted on; broadcasts with other values are ignored.
            int methodExtra = intent.getExtras().getInt("METHOD_EXTRA");
            if (methodExtra == 3) {
                String exceptionResult = (String) intent.getExtras().get("EXCEPTION_RESULT_EXTRA");
                showProgress(false);
                // A null exception extra means success, and the screen closes with RESULT_OK.
                // Otherwise the screen stays open with the filled form, and the message depends on
                // whether a connection is present at that moment.
                if (exceptionResult == null) {
                    Toast.makeText(AddLandmarkActivity.this, R.string.landmark_added_successfully, Toast.LENGTH_SHORT).show();
                    sendResult(RESULT_OK);
                    finish();
                } else {
                    if (Utils.checkInternetConnection())
                        Toast.makeText(AddLandmarkActivity.this, R.string.adding_landmark_failed, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(AddLandmarkActivity.this, R.string.NO_NETWORK_CONNECTION, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

}
