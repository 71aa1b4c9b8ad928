/*
 * Builds a labelled, number-only text box for one template node and exposes its text as the
 * field's value. The constructor stacks a white label above a black-text edit box in the inherited
 * layout. getValue and setValue read and write the box's text directly. validate always returns
 * null, so this widget never rejects input by itself.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavex.templatelibrary.templatebeans.Field;
import com.welvavex.templatelibrary.templatebeans.Node;

public class FormNumericEditText extends FormWidget {

	protected TextView _label;
	protected EditText _input;
	
	protected int _priority;

	protected Field field = null;

	public FormNumericEditText(Context context, Node node) {
		super(context, node);
		field = node.getField();
		
		_label = new TextView(context);
		_label.setText(getDisplayText());
		_label.setTextColor(Color.WHITE);
		
		_input = new EditText(context);
		// TYPE_CLASS_NUMBER asks for a digit keyboard, but getValue still hands back plain text,
		// and an empty box yields an empty string.
		_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input.setLayoutParams(FormActivity.defaultLayoutParams);
		_input.setBackgroundResource(android.R.drawable.editbox_background);
		_input.setTextColor(Color.BLACK);
		_layout.addView(_label);
		_layout.addView(_input);
	}

	public void focus() {
		
	}

	public String getValue() {
		return _input.getText().toString();
	}

	public void setValue(String value) {
		_input.setText(value);
	}

	public String validate() {
		return null;
	}

}
