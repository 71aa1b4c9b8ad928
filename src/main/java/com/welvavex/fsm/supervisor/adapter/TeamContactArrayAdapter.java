/*
 * Renders a mixed list of String group headers and Employee rows for TeamsContactActivity. Header
 * rows show an expand or collapse icon depending on whether their text is in selectedPosition, so
 * that public field must be set before headers are drawn. In audit or locate-near-by mode, header
 * clicks are forwarded to the fragment in the contacts container, and employees use the audit
 * layout with audit or result actions. In other modes, employees use a contact layout whose call,
 * SMS, mail, location and navigation icons pass their data to shared click listeners through view
 * tags. The device location is read once in the constructor and becomes the navigation source.
 * Address and distance text depend on the action bar's selected navigation index.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.AuditActivity;
import com.welvavex.fsm.supervisor.activity.CreateAuditActivity;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;
import com.welvavex.fsm.supervisor.listener.ITeamContactsListListener;
import com.welvavex.fsm.supervisor.listener.OnClickEmailListener;
import com.welvavex.fsm.supervisor.listener.OnClickLocationListener;
import com.welvavex.fsm.supervisor.listener.OnClickNavigationListener;
import com.welvavex.fsm.supervisor.listener.OnClickPhoneListener;
import com.welvavex.fsm.supervisor.listener.OnClickSMSListener;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.employee.db.Employee;

import java.text.DecimalFormat;
import java.util.List;

public class TeamContactArrayAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holds Strings (group headers) and Employee objects; any other element type makes getView
     * return the passed view unchanged.
     */
    List<?> employeeList;
    private DelegateEmployeeAPI mEmpApi = null;
    private String mSourceAddress = null;
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Zero means no usable fix; both values are set only when the location is non-null and both
     * coordinates are nonzero.
     */
    private double mCurrLatitude = 0;
    private double mCurrLongitude = 0;
    private TeamsContactActivity mTeamsContactActivity;
    /**
     * Shared across rows: each header row overwrites it, and changeExpandCollapseDrawable acts on
     * the image of the header being bound.
     */
    private ImageView expandCollpaseImg;
    /**
     * Header texts in this list get the collapsed drawable; every other header gets the expanded
     * drawable.
     */
    public List<String> selectedPosition = null;

    public TeamContactArrayAdapter(Context mContext, Activity activity,
            List<Object> mEmployeeList) {
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = mContext;
        this.employeeList = mEmployeeList;
        // The activity must be a TeamsContactActivity, because its activityMode, action bar and
        // fragment manager are used while binding rows.
        this.mTeamsContactActivity = (TeamsContactActivity) activity;
        this.mEmpApi = DelegateEmployeeAPI.getInstance();

        SupervisorLocationManager mSLManager = SupervisorLocationManager
                .getInstance(mContext);

        Location loc = mSLManager.getCurrentLocation();
        // Stored as "lat,lon", e.g. 40.1 and -3.2 give "40.1,-3.2"; otherwise mSourceAddress stays
        // null and the navigation tag begins with the text "null".
        if (loc != null && loc.getLatitude() != 0 && loc.getLongitude() != 0) {
            mCurrLatitude = loc.getLatitude();
            mCurrLongitude = loc.getLongitude();
            mSourceAddress = mCurrLatitude + "," + mCurrLongitude;
        }
    }

    @Override
    public int getCount() {
        return employeeList.size();
    }

    @Override
    public Object getItem(int position) {
        return employeeList.get(position);
    }

    /**
     * Replaces the backing list by reference; the caller's list is not copied.
     */
    public void setAdapterInfo(List<Object> employeeList) {
        this.employeeList = employeeList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Object object = employeeList.get(position);

        // Header row: always freshly inflated, showing the group text and its expand or collapse
        // icon.
        if (object instanceof String) {
            view = mInflater.inflate(R.layout.team_contact_group_view, parent, false);

            TextView viewContactTxt = (TextView) view.findViewById(R.id.item_text);
            final String item_text = (String) object;
            viewContactTxt.setText(item_text);
            expandCollpaseImg = (ImageView) view.findViewById(R.id.btn_expand_collapse);
            // selectedPosition must be non-null here, since contains is called on it.
            if (selectedPosition.contains(item_text)) {
                changeExpandCollapseDrawable(false);
            } else {
                changeExpandCollapseDrawable(true);
            }
            // Header clicks are wired only in these two modes; the fragment in the contacts
            // container must implement ITeamContactsListListener, and it receives the header text
            // and this row's position.
            if (mTeamsContactActivity.activityMode.equals("audit_mode") || mTeamsContactActivity.activityMode.equals("locate_near_by_mode")) {
                RelativeLayout mFrontLayout = (RelativeLayout) view.findViewById(R.id.front);
                mFrontLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ITeamContactsListListener mTeamContactListFragment = ((ITeamContactsListListener) mTeamsContactActivity
                                .getSupportFragmentManager().findFragmentById(
                                        R.id.team_contacts_fragment_container));
                        mTeamContactListFragment.expandOrCollapseListView(item_text, position);
                    }
                });
            }
        } else if (object instanceof Employee) {
            // Audit and locate-near-by modes share the audit layout; every other mode gets the
            // contact layout with communication icons.
            if (mTeamsContactActivity.activityMode.equals("audit_mode") || mTeamsContactActivity.activityMode.equals("locate_near_by_mode")) {
                view = mInflater.inflate(R.layout.audit_employee_layout, parent, false);
                auditRowLayoutView(view, object);
            } else {
                view = mInflater.inflate(R.layout.locate_employee_layout, parent, false);
                teamsRowLayoutView(view, object);
            }
        }
        return view;
    }

    /**
     * Used to change the expand and collapse drawable with respect to the
     * toggle button
     */
    private void changeExpandCollapseDrawable(boolean mExpand) {
        // true selects the expanded drawable and false the collapsed one.
        if (mExpand) {
            expandCollpaseImg.setImageResource(R.drawable.expanded);
        } else {
            expandCollpaseImg.setImageResource(R.drawable.collapsed);
        }
    }

    /**
     * Used to set the values of audit employee row layout
     */
    private void auditRowLayoutView(View view, Object object) {
        ImageView newAuditImage = (ImageView) view
                .findViewById(R.id.new_audit);
        // The new-audit icon shows only outside locate-near-by mode and only when the supervisor
        // has the createAuditAccess capability.
        if (!mTeamsContactActivity.activityMode.equals("locate_near_by_mode") && SupervisorAuthorizationUtil.hasCapability("createAuditAccess")) {
            newAuditImage.setVisibility(View.VISIBLE);
        } else {
            newAuditImage.setVisibility(View.GONE);
        }
        RelativeLayout employeeLayout = (RelativeLayout) view
                .findViewById(R.id.emp_layout);
        TextView employeeName = (TextView) view
                .findViewById(R.id.employeeName);
        TextView employeeOrganizationName = (TextView) view
                .findViewById(R.id.employeeOrganizationName);
        TextView employeeLocateAddress = (TextView) view
                .findViewById(R.id.employeeLocateAddress);
        TextView employeeStatus = (TextView) view
                .findViewById(R.id.employeeStatus);
        ImageView contactImage = (ImageView) view
                .findViewById(R.id.contactpic);
        final Employee employee = (Employee) object;
        String mEmpId = employee.getEmployeeId();
        employeeName.setText(employee.getDisplayName());
        mEmpApi.getEmployeePhoneNumber(mEmpId);
        String organizationName = employee.getOrganizationName();
        String status = mEmpApi.getEmployeeStatus(mEmpId);
        // An empty status counts as missing and shows the not-available string.
        if (status == null || status.length() <= 0) {
            status = mContext.getString(R.string.status_not_available);
        }
        employeeStatus.setText(status);

        FontHelper.applyRomanFont(mContext, employeeName);
        FontHelper.applyLightFont(mContext, employeeOrganizationName);
        FontHelper.applyLightFont(mContext, employeeLocateAddress);
        FontHelper.applyLightFont(mContext, employeeStatus);
        // Setting the image of the employee in the list
        contactImage.setImageResource(getEmployeeDrawableForList(mEmpApi
                .getEmployeeWorkingStatus(mEmpId)));
        // Setting the address of the location
        String locationAddress = employee.getLocationAddress();
        String mEmployeeAddress = null;
        if (locationAddress != null && locationAddress.length() > 0) {
            // Keeps only the text before the first comma as the short address; the full address
            // set on the next line is replaced when the navigation index is 0 or 1.
            String[] addressList = locationAddress.split(",");
            mEmployeeAddress = addressList[0];
            employeeLocateAddress.setText(locationAddress);
        } else {
            mEmployeeAddress = mContext
                    .getString(R.string.error_fetching_address);
        }

        // Index 0 shows the short address; index 1 prefixes the road distance rounded to one
        // decimal place.
        if (mTeamsContactActivity.getSupportActionBar()
                .getSelectedNavigationIndex() == 0) {
            employeeLocateAddress.setText(mEmployeeAddress);
            employeeOrganizationName
                    .setText(organizationName == null
                            || organizationName.length() <= 0 ? mContext
                            .getString(R.string.NA) : organizationName);
        } else if (mTeamsContactActivity.getSupportActionBar()
                .getSelectedNavigationIndex() == 1) {
            // Rounds to tenths, e.g. 3.46 becomes round(34.6) = 35, then 3.5, giving "3.5 mi |
            // Main St"; getRoadDistance must be non-null here.
            double convertDistance = Math.round(employee
                    .getRoadDistance().doubleValue() * 10);
            double distance = convertDistance / 10.0;
            employeeLocateAddress
                    .setText(String.valueOf(distance) + " mi | "
                            + mEmployeeAddress);
            employeeOrganizationName
                    .setText(organizationName == null
                            || organizationName.length() <= 0 ? mContext
                            .getString(R.string.NA) : organizationName);
        }

        // In locate-near-by mode, a tap returns the employee to the activity through SendResult;
        // otherwise it opens the audit history only if viewAuditHistoryAccess is granted, using
        // lowercase extra keys.
        employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mTeamsContactActivity.activityMode
                        .equals("locate_near_by_mode")) {
                    mTeamsContactActivity.SendResult(employee);
                } else {
                    if (SupervisorAuthorizationUtil.hasCapability("viewAuditHistoryAccess")) {
                        Intent mIntent = new Intent(mContext,
                                AuditActivity.class);
                        mIntent.putExtra("employee_id",
                                employee.getEmployeeId());
                        mIntent.putExtra("employee_name",
                                employee.getDisplayName());
                        mContext.startActivity(mIntent);
                    }
                }
            }
        });

        // Opens audit creation with uppercase extra keys; the listener is set even when the icon
        // is GONE, and a GONE view cannot receive taps.
        newAuditImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(mContext,
                        CreateAuditActivity.class);
                mIntent.putExtra("EMPLOYEE_ID",
                        employee.getEmployeeId());
                mIntent.putExtra("EMPLOYEE_NAME",
                        employee.getDisplayName());
                mContext.startActivity(mIntent);
            }
        });


    }

    /**
     * Used to set values of the Teams Row layout
     */
    private void teamsRowLayoutView(View view, Object object) {
        TextView employeeName = (TextView) view
                .findViewById(R.id.employeeName);
        TextView employeeOrganizationName = (TextView) view
                .findViewById(R.id.employeeOrganizationName);
        TextView employeeLocateAddress = (TextView) view
                .findViewById(R.id.employeeLocateAddress);
        TextView employeeStatus = (TextView) view
                .findViewById(R.id.employeeStatus);
        ImageView callImage = (ImageView) view.findViewById(R.id.callpic);
        ImageView mailImage = (ImageView) view.findViewById(R.id.mailpic);
        ImageView locationImage = (ImageView) view
                .findViewById(R.id.locationpic);
        ImageView smsImage = (ImageView) view.findViewById(R.id.smspic);
        ImageView navigationImage = (ImageView) view
                .findViewById(R.id.navigationpic);
        ImageView contactImage = (ImageView) view
                .findViewById(R.id.contactpic);
        Employee employee = (Employee) object;
        String mEmpId = employee.getEmployeeId();
        employeeName.setText(employee.getDisplayName());
        String status = mEmpApi.getEmployeeStatus(mEmpId);
        if (status == null || status.length() <= 0) {
            status = mContext.getString(R.string.status_not_available);
        }
        employeeStatus.setText(status);
        String mobileNumber = mEmpApi
                .getEmployeePhoneNumber(mEmpId);
        String mEmailId = mEmpApi.getEmployeeEmailId(mEmpId);
        String organizationName = employee.getOrganizationName();
        FontHelper.applyRomanFont(mContext, employeeName);
        FontHelper.applyLightFont(mContext, employeeOrganizationName);
        FontHelper.applyLightFont(mContext, employeeLocateAddress);
        FontHelper.applyLightFont(mContext, employeeStatus);


        // Call the phone Number of the particular Employee
        callImage.setTag(mobileNumber);
        callImage.setOnClickListener(new OnClickPhoneListener());
        // Sending SMS to a particular Employee
        smsImage.setTag(mobileNumber);
        smsImage.setOnClickListener(new OnClickSMSListener());
        // Sending MAIL to a particular Employee
        mailImage.setTag(mEmailId);
        mailImage.setOnClickListener(new OnClickEmailListener());
        // Used to Show the particular Position of the Employee
        String coordinates = mEmpApi.getEmployeeLatLon(employee.getLocationId());
        // Tag format is "coordinates;address", built from the location-id lookup and the
        // employee's stored address.
        locationImage.setTag(coordinates + ";"
                + employee.getLocationAddress());
        locationImage.setOnClickListener(new OnClickLocationListener());
        // Used to Navigation from current location to particular Employee
        navigationImage.setTag(mSourceAddress + ";" +
                coordinates);
        navigationImage.setOnClickListener(new OnClickNavigationListener());

        // Setting the image of the employee in the list
        contactImage.setImageResource(getEmployeeDrawableForList(mEmpApi
                .getEmployeeWorkingStatus(mEmpId)));

        // Setting the value of the string in the list
        String locationAddress = employee.getLocationAddress();
        String mEmployeeAddress = null;
        if (locationAddress != null && locationAddress.length() > 0) {
            // Unlike the audit row, the full address is kept and not cut at the first comma.
            mEmployeeAddress = locationAddress;
        } else {
            mEmployeeAddress = mContext
                    .getString(R.string.error_fetching_address);
        }
        if (mTeamsContactActivity.getSupportActionBar()
                .getSelectedNavigationIndex() == 0) {
            employeeLocateAddress.setText(mEmployeeAddress);
            employeeOrganizationName
                    .setText(organizationName == null
                            || organizationName.length() <= 0 ? mContext
                            .getString(R.string.NA) : organizationName);
        } else if (mTeamsContactActivity.getSupportActionBar()
                .getSelectedNavigationIndex() == 1) {
            // A road distance of zero shows the distance-unavailable text in place of a number;
            // the comparison unboxes getRoadDistance, so it must be non-null.
            if (employee.getRoadDistance() != 0) {
                double convertDistance = Math.round(employee
                        .getRoadDistance().doubleValue() * 10);
                double distance = convertDistance / 10.0;
                employeeLocateAddress
                        .setText(String.valueOf(distance) + " mi | "
                                + mEmployeeAddress);
            } else {
                employeeLocateAddress.setText(mContext.getString(R.string.distance_unavailable) + " | " + mEmployeeAddress);
            }
            employeeOrganizationName
                    .setText(organizationName == null
                            || organizationName.length() <= 0 ? mContext
                            .getString(R.string.NA) : organizationName);
        }
    }

    /**
     * Returns the list drawable matching the employee working status
     *
     * @return int drawable
     */
    public int getEmployeeDrawableForList(String employeeStatus) {
        // The default icon is used for a null status or any status that matches none of the three
        // constants.
        int draw = R.drawable.ic_employee_list_item_default;
        if (employeeStatus != null) {
            if (employeeStatus.equals(Constants.EMPLOYEE_STATUS_BREAK)) {
                draw = R.drawable.ic_employee_list_item_break;
            } else if (employeeStatus.equals(Constants.EMPLOYEE_STATUS_TRAVELLING)) {
                draw = R.drawable.ic_employee_list_item_moving;
            } else if (employeeStatus.equals(Constants.EMPLOYEE_STATUS_WORKING)) {
                draw = R.drawable.ic_employee_list_item_working;
            }
        }
        return draw;
    }
}
