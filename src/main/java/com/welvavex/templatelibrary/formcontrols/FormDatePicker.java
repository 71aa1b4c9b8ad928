/*
 * Shows a labelled text box that holds a date in the device's medium date format, and opens a date
 * picker dialog when the box is tapped or gains focus. The constructor builds the label and the
 * box, fills the box with today's date and adds both to the inherited layout. A readonly value of
 * "yes" disables the box and drops its listeners. selectDate shows a SelectDateFragment, which
 * builds the DatePickerDialog, applies the field's past-date rule as a minimum date, and writes
 * the chosen date back into the box in onDateSet.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavex.templatelibrary.templatebeans.Field;
import com.welvavex.templatelibrary.templatebeans.Node;
import com.welvavex.templatelibrary.templatebeans.Rule;
import com.welvavex.templatelibrary.templatebeans.RuleAction;
import com.welvavex.templatelibrary.templatebeans.RuleActionParameter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * FormDatePicker - Renders a date input on the Form
 */
public class FormDatePicker extends FormWidget {

	protected Field field;

	protected EditText _input;
	protected TextView _label;

	/**
	 * Medium date format for the activity's locale, used for the starting text and for every date
	 * written back from the dialog, so getValue returns text in this form.
	 */
	DateFormat sdfDestination;
	protected DatePickerDialog _datePicker;
	protected Activity activity;
	List<Rule> ruleList;
	String readonly;

	public FormDatePicker(Activity activity, Node node,String readonly) {

		super(activity, node);
		sdfDestination = android.text.format.DateFormat.getMediumDateFormat(activity);
		this.activity = activity;
		this.field = node.getField();
		this.readonly=readonly;
		ruleList = field.getRules();
		// Converts 20 dp to pixels, rounding to the nearest pixel; e.g. density 1.5 gives
		// 20*1.5+0.5 = 30.5, cast to 30. The label is this tall and the input twice as tall.
		int pixels = (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);

		// Render the label
		_label = new TextView(activity);
		_label.setHeight(pixels);
		_label.setPadding(pixels, 0, pixels, 0);
		_label.setText(this.getDisplayText());
		_label.setLayoutParams(FormActivity.defaultLayoutParams);
		_label.setTextColor(Color.WHITE);

		// Render the input box
		_input = new EditText(activity);
		_input.setLayoutParams(FormActivity.defaultLayoutParams);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The cursor is hidden because the box's text is normally filled in from the date dialog.
		_input.setCursorVisible(false);

		_input.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog always opens on today's date, not on the date already shown in the
				// box.
				selectDate(new Date());
			}
		});

		_input.setBackgroundResource(android.R.drawable.editbox_background);
		_input.setTextColor(Color.BLACK);
		_input.setHeight(pixels * 2);
		_input.setPadding(pixels, 0, pixels, 0);

		_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus opens the dialog; losing focus does nothing.
				if (hasFocus)
					selectDate(new Date());
			}
		});

		Calendar c = Calendar.getInstance();
		// Starts with today's date, so the field is not empty unless setValue clears it.
		_input.setText(sdfDestination.format(c.getTime()));

		_layout.addView(_label);
		_layout.addView(_input);

		// The readonly comparison ignores case; null or any other value leaves the box editable.
		// Both listeners are cleared as well as the box being disabled, so neither path can open
		// the dialog.
		if(readonly!=null && readonly.equalsIgnoreCase("yes")){
			_input.setEnabled(false);
			_input.setOnClickListener(null);
			_input.setOnFocusChangeListener(null);
		}
	}

	/**
	 * Each call creates and shows a new dialog fragment under the tag "DatePicker"; the date only
	 * seeds the dialog's starting day.
	 */
	public void selectDate(Date date) {

		SelectDateFragment selectDateFragment = new SelectDateFragment(date);
		selectDateFragment.show(activity.getFragmentManager(), "DatePicker");
	}

	/**
	 * Inner, non-static class with a constructor argument, so it can read ruleList and
	 * sdfDestination and write _input of the enclosing widget; the lint warning for this fragment
	 * shape is suppressed.
	 */
	@SuppressLint("ValidFragment")
	public class SelectDateFragment extends DialogFragment  implements DatePickerDialog.OnDateSetListener {

		DatePickerDialog datePickerDialog = null;
		Date selecteddate;

		public SelectDateFragment(Date selecteddate) {

			this.selecteddate = selecteddate;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// A null seed date falls back to the current time from Calendar.getInstance().
			final Calendar c = Calendar.getInstance();

			if (selecteddate != null) {
				c.setTime(selecteddate);
			}

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
			// A rule of the evaluation type with the past-date task, plus a parameter with the
			// same label valued "false" in any case, sets the picker's minimum to the seed date so
			// earlier days cannot be chosen.
			if (ruleList != null) {
				for (Rule rule : ruleList) {
					RuleAction ra = rule.getEvaluation();

					if (ra.getType().equals(FormActivity.EVALUATION_TYPE)
							&& ra.getTaskRef().equals(FormActivity.EVALUATION_TASKREF_PAST)) {
						if (ra.getParameters() != null && ra.getParameters().size() > 0) {
							for (RuleActionParameter rap : ra.getParameters()) {
								if (rap.getLabel().equalsIgnoreCase(FormActivity.EVALUATION_TASKREF_PAST)) {
									if (rap.getValue().equalsIgnoreCase("false")) {
										datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
										// This break leaves only the parameter loop; the remaining
										// rules are still checked.
										break;
									}
								}
							}
						}
					}
				}
			}
			return datePickerDialog;
		}

		@Override
		public void onDateSet(DatePicker picker, int year, int month, int day) {

			System.out.println("onDateSet -- ");
			// DatePicker months are zero-based, so e.g. March arrives as 2 and becomes 3.
			int selectedMonth = month + 1;
			if (day < 10) {
				day = Integer.parseInt("0" + day);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			try {
				// The text is parsed through yyyy-MM-dd, which accepts single-digit month and day,
				// then reformatted in the medium format for display; a parse failure only prints
				// its stack trace and leaves the box unchanged.
				Date selectedDate = sdf.parse(year + "-" + selectedMonth + "-" + day);

				System.out.println("selectedStartDate -- " + selectedDate + ", " + sdfDestination.format(selectedDate));
				_input.setText(sdfDestination.format(selectedDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	void setValue(String newValue) {
		_input.setText(newValue);
	}

	@Override
	String getValue() {
		System.out.println("_input.getText().toString() - " + _input.getText().toString());
		// Returns the display-formatted text, not a yyyy-MM-dd string.
		return _input.getText().toString();
	}

	@Override
	public void focus() {

	}

	@Override
	public String validate() {
		// No rule is checked here, so the date field always passes validation.
		return null;
	}
}
