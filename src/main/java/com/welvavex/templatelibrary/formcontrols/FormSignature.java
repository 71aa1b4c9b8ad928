/*
 * Places a tappable signature area in a form. The constructor inflates the signature component
 * layout, and tapping its signature section starts SignatureActivity for a result through the
 * hosting activity. No value is kept here: getValue returns null, setValue does nothing, and
 * validate always passes.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.templatebeans.Node;

public class FormSignature extends FormWidget
{

	Context context;
	View signatureComponent;

	public FormSignature(final Context context, Node node, final Activity activity)
	{
		super(context, node);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		signatureComponent = inflater.inflate(
				R.layout.signature_component_layout, null);

		// The listener is attached to the rl_signature section of the inflated view, not to the
		// whole component.
		final LinearLayout headerLayout = (LinearLayout) signatureComponent
				.findViewById(R.id.rl_signature);
		headerLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent signatureVoiceActivity = new Intent(context,
						SignatureActivity.class);
				// The result comes back to the passed activity under request code 1, which
				// FormPicture also uses.
				activity.startActivityForResult(signatureVoiceActivity, 1);
			}
		});

		_layout.addView(signatureComponent);
	}

	@Override
	public void focus()
	{

	}

	@Override
	String getValue()
	{
		// Returns null, not an empty string, so there is no signature text to read back.
		return null;
	}

	@Override
	void setValue(String value)
	{

	}

	@Override
	public String validate()
	{
		return null;
	}

}
