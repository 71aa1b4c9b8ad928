/*
 * Provides a white pad on which finger strokes build one Path drawn in black, and Clear resets
 * that path. captureSignature renders the pad into a bitmap and writes it as a PNG in the cache
 * directory. It returns that file's path in a list, which is empty when nothing was drawn or the
 * write failed.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.listener.IAuditSignatureListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The audited person signs with a finger; captureSignature saves the strokes as a PNG.
 */
public class AuditSignatureFragment extends Fragment implements IAuditSignatureListener {

    private SignatureView mPad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_signature, container, false);
        mPad = new SignatureView(getActivity());
        ((FrameLayout) view.findViewById(R.id.signature_pad)).addView(mPad);
        view.findViewById(R.id.btn_clear_signature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the path drops every stroke, so a later captureSignature returns an
                // empty list.
                mPad.path.reset();
                mPad.invalidate();
            }
        });
        return view;
    }

    /** The saved signature's path, or an empty list when nothing was drawn. */
    @Override
    public List<String> captureSignature() {
        List<String> paths = new ArrayList<String>();
        if (mPad.path.isEmpty()) {
            return paths;
        }
        // Width and height are floored at 1 because createBitmap rejects zero sizes, which the pad
        // has before it is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(mPad.getWidth(), 1), Math.max(mPad.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // draw paints the white background and then the path, so the PNG matches what is on
        // screen.
        mPad.draw(new Canvas(bitmap));
        // The fixed name means each capture overwrites the previous file.
        File file = new File(getActivity().getCacheDir(), "audit_signature_capture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            paths.add(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    static class SignatureView extends View {
        /**
         * Package-visible so the fragment can reset and check the strokes directly.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a new stroke. Every other action, including move, up and cancel, extends
            // the current stroke with a straight segment to the touch point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }
    }
}
