/*
 * Builds a paged form from a Template and keeps the values as JSON form data in the template
 * store. generateForm must run first: it creates one widget per field node, records each in _map
 * by field name together with the index of its page, and installs a ViewPager over the built
 * pages. populate then fills those widgets from stored form data, and onActivityResult records the
 * file path that the signature pad returns. save checks the widgets in creation order, moves the
 * pager to the first failing one, or else writes the values through DelegateTemplateAPI and
 * reports the id to the subclass through sendActivityResult.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.welvavex.templatelibrary.DelegateTemplateAPI;
import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.templatebeans.Node;
import com.welvavex.templatelibrary.templatebeans.Template;
import com.welvavex.templatelibrary.to.TemplateDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders a template as pages of widgets: a top-level node of type "page" is a page of its child
 * nodes, other top-level nodes share one page. Node types: "text", "number", "date", "template"
 * (a nested template opened on tap), "picture", "signature". The values are kept as form data
 * {"id":uuid,"values":{fieldName:{"value":...}}} in the template store.
 */
public abstract class FormActivity extends AppCompatActivity {

	public static final String VALUETYPE_INTEGER = "integer";
	public static final String VALUETYPE_FLOAT = "float";
	public static final String EVALUATION_TYPE = "evaluation";
	public static final String EVALUATION_TASKREF_EXISTS = "exists";
	public static final String EVALUATION_TASKREF_DEFAULT = "default";
	public static final String EVALUATION_TASKREF_MULTILINE = "multiline";
	public static final String MAXLENGTH = "maxlength";
	public static final String EVALUATION_TASKREF_GREATERTHAN_EQUAL = "greaterthanequal";
	public static final String THRESHOLD = "threshold";
	public static final String EVALUATION_TASKREF_RANGE = "range";
	public static final String MIN = "min";
	public static final String MAX = "max";
	public static final String EVALUATION_TASKREF_PAST = "past";

	/**
	 * A single shared static instance, and every FormWidget layout is given this same object, so
	 * changing it affects every widget in every form.
	 */
	public static LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	protected boolean multiple;
	protected boolean isMandatoryCheckRequired;
	protected boolean isWMView;
	protected boolean isTemplateEmmpty;
	/** The stored form data this form edits; null until the form is saved or opened by templateDataId. */
	protected String uuid;
	/**
	 * Insertion order is widget creation order, which is form order, so validation reports the
	 * first failing field as it appears on screen. A repeated field name replaces the earlier
	 * widget here and in pageOf, but both views stay on their pages.
	 */
	protected Map<String, FormWidget> _map = new LinkedHashMap<String, FormWidget>();
	protected ViewPager pager;
	protected PagerAdapter pagerAdapter;

	/**
	 * Field name to the index of its page, filled together with _map, so save can always look up
	 * the page of any key in _map.
	 */
	private final Map<String, Integer> pageOf = new HashMap<String, Integer>();
	/** The saved signature files (PNG paths) by signature field name; FormSignature holds no value. */
	private final Map<String, String> signatures = new HashMap<String, String>();
	/** The signature field whose pad is open. */
	private String signingField;
	private Template template;
	/**
	 * The "id" of the data passed to populate; save uses it only when uuid is null.
	 */
	private String populatedId;
	private boolean readOnlyForm;

	/**
	 * Called by save with the record id and whether storing it succeeded; it is not called when a
	 * read-only form is closed.
	 */
	protected abstract void sendActivityResult(String uuid, boolean saved);

	/**
	 * Only readonly equal to "yes" in any case makes the form read-only, and a null title falls
	 * back to the template label.
	 */
	public void generateForm(Template template, String title, String templateDataId, String readonly) {
		this.template = template;
		this.uuid = templateDataId;
		readOnlyForm = "yes".equalsIgnoreCase(readonly);
		setTitle(title != null ? title : template.getLabel());
		final List<View> pages = new ArrayList<View>();
		// This is the one page shared by all top-level nodes that are not pages. It is created at
		// the first such node, so for top-level nodes [text, page, text] it becomes page 0, the
		// page node becomes page 1, and both texts land on page 0.
		LinearLayout loose = null;
		if (template.getNodes() != null) {
			for (Node node : template.getNodes()) {
				if ("page".equals(node.getType())) {
					addPage(pages, node.getNodes(), readonly);
				} else {
					if (loose == null) {
						loose = addPage(pages, null, readonly);
					}
					// pages holds the wrapping ScrollViews, so the index of loose's parent is
					// loose's page index.
					addWidget(loose, pages.indexOf(loose.getParent()), node, readonly);
				}
			}
		}
		// True only when the form has neither widgets nor pages; nested template links are not
		// added to _map, but their page still counts.
		isTemplateEmmpty = _map.isEmpty() && pages.isEmpty();
		// Sets the baseline that FormWidget.toString compares against, so a freshly built form
		// reports no changes.
		for (FormWidget widget : _map.values()) {
			widget.initialValue = widget.getValue();
		}
		pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		// Serves the prebuilt views from pages; each page is its own pager object, which is why
		// isViewFromObject compares by identity.
		pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view from the pager; it stays in pages with its widgets and
				// values, and is re-added as it is when the user returns to it.
				container.removeView((View) object);
			}
		};
		pager.setAdapter(pagerAdapter);
		setContentView(pager);
	}

	/**
	 * The ScrollView is appended to pages before the child widgets are built, so pages.size() - 1
	 * is this page's index.
	 */
	private LinearLayout addPage(List<View> pages, List<Node> nodes, String readonly) {
		ScrollView scroll = new ScrollView(this);
		scroll.setBackgroundColor(Color.DKGRAY);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(page);
		pages.add(scroll);
		if (nodes != null) {
			for (Node node : nodes) {
				addWidget(page, pages.size() - 1, node, readonly);
			}
		}
		return page;
	}

	/**
	 * A nested template node gets a tap-to-open text view with no _map entry, so it has no value
	 * and no validation. A node without a field is skipped. Any type not matched below becomes a
	 * FormEditText, and a null type is compared as the string "null".
	 */
	private void addWidget(LinearLayout page, int pageIndex, Node node, String readonly) {
		FormWidget widget;
		String type = String.valueOf(node.getType());
		if (type.equals("template") && node.getTemplate() != null) {
			page.addView(new FormTextView(this, node.getTemplate()).getLayout());
			return;
		} else if (node.getField() == null) {
			return;
		} else if (type.equals("number")) {
			// Read-only is applied here by disabling the input field, while date and text widgets
			// receive the flag in their constructors, and picture and signature widgets are not
			// given it.
			widget = new FormNumericEditText(this, node);
			((FormNumericEditText) widget)._input.setEnabled(!"yes".equalsIgnoreCase(readonly));
		} else if (type.equals("date")) {
			widget = new FormDatePicker(this, node, readonly);
		} else if (type.equals("picture")) {
			widget = new FormPicture(this, node, this);
		} else if (type.equals("signature")) {
			widget = new FormSignature(this, node, this);
			final String name = node.getField().getName();
			// Remembers which field is being signed, then opens the pad with request code 1;
			// onActivityResult files the returned path under that name.
			widget.getLayout().findViewById(R.id.rl_signature).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					signingField = name;
					startActivityForResult(new Intent(FormActivity.this, SignatureActivity.class), 1);
				}
			});
		} else {
			widget = new FormEditText(this, node, readonly);
		}
		_map.put(node.getField().getName(), widget);
		pageOf.put(node.getField().getName(), pageIndex);
		page.addView(widget.getLayout());
	}

	/** Fills the widgets from form data; values of fields the form lacks are ignored. */
	public void populate(String formDataJson) {
		try {
			JSONObject data = new JSONObject(formDataJson);
			// Missing "id" gives null, so save then falls back to uuid or to a new id.
			populatedId = data.optString("id", null);
			JSONObject values = data.optJSONObject("values");
			for (Map.Entry<String, FormWidget> entry : _map.entrySet()) {
				JSONObject value = values == null ? null : values.optJSONObject(entry.getKey());
				// An absent or JSON-null value leaves the widget as built.
				if (value != null && !value.isNull("value")) {
					entry.getValue().setValue(value.optString("value"));
					if (entry.getValue() instanceof FormSignature) {
						// The file path is also kept in signatures, because a signature widget may
						// not hand it back through getValue when the form is saved.
						signatures.put(entry.getKey(), value.optString("value"));
					}
				}
				// Reset for every widget, including those absent from the data, so later changes
				// are measured from this point. On a JSONException the widgets filled before the
				// error keep their values.
				entry.getValue().initialValue = entry.getValue().getValue();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Keeps the file of a signature saved on the pad for the signature field that opened it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted as long as a signature field is pending; a cancelled pad
		// stores nothing.
		if (resultCode == RESULT_OK && signingField != null) {
			signatures.put(signingField, data.getStringExtra(SignatureActivity.SIGNATURE_FILE));
		}
		// Cleared on every result, so a later result cannot be filed under a stale field.
		signingField = null;
	}

	/** Shows the first validation message and its field, or stores the form data and returns its id. */
	protected void save() {
		// A read-only form closes without storing anything and without calling sendActivityResult.
		if (readOnlyForm) {
			finish();
			return;
		}
		for (Map.Entry<String, FormWidget> entry : _map.entrySet()) {
			String error = entry.getValue().validate();
			if (error != null) {
				// Jumps to the page of the first invalid field in form order, focuses it and shows
				// its message; nothing is stored.
				pager.setCurrentItem(pageOf.get(entry.getKey()));
				entry.getValue().focus();
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The id is chosen in order: the id given to generateForm or set by an earlier save, then
		// the populated id, then a new random UUID. For example, a form opened without an id but
		// populated from {"id":"a",...} saves under "a".
		String id = uuid != null ? uuid : populatedId != null ? populatedId : UUID.randomUUID().toString();
		try {
			JSONObject values = new JSONObject();
			for (Map.Entry<String, FormWidget> entry : _map.entrySet()) {
				// The widget's own value wins, and the recorded signature path is used only when
				// it is null; a field with neither is left out of values.
				String value = entry.getValue().getValue() != null ? entry.getValue().getValue() : signatures.get(entry.getKey());
				if (value != null) {
					values.put(entry.getKey(), new JSONObject().put("value", value));
				}
			}
			DelegateTemplateAPI api = DelegateTemplateAPI.getInstance();
			// An existing record for this id is updated, otherwise a new one is created with the
			// template id and both server-side markers at 0.
			TemplateDataInfo info = api.getTemplateDataInfo(id);
			boolean stored = info != null;
			if (!stored) {
				info = new TemplateDataInfo();
				info.setUuid(id);
				info.setTemplateId(template.getId());
				info.setSyncStatusForFormId(0);
				info.setFormIdToServer(0);
			}
			// Each save replaces the whole form data as {"id":id,"values":{...}}, resets the sync
			// status to 0 and stamps the current time.
			info.setTemplateData(new JSONObject().put("id", id).put("values", values).toString());
			info.setSyncStatus(0);
			info.setSyncTime(System.currentTimeMillis());
			if (stored) {
				api.updateTemplateDataInfo(info);
			} else {
				api.insertTemplateDataInfo(info);
			}
			// Kept so that a later save updates this same record instead of creating another.
			uuid = id;
			sendActivityResult(id, true);
		} catch (Exception e) {
			// Any failure, including one from the store, is reported as unsaved under the id
			// chosen above.
			e.printStackTrace();
			sendActivityResult(id, false);
		}
	}
}
