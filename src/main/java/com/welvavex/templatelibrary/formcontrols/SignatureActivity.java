/*
 * Lets the user draw a signature with a finger and saves it as an image. Touch events build a
 * single Path in SignaturePad, and the view redraws it after each event. Clear resets that path.
 * Save renders the path onto a white bitmap the size of the pad, writes it as a PNG file, and
 * returns the file's absolute path under SIGNATURE_FILE.
 */
package com.welvavex.templatelibrary.formcontrols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvavex.templatelibrary.R;
import com.welvavex.templatelibrary.to.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad to sign on with a finger. Save writes the signature as a PNG in the app's files folder and
 * returns RESULT_OK with SIGNATURE_RESULT_INTENT_KEY = "SIGNATURE_SAVED" and the file's path under
 * SIGNATURE_FILE; Clear wipes the pad.
 */
public class SignatureActivity extends Activity {

	public static final String SIGNATURE_FILE = "SIGNATURE_FILE";

	SignaturePad pad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		pad = new SignaturePad(this);
		// Zero height with weight 1 lets the pad fill all the space above the button row.
		root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		Button clear = new Button(this);
		clear.setText(R.string.clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the one shared path erases every stroke at once.
				pad.path.reset();
				pad.invalidate();
			}
		});
		Button save = new Button(this);
		save.setText(R.string.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSignature();
			}
		});
		buttons.addView(clear);
		buttons.addView(save);
		root.addView(buttons);
		setContentView(root);
	}

	void saveSignature() {
		// Each size is raised to at least 1, because creating a bitmap with a zero width or height
		// fails, as it would when the pad has not been laid out yet.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(pad.getWidth(), 1), Math.max(pad.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(pad.path, pad.paint);
		// The millisecond time in the name gives each save a new file, so earlier signatures are
		// not overwritten.
		File file = new File(getFilesDir(), "signature_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the caller gets RESULT_CANCELED with no path.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(Constants.SIGNATURE_RESULT_INTENT_KEY, Constants.SIGNATURE_RESULT_INTENT_RESULT)
				.putExtra(SIGNATURE_FILE, file.getAbsolutePath()));
		finish();
	}

	static class SignaturePad extends View {
		final Path path = new Path();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignaturePad(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			// A 4 dp stroke converted to pixels by screen density, so lines look equally thick on
			// every screen.
			paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new stroke and ACTION_MOVE extends it; all other actions only
			// trigger a redraw.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}
	}
}
