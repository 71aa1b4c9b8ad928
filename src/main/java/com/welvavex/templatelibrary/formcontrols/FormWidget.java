package com.welvavex.templatelibrary.formcontrols;

import android.content.Context;
import android.widget.LinearLayout;

import com.welvavex.templatelibrary.templatebeans.Node;

/**
 * One input of a form: its views sit in _layout. toString() is the value only when it differs from
 * the value the form started with (after building and after populate), so a non-empty toString()
 * means the user changed the field.
 */
public abstract class FormWidget {

	protected LinearLayout _layout;
	protected Node node;
	String initialValue;

	public FormWidget(Context context, Node node) {
		this.node = node;
		_layout = new LinearLayout(context);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setLayoutParams(FormActivity.defaultLayoutParams);
	}

	public LinearLayout getLayout() {
		return _layout;
	}

	/** The field's label, or its name when it has none. */
	public String getDisplayText() {
		if (node == null || node.getField() == null) {
			return "";
		}
		return node.getField().getLabel() != null ? node.getField().getLabel() : node.getField().getName();
	}

	abstract String getValue();

	abstract void setValue(String value);

	public abstract void focus();

	/** The message of the first rule the value breaks, or null. */
	public abstract String validate();

	@Override
	public String toString() {
		String value = getValue();
		return value == null || value.equals(initialValue) ? "" : value;
	}
}
