/*
 * Shows audit rows, each a String array, through AuditListArrayAdapter, with an empty-state view
 * when there are none. setDetails stores the data and loadAuditDetailsInListView draws it.
 * onCreateView also calls the loader, so data set before or after the view exists both get shown.
 * A row tap passes that row's array to the host activity, which must implement
 * IAuditListFragmentInterface.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.adapter.AuditListArrayAdapter;
import com.welvavex.fsm.supervisor.listener.IAuditListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The employee's latest audits; a row opens its details.
 */
public class AuditListFragment extends Fragment implements IAuditListListener {

    public interface IAuditListFragmentInterface {
        void loadAuditDetailsFragment(String[] selectedItemAuditDet);
    }

    /**
     * Null until setDetails runs; until then the list is drawn empty.
     */
    private List<String[]> mAuditList;
    private ListView mListView;
    private IAuditListFragmentInterface mListener;

    public static AuditListFragment init(String employeeName) {
        AuditListFragment fragment = new AuditListFragment();
        Bundle args = new Bundle();
        args.putString("employee_name", employeeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // IAuditListFragmentInterface.
        mListener = (IAuditListFragmentInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_list, container, false);
        mListView = (ListView) view.findViewById(R.id.audit_list);
        // The empty view is shown automatically whenever the adapter has no rows.
        mListView.setEmptyView(view.findViewById(R.id.audit_no_results));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mListener.loadAuditDetailsFragment(mAuditList.get(position));
            }
        });
        loadAuditDetailsInListView();
        return view;
    }

    @Override
    public void setDetails(List<String[]> list) {
        // Only stores the list; loadAuditDetailsInListView must run afterwards for it to appear.
        mAuditList = list;
    }

    @Override
    public void loadAuditDetailsInListView() {
        // Before onCreateView there is no list view, so this does nothing and onCreateView draws
        // the stored data later.
        if (mListView != null) {
            mListView.setAdapter(new AuditListArrayAdapter(getActivity(), mAuditList == null ? new ArrayList<String[]>() : mAuditList));
        }
    }
}
