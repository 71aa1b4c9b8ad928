/*
 * Does the UI work for AuditActivity. It sets up the custom action bar and the fragments in
 * audit_fragment_container, decides whether audits come from the local database or from the
 * server, and turns audits into row arrays for the list. The list fragment replaces the
 * container's contents with no back stack entry, while the detail and picture fragments are added
 * on top with entries; AuditActivity.onBackPressed relies on those counts. Server requests go
 * through DelegateAuditAPI, and their results come back as broadcasts that AuditActivity handles
 * by calling setAuditList or updating the detail fragment. selectedAuditDetItem is set when a row
 * is picked and drives the feedback file queries.
 */
package com.welvavex.fsm.supervisor.activity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.fragment.AuditDetailFragment;
import com.welvavex.fsm.supervisor.fragment.AuditListFragment;
import com.welvavex.fsm.supervisor.fragment.AuditViewPictureFragment;
import com.welvavex.fsm.supervisor.listener.IAuditDetailListener;
import com.welvavex.fsm.supervisor.listener.IAuditListListener;
import com.welvavex.supervisor.audit.DelegateAuditAPI;
import com.welvavex.supervisor.audit.db.Audit;
import com.welvavex.supervisor.audit.db.FeedbackFile;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ViewHandler class for AuditActivity.
 *
 */

public class AuditActivityViewHandler {

    private final String mTAG = "AuditActivityViewHandler";
    SimpleDateFormat formatter;
    /**
     * Instance of progress bar.
     */
    public View mProgressFormView;
    /**
     * Action bar used in this view.
     */
    public ActionBar mActionBar;
    /**
     * Key to retrieve Feedback id from audit details array.
     */
    public static final int FEEDBACKID_INDEX = 2;
    /**
     * Key to retrieve desc from audit details array.
     */
    public static final int DESC_INDEX = 1;
    /**
     * Key to retrieve date from audit details array.
     */
    public static final int DATE_INDEX = 0;
    /**
     * Key to retrieve commenter's name from audit details array.
     */
    public static final int COMMENTERNAME_INDEX = 3;
    /**
     * Object of AuditActivity.
     */
    private AuditActivity mAuditActivity = null;
    /**
     * Object of Audit API.
     */
    public DelegateAuditAPI mAuditAPI = null;
    /**
     * List of arrays of four items: formatted date, feedback desc,
     * feedback id, and employee(commenter) name.
     */
    private List<String[]> auditList;

    /**
     * Array of four items: formatted date, feedback desc,
     * feedback id, and employee(commenter) name for selected item in list.
     */
    String[] selectedAuditDetItem = null;

    /**
     * Constructor for AuditActivityViewHandler.
     *
     * @param _auditActivity the AuditActivity object.
     */
    public AuditActivityViewHandler(final AuditActivity _auditActivity) {
        mAuditActivity = _auditActivity;
    }

    /**
     * Method to initialize UI elements from XML.
     */
    public void initUI() {
        Log.printLog(Constants.isLogger, 1, mTAG,
                "initUI called");
        // initializeVariables runs first because it obtains mAuditAPI and the progress view, which
        // downloadData and showProgress rely on later.
        initializeVariables();

        setupAuditListFragment();
    }

    /**
     * Method to set Audit List array.
     *
     */
    public void setAuditList(ArrayList<Audit> auditObj) {
        String[] auditDetArray = null;

        // If no list fragment is attached under its tag, the audits are dropped and the progress
        // indicator keeps its current state.
        IAuditListListener listenerFrag = (IAuditListListener) mAuditActivity.getSupportFragmentManager().findFragmentByTag("audit_list_tab");
        if (listenerFrag == null) {
            return;
        }
        // A new list is built on each call, so rows from earlier calls are not kept.
        auditList = new ArrayList<String[]>();

        // Sorting by creation date and then reversing puts the newest audit first; for example,
        // creation times 1, 3, 2 become 3, 2, 1. The caller's list is reordered in place.
        Collections.sort(auditObj, Audit.getCreatedDateComparator());
        //Sorting the array list in descending ordering
        Collections.reverse(auditObj);

        // The counter starts at -1, so the pre-increment yields 0, 1 and 2 for the first three
        // audits and reaches 3 on the fourth, which breaks the loop. At most three rows are built,
        // and fewer when there are fewer audits.
        int auditItemsCount = -1;
        for (Audit auditItemObj : auditObj) {
            //Showing only top 3 auditItems in list
            if (++auditItemsCount == 3) {
                break;
            }
            auditDetArray = new String[4];
            long createdDateMs = auditItemObj.getCreatedDate();
            Locale defLocale = Locale.getDefault();
            DateFormat dateFormat = DateFormat.getDateInstance();
            // Uses a long date style and a short time style in the device's default locale.
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, defLocale);
            String formattedDate = dateFormat.format(new Date(createdDateMs));

            auditDetArray[DATE_INDEX] = formattedDate;
            // Each row costs one database lookup for the feedback description, keyed by feedback
            // id.
            auditDetArray[DESC_INDEX] = mAuditAPI.getFeedbackDescriptionFromDB(auditItemObj.getFeedbackId());
            auditDetArray[FEEDBACKID_INDEX] = String.valueOf(auditItemObj.getFeedbackId());
            // The commenter name is the employee name from the launching intent, so it is the same
            // on every row.
            auditDetArray[COMMENTERNAME_INDEX] = mAuditActivity.employeeName;
            auditList.add(auditDetArray);
        }

        //set the AuditDet array values in listview
        listenerFrag.setDetails(auditList);
        listenerFrag.loadAuditDetailsInListView();

        showProgress(false);
    }


    /**
     * Setup fragment to show audit list.
     */
    private void setupAuditListFragment() {
        AuditListFragment auditListFragment = AuditListFragment.init(mAuditActivity.employeeName);
        // On the call from initUI, auditList is still null; rows arrive later through
        // setAuditList.
        auditListFragment.setDetails(auditList);
        FragmentManager fragmgr = mAuditActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmgr.beginTransaction();
        // Replace without addToBackStack makes the list the base screen, so the back stack count
        // is 0 while it is shown.
        fragmentTransaction.replace(R.id.audit_fragment_container, auditListFragment, "audit_list_tab");
        fragmentTransaction.commit();
        Log.printLog(Constants.isLogger, 1, mTAG, "audit list fragment -added");
    }

    /**
     * Setup fragment to show audit details fragmen (image gallery).
     */
    public void setupAuditDetailsFragment() {
        // Needs selectedAuditDetItem to be set; loadAuditDetailsFragment assigns it just before
        // calling here.
        AuditDetailFragment auditDetailFragment = AuditDetailFragment.init(selectedAuditDetItem[COMMENTERNAME_INDEX], selectedAuditDetItem[DESC_INDEX], selectedAuditDetItem[DATE_INDEX]);

        FragmentManager fragmgr = mAuditActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmgr.beginTransaction();

        // Add rather than replace keeps the list fragment underneath, and the back stack entry
        // lets back return to it.
        fragmentTransaction.add(R.id.audit_fragment_container, auditDetailFragment, "audit_detail_tab");

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Running the pending transactions now makes the fragment findable by its tag at once,
        // which setImageAndDescInDetailsFragment needs right after this method returns.
        mAuditActivity.getSupportFragmentManager().executePendingTransactions();
        Log.printLog(Constants.isLogger, 1, mTAG, "audit detail fragment -added");

        // The title switches to the employee's organization name, looked up by the employee id
        // from the intent.
        Employee empObj = DelegateEmployeeAPI.getInstance().getEmployeeByEmployeeId(mAuditActivity.employeeID);
        TextView actionBarTitle = (TextView) mAuditActivity.findViewById(R.id.textViewActionBarTitle);
        actionBarTitle.setText(empObj.getOrganizationName());
        actionBarTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        actionBarTitle.setLayoutParams(lyParams);
        // Share becomes visible but stays disabled until the feedback file paths are loaded.
        mAuditActivity.isShareToBeVisible = true;
        mAuditActivity.isShareToBeEnabled = false;
        mAuditActivity.invalidateOptionsMenu();
    }


    /**
     * Setup fragment to show audit's picture.
     */
    public void setupAuditViewPictureFragment(String auditPictureFilePath) {
        AuditViewPictureFragment auditViewPictureFragment = AuditViewPictureFragment.init(auditPictureFilePath);

        FragmentManager fragmgr = mAuditActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmgr.beginTransaction();

        // Added on top of the detail fragment, which gives a back stack count of 2, the case in
        // which AuditActivity.onBackPressed shows share again.
        fragmentTransaction.add(R.id.audit_fragment_container, auditViewPictureFragment, "audit_view_picture_tab");

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        mAuditActivity.getSupportFragmentManager().executePendingTransactions();
        Log.printLog(Constants.isLogger, 1, mTAG, "audit picture fragment -added");

        mAuditActivity.isShareToBeVisible = false;
        mAuditActivity.invalidateOptionsMenu();
    }

    /**
     * Method to download audit list.
     */
    public void downloadData(final String employeeId) {
        // Progress is shown first; every branch below either hides it or leaves it for a later
        // result.
        showProgress(true);

        // The fragment on top of the container decides what to reload. An IAuditListListener means
        // the list is showing; any other fragment, or none, reloads the selected audit's files.
        Fragment fragObj = mAuditActivity.getSupportFragmentManager().findFragmentById(R.id.audit_fragment_container);

        if (fragObj != null && fragObj instanceof IAuditListListener) {
            boolean isSuccess = false;
            ArrayList<Audit> auditObj = mAuditAPI.getAuditsFromDb(mAuditActivity.employeeID);

            if (auditObj != null && auditObj.size() > 0) {
                isSuccess = true;
            }

            // Stored audits are used only after the first launch. On first launch, or when the
            // database has none for this employee, the server is asked instead.
            if (isSuccess && !mAuditActivity.isLaunchedForFirstTime) {
                setAuditList(auditObj);
            } else {

                // Without a connection, progress is hidden, an error alert is shown, and nothing
                // is requested.
                if (!Utils.checkInternetConnection()) {

                    showProgress(false);
                    ExceptionUtil.showErrorAlert(mAuditActivity, mAuditActivity.getString(R.string.NO_NETWORK_CONNECTION));
                } else {

                    if (mAuditActivity.isLaunchedForFirstTime) {
                        // Cleared before the request so that later resumes read stored audits
                        // instead of fetching again.
                        mAuditActivity.isLaunchedForFirstTime = false;

                        // Running the delete and the request on one thread guarantees the delete
                        // finishes before the list request starts, and keeps both off the calling
                        // thread.
                        Thread th = new Thread() {
                            @Override
                            public void run() {
                                mAuditAPI.deleteAuditsFromDb(employeeId);

                                mAuditAPI.getAuditList(employeeId);
                            }
                        };
                        th.start();

                    } else {
                        // This path is reached after the first launch only when the database held
                        // no audits for this employee.
                        mAuditAPI.getAuditList(employeeId);
                    }
                }
            }
        } else {
            setImageAndDescInDetailsFragment();
        }
    }


    /**
     * Function intializes variables.
     */
    private void initializeVariables() {
        Log.printLog(Constants.isLogger, 1, mTAG, "initializeVariables called");
        // The progress view starts hidden; showProgress toggles it between VISIBLE and INVISIBLE,
        // so it keeps its layout space either way.
        mProgressFormView = mAuditActivity.findViewById(R.id.audit_progress);
        mProgressFormView.setVisibility(View.INVISIBLE);

        // This action string matches the one AuditActivity registers its receiver for.
        mAuditAPI = DelegateAuditAPI.getInstance("com.welvavex.audit.ActionResult");
        formatter = new SimpleDateFormat("dd MMM yyyy");



        mActionBar = mAuditActivity.getSupportActionBar();
        // With a custom view, the title comes from the inflated layout's text view, and home-as-up
        // makes the up arrow arrive as android.R.id.home.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        View customNav = mAuditActivity.getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mActionBar.setCustomView(customNav, params);

        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);

        ColorDrawable backgroundColorBar = new ColorDrawable(mAuditActivity.getResources().getColor(android.R.color.transparent));
        mActionBar.setIcon(backgroundColorBar);

        View btnBack = mAuditActivity.findViewById(R.id.btn_back);
        // The layout's own back button is hidden because the action bar's up arrow is used
        // instead.
        btnBack.setVisibility(View.GONE);

        TextView cuntView = (TextView) mAuditActivity.findViewById(R.id.textViewActionBarTitle);
        cuntView.setText(mAuditActivity.getResources().getString(R.string.audit_history));
        cuntView.setGravity(Gravity.CENTER);
        FontHelper.applyLightFont(mAuditActivity, cuntView);
        cuntView.setTypeface(cuntView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Method to show progress.
     *
     */
    public void showProgress(final boolean _flag) {
        // The null check covers calls made before initializeVariables has found the view.
        if (mProgressFormView != null) {
            if (_flag) {
                mProgressFormView.setVisibility(View.VISIBLE);
            } else {
                mProgressFormView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Method called from listener load details fragment.
     *
     * @param _selectedAuditDetItem Selected Audit array item.
     */
    public void loadAuditDetailsFragment(String[] _selectedAuditDetItem) {
        // Stored first because both setupAuditDetailsFragment and setImageAndDescInDetailsFragment
        // read it.
        this.selectedAuditDetItem = _selectedAuditDetItem;

        setupAuditDetailsFragment();

        setImageAndDescInDetailsFragment();
    }


    /**
     * Method to set image and desc in details fragment.
     */
    public void setImageAndDescInDetailsFragment() {
        // Share starts enabled and is disabled only if files still have to be downloaded.
        mAuditActivity.isShareToBeEnabled = true;
        // With no selected row, nothing is queried and the menu is not refreshed.
        if (selectedAuditDetItem != null && selectedAuditDetItem.length > 0) {

            long t_feedbackIdToQuery = Long.parseLong(selectedAuditDetItem[FEEDBACKID_INDEX]);
            ArrayList<FeedbackFile> feedbackDbObj = mAuditAPI.getFeedbackFilesFromDB(t_feedbackIdToQuery);


            ArrayList<String> auditFileNamesDbObj = new ArrayList<String>();
            ArrayList<String> auditFileIdsDbObj = new ArrayList<String>();

            if (feedbackDbObj != null && feedbackDbObj.size() > 0) {

                // collect ids of files not yet downloaded
                for (FeedbackFile feedbackFileObj : feedbackDbObj) {

                    // A file with a null or empty path has not been downloaded yet, so its id is
                    // queued.
                    if (feedbackFileObj.getFilePath() == null || feedbackFileObj.getFilePath().equals("")) {
                        auditFileIdsDbObj.add(feedbackFileObj.getFileId());
                    }

                }

                // If any files are missing, all of them are requested in one getFile call, and the
                // fragment gets its paths later from the feedback broadcast in AuditActivity. For
                // example, with three files and one empty path, only that one id is requested and
                // no pictures are shown until the broadcast arrives.
                if (auditFileIdsDbObj.size() > 0) {

                    if (Utils.checkInternetConnection()) {
                        showProgress(true);
                        mAuditActivity.isShareToBeEnabled = false;
                        mAuditAPI.getFile(auditFileIdsDbObj);
                    } else {
                        showProgress(false);
                        ExceptionUtil.showErrorAlert(mAuditActivity, mAuditActivity.getString(R.string.NO_NETWORK_CONNECTION));
                    }
                } else {
                    showProgress(false);
                    // Every file has a path, so all paths go straight to the detail fragment with
                    // no download.
                    IAuditDetailListener listenerFrag = (IAuditDetailListener) mAuditActivity.getSupportFragmentManager().findFragmentByTag("audit_detail_tab");

                    for (FeedbackFile feedbackFileObj : feedbackDbObj) {
                        auditFileNamesDbObj.add(feedbackFileObj.getFilePath());
                    }

                    if (listenerFrag != null) {
                        listenerFrag.setAuditDetails(auditFileNamesDbObj);
                    }
                }
            } else {
                // There are no feedback files, so the fragment is left unchanged and only the
                // progress indicator is hidden.
                showProgress(false);
            }
            // Refreshes the share item after any change to the flag above.
            mAuditActivity.invalidateOptionsMenu();
        }
    }


}
