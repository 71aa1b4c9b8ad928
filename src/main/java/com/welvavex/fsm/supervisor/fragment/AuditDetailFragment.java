/*
 * Shows one audit's commenter, date and description from its arguments, then a strip of thumbnails
 * once setAuditDetails hands over the file paths. setAuditDetails needs onCreateView to have run
 * first, because it fills the gallery created there. The host activity must implement
 * IAuditDetailFragmentInterface. Taps are routed back through onPhotoClick and open the tapped
 * path there. shareAudit sends the stored paths as content URIs through a chooser, with the
 * commenter in the subject and the date and description in the text.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.listener.IAuditDetailListener;

import java.io.File;
import java.util.ArrayList;

/**
 * One audit: who made it, when, its description and a gallery of its pictures.
 */
public class AuditDetailFragment extends Fragment implements IAuditDetailListener {

    public interface IAuditDetailFragmentInterface {
        void loadViewPictureFragment(String imagePath);
    }

    private IAuditDetailFragmentInterface mListener;
    private LinearLayout mGallery;
    /**
     * Starts empty, so shareAudit before any details arrive attaches no images. setAuditDetails
     * replaces this list with the one it is given.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();

    /**
     * The three strings go into the arguments rather than fields, so they are still there when the
     * fragment is re-created.
     */
    public static AuditDetailFragment init(String commenterName, String description, String date) {
        AuditDetailFragment fragment = new AuditDetailFragment();
        Bundle args = new Bundle();
        args.putString("commenter", commenterName);
        args.putString("description", description);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // IAuditDetailFragmentInterface.
        mListener = (IAuditDetailFragmentInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_detail, container, false);
        ((TextView) view.findViewById(R.id.audit_commenter)).setText(getArguments().getString("commenter"));
        ((TextView) view.findViewById(R.id.audit_description)).setText(getArguments().getString("description"));
        ((TextView) view.findViewById(R.id.audit_date)).setText(getArguments().getString("date"));
        mGallery = (LinearLayout) view.findViewById(R.id.audit_gallery);
        return view;
    }

    @Override
    public void setAuditDetails(ArrayList<String> auditDetailsResult) {
        mPaths = auditDetailsResult;
        // Cleared first, so a repeated call replaces the thumbnails instead of appending to them.
        mGallery.removeAllViews();
        for (String path : auditDetailsResult) {
            // The item's android:onClick="onPhotoClick" goes to the activity, which hands it back here.
            ImageView item = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.audit_gallery_item, mGallery, false);
            // Each picture is decoded at full size. A path that cannot be decoded gives a null
            // bitmap and an empty item.
            item.setImageBitmap(BitmapFactory.decodeFile(path));
            // onPhotoClick reads this tag back to learn which picture was tapped.
            item.setTag(path);
            mGallery.addView(item);
        }
    }

    @Override
    public void onPhotoClick(View view) {
        mListener.loadViewPictureFragment((String) view.getTag());
    }

    @Override
    public void shareAudit() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : mPaths) {
            // The authority string must match the FileProvider the app declares, and each path
            // must lie in a folder that provider exposes.
            uris.add(FileProvider.getUriForFile(getActivity(), "com.welvavex.fsm.supervisor.provider", new File(path)));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.audit) + ": " + getArguments().getString("commenter"));
        share.putExtra(Intent.EXTRA_TEXT, getArguments().getString("date") + "\n" + getArguments().getString("description"));
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving app read the content URIs without holding file permissions of its
        // own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_audit)));
    }
}
