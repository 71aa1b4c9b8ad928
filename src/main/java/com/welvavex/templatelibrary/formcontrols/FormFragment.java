/*
 * Widget backed only by a TextView label whose text serves as its value; the label is created but
 * not added to any layout here. focus does nothing and validate always returns null, so this
 * widget never blocks a form.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.app.Fragment;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavex.templatelibrary.templatebeans.Node;
import com.welvavex.templatelibrary.templatebeans.Template;

public class FormFragment extends FormWidget {

	private static final String FIELD_LENGTH = "length";
	private Template template;

	protected TextView _label;
	protected Fragment fragment;
	private String json;
	protected LinearLayout _layout;

	public FormFragment(Context context, Node node) {
		super(context, node);
		this._label = new TextView(context);

	}

	@Override
	public String getValue() {
		return (this._label.getText().toString());
	}

	@Override
	public void setValue(String newValue) {
		this._label.setText(newValue);
	}

	@Override
	public void focus() {
	}

	@Override
	public String validate() {
		return null;
	}

	
	
}
