/*
 * Draws one day of an employee's breadcrumb trail and that day's task locations as markers on a
 * Google map, then fits the camera around them. The host activity must implement
 * IBreadcrumbTrailFragment, which supplies the selected date and employee; path points and tasks
 * arrive as maps keyed by date, either through init's arguments or through loadDataOnMap.
 * onActivityCreated installs a new SupportMapFragment and requests the map asynchronously;
 * onMapReady configures it and calls drawPathOnMap, which groups path points by coordinate pair,
 * adds one numbered marker per distinct location, then adds task markers labelled with a close or
 * commitment time. The current date's point list and the coordinate grouping stay in fields, where
 * the sequence helpers and getSequenceNumOfMarker read them after drawing.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.adapter.BreadcrumbInfoWindowAdapter;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.BreadcrumbTrailCustomMapListener;
import com.welvavex.fsm.supervisor.listener.IBreadcrumbTrailListener;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.fsm.supervisor.map.MapWrapperLayout;
import com.welvavex.supervisor.employee.db.Employee;
import com.welvavex.supervisor.employee.db.MobilePath;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.task.db.Task;
import com.welvavex.supervisor.task.db.TaskServiceAdress;
import com.welvavex.supervisor.task.db.TaskTime;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class BreadcrumbTrailFragment extends Fragment implements
        IBreadcrumbTrailListener, OnMapReadyCallback {

    /**
     * Rebuilt on every draw in setMapCustomWindowListener, then given the path data and installed
     * as the map's info window adapter.
     */
    public BreadcrumbInfoWindowAdapter breadCrumbInfoAdapter;
    /**
     * Added before or after a marker's number when more than one path point shares that marker's
     * location.
     */
    public static final String ELLIPSES = "...";
    /**
     * Holds the single "my location" marker so zoomToCurrentLocation can remove the old one before
     * adding a new one.
     */
    private Marker currentLocationMarker = null;
    private static final String TAG = "BreadcrumbTrailFragment";
    private View page;
    Activity mActivity;
    /**
     * The host activity cast in onAttach; drawPathInMap asks it for the selected date and the
     * current employee.
     */
    private IBreadcrumbTrailFragment iBreadCrumbTrail;
    protected MapWrapperLayout mapWrapperLayout;
    public GoogleMap mMap;
    /**
     * Path points for the date returned by getDate; set only when a draw finds points for that
     * date, and read by the sequence helpers and getSequenceNumOfMarker.
     */
    ArrayList<MobilePath> pathArrayLst;
    /**
     * Path points grouped under a "latitude,longitude" string key; recreated empty on each draw
     * before fillLatLongPathList fills it.
     */
    HashMap<String, ArrayList<MobilePath>> latLongPathLst = null;
    /**
     * Tasks keyed by date, in the same key form as the path map.
     */
    HashMap<String, ArrayList<Task>> tasksArrayLst;
    private BreadcrumbTrailCustomMapListener customMapListener;
    private View mProgressFormView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            iBreadCrumbTrail = (IBreadcrumbTrailFragment) activity;
            iBreadCrumbTrail.setOptionsMenu();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IBreadcrumbTrailFragment");
        }
    }

    /**
     * Argument bundle keys that init writes and onCreate reads back.
     */
    private static final String BREADCRUMB_PATHS = "breadcrumb_paths";
    private static final String TASK_DETAILS = "task_Details";

    /**
     * Both maps go into the arguments as Serializable values, which onCreate restores into the
     * fields.
     */
    public static BreadcrumbTrailFragment init(
            HashMap<String, ArrayList<MobilePath>> bundledPathListFromActivity,
            HashMap<String, ArrayList<Task>> taskList) {
        BreadcrumbTrailFragment fragBreadCrumb = new BreadcrumbTrailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BREADCRUMB_PATHS, bundledPathListFromActivity);
        args.putSerializable(TASK_DETAILS, taskList);
        fragBreadCrumb.setArguments(args);
        return fragBreadCrumb;
    }

    /**
     * Path points keyed by date; loadDataOnMap replaces it before a redraw.
     */
    HashMap<String, ArrayList<MobilePath>> mobPathList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments both fields start as empty maps, but arguments lacking a key yield
        // null, so drawPathInMap checks for null as well as empty.
        mobPathList = (HashMap<String, ArrayList<MobilePath>>) (getArguments() != null ? getArguments()
                .getSerializable(BREADCRUMB_PATHS)
                : new HashMap<String, ArrayList<MobilePath>>());

        tasksArrayLst = (HashMap<String, ArrayList<Task>>) (getArguments() != null ? getArguments()
                .getSerializable(TASK_DETAILS)
                : new HashMap<String, ArrayList<Task>>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflated with no parent; the Play Services result is only printed, and loading continues
        // whatever it is.
        page = inflater.inflate(R.layout.fragment_map_screen, null);
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(mActivity);
        if(resultCode != ConnectionResult.SUCCESS) {
            System.out.println("Google Play service is not available (status="
                    + resultCode + ")");
        }
        mProgressFormView = page.findViewById(R.id.map_screen_progress);
        // The layout's own location button replaces the map's built-in one, which
        // initializeMapData turns off.
        page.findViewById(R.id.myLocationButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        zoomToCurrentLocation(getActivity());
                    }
                });
        return page;
    }

    /**
     * Runs once the map is ready: clears old markers, hands the map and a pixel value converted
     * from 59 dp to the wrapper layout, hides the built-in zoom and location controls, then draws.
     * Since mMap is now set, drawPathOnMap goes straight to drawPathInMap.
     */
    private void initializeMapData(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.clear();
        mapWrapperLayout = (MapWrapperLayout) page
                .findViewById(R.id.map_relative_layout);
        mapWrapperLayout.init(mMap,
                Utils.getPixelsFromDp(mActivity, 59.0F));
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        drawPathOnMap();
    }

    /**
     * Depends on onActivityCreated having put a SupportMapFragment in R.id.mapFragment; the result
     * comes back later through onMapReady.
     */
    private void initializeGoogleMap() {
        final FragmentActivity activity = getActivity();
        SupportMapFragment fragment = (SupportMapFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        initializeMapData(googleMap);
    }

    /**
     * Groups every point of pathArrayLst by its coordinate string. Example: points with sequences
     * 3 and 7 at 12.5,77.1 end up in one list under the key "12.5,77.1". latLongPathLst must
     * already exist.
     */
    private void fillLatLongPathList() {
        for (MobilePath mobPath : pathArrayLst) {
            String latLong = mobPath.getLatitude() + ","
                    + mobPath.getLongitude();
            ArrayList<MobilePath> single = latLongPathLst.get(latLong);
            if (single != null) {
                single.add(mobPath);
            } else {
                single = new ArrayList<MobilePath>();
                single.add(mobPath);
                latLongPathLst.put(latLong, single);
            }
        }
    }

    /**
     * Each draw makes a new listener and sets it for both marker clicks and map clicks, replacing
     * the previous one.
     */
    private void setMapCustomWindowListener() {
        customMapListener = new BreadcrumbTrailCustomMapListener(mActivity,
                this, mMap);
        mMap.setOnMarkerClickListener(customMapListener);
        mMap.setOnMapClickListener(customMapListener);
        breadCrumbInfoAdapter = new BreadcrumbInfoWindowAdapter(mActivity,
                mapWrapperLayout);
    }

    /**
     * Shows the no-activity message and hides the progress view.
     */
    private void showErrorInfo() {
        ExceptionUtil
                .showErrorInfo(
                        mActivity,
                        getResources()
                                .getString(R.string.noActivityMsg_breadcrumb));
        showProgress(false);
    }

    /**
     * Before the map exists this only requests it; onMapReady then comes back here through
     * initializeMapData and draws.
     */
    @Override
    public void drawPathOnMap() {
        if (mMap == null) {
            initializeGoogleMap();
        } else {
            drawPathInMap();
        }
    }

    public void drawPathInMap() {
        setMapCustomWindowListener();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // With no path data and no task data at all, the error shows and nothing is drawn.
        if ((mobPathList == null || mobPathList.size() == 0)
                && (tasksArrayLst == null || tasksArrayLst.size() == 0)) {
            showErrorInfo();
            runProgressBarInThread(false);
            return;
        } else {
            runProgressBarInThread(true);
        }
        boolean isMobPathTaskAvailable = false;
        if (mobPathList != null && mobPathList.size() > 0) {
            // Only the entries stored under the host's current date are drawn.
            String date = iBreadCrumbTrail.getDate();
            pathArrayLst = mobPathList.get(date);
            latLongPathLst = new HashMap<String, ArrayList<MobilePath>>();

            // No points for this date: the flag stays false and only task markers can follow.
            if ((pathArrayLst == null || pathArrayLst.size() == 0)) {
            } else {
                isMobPathTaskAvailable = true;
                fillLatLongPathList();
                breadCrumbInfoAdapter.setMobilePathData(pathArrayLst,
                        latLongPathLst);
                mMap.setInfoWindowAdapter(breadCrumbInfoAdapter);
                ArrayList<MobilePath> sortedSequenceArray = new ArrayList<MobilePath>();
                // Picks one point per location: the trail's highest sequence if this location
                // holds it, otherwise this location's lowest sequence. Example: location A holds 1
                // and 9, B holds 5, the trail's maximum is 9: A is represented by 9, B by 5.
                for (String key : latLongPathLst.keySet()) {
                    ArrayList<MobilePath> list = latLongPathLst.get(key);
                    MobilePath mobPath = null;
                    if (isMaxSeqExistsInList(key)) {
                        mobPath = getMaxSeqNumFromArrayList(list);
                    } else {
                        mobPath = getMinSeqNumFromArrayList(key);
                    }
                    sortedSequenceArray.add(mobPath);
                }

                // Sorting by sequence adds markers in trail order; points with a null sequence
                // compare as equal.
                sortData(sortedSequenceArray);
                for (int index = 0; index < sortedSequenceArray.size(); index++) {
                    LatLng polyLineLatLng = new LatLng(
                            sortedSequenceArray.get(index).getLatitude(),
                            sortedSequenceArray.get(index).getLongitude());
                    builder.include(polyLineLatLng);
                    // The title carries the point id, which getSequenceNumOfMarker matches back;
                    // the snippet tags the marker kind, with task markers using task_path.
                    String sequenceNum = String.valueOf(sortedSequenceArray
                            .get(index).getId());
                    String seqNumber = String.valueOf(sortedSequenceArray
                            .get(index).getSequence());

                    String latLong = sortedSequenceArray.get(index)
                            .getLatitude()
                            + ","
                            + sortedSequenceArray.get(index).getLongitude();
                    ArrayList<MobilePath> mobPathCount = latLongPathLst
                            .get(latLong);
                    // A shared location gets a trailing ellipsis, e.g. "5...".
                    if (mobPathCount.size() > 1) {
                        seqNumber = seqNumber + ELLIPSES;
                    }
                    MarkerOptions marker = new MarkerOptions()
                            .position(polyLineLatLng).title(sequenceNum)
                            .snippet("mobile_path");
                    Marker seqholdingMarker = mMap.addMarker(marker);
                    // The start/end icon goes to the marker whose sequence equals the trail's
                    // minimum; getMinSeqNum rescans every point on each pass. In the A/B example A
                    // shows 9, not the minimum 1, so it goes to the else branch.
                    if (sortedSequenceArray.get(index).getSequence() == getMinSeqNum()) {
                        seqholdingMarker.setIcon(BitmapDescriptorFactory
                                .fromBitmap(Utils.ProcessingBitmap(mActivity,
                                        R.drawable.ic_breadcrumb_start_and_end,
                                        seqNumber,
                                        Color.BLACK)));
                    } else {
                        // The location holding the trail's highest sequence also gets the
                        // start/end icon; the label is rebuilt with the ellipsis in front, so A
                        // from the example reads "...9".
                        if (isMaxSeqExistsInList(latLong)) {
                            seqNumber = String.valueOf(sortedSequenceArray
                                    .get(index).getSequence());
                            if (mobPathCount.size() > 1) {
                                seqNumber = ELLIPSES + seqNumber;
                            }
                            seqholdingMarker
                                    .setIcon(BitmapDescriptorFactory
                                            .fromBitmap(Utils
                                                    .ProcessingBitmap(
                                                            mActivity,
                                                            R.drawable.ic_breadcrumb_start_and_end,
                                                            seqNumber,
                                                            Color.BLACK)));
                        } else {
                            seqholdingMarker.setIcon(BitmapDescriptorFactory
                                    .fromBitmap(Utils.ProcessingBitmap(
                                            mActivity,
                                            R.drawable.ic_breadcrumb_default,
                                            seqNumber,
                                            Color.BLACK)));
                        }
                    }
                }
            }
        }
        boolean isTaskAvilibale = false;
        if (tasksArrayLst != null && tasksArrayLst.size() > 0) {
            String date = iBreadCrumbTrail.getDate();
            ArrayList<Task> tasksLst = tasksArrayLst.get(date);
            // Installed here as well, so task markers have the adapter even when this date has no
            // path points.
            mMap.setInfoWindowAdapter(breadCrumbInfoAdapter);
            if ((tasksLst == null || tasksLst.size() == 0)) {
            } else {
                isTaskAvilibale = true;
                // Task times for the current employee are fetched once and searched for each task
                // below.
                ArrayList<TaskTime> allTasksTimes = DelegateTaskAPI.getInstance()
                        .getTaskTimes(
                                Long.valueOf(iBreadCrumbTrail.getCurrEmp().getResourceId()));
                for (Task task1 : tasksLst) {
                    TaskServiceAdress taskServAdrToken = DelegateTaskAPI
                            .getInstance().getTaskServiceAddress(
                                    task1.getTaskId());

                    // Tasks without both coordinates get no marker and are left out of the camera
                    // bounds.
                    if (taskServAdrToken.getLocationLat() != null
                            && taskServAdrToken.getLocationLong() != null) {
                        LatLng loc = new LatLng(
                                taskServAdrToken.getLocationLat(),
                                taskServAdrToken.getLocationLong());
                        builder.include(loc);

                        // The title packs name, status-derived type and time, separated by
                        // semicolons.
                        String taskName = task1.getTitle();
                        String task2 = Utils.getTaskType(task1.getTaskStatus());
                        TimeZone timeZone = Calendar.getInstance()
                                .getTimeZone();
                        Locale currentLocale = Locale.getDefault();
                        DateFormat dateFormat = DateFormat.getDateInstance();
                        // Times are shown in short style for the default locale and the device's
                        // time zone.
                        DateFormat timeFormat = DateFormat.getTimeInstance(
                                DateFormat.SHORT, currentLocale);
                        timeFormat.setTimeZone(timeZone);
                        // Default text kept when no close or commitment time is found.
                        String doneCloseTime = mActivity.getResources()
                                .getString(R.string.time_not_available);

                        // Completed tasks ("COM") use the first "CLO" entry for this task if any
                        // task times exist, and otherwise the commitment time of the recorded
                        // start.
                        if (task1.getTaskStatus().equals("COM")) {
                            if ((allTasksTimes != null)
                                    && (allTasksTimes.size() > 0)) {
                                // Use the recorded close time of this task
                                for (TaskTime taskTime : allTasksTimes) {
                                    if ((taskTime.getTaskId().longValue() == task1
                                            .getTaskId().longValue())
                                            && (taskTime.getTimeType()
                                                    .equals("CLO"))) {
                                        // Task times are stored in seconds; Date wants
                                        // milliseconds, e.g. 3600 becomes 3600000.
                                        Date d1 = new Date(
                                                taskTime.getTaskTime() * 1000L);
                                        doneCloseTime = timeFormat.format(d1);
                                        break;
                                    }
                                }
                            } else {
                                long commitmentTime = DelegateTaskAPI
                                        .getInstance().getTaskCommitmentTime(
                                                task1.getRecordedStartDateTimeId());
                                // A return of -1 means no commitment time, leaving the default
                                // text.
                                if (commitmentTime != -1) {
                                    Date d1 = new Date(commitmentTime * 1000);
                                    doneCloseTime = timeFormat.format(d1);
                                }
                            }
                        } else {
                            // Other statuses with no recorded start look up the "CLO" entry, and a
                            // null task time list is treated as empty.
                            if (task1.getRecordedStartDateTimeId() == null) {
                                // No recorded start: look up the close time of this task
                                for (TaskTime taskTime1 : allTasksTimes != null ? allTasksTimes
                                        : new ArrayList<TaskTime>()) {
                                    if ((taskTime1.getTaskId().longValue() == task1
                                            .getTaskId().longValue())
                                            && (taskTime1.getTimeType()
                                                    .equals("CLO"))) {
                                        Date d1 = new Date(
                                                taskTime1.getTaskTime() * 1000L);
                                        doneCloseTime = timeFormat.format(d1);
                                        break;
                                    }
                                }
                            } else {
                                // Fall back to the commitment time of the recorded start
                                long commitmentTime = DelegateTaskAPI
                                        .getInstance().getTaskCommitmentTime(
                                                task1.getRecordedStartDateTimeId());
                                if (commitmentTime != -1) {
                                    Date d1 = new Date(commitmentTime * 1000);
                                    doneCloseTime = timeFormat.format(d1);
                                }
                            }
                        }
                        MarkerOptions mark = new MarkerOptions()
                                .position(loc)
                                .title(taskName + ";"
                                        + task2
                                        + ";"
                                        + doneCloseTime).snippet("task_path");
                        Marker mar = mMap.addMarker(mark);
                        mar.setIcon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_breadcrumb_task));
                    }
                }
            }
        }
        // Data existed for some dates but not this one, so the error shows instead of moving the
        // camera.
        if (!isMobPathTaskAvailable && !isTaskAvilibale) {
            showErrorInfo();
            runProgressBarInThread(false);
            return;
        }
        // Fits all included points with 100 px padding. Building bounds with no included point
        // throws IllegalStateException, which can happen when every task lacked coordinates; the
        // catch only logs, and the progress view is still hidden.
        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    builder.build(), 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        runProgressBarInThread(false);
    }

    /**
     * Calls showProgress directly on the calling thread.
     */
    private void runProgressBarInThread(boolean status) {
        showProgress(status);
    }

    /**
     * Sorts the list in place by ascending sequence.
     */
    private void sortData(ArrayList<MobilePath> message) {
        Collections.sort(message, new Comparator<MobilePath>() {
            @Override
            public int compare(MobilePath path1, MobilePath path2) {

                if (path1.getSequence() != null
                        && path2.getSequence() != null) {
                    return path1.getSequence().compareTo(path2.getSequence());
                } else {
                    return 0;
                }
            }

        });
    }

    /**
     * Does nothing before the map is ready.
     */
    @Override
    public void clearMapResults() {
        Log.printLog(Constants.isLogger, 1, TAG, "clearResults called");
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Reads the last location from SupervisorLocationManager; a latitude or longitude of exactly 0
     * counts as no fix and raises the GPS alert.
     */
    private void zoomToCurrentLocation(Context context) {
        Location currentLocation = SupervisorLocationManager.getInstance(
                context).getCurrentLocation();
        double lat = 0, lng = 0;
        if (currentLocation != null) {
            lat = currentLocation.getLatitude();
            lng = currentLocation.getLongitude();
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if ((lat != 0) && (lng != 0)) {
            // Before the map is ready there is nowhere to put the marker, so nothing happens.
            if (mMap == null) {
                return;
            }
            // Remove the currentLocation Marker from the Map
            if (currentLocationMarker != null) {
                currentLocationMarker.remove();
            }

            // Add the current location marker to the Map
            Marker currentPosMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng)));
            currentPosMarker
                    .setIcon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_current_location));
            currentPosMarker.setTitle(mActivity.getResources().getString(
                    R.string.my_location));

            currentLocationMarker = currentPosMarker;
            builder.include(currentLocationMarker.getPosition());

            // Centres on the marker at zoom level 16.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    currentLocationMarker.getPosition(), 16));

        } else {
            Utils.showGpsConnectionAlert(mActivity);
        }
    }

    /**
     * Needs onCreateView to have run, since mProgressFormView comes from the inflated page.
     */
    public void showProgress(final boolean show) {
        if (show) {
            mProgressFormView.setVisibility(View.VISIBLE);
        } else {
            mProgressFormView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Puts a new SupportMapFragment into the map container each time; the commit is skipped
        // while the activity is finishing.
        SupportMapFragment fragment = ((SupportMapFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(R.id.mapFragment));

        // creating the map fragment.
        SupportMapFragment mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mapFragment, mMapFragment);
        if (!mActivity.isFinishing()) {
            fragmentTransaction.commit();
        }

        showProgress(true);
        // The thread only posts initializeGoogleMap back to the UI thread, so the fragment lookup
        // runs in a later UI message rather than inside this callback, after the replace has been
        // queued.
        Thread t2 = new Thread() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initializeGoogleMap();

                    }
                });
            }
        };
        t2.start();
    }

    /**
     * True when this location holds the highest sequence of the whole trail. Example: location max
     * 9, trail max 9 gives true; location max 5 gives false. The key must exist in latLongPathLst.
     */
    public boolean isMaxSeqExistsInList(String key) {
        ArrayList<MobilePath> list = latLongPathLst.get(key);
        int maxSeqInList = getMaxSeqNum(list);
        int maxSeqInAllPaths = getMaxSeqNum(pathArrayLst);

        if (maxSeqInList == maxSeqInAllPaths) {
            return true;
        }
        return false;
    }

    /**
     * Finds the path point whose id string equals the marker title; for task or location markers
     * no point matches and an empty MobilePath is returned instead of null.
     */
    public MobilePath getSequenceNumOfMarker(Marker marker) {
        MobilePath mobPath = new MobilePath();
        for (MobilePath mobpath : pathArrayLst) {
            if (String.valueOf(mobpath.getId()).equals(marker.getTitle())) {
                mobPath = mobpath;
                break;
            }
        }
        return mobPath;
    }

    /**
     * Starts at -1, so an empty list returns -1.
     */
    public int getMaxSeqNum(ArrayList<MobilePath> messages) {
        int maxNum = -1;
        for (MobilePath path : messages) {
            if (path.getSequence() > maxNum) {
                maxNum = path.getSequence();
            }
        }
        return maxNum;
    }

    private static final int MAX_NUM = 10000;

    /**
     * Starts at MAX_NUM, so an empty trail returns 10000 and a sequence of 10000 or more is never
     * reported as the minimum.
     */
    public int getMinSeqNum() {
        int minNum = MAX_NUM;
        for (MobilePath path : pathArrayLst) {
            if (path.getSequence() < minNum) {
                minNum = path.getSequence();
            }
        }
        return minNum;
    }

    /**
     * Lowest-sequence point at one location, with the first point winning ties; null when the key
     * is missing or its list is empty.
     */
    public MobilePath getMinSeqNumFromArrayList(String key) {
        ArrayList<MobilePath> messages = latLongPathLst.get(key);
        MobilePath mobPath = null;
        if (messages != null && messages.size() > 0) {
            int minNum = messages.get(0).getSequence();
            mobPath = messages.get(0);
            for (MobilePath path : messages) {
                if (path.getSequence() < minNum) {
                    minNum = path.getSequence();
                    mobPath = path;
                }
            }
        }
        return mobPath;
    }

    /**
     * Highest-sequence point in the list, with the first winning ties because of the strict
     * comparison.
     */
    private MobilePath getMaxSeqNumFromArrayList(ArrayList<MobilePath> messages) {
        MobilePath mobPath = null;
        if (messages == null || messages.size() == 0) {
            return mobPath;
        }
        int maxNum = -1;
        for (MobilePath path : messages) {
            if (path.getSequence() > maxNum) {
                maxNum = path.getSequence();
                mobPath = path;
            }
        }
        return mobPath;
    }

    /**
     * Number of path points at one location; the key must exist.
     */
    public int getListSize(String key) {
        ArrayList<MobilePath> single = latLongPathLst.get(key);
        return single.size();
    }

    /**
     * Implemented by the host activity; onAttach enforces it.
     */
    public interface IBreadcrumbTrailFragment {
        public String getDate();

        public Employee getCurrEmp();

        public void setOptionsMenu();
    }

    @Override
    public void loadDataOnMap(
            HashMap<String, ArrayList<MobilePath>> mobilePathLst,
            HashMap<String, ArrayList<Task>> taskLst) {
        mMap.clear();
        ExceptionUtil.hideErrorInfo(mActivity);
        mobPathList = mobilePathLst;
        tasksArrayLst = taskLst;
        drawPathOnMap();
    }

}
