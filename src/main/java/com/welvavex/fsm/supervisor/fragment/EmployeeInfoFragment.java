/*
 * Shows one employee's details in a fragment. The host activity supplies the title through
 * IEmployeeInfoFragment. init packs the employee and an optional source position into the
 * arguments, and onCreateView inflates the layout, finds the views and hands the employee to
 * setDetails. setDetails fills in the name and device label, wires the phone, SMS, e-mail,
 * location and navigation icons through view tags that shared listeners read, and shows or hides
 * each report row according to the supervisor's capabilities. The click handlers read the employee
 * field that setDetails stores and start the matching activity; most of them do so only when a
 * network connection exists.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.activity.DriverSafetyActivity;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.AuditActivity;
import com.welvavex.fsm.supervisor.activity.BreadcrumbTrailActivity;
import com.welvavex.fsm.supervisor.activity.PerformanceReportActivity;
import com.welvavex.fsm.supervisor.activity.ViewEmpTasksActivity;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.OnClickEmailListener;
import com.welvavex.fsm.supervisor.listener.OnClickPhoneListener;
import com.welvavex.fsm.supervisor.listener.OnClickSMSListener;
import com.welvavex.supervisor.employee.db.Employee;

public class EmployeeInfoFragment extends InfoFragment
{
    /**
     * Argument key under which init stores the parcelable employee and from which onCreateView
     * reads it back.
     */
    private static final String EMPLOYEE = "EMPLOYEE_OBJECT";

    private ImageView mPhoneImageView = null;

    private ImageView mMessageImageView = null;

    private ImageView mEmailImageView = null;

    private TextView mEmployeeName = null;

    private TextView mEmployeeLabel = null;

    private RelativeLayout mDriverSafety = null;

    private RelativeLayout mAudit = null;

    private RelativeLayout mPerfrmnceReport = null;

    private RelativeLayout mBreadcrumbTrail = null;

    private RelativeLayout mEmpTasks = null;

    /**
     * Host activity, cast in onAttach and used in onCreateView to set the title, so it relies on
     * onAttach running first.
     */
    private IEmployeeInfoFragment iEmployeeInfo;

    /**
     * Set by setDetails and read by every click listener at click time, so the listeners act on
     * the last employee shown.
     */
    private Employee employee;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            iEmployeeInfo = (IEmployeeInfoFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IEmployeeInfoFragment");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_employee_info, container, false);
        // The arguments come from init, so the fragment must be created through init for this
        // bundle to exist.
        Employee employee = getArguments().getParcelable(EMPLOYEE);
        mSourceAddress = getArguments().getString(SOURCE_ADDRESS);

        // The light font is applied to the whole view tree first, and then the name and label are
        // switched to the roman font below.
        FontHelper.applyLightFont(getActivity(), view);

        mNavigationView = (ImageView) view.findViewById(R.id.iv_navigation);
        mEmployeeName = (TextView) view.findViewById(R.id.employeeName);
        mEmployeeLabel = (TextView) view.findViewById(R.id.employeeLabel);
        FontHelper.applyRomanFont(getActivity(),mEmployeeName);
        FontHelper.applyRomanFont(getActivity(), mEmployeeLabel);
        mPhoneImageView = (ImageView) view.findViewById(R.id.iv_phone);
        mMessageImageView = (ImageView) view.findViewById(R.id.iv_sms);
        mEmailImageView = (ImageView) view.findViewById(R.id.iv_mail);
        mLocationImageView = (ImageView) view.findViewById(R.id.iv_location);
        mAudit = (RelativeLayout) view.findViewById(R.id.rl_audit);
        mDriverSafety = (RelativeLayout) view.findViewById(R.id.rl_driversafety);
        mPerfrmnceReport = (RelativeLayout) view.findViewById(R.id.rl_view_performance);
        mBreadcrumbTrail = (RelativeLayout) view.findViewById(R.id.rl_bread_crumb);
        mEmpTasks = (RelativeLayout) view.findViewById(R.id.rl_emp_tasks);


         // The organization name goes to the host as the title before the remaining fields are
         // filled.
         iEmployeeInfo.setOrgNameAsTitle(employee.getOrganizationName());
        setDetails(employee);
		return view;
    }




	/**
	 * Factory that stores the employee and the source position in the arguments bundle rather than
	 * in constructor parameters, because the framework keeps arguments when it recreates the
	 * fragment.
	 */
	public static EmployeeInfoFragment init(Employee employee, String sourceAddress) {
		EmployeeInfoFragment employeeInfoFragment = new EmployeeInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(EMPLOYEE, employee);
		bundle.putString(SOURCE_ADDRESS, sourceAddress);
		employeeInfoFragment.setArguments(bundle);
		return employeeInfoFragment;
	}

    /**
     * Function to set the details of the employee
     *
     * @param employeeObject
     */
    public void setDetails(Object employeeObject) {

        // Capabilities are read once per call, and each flag below decides whether its row gets a
        // click listener or is set to GONE. The daily logs flag controls the performance report
        // row.
        boolean viewSafetyScoreAccess = SupervisorAuthorizationUtil
                .hasCapability("viewSafetyScoreCardAccess");
        boolean viewDailyLogsAccess = SupervisorAuthorizationUtil
                .hasCapability("viewDailyLogsAccess");

        boolean viewAuditAccess = SupervisorAuthorizationUtil
                .hasCapability("viewAuditHistoryAccess");

        boolean viewTaskAccess = SupervisorAuthorizationUtil
                .hasCapability("teamTasksAccess");

        boolean viewTravelledPathAccess = SupervisorAuthorizationUtil
                .hasCapability("viewTravelledPathAccess");


        employee = (Employee) employeeObject;
        Log.d("EmployeeMapInfo", employee.toString());
        mEmployeeName.setText(employee.getDisplayName());

        // A missing device label clears the text rather than leaving an older value on screen.
        String mEmpLabel = mEmployeeAPI.getEmployeeDeviceLabelByEmpID(employee.getEmployeeId());
        if(mEmpLabel != null){
            mEmployeeLabel.setText(mEmpLabel);
        }else{
            mEmployeeLabel.setText("");
        }


        // The stored position is a comma-separated pair; for example "12.5,77.6" gives latitude
        // 12.5 and longitude 77.6. With no stored position, navigation falls back to 0.0,0.0 while
        // setLocation still receives the null string.
        String latLonStr = mEmployeeAPI.getEmployeeLatLon(employee.getLocationId());
        String[] latLonArray = new String[]{"0.0", "0.0"};
        if (latLonStr != null) {
            latLonArray = latLonStr.split(",");
        }

        setNavigation(Double.parseDouble(latLonArray[0]), Double.parseDouble(latLonArray[1]));
        setLocation(latLonStr, employee.getLocationAddress());
        // Phone and e-mail are stored as view tags that the shared listeners read when tapped. The
        // same phone number serves both the call icon and the SMS icon.
        String phoneNumber = mEmployeeAPI.getEmployeePhoneNumber(employee.getEmployeeId());
        String emailId = mEmployeeAPI.getEmployeeEmailId(employee.getEmployeeId());

            mPhoneImageView.setTag(phoneNumber);
            mPhoneImageView.setOnClickListener(new OnClickPhoneListener());

        mMessageImageView.setTag(phoneNumber);
        mMessageImageView.setOnClickListener(new OnClickSMSListener());

        mEmailImageView.setTag(emailId);
        mEmailImageView.setOnClickListener(new OnClickEmailListener());

        // Driver safety opens without a connectivity check, unlike the audit, performance,
        // breadcrumb and task rows.
        if (viewSafetyScoreAccess) {
            mDriverSafety.setOnClickListener(new OnClickDriverSafetyListener());
        }else{
            mDriverSafety.setVisibility(View.GONE);
        }

        if (viewAuditAccess) {
            mAudit.setOnClickListener(new OnClickAuditListener());
        }else{
            mAudit.setVisibility(View.GONE);
        }

        if (viewDailyLogsAccess) {
            mPerfrmnceReport.setOnClickListener(new OnClickPerformanceReportListener());
        }else{
            mPerfrmnceReport.setVisibility(View.GONE);
        }

        if (viewTravelledPathAccess) {
            mBreadcrumbTrail.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole employee is sent as JSON under gson_emp_string. Without a
                    // connection, an error alert is shown and nothing is started.
                    if (Utils.checkInternetConnection()) {
                        Gson gson = new Gson();
                        Intent breadcrumbIntent = new Intent(getActivity(), BreadcrumbTrailActivity.class);
                        breadcrumbIntent.putExtra("gson_emp_string", gson.toJson(employee));
                        startActivity(breadcrumbIntent);

                    } else {
                        ExceptionUtil.showErrorAlert(getActivity(),getActivity().getString(R.string.NO_NETWORK_CONNECTION));
                    }
                }
            });
        }else{
            mBreadcrumbTrail.setVisibility(View.GONE);
        }

        if (viewTaskAccess) {
            mEmpTasks.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the breadcrumb row, but it opens the employee's task list.
                    if (Utils.checkInternetConnection()) {
                        Gson gson = new Gson();
                        Intent taskIntent = new Intent(getActivity(), ViewEmpTasksActivity.class);
                        taskIntent.putExtra("gson_emp_string", gson.toJson(employee));
                        startActivity(taskIntent);

                    } else {
                        ExceptionUtil.showErrorAlert(getActivity(),getActivity().getString(R.string.NO_NETWORK_CONNECTION));
                    }
                }
            });
        }else{
            mEmpTasks.setVisibility(View.GONE);
        }


    }

    private class OnClickDriverSafetyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Passes the id and display name as separate extras, plus whether the fuel economy
            // capability is held; that capability is checked at click time, not when the view is
            // built.
            Intent driverSafety = new Intent(getActivity(),DriverSafetyActivity.class);
            System.out.println("employee.getDisplayName() - "+employee.getDisplayName());
            driverSafety.putExtra("empId",employee.getEmployeeId());
            driverSafety.putExtra("empName",employee.getDisplayName());
            driverSafety.putExtra("showFuelEconomy",
                    SupervisorAuthorizationUtil.hasCapability("myReportsSafetyScorecardFuelEconomyAccess"));
            startActivity(driverSafety);

        }
    }

    private class OnClickPerformanceReportListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (Utils.checkInternetConnection()) {

                Gson gson = new Gson();

                Intent performanceReportIntent = new Intent(getActivity(), PerformanceReportActivity.class);
                // The performance screen receives the employee as JSON under the same extra key
                // that the breadcrumb and task screens use.
                performanceReportIntent.putExtra("gson_emp_string", gson.toJson(employee));
                startActivity(performanceReportIntent);

            } else {
                ExceptionUtil.showErrorAlert(getActivity(),getActivity().getString(R.string.NO_NETWORK_CONNECTION));
            }
        }
    }


    private class OnClickAuditListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if(Utils.checkInternetConnection()){
                Intent auditIntent = new Intent(getActivity(), AuditActivity.class);
                // The audit screen receives only the id and name, not the employee as JSON.
                auditIntent.putExtra("employee_id",employee.getEmployeeId());
                auditIntent.putExtra("employee_name",employee.getDisplayName());
                startActivity(auditIntent);

            }else{
                ExceptionUtil.showErrorAlert(getActivity(),getActivity().getString(R.string.NO_NETWORK_CONNECTION));
            }

        }
    }

    /**
     * Implemented by the host activity to show the organization name as its title.
     */
    public interface IEmployeeInfoFragment {
        void setOrgNameAsTitle(String organizationName);
    }

}
