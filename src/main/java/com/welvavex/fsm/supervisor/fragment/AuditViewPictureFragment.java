/*
 * Shows one image decoded from a file path passed as a fragment argument.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvavex.fsm.supervisor.R;

/**
 * One audit picture, full size.
 */
public class AuditViewPictureFragment extends Fragment {

    /**
     * The path goes into the arguments so it survives re-creation of the fragment.
     */
    public static AuditViewPictureFragment init(String imagePath) {
        AuditViewPictureFragment fragment = new AuditViewPictureFragment();
        Bundle args = new Bundle();
        args.putString("image_path", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_view_picture, container, false);
        ImageView picture = (ImageView) view.findViewById(R.id.audit_picture);
        // Decoded at full size each time the view is built. An unreadable path gives a null bitmap
        // and an empty image.
        picture.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("image_path")));
        return view;
    }
}
