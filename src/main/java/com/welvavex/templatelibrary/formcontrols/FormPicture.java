/*
 * Places a tappable picture area in a form. The constructor inflates the signature component
 * layout, and tapping its picture section opens SignatureActivity for a result through the hosting
 * activity. The widget holds no value of its own: getValue returns null, setValue ignores its
 * argument, and validate always passes.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.templatebeans.Node;

public class FormPicture extends FormWidget {

	Context context;
	View pictureComponent;
	AlertDialog levelDialog = null;

	public FormPicture(final Context context, Node node, final Activity activity) {
		super(context, node);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the view joins the form only when it is added to _layout
		// at the end of the constructor.
		pictureComponent = inflater.inflate(
				R.layout.signature_component_layout, null);

		final LinearLayout headerLayout = (LinearLayout) pictureComponent
				.findViewById(R.id.picure_layout);
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent signatureVoiceActivity = new Intent(context,
						SignatureActivity.class);
				// The host activity gets the result back under request code 1, the same code that
				// FormSignature uses.
				activity.startActivityForResult(signatureVoiceActivity,
						1);
			}
		});
		
		_layout.addView(pictureComponent);
	}

	@Override
	public void focus()
	{

	}

	@Override
	String getValue()
	{
		// Returns null rather than an empty string, so this widget gives callers no text to
		// compare or save.
		return null;
	}

	@Override
	void setValue(String value) {

	}

	@Override
	public String validate()
	{
		return null;
	}

}
