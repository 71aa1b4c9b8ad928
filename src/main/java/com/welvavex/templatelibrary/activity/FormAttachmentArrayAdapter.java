package com.welvavex.templatelibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.formcontrols.FormGenerator;
import com.welvavex.templatelibrary.templatebeans.Template;
import com.welvavex.templatelibrary.to.TemplateInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with one row per TemplateInfo; each row shows the label and application read from that
 * entry's template JSON.
 */
public class FormAttachmentArrayAdapter extends ArrayAdapter<TemplateInfo> {
	private Context context;
	public List<TemplateInfo> templateInfoList;
	TemplateInfo templateInfo;
	int selectedIndex = -1;
	
	public FormAttachmentArrayAdapter(Context context, List<TemplateInfo> templateInfoList) {
		super(context, R.layout.fileattachment_row_layout1, templateInfoList);
		System.out.println("FormAttachmentArrayAdapter  templateList - " + templateInfoList);
		this.context = context;
		// Keeps its own copy, so later changes to the caller's list do not reach templateInfoList,
		// while the ArrayAdapter base still holds the list it was given.
		this.templateInfoList = new ArrayList<TemplateInfo>();
		this.templateInfoList.addAll(templateInfoList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyViewHolder holder;
		View view = convertView;

		if (view == null) {
			 // The context must be a FormListActivity; any other context throws ClassCastException
			 // here.
			 LayoutInflater inflater = ((FormListActivity) context).getLayoutInflater();
			view = inflater.inflate(R.layout.fileattachment_row_layout1, parent, false);
            holder = new MyViewHolder();
         
            holder.catalogFileName = (TextView) view.findViewById(R.id.catalogFileName);
            holder.catalogDescription = (TextView) view.findViewById(R.id.catalogDescription);
            holder.cataloglayout = view.findViewById(R.id.catalogFilelayout);           
            // The holder travels with the recycled view, so findViewById runs only when a row is
            // first inflated.
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

		templateInfo = templateInfoList.get(position);
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(templateInfo.getTemplate()));
        // Lenient mode accepts JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings.
        reader.setLenient(true);
		Template template = gson.fromJson(reader, Template.class);
		holder.catalogFileName.setText(template.getLabel());
		holder.catalogDescription.setText(template.getApplication());
		// Tapping a row opens the template in the form generator
		holder.cataloglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The click looks up the position in templateInfoList, the same list the row
            	// was drawn from, so each row opens the template it shows.
            	TemplateInfo templateFile = templateInfoList.get(position);
            	 Intent intent = new Intent(getContext(), FormGenerator.class);
            	 System.out.println("onlistItemClick - " + templateFile.getTemplate());
		         intent.putExtra("TEMPLATE_JSON", templateFile.getTemplate());
		         ((FormListActivity) context).startActivityForResult(intent, FormListActivity.FORM_GENERATOR);
            } 
        });
		
		return view;
	}

	
	class MyViewHolder {
        TextView catalogFileName, catalogDescription;
        CheckBox checkBox;
        View cataloglayout;
    }

}
