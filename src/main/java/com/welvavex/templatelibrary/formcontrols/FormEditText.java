/*
 * Shows a labelled text box whose input type and behaviour come from the field's value type and
 * evaluation rules, and checks the box's text against those rules on validate. The constructor
 * sets number input for integer or float fields, adds the label and the box to the inherited
 * layout, and then walks the rules once. A required rule adds a red star to the label, a default
 * rule sets the starting text, a multiline rule makes the box five lines tall and scrollable, and
 * a max-length rule installs a length filter. The readonly flag is applied last because how it is
 * handled depends on whether multiline was set. validate walks the same rules and returns the
 * first error message, or null.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.templatebeans.Field;
import com.welvavex.templatelibrary.templatebeans.Node;
import com.welvavex.templatelibrary.templatebeans.Rule;
import com.welvavex.templatelibrary.templatebeans.RuleAction;
import com.welvavex.templatelibrary.templatebeans.RuleActionParameter;

import java.util.List;

import org.json.JSONObject;

/**
 * FormEditText - Renders text inputs on the Form
 */

public class FormEditText extends FormWidget {

	private static final String FIELD_LENGTH = "length";
	protected JSONObject _property;

	protected TextView _label;
	protected EditText _input;
	protected Field field;

	String readonly;
	Context context;
	List<Rule> ruleList;

	public FormEditText(Context context, Node node, String readonly) {

		super(context, node);

		this.field = node.getField();
		this.readonly = readonly;
		this.context = context;

		_label = new TextView(context);
		_label.setText(getDisplayText());

		_label.setLayoutParams(FormActivity.defaultLayoutParams);
		float density = context.getResources().getDisplayMetrics().density;
		// 20 dp and 10 dp are converted to pixels with rounding; e.g. density 2 gives 40 and 20.
		// The 10 dp value is used only as the vertical padding of a multiline box.
		int pixels = (int) (20 * density + 0.5f);
		int pixeldp = (int) (10 * density + 0.5f);
		_label.setHeight(pixels);
		_label.setPadding(pixels, 0, pixels, 0);
		ruleList = field.getRules();
		System.out.println(" _label - " + _label);

		_input = new EditText(context);
		_input.setLayoutParams(FormActivity.defaultLayoutParams);
		// Value types are compared ignoring case; any other type keeps the EditText's default text
		// input.
		if (field.getValueType().equalsIgnoreCase(FormActivity.VALUETYPE_INTEGER)) {
			_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (field.getValueType().equalsIgnoreCase(FormActivity.VALUETYPE_FLOAT)) {

			// The flags are ORed, so the keyboard offers digits plus a decimal point; no sign flag
			// is set.
			_input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);

		_input.setBackgroundResource(android.R.drawable.editbox_background);
		_input.setTextColor(Color.BLACK);
		_input.setHeight(pixels * 2);
		_input.setPadding(pixels, 0, pixels, 0);
		// Stays true unless a multiline rule is found; it later decides how readonly is applied.
		boolean setOnFocusChangeListener = true;

		System.out.println(" _input - " + _input);
		_label.setTextColor(Color.WHITE);
		_layout.addView(_label);
			_layout.addView(_input);

			// Each rule is tested against all four tasks below independently. Where several rules
			// apply, a later default or max-length rule overrides an earlier one.
			if (ruleList != null && ruleList.size() > 0) {
				for (Rule rule : ruleList) {
					RuleAction ra = rule.getEvaluation();
					if (ra.getType().equals(FormActivity.EVALUATION_TYPE)
							&& ra.getTaskRef().equals(FormActivity.EVALUATION_TASKREF_EXISTS)) {
						 // The label is rebuilt from getDisplayText each time, so several required
						 // rules still produce one star.
						 String text = getDisplayText() + " " + "<font color='red'>*</font>"; //$NON-NLS-1$
						_label.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
					}
					if (ra.getType().equals(FormActivity.EVALUATION_TYPE)
							&& ra.getTaskRef().equals(FormActivity.EVALUATION_TASKREF_DEFAULT)
							&& ra.getParameters() != null && ra.getParameters().size() > 0) {

						for (RuleActionParameter rap : ra.getParameters()) {
							if (rap.getLabel().equalsIgnoreCase(FormActivity.EVALUATION_TASKREF_DEFAULT)) {
								// Only the first parameter with the default label is used for each
								// rule.
								setValue(rap.getValue());
								break;
							}
						}
					}
					if (ra.getType().equals(FormActivity.EVALUATION_TYPE)
							&& ra.getTaskRef().equals(FormActivity.EVALUATION_TASKREF_MULTILINE)
							&& ra.getParameters() != null && ra.getParameters().size() > 0) {
						for (RuleActionParameter rap : ra.getParameters()) {
							if (rap.getLabel().equalsIgnoreCase(FormActivity.EVALUATION_TASKREF_MULTILINE)) {

								_input.setVerticalScrollBarEnabled(true);
								_input.setLines(5);
								_input.setMaxLines(5);
								_input.setPadding(pixels, pixeldp, pixels, pixeldp);
								_input.setGravity(Gravity.TOP);
								// While a finger is down the parent may not intercept touches, so
								// the box can scroll its own lines inside a scrolling form;
								// lifting the finger gives interception back. Returning false lets
								// the EditText handle the touch as usual.
								_input.setOnTouchListener(new View.OnTouchListener() {

										@Override
										public boolean onTouch(View view, MotionEvent event) 
										{
											view.getParent().requestDisallowInterceptTouchEvent(true);
											if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
												view.getParent().requestDisallowInterceptTouchEvent(false);
											return false;
										}
								});


								// Marks the box as multiline, so readonly keeps it enabled and
								// scrollable instead of disabling it.
								setOnFocusChangeListener = false;
								break;
							}
						}
					}
					if (ra.getType().equals(FormActivity.EVALUATION_TYPE)
							&& ra.getTaskRef().equals(FormActivity.MAXLENGTH)
							&& ra.getParameters() != null && ra.getParameters().size() > 0) {
						for (RuleActionParameter rap : ra.getParameters()) {
							if (rap.getLabel().equalsIgnoreCase(FormActivity.MAXLENGTH)) {
								// A value that is not an integer throws NumberFormatException out
								// of the constructor.
								setEditTextMaxLength(_input,Integer.parseInt(rap.getValue()));

								break;
							}
						}
					}
				}
			}
			if (readonly != null && readonly.equalsIgnoreCase("yes")) {
			// A single-line readonly box is disabled, cannot take focus and has no key listener.
			if(setOnFocusChangeListener == true){
			_input.setEnabled(false);
			_input.setFocusable(false);
			_input.setKeyListener(null);
			}
			else{
			// A multiline readonly box stays enabled so it can still be scrolled; its key listener
			// is removed and hardware key events are consumed.
			_input.setKeyListener(null);
			_input.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					return true;
				}
			});
			}
		}
	}

	/**
	 * Replaces any existing filters with a single length filter; e.g. a length of 10 cuts typed or
	 * pasted text to 10 characters.
	 */
	public void setEditTextMaxLength(EditText editText,int length)
	{
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(length);
		editText.setFilters(FilterArray);
	}

	@Override
	public String getValue() {

		return _input.getText().toString();
	}

	@Override
	public void setValue(String value) {

		_input.setText(value);
	}

	@Override
	public String validate() 
	{
		// Rules are checked in list order and the first failing one returns its message; a rule
		// that matches none of the tasks here is skipped.
		if (ruleList != null && ruleList.size() > 0) {
			for (Rule rule : ruleList) {
				RuleAction ra = rule.getEvaluation();
				if (ra.getType().equals(FormActivity.EVALUATION_TYPE)
						&& ra.getTaskRef().equals(FormActivity.EVALUATION_TASKREF_EXISTS)) 
				{
					// Empty text fails the required rule; text of only spaces passes because the
					// length is not trimmed.
					if(getValue().length()<=0)
					{
						// A null or empty rule message is replaced by the label text plus the
						// localized cannot-be-empty string.
						String errorMessage = rule.getErrorMessage();
						if (errorMessage != null) {

							if (errorMessage.length() <= 0) {
								errorMessage = this.getDisplayText()+" "+ context.getString(R.string.cannot_be_empty);
							}
						} else {
							errorMessage = this.getDisplayText()+" "+  context.getString(R.string.cannot_be_empty);
						}
						return errorMessage;

					}
					// A passed required rule goes straight on to the next rule.
					continue;
				}
				if (ra.getType().equals(FormActivity.EVALUATION_TYPE)
						&& ra.getTaskRef().equals(FormActivity.EVALUATION_TASKREF_GREATERTHAN_EQUAL)) 
				{
					if(ra.getParameters()!=null && ra.getParameters().size() > 0)
					{
						for (RuleActionParameter rap : ra.getParameters()) {
							if (rap.getLabel().equalsIgnoreCase(FormActivity.THRESHOLD)) {
								// The threshold is compared with the text length, not the numeric
								// value; e.g. threshold 3 fails for "ab". The fallback message is
								// the same cannot-be-empty text.
								if(getValue().length()<Integer.parseInt(rap.getValue()))
								{
									String errorMessage = rap.getDescription();
									if (errorMessage != null) {

										if (errorMessage.length() <= 0) {
											errorMessage = this.getDisplayText()+" "+ context.getString(R.string.cannot_be_empty);
										}
									} else {
										errorMessage = this.getDisplayText()+" "+  context.getString(R.string.cannot_be_empty);
									}
									return errorMessage;
								}
							}
						}

					}
					continue;
				}
				if (ra.getType().equals(FormActivity.EVALUATION_TYPE)
						&& ra.getTaskRef().equals(FormActivity.EVALUATION_TASKREF_RANGE)
						&& ra.getParameters() != null && ra.getParameters().size() > 0) 
				{
					// Bounds that are not given stay 0.
					int min=0;
					int max=0;
					// Each bound is parsed as an int, and a repeated label keeps the last value.
					// E.g. with min 1 and max 10, text "12" parses as 12.0, is greater than 10 and
					// fails; empty text skips the check.
					for (RuleActionParameter rap : ra.getParameters()) {
						if (rap.getLabel().equalsIgnoreCase(FormActivity.MIN)) {
							min=Integer.parseInt(rap.getValue());
						}
						if (rap.getLabel().equalsIgnoreCase(FormActivity.MAX)) {
							max=Integer.parseInt(rap.getValue());
						}
					}

					System.out.println("getValue ==>>> "+getValue()+" "+field.getValueType());
					// Out of range when below the minimum or above the maximum
					if(getValue().length()>0 && (Double.parseDouble(getValue())< min || Double.parseDouble(getValue())>max))
					{

						// Unlike the other checks, this message is returned as it is, with no
						// fallback text.
						String errorMessage = rule.getErrorMessage();
						return errorMessage;
					}
				}
			}
		}
		// Null means every rule passed.
		return null;
	}

	public void setHint(String hint) {
		_input.setHint(hint);
	}

	@Override
	public void focus() {
		// Focus goes to the input box, not the label.
		_input.requestFocus();
	}
}
