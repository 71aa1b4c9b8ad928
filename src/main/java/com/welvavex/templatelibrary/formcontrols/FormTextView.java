/*
 * Shows a clickable row that names a nested template and opens that template as its own form. The
 * constructor labels the row with the template's name plus " >". A tap serializes the whole
 * template to JSON with Gson and starts FormGenerator with it in the "template" extra.
 * FormGenerator's onCreate parses that extra back into a Template and builds a form from it. The
 * row's value is only its label text.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvavex.templatelibrary.templatebeans.Template;

public class FormTextView extends FormWidget {

	protected TextView _label;
	private String json;
	private static final String FIELD_LENGTH = "length";
	private Template template;

	public FormTextView(final Context context, final Template template) {
		// The node is null here; everything this row shows and opens comes from the Template
		// argument.
		super(context, null);
		this.template = template;

		_label = new TextView(context);
		_label.setLayoutParams(FormActivity.defaultLayoutParams);
		_label.setBackgroundColor(Color.parseColor("#2d2d2d"));
		_label.setTextColor(Color.WHITE);
		_label.setId(111);
		_label.setClickable(true);
		_label.setFocusable(true);
		_label.setText(template.getName() + " >");
		_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, FormGenerator.class);
				intent.putExtra("template", new Gson().toJson(template));
				context.startActivity(intent);

			}
		});
		_layout.addView(_label);
	}

	@Override
	public String getValue() {
		// Includes the " >" suffix added in the constructor, so a template named "Site" reads back
		// as "Site >".
		return _label.getText().toString();
	}

	@Override
	public void setValue(String name) {
		// Replaces the whole label, so the " >" marker is lost unless the new text carries it.
		_label.setText(name);
	}

	@Override
	public void focus() {

	}

	@Override
	public String validate() {
		return null;
	}

}
