/*
 * Shows one landmark's details in a fragment, following the same flow as the employee view. init
 * stores the landmark and a source position in the arguments. onCreateView inflates the layout,
 * binds every field view, sets the host title through ILandmarkInfoFragment and calls setDetails.
 * setDetails fills in the name, type, organization, geofence shape with its size in feet, and the
 * start and end dates, and it passes the coordinates to the shared navigation and location
 * helpers.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.supervisor.landmark.db.Landmark;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class to represent the landmark info fragment.
 */
public class LandmarkInfoFragment extends InfoFragment
{
	private static final String LANDMARK_OBJECT = "LANDMARK_OBJECT";

	private TextView mLandmarkNameTextView = null;

	private TextView mStartDateTextView = null;

	private TextView mEndDateTextView = null;

	private TextView mLandmarkTypeTextView = null;

    private TextView mFenceTypeTextView = null;

    private TextView mOrganizationTextView = null;

	private TextView mRadiusTextView = null;

    private TextView mWidthTextView = null;

    private TextView mHeightTextView = null;

	/**
	 * Rows for the circle radius and the rectangle width and height; setDetails shows only the
	 * rows that match the fence shape.
	 */
	private RelativeLayout mRadiusLayout = null;

    private RelativeLayout mWidthLayout = null;

    private RelativeLayout mHeightLayout = null;


    private ILandmarkInfoFragment iLandmarkInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            iLandmarkInfo = (ILandmarkInfoFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ILandmarkInfoFragment");
        }
    }

	/**
	 * Factory that keeps the landmark and source position in the arguments bundle, which
	 * onCreateView reads back.
	 */
	public static LandmarkInfoFragment init(Landmark landmarkObject, String sourceAddress) {
		LandmarkInfoFragment landmarkInfoFragment = new LandmarkInfoFragment();
		Bundle argumentBundle = new Bundle();

		argumentBundle.putParcelable(LANDMARK_OBJECT, landmarkObject);
        argumentBundle.putString(SOURCE_ADDRESS, sourceAddress);
		landmarkInfoFragment.setArguments(argumentBundle);
		return landmarkInfoFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_landmark_info, container, false);

        Landmark landmarkObject = (Landmark) getArguments().getParcelable(LANDMARK_OBJECT);
        mSourceAddress = getArguments().getString(SOURCE_ADDRESS);

        FontHelper.applyLightFont(getActivity(), view);

        mNavigationView = (ImageView) view.findViewById(R.id.iv_navigation);
        mLandmarkNameTextView = (TextView) view.findViewById(R.id.landmarkNameTextHeader);
		FontHelper.applyRomanFont(getActivity(), mLandmarkNameTextView);

		mLandmarkTypeTextView = (TextView) view.findViewById(R.id.tv_landmark_type_value);
		mStartDateTextView = (TextView) view.findViewById(R.id.tv_start_date_value);
		mEndDateTextView = (TextView) view.findViewById(R.id.tv_end_date_value);
        mOrganizationTextView = (TextView) view.findViewById(R.id.tv_organization_value);

        mFenceTypeTextView = (TextView) view.findViewById(R.id.tv_fence_type_value);
		mRadiusTextView = (TextView) view.findViewById(R.id.tv_radius_value);
        mWidthTextView = (TextView) view.findViewById(R.id.tv_width_value);
        mHeightTextView = (TextView) view.findViewById(R.id.tv_height_value);

		mRadiusLayout = (RelativeLayout) view.findViewById(R.id.rl_radius);
        mWidthLayout = (RelativeLayout) view.findViewById(R.id.rl_width);
        mHeightLayout = (RelativeLayout) view.findViewById(R.id.rl_height);

		// The location icon is bound before setDetails runs, because setLocation attaches its tag
		// and listener to this view.
		mLocationImageView = (ImageView) view.findViewById(R.id.iv_location);
        iLandmarkInfo.setOrgNameAsTitle(landmarkObject.getOrgName());
        setDetails(landmarkObject);
		return view;
	}

    /**
     * Converts a date from yyyy-MM-dd to dd-MMM-yyyy.
     */
    private String covertDateFormat(String dateStr) {

        // Parsing starts at the beginning of the text and may stop before its end, so a value with
        // a trailing time part still yields its date. Text that does not match is logged and
        // returned unchanged. Month names follow the default locale.
        SimpleDateFormat formatterSource = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try{
            date = formatterSource.parse(dateStr);

        }catch(ParseException exception){
            exception.printStackTrace();
            return dateStr;

        }

        SimpleDateFormat formatterTarget = new SimpleDateFormat("dd-MMM-yyyy");
        String targetDate = formatterTarget.format(date);
        return targetDate;
    }

    public void setDetails(Object landmarkObject)
    {
    	Landmark landmark = (Landmark) landmarkObject;
	    mLandmarkNameTextView.setText(landmark.getName());
		// Coordinates are passed as doubles to setNavigation and joined with a comma for
		// setLocation, the same format the employee view uses.
		setNavigation(landmark.getLatitude(), landmark.getLongitude());
        setLocation(landmark.getLatitude() + "," + landmark.getLongitude(), landmark.getLocalizedAddressStr());
        // The boxed type id is unboxed to int for the name lookup in the landmark API.
        mLandmarkTypeTextView.setText(mLandmarkAPI.getLandmarkTypeName(landmark.getTypeId().intValue()));
        mOrganizationTextView.setText(landmark.getOrgName());

        // The name starts as the numeric id and is replaced only for the two known shapes. Any
        // other id shows that number and leaves the three size rows as the layout sets them.
        int fenceTypeId = landmark.getShape_type();
        String fenceTypeName = String.valueOf(landmark.getShape_type());

        if(fenceTypeId == Constants.CIRCLE_FENCE_TYPE_ID) {
            fenceTypeName = Constants.CIRCLE_FENCE_TYPE;
            // Sizes are divided by the conversion constant and rounded up, so a result of 32.1
            // shows as 33 ft.
            int radius = (int)Math.ceil(landmark.getRadius() / Constants.METER_TO_FEET_CONVERSION);
            mRadiusTextView.setText(String.valueOf(radius) + " ft");

            mWidthLayout.setVisibility(View.GONE);
            mHeightLayout.setVisibility(View.GONE);
            mRadiusLayout.setVisibility(View.VISIBLE);
        } else if(fenceTypeId == Constants.RECTANLE_FENCE_TYPE_ID) {
            fenceTypeName = Constants.RECTANLE_FENCE_TYPE;

            // Width and height are converted the same way as the radius, each rounded up on its
            // own.
            int width = (int)Math.ceil(landmark.getWidth() / Constants.METER_TO_FEET_CONVERSION);
            mWidthTextView.setText(String.valueOf(width) + " ft");

            int height = (int)Math.ceil(landmark.getHeight() / Constants.METER_TO_FEET_CONVERSION);
            mHeightTextView.setText(String.valueOf(height) + " ft");

            mWidthLayout.setVisibility(View.VISIBLE);
            mHeightLayout.setVisibility(View.VISIBLE);
            mRadiusLayout.setVisibility(View.GONE);
        }

        mFenceTypeTextView.setText(fenceTypeName);
        // A null date shows a "not provided" message from resources instead of a converted date.
        if(landmark.getBeginTime() != null) {
            mStartDateTextView.setText(covertDateFormat(landmark.getBeginTime()));
        }else {
            mStartDateTextView.setText(getResources().getString(R.string.startDate_not_provided));
        }
        if(landmark.getEndTime() != null) {
            mEndDateTextView.setText(covertDateFormat(landmark.getEndTime()));
        }else {
            mEndDateTextView.setText(getResources().getString(R.string.endDate_not_provided));
        }
    }

    /**
     * Implemented by the host activity to show the organization name as its title.
     */
    public interface ILandmarkInfoFragment {
        void setOrgNameAsTitle(String organizationName);
    }
}
