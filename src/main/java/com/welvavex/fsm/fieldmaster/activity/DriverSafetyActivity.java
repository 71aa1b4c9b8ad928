/*
 * Displays one employee's driver safety scorecard for the seven days ending yesterday next to the
 * seven days before that, with a pie chart each for acceleration, braking, turning and speeding.
 * On resume it either reads both weeks from the local store through DelegateEmployeeAPI, or
 * deletes them and asks the service for fresh copies. Replies come back as broadcasts carrying
 * RETURN_ACTION, and once two have arrived the screen renders from the store. Rendering fills the
 * summary text views, turns raw acceptable/moderate/harsh counts into pie slices with a minimum
 * slice size, and picks a tip for the weakest category.
 */
package com.welvavex.fsm.fieldmaster.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.welvavex.fsm.fieldmaster.R;
import com.welvavex.fsm.fieldmaster.asynchtask.EmployeeStaleHelper;
import com.welvavex.fsm.fieldmaster.common.ExceptionUtil;
import com.welvavex.fsm.fieldmaster.i18n.MeasureLocalizer;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.GPSTracker;
import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.fieldmaster.service.employee.DelegateEmployeeAPI;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonDriverSafetyDetail;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonDriverSafetySummary;
import com.welvavex.fsm.fieldmaster.service.employee.serializables.GsonEmployeeMetrics;
import com.welvavex.fsm.fieldmaster.service.employee.to.DriverSafety;
import com.welvavex.fsm.fieldmaster.service.employee.to.Employee;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared state flows one way: onCreate binds the views and reads the extras, onResume picks the
 * source, and loadDriverSafetyData fills the score fields and charts that showInfo later compares.
 */
public class DriverSafetyActivity extends AppCompatActivity {
	/**
	 * Static, so it outlives any single activity instance; onCreate resets it to true and
	 * onRestoreInstanceState may then overwrite it with the saved value.
	 */
	public static boolean isToolTipShown = true;
	View driverSafetyLayout;
	LinearLayout infoLayout;
	private PieChart accelerationChart, brakingChart, turningChart,
			speedingChart;
	/**
	 * The same action string is handed to DelegateEmployeeAPI.getInstance in
	 * refreshDriverSafetyData, so the service replies reach mBroadcastReceiver through this
	 * filter.
	 */
	private final IntentFilter mFilter = new IntentFilter(RETURN_ACTION);
	TextView employeeNameTv;
	String empId, employeeName;
	private static final String RETURN_ACTION = "com.welvavex.driversafety.ActionResult";
	/**
	 * Formats the target day in the device zone so getFuelEconomy can compare it as text with each
	 * detail's update date.
	 */
	private static final SimpleDateFormat LOCAL_DATE_FORMATTER = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ROOT);
	/**
	 * Static and shared by all instances; onCreate sets its zone to GMT before getFuelEconomy
	 * first uses it.
	 */
	private static final SimpleDateFormat GMT_DATE_FORMATTER = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ROOT);
	/**
	 * Counts service replies since the last refresh. It is reset to 0 before the two requests are
	 * sent, and the screen renders once it passes 1.
	 */
	public int serverCallCompleted = 0;
	View mProgressFormView;
	/**
	 * Per-category averages of this week's daily detail scores. They drive each chart's centre
	 * text and the tip that showInfo picks.
	 */
	double accelerationScore, brakingScore, turningScore, speedScore;
	TextView errorViewText, headinginformation;
	Toolbar toolBar;
	MeasureLocalizer localizer = null;

	TextView teamPositionThisWeekValue, teamPositionLastWeekValue,
			teamPositionTeamScoreValue;
	TextView fuelEconomyLayoutTitle, fuelEconomyThisWeekValue,
			fuelEconomyLastWeekValue, fuelEconomyYesterdayValue;
	TextView safetyScoreThisWeekValue, safetyScoreLastWeekValue,
			safetyScoreDistanceValue;
	View fuelEconomyLayout;
	/**
	 * Taken from the launching intent, false when absent; when false the fuel economy block is
	 * hidden after a full render.
	 */
	private boolean showFuelEconomy;

	/**
	 * Binds every view and chart, applies the shared chart styling and reads the employee from the
	 * intent extras. Loading is left to onResume, so it also runs when the activity comes back to
	 * the foreground.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driversafety);
		toolBar = (Toolbar) findViewById(R.id.trimbletoolbar);
		setSupportActionBar(toolBar);
		setTitle(R.string.mysafetyscorecard);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setDisplayHomeAsUpEnabled(true);

		localizer = new MeasureLocalizer();
		// Must run before any getFuelEconomy call; otherwise the detail dates would be formatted
		// in the device zone.
		GMT_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
		accelerationChart = (PieChart) findViewById(R.id.accelerationChart);
		brakingChart = (PieChart) findViewById(R.id.brakingChart);
		turningChart = (PieChart) findViewById(R.id.turningChart);
		speedingChart = (PieChart) findViewById(R.id.speedingChart);

		// A new instance always starts with the tip visible, unless onRestoreInstanceState later
		// restores a hidden state.
		isToolTipShown = true;

		safetyScoreThisWeekValue = (TextView) findViewById(R.id.safetyScoreThisWeekValue);
		safetyScoreLastWeekValue = (TextView) findViewById(R.id.safetyScoreLastWeekValue);
		safetyScoreDistanceValue = (TextView) findViewById(R.id.safetyScoreDistanceValue);

		teamPositionThisWeekValue = (TextView) findViewById(R.id.teamPositionThisWeekValue);
		teamPositionLastWeekValue = (TextView) findViewById(R.id.teamPositionLastWeekValue);
		teamPositionTeamScoreValue = (TextView) findViewById(R.id.teamPositionTeamScoreValue);

		fuelEconomyThisWeekValue = (TextView) findViewById(R.id.fuelEconomyThisWeekValue);
		fuelEconomyLastWeekValue = (TextView) findViewById(R.id.fuelEconomyLastWeekValue);
		fuelEconomyYesterdayValue = (TextView) findViewById(R.id.fuelEconomyYesterdayValue);
		fuelEconomyLayoutTitle = (TextView) findViewById(R.id.fuelEconomyLayoutTitle);

		headinginformation = (TextView) this
				.findViewById(R.id.headinginformation);
		errorViewText = (TextView) this
				.findViewById(R.id.textView_information);
		employeeNameTv = (TextView) this
				.findViewById(R.id.driversafety_empName);
		mProgressFormView = this.findViewById(R.id.driversafety_status);
		driverSafetyLayout = this.findViewById(R.id.driverSafetyLayout);
		infoLayout = (LinearLayout) findViewById(R.id.toolTipLayout);
		fuelEconomyLayout = findViewById(R.id.fuelEconomyLayout);

		setChartProperties(accelerationChart);
		setChartProperties(brakingChart);
		setChartProperties(turningChart);
		setChartProperties(speedingChart);

		// Without extras empId stays null and onResume shows "Invalid Employee" instead of
		// loading.
		Bundle intentBundle = getIntent().getExtras();
		if (intentBundle != null) {
			empId = intentBundle.getString("empId");
			employeeName = intentBundle.getString("empName");
			showFuelEconomy = intentBundle.getBoolean("showFuelEconomy", false);
		}
		System.out.println("Driversafetyactivity -- employee loaded - " + empId);

	}

	/**
	 * Keeps whether the tip was dismissed, so a rotation does not bring it back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("insavedinstancestate boolean is  >>>>> "
				+ isToolTipShown);

		outState.putBoolean("isTooltipNeeded", isToolTipShown);
	}

	/**
	 * Runs after onCreate and onStart but before onResume, so the restored flag is in place when
	 * loadDriverSafetyData reaches showInfo.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		isToolTipShown = savedInstanceState.getBoolean("isTooltipNeeded");
		System.out.println("onRestoreinstancestateChanged boolean is  >>>>> "
				+ isToolTipShown);
	}

	/**
	 * The toolbar's home arrow behaves like the back button; any other item goes to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar
		case android.R.id.home:
			onBackPressed();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only registered between onStart and onStop. Each reply with method id 26 bumps the counter,
	 * and because refreshDriverSafetyData sends two requests (this week and last week), the data
	 * is read back from the store only on the second reply. The parsed metrics in the extra are
	 * not used for rendering.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int methodId = intent.getExtras().getInt("METHOD_EXTRA");

			// 26 identifies the driver safety score response
			if (methodId == 26) {
				GsonEmployeeMetrics employee = (GsonEmployeeMetrics) intent
						.getExtras().get("EMPLOYEE_DRIVER_SAFETY_PARAM");
				serverCallCompleted++;
				// With one reply the store may still lack the other week, so rendering waits; any
				// reply beyond the second renders the screen again.
				if (serverCallCompleted > 1) {
					showProgress(false);
					loadDriverSafetyData(empId);
				}
			}
		}
	};

	/**
	 * Registering here, rather than in onResume, means the receiver is already listening before
	 * onResume can send requests.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * Register for broadcast
		 */
		registerReceiver(mBroadcastReceiver, mFilter);
		/**
		 * Start GPS tracking
		 */
		GPSTracker.getInstance().startTracking();
	}

	/**
	 * Pairs with the registration in onStart; replies that arrive while stopped are not received.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Chooses the data source on each resume. Stored data that EmployeeStaleHelper does not mark
	 * for a refresh is drawn at once. Otherwise a network refresh is started, which draws later
	 * through the receiver. Without a connection, or without an employee id, an error is shown and
	 * the content is made invisible.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (null != empId) {
			System.out.println("empId -- " + empId);
			/**
			 * Check if data available in DB.
			 */
			if (!EmployeeStaleHelper.isDriverSafetyServerCallNeeded(empId)) {
				/**
				 * Call load data()
				 */
				showProgress(false);
				loadDriverSafetyData(empId);
			} else {
				/**
				 * Server call for refreshing data.
				 */
				boolean success = ServiceHelper.isInternetConnectionAvailable();
				// The refresh renders nothing by itself; the screen is filled only after both
				// broadcasts arrive.
				if (success) {
					refreshDriverSafetyData(empId);
				} else {
					ExceptionUtil.showErrorInfo(DriverSafetyActivity.this,
							"NO_NETWORK_CONNECTION");
					driverSafetyLayout.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			ExceptionUtil.showErrorInfo(DriverSafetyActivity.this,
					"Invalid Employee");
			driverSafetyLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Fills one pie chart from a three-element count array {acceptable, moderate, harsh}. It draws
	 * a slice only for each non-zero count and sizes it by the normalized percentage. A custom
	 * formatter makes the labels show the raw counts. A null array draws a single white "no data"
	 * slice with "NA" in the centre and hides the value labels.
	 */
	private void loadChartData(double[] safetyData, double finalScore,
			PieChart mChart, String caption) {

		PieData mPieData = null;
		ArrayList<Entry> entries1 = new ArrayList<Entry>();
		ArrayList<String> xLables = new ArrayList<String>();
		ArrayList<Integer> colorsList = new ArrayList<Integer>();

		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(1);
		// The centre always shows the rounded average score, for example 72.6 gives 73, even when
		// no slices are drawn, unless the null branch below replaces it with "NA".
		mChart.setCenterText(getString(R.string.score) + "\n"
				+ Math.round(finalScore));
		mChart.setCenterTextSize(15);
		mChart.setValueTextColor(getResources().getColor(R.color.white));

		// An all-zero array still takes this path. normalizeValues then returns zeros, and the
		// all-zero check below adds the "no data" slice.
		if (null != safetyData) {
			double[] safetyDataNormalised = normalizeValues(safetyData);
			/**
			 * Setting custom formatter to show original values rather than
			 * normalized values
			 */
			mChart.setValueFormatter(new customizedValueFormatter(
					safetyDataNormalised, safetyData));
			/**
			 * Acceptable data
			 */
			float accptPrcnt = (float) safetyDataNormalised[0];
			// The x index is fixed per category (0, 1, 2) and the colour list grows in step with
			// the entries, so the colours stay paired with the right slices when a category is
			// skipped.
			if (safetyData[0] != 0) {
				entries1.add(new Entry(accptPrcnt, 0));
				xLables.add(getString(R.string.acceptable));
				colorsList.add(getResources().getColor(R.color.brightgreen));
			}
			/**
			 * Moderate data
			 */
			float moderatePrcnt = (float) safetyDataNormalised[1];
			if (safetyData[1] != 0) {
				entries1.add(new Entry(moderatePrcnt, 1));
				xLables.add(getString(R.string.moderate));
				colorsList.add(getResources().getColor(R.color.brightyellow));
			}
			/**
			 * Harsh data
			 */
			float harshPrcnt = (float) safetyDataNormalised[2];
			if (safetyData[2] != 0) {
				entries1.add(new Entry(harshPrcnt, 2));
				xLables.add(getString(R.string.harsh));
				colorsList.add(getResources().getColor(R.color.brightred));
			}

			// Gives the chart a full white slice of 100 when every count is zero, so it is never
			// empty; the centre still shows the score.
			if ((safetyData[2] == 0) && (safetyData[1] == 0)
					&& (safetyData[0] == 0)) {
				entries1.add(new Entry(100, 0));
				xLables.add(getString(R.string.nodata));
				colorsList.add(getResources().getColor(R.color.white));
			}
			PieDataSet dataSet1 = new PieDataSet(entries1, caption);
			dataSet1.setSliceSpace(5f);
			dataSet1.setColors(colorsList);
			mPieData = new PieData(xLables, dataSet1);
		}

		// Reached only when safetyData was null, because every non-null array builds mPieData
		// above.
		if (null == mPieData) {
			System.out.println("data --- " + mPieData);
			ArrayList<Integer> colorsList1 = new ArrayList<Integer>();
			colorsList1.add(getResources().getColor(R.color.white));
			entries1.add(new Entry(100, 0));
			xLables.add(getString(R.string.nodata));
			PieDataSet dataSet1 = new PieDataSet(entries1, caption);
			dataSet1.setColors(colorsList1);
			mPieData = new PieData(xLables, dataSet1);
			mChart.setCenterText(getString(R.string.score) + "\n" + "NA");
			mChart.setDrawYValues(false);
			mChart.setData(mPieData);
			mChart.invalidate();
		} else {
			mChart.setData(mPieData);
			mChart.invalidate();
		}

	}

	/**
	 * Turns three counts into rounded percentages and lifts any non-zero slice under 5 up to 5 by
	 * taking twice the shortfall from the largest slice. Example {90, 8, 2}: the sum is 100 and
	 * the percentages are 90, 8, 2. Slice 2 is short by 3, so the result is {84, 11, 5}, still 100
	 * in total. Only the largest shortfall is used, and it is added to both smaller slices.
	 */
	private double[] normalizeValues(double[] safetyData) {
		double[] normalizedRes = null;
		double[] finalArr = null;
		boolean isChageNeeded = false;
		/**
		 * Adding all values.
		 */
		double sum = safetyData[0] + safetyData[1] + safetyData[2];
		/**
		 * Calculating ratio in percentage
		 */
		double ratioA = (double) (safetyData[0] / sum) * 100;
		double ratioB = (double) (safetyData[1] / sum) * 100;
		double ratioC = (double) (safetyData[2] / sum) * 100;
		/**
		 * Assigned to another array
		 */
		normalizedRes = safetyData.clone();
		// With a zero sum every ratio is NaN, and Math.round of NaN gives 0, so an all-zero input
		// yields {0, 0, 0}. Every value here and after the adjustment is a whole number, which the
		// formatter's equality match depends on.
		normalizedRes[0] = Math.round(ratioA);
		normalizedRes[1] = Math.round(ratioB);
		normalizedRes[2] = Math.round(ratioC);
		/**
		 * Any non-zero slice below 5% is raised; the largest shortfall
		 * determines the adjustment.
		 */
		double value_to_adjust = 0;
		// Zero counts are skipped so that categories not drawn are never lifted to 5.
		for (int len = 0; len < 3; len++) {
			if (safetyData[len] != 0) {
				if (normalizedRes[len] < 5
						&& value_to_adjust < (double) (5 - normalizedRes[len])) {
					value_to_adjust = (double) (5 - normalizedRes[len]);
					isChageNeeded = true;
				}
			}
		}
		// On ties the first branch needs slice 0 to be strictly largest, and the second needs
		// slice 1 above slice 2. Example {1, 1, 98} gives percentages {1, 1, 98}, a shortfall of
		// 4, and falls to the last branch: {5, 5, 90}.
		if (isChageNeeded) {
			/**
			 * Take twice the adjustment from the largest slice and add it to
			 * each of the other two.
			 */
			if (normalizedRes[0] > normalizedRes[1]
					&& normalizedRes[0] > normalizedRes[2]) {
				normalizedRes[0] = normalizedRes[0] - 2 * value_to_adjust;
				normalizedRes[1] = normalizedRes[1] + value_to_adjust;
				normalizedRes[2] = normalizedRes[2] + value_to_adjust;
			} else if (normalizedRes[1] > normalizedRes[2]) {
				normalizedRes[1] = normalizedRes[1] - 2 * value_to_adjust;
				normalizedRes[0] = normalizedRes[0] + value_to_adjust;
				normalizedRes[2] = normalizedRes[2] + value_to_adjust;
			} else {
				normalizedRes[2] = normalizedRes[2] - 2 * value_to_adjust;
				normalizedRes[1] = normalizedRes[1] + value_to_adjust;
				normalizedRes[0] = normalizedRes[0] + value_to_adjust;
			}
		}
		finalArr = normalizedRes;
		return finalArr;
	}

	/**
	 * Maps a drawn slice value back to its raw count, so a slice sized 84 is labelled "90" in the
	 * {90, 8, 2} example. dataN and dataO must be the normalized and original arrays in the same
	 * index order.
	 */
	class customizedValueFormatter implements ValueFormatter {

		double[] dataN = null;
		double[] dataO = null;

		public customizedValueFormatter(double[] dataN, double[] dataO) {
			this.dataN = dataN;
			this.dataO = dataO;
		}

		@Override
		public String getFormattedValue(float value) {
			double fValue = getOriginalValueFromNormalized(value);
			// The cast truncates, so a fractional count would show without its fraction.
			return "" + (int) fValue;

		}

		/**
		 * Scans every normalized value and keeps the last match. Equal slices, such as the two 5s
		 * in {5, 5, 90}, therefore both show the original at the later index. With no match it
		 * falls back to the first original count.
		 */
		private double getOriginalValueFromNormalized(float value) {
			double valueFinal = dataO[0];
			int index = 0;
			for (double dummy : dataN) {
				if (value == dummy) {
					valueFinal = dataO[index];
				}
				index++;
			}
			return valueFinal;
		}
	}

	/**
	 * Shared styling for all four charts: a hole with the centre text drawn, value labels on, x
	 * labels and legend off, percentages off so the formatter sees the normalized numbers, and a
	 * 1.5 second animation on both axes.
	 */
	private void setChartProperties(PieChart mChart) {
		mChart.setHoleRadius(60f);
		mChart.setDescription("");
		mChart.setDrawYValues(true);
		mChart.setDrawXValues(false);
		mChart.setRotationEnabled(true);
		mChart.setDrawCenterText(true);
		mChart.setDrawHoleEnabled(true);
		mChart.setUsePercentValues(false);
		mChart.animateXY(1500, 1500);
		mChart.setDrawLegend(false);

		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.background_grey));
		Paint q = new Paint();
		q.setColor(getResources().getColor(R.color.white));
		q.setTextAlign(Paint.Align.CENTER);
		// Puts the grey background paint and the white, centre-aligned text paint into the chart's
		// paint slots 13 and 14.
		mChart.setPaint(p, 13);
		mChart.setPaint(q, 14);

		mChart.setClickable(false);
		mChart.setBackgroundColor(getResources()
				.getColor(R.color.background_grey));
		mChart.setValueTextColor(this.getResources().getColor(R.color.white));
	}

	/**
	 * Renders both weeks from the local store. Last week fills only the last-week columns. This
	 * week fills the current columns and the four charts, and is also the baseline for the
	 * coloured comparisons. Every field is read with a Double cast, so a missing key unboxes null
	 * and throws; the catch below turns that into a system error.
	 */
	private void loadDriverSafetyData(String empId) {
		GsonEmployeeMetrics lastWeekEmp = null, thisWeekEmp = null;
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(1);

		/**
		 * Start from midnight today.
		 */
		Calendar dayOnCalendar = Calendar.getInstance();
		// Both week ranges are whole days at local midnight, ending yesterday. If today is day 20
		// of a month, this week runs from day 13 to day 19 and last week from day 6 to day 12.
		dayOnCalendar.set(Calendar.HOUR_OF_DAY, 0);
		dayOnCalendar.set(Calendar.MINUTE, 0);
		dayOnCalendar.set(Calendar.SECOND, 0);
		dayOnCalendar.set(Calendar.MILLISECOND, 0);

		/**
		 * Current week
		 */
		dayOnCalendar.add(Calendar.DAY_OF_YEAR, -1);
		/**
		 * Yesterday
		 */
		Date currentWeekEndDate = dayOnCalendar.getTime();
		// Moving back six more days from yesterday gives a seven-day range with both ends
		// included.
		dayOnCalendar.add(Calendar.DAY_OF_YEAR, -6);
		/**
		 * Six days before yesterday
		 */
		Date currentWeekStartDate = dayOnCalendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMMM d, yyyy");
		headinginformation
				.setText(getString(R.string.week_commencing) + " "
						+ sdf.format(currentWeekStartDate));

		/**
		 * Last week ends the day before this week starts
		 */
		dayOnCalendar.add(Calendar.DAY_OF_YEAR, -1);
		// These two dates must match the ones refreshDriverSafetyData used when requesting and
		// storing, or the store lookups find nothing.
		Date lastWeekEndDate = dayOnCalendar.getTime();
		dayOnCalendar.add(Calendar.DAY_OF_YEAR, -6);

		Date lastWeekStartDate = dayOnCalendar.getTime();
		/**
		 * Last week
		 */
		DriverSafety lastWeekDriverSafety = DelegateEmployeeAPI.getInstance()
				.getDriverSafetyScoreFromDB(empId, lastWeekStartDate,
						lastWeekEndDate);

		/**
		 * This week
		 */
		DriverSafety thisWeekDriverSafety = DelegateEmployeeAPI.getInstance()
				.getDriverSafetyScoreFromDB(empId, currentWeekStartDate,
						currentWeekEndDate);

		if (null != lastWeekDriverSafety) {
			lastWeekEmp = lastWeekDriverSafety.getEmpMetrics();
		}
		if (null != thisWeekDriverSafety) {
			thisWeekEmp = thisWeekDriverSafety.getEmpMetrics();
		}

		System.out.println("lastWeekMetric - " + lastWeekEmp);
		System.out.println("thisWeekMetric - " + thisWeekEmp);
		System.out.println("employeeName -- " + employeeName);

		if (null != employeeName && employeeName.length() > 0) {
			employeeNameTv.setText(employeeName);
		} else {
			employeeNameTv.setVisibility(View.GONE);
		}

		double thisWeekFuelEconomy = 0, lastWeekFuelEconomy = 0, thisWeekDistance, thisWeekSpeedScore, thisWeekTurnScore, thisWeekAccelerationScore, thisWeekBrakingScore;
		double thisWeekAcceptSafetyCount, thisWeekModerateSafetyCount, thisWeekHarshSafetyCount;
		double lastWeekSafetyScore = 0, thisWeekSafetyScore = 0, lastWeekTeamPosition = 0, thisWeekTeamScore = 0, thisWeekTeamPosition, thisWeekTeamSize;

		GsonDriverSafetySummary thisWeekSummary;

		// With neither week stored, the whole layout is removed with GONE, not just made
		// invisible.
		if ((null == lastWeekEmp) && (null == thisWeekEmp)) {
			ExceptionUtil.showErrorInfo(DriverSafetyActivity.this,
					getString(R.string.driversafety_nodata));
			driverSafetyLayout.setVisibility(View.GONE);
		} else {
			try {
				// Last week is optional. When it is missing its values stay 0, which leaves every
				// comparison in highlightText uncoloured.
				if (null != lastWeekEmp) {
					System.out.println("last week emp = " + lastWeekEmp);
					if ((lastWeekEmp.getMetrics() != null)
							&& (lastWeekEmp.getMetrics().getDriverSafety() != null)
							&& (lastWeekEmp.getMetrics().getDriverSafety()
									.getSummary() != null)) {
						GsonDriverSafetySummary lastWeekSummary = lastWeekEmp
								.getMetrics().getDriverSafety().getSummary();
						if ((null == lastWeekSummary)
								|| (null == lastWeekSummary.getFields())) {
							loadNoData();
						} else {
							HashMap<String, Object> lastWeekFields = lastWeekSummary
									.getFields();
							System.out.println("last week fields  - "
									+ lastWeekFields);
							lastWeekSafetyScore = (Double) lastWeekFields
									.get("totalScore");
							lastWeekTeamPosition = (Double) lastWeekFields
									.get("teamPsn");
							double lastWeekTeamSize = (Double) lastWeekFields
									.get("teamSize");
							lastWeekFuelEconomy = (Double) lastWeekFields
									.get("fuelEconomy");

							// A score of 0 is read as no data for last week, so all three
							// last-week cells show "-".
							if (lastWeekSafetyScore > 0) {

								safetyScoreLastWeekValue.setText(String
										.valueOf(Math.round(lastWeekSafetyScore)));
								teamPositionLastWeekValue.setText(String
										.valueOf(format.format(lastWeekTeamPosition)
												+ "/"
												+ format.format(lastWeekTeamSize)));

								String fuelEconomy = "-";
								if (lastWeekFuelEconomy > 0) {
									fuelEconomy = format.format(localizer
											.toLocalFuelEconomy(lastWeekFuelEconomy
													* 0.425144));
								}
								fuelEconomyLastWeekValue.setText(fuelEconomy);
							} else {
								safetyScoreLastWeekValue.setText("-");
								teamPositionLastWeekValue.setText("-");
								fuelEconomyLastWeekValue.setText("-");
							}
						}
					}
				}

				// Without this week the charts show "NA" but the text fields keep their layout
				// defaults. The early return below does the same and also skips the tip and the
				// fuel economy toggle.
				if (null == thisWeekEmp) {
					loadEmptyData();
				} else {
					System.out.println("this week emp = " + thisWeekEmp);

					if ((thisWeekEmp.getMetrics() == null)
							|| (thisWeekEmp.getMetrics().getDriverSafety() == null)
							|| (thisWeekEmp.getMetrics().getDriverSafety()
									.getSummary() == null)) {
						loadEmptyData();
						return;
					}

					/**
					 * This week summary
					 */
					thisWeekSummary = thisWeekEmp.getMetrics()
							.getDriverSafety().getSummary();
					/**
					 * Daily detail records for this week
					 */
					GsonDriverSafetyDetail driverSafetyDetailArray[] = thisWeekEmp
							.getMetrics().getDriverSafety().getDetail();

					System.out
							.println("driverSafetyDetailArray - "
									+ driverSafetyDetailArray.length);
					thisWeekAccelerationScore = thisWeekBrakingScore = thisWeekTurnScore = thisWeekSpeedScore = 0;

					// Sums each day's four category scores. An empty detail array makes the
					// divisions below 0/0, which is NaN in double arithmetic.
					for (GsonDriverSafetyDetail mDetail : driverSafetyDetailArray) {
						HashMap<String, Object> fields = mDetail.getFields();
						thisWeekSpeedScore += (Double) fields.get("spdScore");
						thisWeekTurnScore += (Double) fields.get("turnScore");
						thisWeekAccelerationScore += (Double) fields
								.get("accelScore");
						thisWeekBrakingScore += (Double) fields.get("brkScore");
					}

					accelerationScore = thisWeekAccelerationScore
							/ driverSafetyDetailArray.length;
					brakingScore = thisWeekBrakingScore
							/ driverSafetyDetailArray.length;
					turningScore = thisWeekTurnScore
							/ driverSafetyDetailArray.length;
					speedScore = thisWeekSpeedScore
							/ driverSafetyDetailArray.length;
					// Without summary counts the charts are drawn from all-zero arrays, which show
					// the "no data" slice beside the averaged score. This happens only if all four
					// averages are positive; otherwise the no-data message is shown.
					if ((null == thisWeekSummary)
							|| (null == thisWeekSummary.getFields())) {
						if ((accelerationScore > 0) && (brakingScore > 0)
								&& (turningScore > 0) && (speedScore > 0)) {
							driverSafetyLayout.setVisibility(View.VISIBLE);
							ExceptionUtil.hideErrorInfo(DriverSafetyActivity.this);
							double[] accArray = { 0, 0, 0 };
							loadChartData(accArray, accelerationScore,
									accelerationChart, "Acceleration");
							double[] brkArray = { 0, 0, 0 };
							loadChartData(brkArray, brakingScore, brakingChart,
									"Braking");
							double[] turnArray = { 0, 0, 0 };
							loadChartData(turnArray, turningScore,
									turningChart, "Turning");
							double[] spdArray = { 0, 0, 0 };
							loadChartData(spdArray, speedScore, speedingChart,
									"Speeding");
						} else {
							loadNoData();
						}
					} else {
						// The summary gives the weekly totals and, for each category, the three
						// counts that make up its pie.
						HashMap<String, Object> thisWeekFields = thisWeekSummary
								.getFields();

						thisWeekSafetyScore = (Double) thisWeekFields
								.get("totalScore");
						thisWeekDistance = (Double) thisWeekFields
								.get("distance");
						thisWeekTeamScore = (Double) thisWeekFields
								.get("teamScore");
						thisWeekTeamPosition = (Double) thisWeekFields
								.get("teamPsn");
						thisWeekTeamSize = (Double) thisWeekFields
								.get("teamSize");
						thisWeekFuelEconomy = (Double) thisWeekFields
								.get("fuelEconomy");

						thisWeekAcceptSafetyCount = (Double) thisWeekFields
								.get("accelAcptCount");
						thisWeekModerateSafetyCount = (Double) thisWeekFields
								.get("accelModCount");
						thisWeekHarshSafetyCount = (Double) thisWeekFields
								.get("accelHarCount");

						double thisWeekAcceptBrakeCount = (Double) thisWeekFields
								.get("brkAcptCount");
						double thisWeekModerateBrakeCount = (Double) thisWeekFields
								.get("brkModCount");
						double thisWeekHarshBrakeCount = (Double) thisWeekFields
								.get("brkHarCount");

						double thisWeekAcceptTurnCount = (Double) thisWeekFields
								.get("turnAcptCount");
						double thisWeekModerateTurnCount = (Double) thisWeekFields
								.get("turnModCount");
						double thisWeekHarshTurnCount = (Double) thisWeekFields
								.get("turnHarCount");

						double thisWeekAcceptSpeedCount = (Double) thisWeekFields
								.get("spdAcptCount");
						double thisWeekModerateSpeedCount = (Double) thisWeekFields
								.get("spdModCount");
						double thisWeekHarshSpeedCount = (Double) thisWeekFields
								.get("spdHarCount");

						// A zero total score marks this week as having no score, so all six
						// current-week cells show "-". The charts are still drawn below.
						if (thisWeekSafetyScore == 0) {
							safetyScoreThisWeekValue.setText("-");
							safetyScoreDistanceValue.setText("-");
							teamPositionTeamScoreValue.setText("-");
							teamPositionThisWeekValue.setText("-");
							fuelEconomyThisWeekValue.setText("-");
							fuelEconomyYesterdayValue.setText("-");

						} else {
							safetyScoreThisWeekValue.setText(String
									.valueOf(Math.round(thisWeekSafetyScore)));
							highlightText(safetyScoreThisWeekValue,
									thisWeekSafetyScore, lastWeekSafetyScore);

							thisWeekDistance = 1.60934 * thisWeekDistance;
							thisWeekDistance = localizer
									.toLocalTravelDistance(thisWeekDistance);
							safetyScoreDistanceValue.setText(format
									.format(thisWeekDistance));

							teamPositionThisWeekValue.setText(String
									.valueOf(format.format(thisWeekTeamPosition)
											+ "/"
											+ format.format(thisWeekTeamSize)));
							// The arguments are passed last week first, so the value turns green
							// when last week's position number was higher than this week's, and
							// red when it was lower.
							highlightText(teamPositionThisWeekValue,
									lastWeekTeamPosition, thisWeekTeamPosition);

							String teamScore = "-";
							if (thisWeekTeamScore > 0) {
								teamScore = String.valueOf(Math
										.round(thisWeekTeamScore));
							}
							teamPositionTeamScoreValue.setText(teamScore);

							String fuelEconomy = "-";
							if (thisWeekFuelEconomy > 0) {
								fuelEconomy = format.format(localizer
										.toLocalFuelEconomy(thisWeekFuelEconomy
												* 0.425144));
							}
							fuelEconomyThisWeekValue.setText(fuelEconomy);
							highlightText(fuelEconomyThisWeekValue,
									thisWeekFuelEconomy, lastWeekFuelEconomy);

							// Yesterday's figure comes from the detail record dated yesterday, not
							// from the weekly summary. It goes through the same scaling and
							// localization as the weekly values.
							double lastDayFuelEconomy = getFuelEconomy(
									thisWeekEmp, currentWeekEndDate);
							String lastDayFuelEconomyStr = "-";

							if (lastDayFuelEconomy > 0) {
								lastDayFuelEconomy = localizer
										.toLocalFuelEconomy(lastDayFuelEconomy
												* 0.425144);
								lastDayFuelEconomyStr = format
										.format(lastDayFuelEconomy);
							}
							fuelEconomyYesterdayValue
									.setText(lastDayFuelEconomyStr);
						}

						// Negative averages are clamped to 0 before they become chart centre text
						// and are compared in showInfo.
						accelerationScore = (accelerationScore < 0) ? 0
								: accelerationScore;
						brakingScore = (brakingScore < 0) ? 0 : brakingScore;
						turningScore = (turningScore < 0) ? 0 : turningScore;
						speedScore = (speedScore < 0) ? 0 : speedScore;
						System.out.println("b4 accelerationScore - "
								+ accelerationScore + ", brakingScore - "
								+ brakingScore + ", turningScore - "
								+ turningScore + ",speedScore -  " + speedScore);
						driverSafetyLayout.setVisibility(View.VISIBLE);
						ExceptionUtil
								.hideErrorInfo(DriverSafetyActivity.this);
						loadChartData(
								new double[] { thisWeekAcceptSafetyCount,
										thisWeekModerateSafetyCount,
										thisWeekHarshSafetyCount },
								accelerationScore, accelerationChart,
								"Acceleration");

						loadChartData(
								new double[] { thisWeekAcceptBrakeCount,
										thisWeekModerateBrakeCount,
										thisWeekHarshBrakeCount },
								brakingScore, brakingChart, "Braking");
						loadChartData(
								new double[] { thisWeekAcceptTurnCount,
										thisWeekModerateTurnCount,
										thisWeekHarshTurnCount }, turningScore,
								turningChart, "Turning");
						loadChartData(
								new double[] { thisWeekAcceptSpeedCount,
										thisWeekModerateSpeedCount,
										thisWeekHarshSpeedCount }, speedScore,
								speedingChart, "Speeding");

						System.out.println("safetyScoreThisWeek - "
								+ thisWeekSafetyScore);
						System.out.println("safetyScoreLastWeek - "
								+ lastWeekSafetyScore);

						// Only hidden on this full path, so the block stays visible on the
						// early-return and no-summary paths.
						if (!showFuelEconomy) {
							fuelEconomyLayout.setVisibility(View.GONE);
						}
						// Both weeks scoring 0 hides the layout that was just made visible and
						// shows the no-data message instead of a tip.
						if ((thisWeekSafetyScore == 0)
								&& (lastWeekSafetyScore == 0)) {
							loadNoData();
						} else {
							showInfo();
						}
					}
				}
			} catch (Exception e) {
				// Any runtime exception during parsing or rendering ends up here, including a null
				// unboxed from a missing field, and hides the whole scroll view.
				System.out.println("Parsing error");
				e.printStackTrace();
				ExceptionUtil.showErrorInfo(DriverSafetyActivity.this,
						"SYSTEM_ERROR");
				findViewById(R.id.driverSafetyScrollView).setVisibility(
						View.INVISIBLE);
			}
		}

	}

	/**
	 * Makes the content INVISIBLE rather than GONE, so the layout keeps its space behind the
	 * message.
	 */
	private void loadNoData() {
		driverSafetyLayout.setVisibility(View.INVISIBLE);
		ExceptionUtil.showErrorInfo(DriverSafetyActivity.this,
				getString(R.string.driversafety_nodata));
	}

	/**
	 * Puts every chart into its "NA" state by passing null counts; the captions come from string
	 * resources.
	 */
	private void loadEmptyData() {
		loadChartData(null, 0, accelerationChart,
				getString(R.string.acceleration));
		loadChartData(null, 0, brakingChart, getString(R.string.breaking));
		loadChartData(null, 0, turningChart, getString(R.string.turning));
		loadChartData(null, 0, speedingChart, getString(R.string.speeding));
	}

	/**
	 * Colours a value green when d1 is greater than d2 and red when it is smaller, but only when
	 * both are positive and different. Otherwise it leaves the current colour, so a 0 on either
	 * side means no comparison.
	 */
	private void highlightText(TextView textView, double d1, double d2) {

		if ((d1 > 0) && (d2 > 0) && (d1 != d2)) {
			if (d1 > d2) {
				textView.setTextColor(getResources().getColor(
						R.color.brightgreen));
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.brightred));
			}
		}
	}

	/**
	 * Returns the fuel economy of the detail record whose update date, read as a GMT calendar day,
	 * matches the given date's local calendar day. The first match wins, and the result is 0 when
	 * there is no match or no employee.
	 */
	private double getFuelEconomy(GsonEmployeeMetrics employee, Date dateObj) {
		double fuelEconomy = 0;
		if (null != employee) {
			GsonDriverSafetyDetail driverSafetyDetailArray[] = employee
					.getMetrics().getDriverSafety().getDetail();
			// Comparing formatted yyyy-MM-dd strings ignores the time of day, so any record
			// updated on the matching day counts.
			String localTimeString = LOCAL_DATE_FORMATTER.format(dateObj);
			for (GsonDriverSafetyDetail mDetail : driverSafetyDetailArray) {
				String gmtDateString = GMT_DATE_FORMATTER.format(mDetail
						.getUptdDt());
				if (gmtDateString.equals(localTimeString)) {
					HashMap<String, Object> fields = mDetail.getFields();
					fuelEconomy = (Double) fields.get("fuelEconomy");
					break;
				}
			}
		}
		return fuelEconomy;
	}

	/**
	 * Clears stored rows older than 15 days, resets the reply counter and shows the progress view.
	 * It then deletes and re-requests this week and last week over the same ranges that
	 * loadDriverSafetyData reads. Each request sends one broadcast back through RETURN_ACTION, and
	 * the receiver renders after the second.
	 */
	public void refreshDriverSafetyData(String empId) {
		/**
		 * Delete previous data
		 */
		// get cutoff date, 15 days back
		Calendar cal = Calendar.getInstance();
		// The cutoff keeps the current time of day, so it is exactly 15×24 hours back rather than
		// at midnight.
		cal.add(Calendar.DAY_OF_YEAR, -15);
		Date cutoffDate = cal.getTime();
		DelegateEmployeeAPI.getInstance().deletePastDriverSafety(empId,
				cutoffDate);

		// Must be reset before the requests go out, or replies from an earlier refresh could
		// trigger rendering after a single new reply.
		serverCallCompleted = 0;
		showProgress(true);
		SharedPreferences pref = 
	    		new ObscuredSharedPreferences(ApplicationContextProvider.getContext(),                  
	                PreferenceManager.getDefaultSharedPreferences(ApplicationContextProvider.getContext()));
		// The stored employee is decoded here but used only in the log line below; the requests
		// use the empId argument.
		String empString = pref.getString("Employee","");
		Gson gson = new Gson();
		Employee  currentEmployee = gson.fromJson(empString,Employee.class);
		
		Calendar dayOnCalendar = Calendar.getInstance();
		dayOnCalendar.set(Calendar.HOUR_OF_DAY, 0);
		dayOnCalendar.set(Calendar.MINUTE, 0);
		dayOnCalendar.set(Calendar.SECOND, 0);
		dayOnCalendar.set(Calendar.MILLISECOND, 0);
		dayOnCalendar.add(Calendar.DAY_OF_YEAR, -1);
		Date currentWeekEndDate = dayOnCalendar.getTime();
		dayOnCalendar.add(Calendar.DAY_OF_YEAR, -6);
		Date currentWeekStartDate = dayOnCalendar.getTime();
		System.out.println("currentEmployee -- " + currentEmployee);
		System.out.println("currentWeekStartDate -- " + currentWeekStartDate);
		System.out.println("currentWeekEndDate -- " + currentWeekEndDate);
		DelegateEmployeeAPI.getInstance().deleteDriverSafetyScoreFromDB(empId, currentWeekStartDate, currentWeekEndDate);
		// Deleting first means the second reply finds only freshly stored rows for each range.
		DelegateEmployeeAPI.getInstance(RETURN_ACTION).getDriverSafetyScore(
				empId, currentWeekStartDate, currentWeekEndDate);
		dayOnCalendar.add(Calendar.DAY_OF_YEAR, -1);
		Date lastWeekEndDate = dayOnCalendar.getTime();
		dayOnCalendar.add(Calendar.DAY_OF_YEAR, -6);
		Date lastWeekStartDate = dayOnCalendar.getTime();
		DelegateEmployeeAPI.getInstance().deleteDriverSafetyScoreFromDB(empId, lastWeekStartDate, lastWeekEndDate);
		DelegateEmployeeAPI.getInstance(RETURN_ACTION).getDriverSafetyScore(
				empId, lastWeekStartDate, lastWeekEndDate);
	}

	/**
	 * Picks a tip for the category with the strictly lowest average, checking acceleration,
	 * braking, turning and then speeding. Ties fall through to later branches: with 80, 70, 70, 90
	 * braking is not below turning, so the turning message is chosen. It shows the tip only while
	 * the user has not dismissed it.
	 */
	public void showInfo() {
		System.out.println("accelerationScore - " + accelerationScore
				+ ", brakingScore - " + brakingScore + ", turningScore - "
				+ turningScore + ",speedScore -  " + speedScore);
		String textToBeSet;
		if ((accelerationScore < brakingScore)
				&& (accelerationScore < turningScore)
				&& (accelerationScore < speedScore)) {
			textToBeSet = getString(R.string.acceleration_message);
		} else if ((brakingScore < turningScore)
				&& (brakingScore < speedScore)) {
			textToBeSet = getString(R.string.deceleartion_message);
		} else if (turningScore < speedScore) {
			textToBeSet = getString(R.string.turning_message);
		} else {
			textToBeSet = getString(R.string.speeding_message);
		}

		// Once dismissed, the tip stays hidden for this instance and any restored instance,
		// because the flag is saved in the instance state.
		if (isToolTipShown) {
			errorViewText.setText(textToBeSet);
			infoLayout.setVisibility(View.VISIBLE);
			isToolTipShown = true;
		} else {
			infoLayout.setVisibility(View.GONE);
			isToolTipShown = false;
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; it hides the tip and clears the flag that
	 * onSaveInstanceState persists.
	 */
	public void toggleToolTip(View v) {

		infoLayout.setVisibility(View.GONE);
		isToolTipShown = false;

	}

	/**
	 * Shows the progress UI if true.
	 * 
	 * @param show
	 *            flag for progress update.
	 */
	public void showProgress(boolean show) {
		// A missing progress view is ignored. Hiding uses INVISIBLE, so the view keeps its space
		// in the layout.
		if (mProgressFormView != null) {
			if (show) {
				mProgressFormView.setVisibility(View.VISIBLE);
			} else {
				mProgressFormView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
