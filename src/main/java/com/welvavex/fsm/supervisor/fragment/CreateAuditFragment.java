/*
 * Runs a new-audit form that collects a description, one signature image and up to five photos.
 * The photos are stored as audit_attachment_photo_N.jpg with N from 0 to 4 in the app-private
 * Supervisor directory. Taking or editing a photo opens CapturePhotoActivity with the slot index
 * as an extra. When the host calls displayCapturedPhotos, the files are first renumbered to close
 * gaps, and then the five fixed slots are reloaded from disk. The host must implement
 * IAuditFragmentInterface, which onAttach checks, and it reads the form back through the
 * ICreateAuditListener methods. The number of visible slots decides whether the take-photo control
 * is shown.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.CapturePhotoActivity;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.listener.ICreateAuditListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateAuditFragment extends Fragment implements
	ICreateAuditListener {

    private EditText etAuditDetails;
    /**
     * Host activity, set in onAttach. The signature row calls it to open signature capture.
     */
    private IAuditFragmentInterface mListener;

    private static final String AUDIT_ATTACHMENT = "audit_attachment";
    private static final String INTERNAL_STORAGE_DIRECTORY = "Supervisor";
    /**
     * Holds the file of the photo previewed most recently. It is overwritten for each slot during
     * loadPhotos.
     */
    private Uri fileUri; // file url to store image/video
    private RelativeLayout rl_takePhoto;
    public static final int MEDIA_TYPE_IMAGE = 1;

    private View view;
    private String mTag = CreateAuditFragment.class.getSimpleName();

    /**
     * Outer photo area. It is made visible once any photo file exists and is not hidden again in
     * this class.
     */
    private LinearLayout photoLayout; // for UI handling
    /**
     * Parent of the five slot layouts. Slots are hidden with GONE rather than removed, so
     * photoLayoutChildCount counts only the visible ones.
     */
    private LinearLayout photoLayoutInHorizontalScroll;

    @Override
    public void onAttach(final Activity activity) {
	super.onAttach(activity);
	try {
	    // A host that does not implement the interface fails here, at attach time, with a message
	    // naming the host, rather than later on the first signature tap.
	    this.mListener = (IAuditFragmentInterface) activity;
	} catch (final ClassCastException e) {
	    throw new ClassCastException(activity.toString()
		    + " must implement IAuditFragmentInterface");
	}
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
	    final ViewGroup container, final Bundle savedInstanceState) {
	this.view = inflater
		.inflate(R.layout.fragment_new_audit, container, false);
	this.etAuditDetails = (EditText) this.view
		.findViewById(R.id.auditDetails);

	this.photoLayoutInHorizontalScroll = (LinearLayout) this.view
		.findViewById(R.id.photoLayoutInHorizontalScroll);
	this.photoLayout = (LinearLayout) this.view.findViewById(R.id.rl_photos);

	TextView tv_userName = (TextView) this.view
		.findViewById(R.id.auditUserName);
	// Both labels get "(*)" appended at every view creation.
	tv_userName.append("(*)");
	TextView tv_sign = (TextView) this.view.findViewById(R.id.auditSignature);
	tv_sign.append("(*)");

	this.view.findViewById(R.id.rl_signature).setOnClickListener(
		new View.OnClickListener() {

		    @Override
		    public void onClick(final View v) {
			CreateAuditFragment.this.mListener
				.loadAuditSignatureFragment();

		    }
		});

	this.rl_takePhoto = (RelativeLayout) this.view
		.findViewById(R.id.rl_takePhoto);
	// Five visible slots is the limit, so the take-photo control is hidden at five.
	if (photoLayoutChildCount() < 5) {
	    this.rl_takePhoto.setVisibility(View.VISIBLE);
	} else {
	    this.rl_takePhoto.setVisibility(View.GONE);
	}
	this.view.findViewById(R.id.iv_capture_photo).setOnClickListener(
		new View.OnClickListener() {

		    @Override
		    public void onClick(final View v) {
			if (photoLayoutChildCount() < 5) {
			    Intent i = new Intent(getActivity(),
				    CapturePhotoActivity.class);
			    // The visible count is the next free number because files are kept contiguous.
			    // With photos 0, 1 and 2 shown, the new photo is requested as index 3.
			    i.putExtra("index", photoLayoutChildCount());
			    i.putExtra("photoId", AUDIT_ATTACHMENT);
			    startActivity(i);
			}
		    }
		});

	// Clears files left from an earlier audit, so each new audit starts with no photos. A view
	// re-created from saved state keeps the photos of its audit.
	if (savedInstanceState == null) {
	    deleteAllPhotos();
	}

	return this.view;
    }

    @Override
    public void displayCapturedPhotos() {

	// Renaming must come first: loadPhotos looks up only the fixed names 0–4, so a file left at a
	// gap's number would be shown in the wrong slot.
	renamePhotos();
	loadPhotos();

	if (photoLayoutChildCount() < 5) {
	    this.rl_takePhoto.setVisibility(View.VISIBLE);
	} else {
	    this.rl_takePhoto.setVisibility(View.GONE);
	}
    }

    /**
     * Counts visible slot layouts only, e.g. five children with two of them GONE gives 3.
     */
    private int photoLayoutChildCount() {
	int count = 0;
	for (int i = 0; i < this.photoLayoutInHorizontalScroll.getChildCount(); i++) {
	    View view = this.photoLayoutInHorizontalScroll.getChildAt(i);
	    if (view.getVisibility() == View.VISIBLE) {
		count++;
	    }
	}
	return count;
    }

    @Override
    public void showImage(final List<String> signFileList) {
	// A null or empty list clears the signature. Only the first path is used, and a missing file
	// leaves the previous image in place.
	if (signFileList == null || signFileList.size() == 0) {
	    ((ImageView) this.view.findViewById(R.id.img_signature))
		    .setImageBitmap(null);
	    return;
	}

	File imgFile = new File(signFileList.get(0));

	if (imgFile.exists()) {
	    Bitmap myBitmap = BitmapFactory
		    .decodeFile(imgFile.getAbsolutePath());

	    ImageView myImage = (ImageView) this.view
		    .findViewById(R.id.img_signature);
	    myImage.setImageBitmap(myBitmap);
	}
    }

    @Override
    public String getDescription() {
	return this.etAuditDetails.getText().toString();
    }

    @Override
    public Bitmap getSignatureBitmap() {

	ImageView img = (ImageView) this.view.findViewById(R.id.img_signature);
	// Returns null when no signature is set. Otherwise it expects the BitmapDrawable that
	// setImageBitmap installs.
	return img.getDrawable() == null ? null : ((BitmapDrawable) img
		.getDrawable()).getBitmap();

    }

    /**
     * Implemented by the hosting activity.
     */
    public interface IAuditFragmentInterface {

	/**
	 * Launch the Signature Capture Fragment.
	 */
	public void loadAuditSignatureFragment();

    }

    // Handling Photos UI
    private void loadPhotos() {

	RelativeLayout photoRelativelayout[] = new RelativeLayout[5];
	photoRelativelayout[0] = (RelativeLayout) this.view
		.findViewById(R.id.photoRelativelayout0);
	photoRelativelayout[1] = (RelativeLayout) this.view
		.findViewById(R.id.photoRelativelayout1);
	photoRelativelayout[2] = (RelativeLayout) this.view
		.findViewById(R.id.photoRelativelayout2);
	photoRelativelayout[3] = (RelativeLayout) this.view
		.findViewById(R.id.photoRelativelayout3);
	photoRelativelayout[4] = (RelativeLayout) this.view
		.findViewById(R.id.photoRelativelayout4);

	TextView photoNote[] = new TextView[5];
	photoNote[0] = (TextView) this.view.findViewById(R.id.photonotes0);
	photoNote[1] = (TextView) this.view.findViewById(R.id.photonotes1);
	photoNote[2] = (TextView) this.view.findViewById(R.id.photonotes2);
	photoNote[3] = (TextView) this.view.findViewById(R.id.photonotes3);
	photoNote[4] = (TextView) this.view.findViewById(R.id.photonotes4);

	ImageView photoImage[] = new ImageView[5];
	photoImage[0] = (ImageView) this.view.findViewById(R.id.photoImage0);
	photoImage[1] = (ImageView) this.view.findViewById(R.id.photoImage1);
	photoImage[2] = (ImageView) this.view.findViewById(R.id.photoImage2);
	photoImage[3] = (ImageView) this.view.findViewById(R.id.photoImage3);
	photoImage[4] = (ImageView) this.view.findViewById(R.id.photoImage4);

	ImageView deletePhotoDrawable[] = new ImageView[5];
	deletePhotoDrawable[0] = (ImageView) this.view
		.findViewById(R.id.delete_photo0);
	deletePhotoDrawable[1] = (ImageView) this.view
		.findViewById(R.id.delete_photo1);
	deletePhotoDrawable[2] = (ImageView) this.view
		.findViewById(R.id.delete_photo2);
	deletePhotoDrawable[3] = (ImageView) this.view
		.findViewById(R.id.delete_photo3);
	deletePhotoDrawable[4] = (ImageView) this.view
		.findViewById(R.id.delete_photo4);

	ContextWrapper cW = new ContextWrapper(getActivity());

	File directory = cW.getDir(INTERNAL_STORAGE_DIRECTORY,
		Context.MODE_PRIVATE);

	// All five slots are hidden first, so slots whose files are gone stay hidden after the reload.
	for (int i = 0; i <= 4; i++) {
	    this.view.findViewById(photoRelativelayout[i].getId()).setVisibility(
		    View.GONE);
	}

	for (int imageIndex = 0; imageIndex <= 4; imageIndex++) {

	    // 5 photos can be displayed
	    String fileName = AUDIT_ATTACHMENT + "_photo_" + imageIndex + ".jpg";

	    File file = new File(directory, fileName);

	    // Each slot k is shown only if file number k exists, so slot k and file k always match.
	    if (file.exists()) {

		if (this.photoLayout.getVisibility() != View.VISIBLE) {
		    this.photoLayout.setVisibility(View.VISIBLE);
		}

		this.view.findViewById(photoRelativelayout[imageIndex].getId())
			.setVisibility(View.VISIBLE);

		photoNote[imageIndex].setText("");

		final ImageView daImage = photoImage[imageIndex];

		previewCapturedImage(daImage, imageIndex);

		photoImage[imageIndex]
			.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(final View v) {

				// The request uses the slot's position within the row, which equals the file
				// number because slots are the row's children in order.
				LinearLayout vPhotoList = (LinearLayout) daImage
					.getParent().getParent();

				RelativeLayout relativeLayout = (RelativeLayout) daImage
					.getParent();

				Intent intent = new Intent(getActivity(),
					CapturePhotoActivity.class);
				intent.putExtra("photoId", AUDIT_ATTACHMENT);
				intent.putExtra("index",
					vPhotoList.indexOfChild(relativeLayout));
				intent.putExtra("action", "edit");
				startActivity(intent); // capturing new photo

				// The slot is hidden at once. It shows again on the next reload only if its file
				// still exists.
				relativeLayout.setVisibility(View.GONE);

			    }
			});

		// Captures the number as it stood at load time. A deletion renumbers the files and
		// reloads the slots at once, so the next photo number is free.
		final int daTempIndex = imageIndex;
		final ImageView deleteImage = deletePhotoDrawable[imageIndex];
		deleteImage.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(final View v) {

			try {
			    ContextWrapper cW = new ContextWrapper(
				    getActivity());

			    File directory = cW
				    .getDir(
					    CreateAuditFragment.INTERNAL_STORAGE_DIRECTORY,
					    Context.MODE_PRIVATE);

			    File file = new File(
				    directory,
				    AUDIT_ATTACHMENT
					    + "_photo_"
					    + daTempIndex
					    + ".jpg");

			    if (file.exists()) {
				// Deletes file number daTempIndex only if it still exists.
				file.delete();
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}

			RelativeLayout relativeLayout = (RelativeLayout) deleteImage
				.getParent();

			relativeLayout.setVisibility(View.GONE);

			if (photoLayoutChildCount() < 5) {
			    CreateAuditFragment.this.rl_takePhoto
				    .setVisibility(View.VISIBLE);
			} else {
			    CreateAuditFragment.this.rl_takePhoto
				    .setVisibility(View.GONE);
			}
			// Renumbering then reloading closes the gap. For example, with files 0–3, deleting 1
			// leaves 0, 2 and 3, which become 0, 1 and 2.
			displayCapturedPhotos();

		    }
		});

	    } // if file.exists
	}// for

    }// method

    /**
     * Method is to delete the audit attachment photos.
     */
    @Override
    public void deleteAllPhotos() {
	// Each file has its own try, so a failure on one number does not stop the deletion of the
	// rest.
	for (int i = 0; i <= 4; i++) {
	    try {
		ContextWrapper cW = new ContextWrapper(getActivity());

		File directory = cW.getDir(INTERNAL_STORAGE_DIRECTORY,
			Context.MODE_PRIVATE);
		File file = new File(directory, AUDIT_ATTACHMENT + "_photo_"
			+ i + ".jpg");
		if (file.exists()) {
		    file.delete();
		} // if end

	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}// for end
    }// method delete end

    /**
     * Renumbers the remaining photos so that their indices have no gaps.
     */
    private void renamePhotos() {

	ContextWrapper cW = new ContextWrapper(getActivity());
	File directory = cW.getDir(INTERNAL_STORAGE_DIRECTORY,
		Context.MODE_PRIVATE);

	// Counts the numbers found missing so far. Each existing file moves down by that count, which
	// packs the files toward 0 in order.
	int noFilesFound = 0;

	// For example, if only 1 and 3 exist: 0 is missing (count 1), 1 becomes 0, 2 is missing (count
	// 2), and 3 becomes 1. Number 5 is checked as well, so a file at that number is pulled down
	// into the 0–4 range.
	for (int i = 0; i <= 5/* 1 extra check */; i++) {
	    // files are named by number instead of timestamp
	    String fileName = AUDIT_ATTACHMENT + "_photo_" + i + ".jpg";

	    File file = new File(directory, fileName);
	    if (!file.exists()) {
		noFilesFound++;
	    } else {
		file = new File(directory, fileName);
		fileName = AUDIT_ATTACHMENT + "_photo_" + (i - noFilesFound)
			+ ".jpg";// adjust the name, by subtracting from it by the
		// number of files(already) deleted.
		File newfile = new File(directory, fileName);
		// The result of renameTo is not checked. When nothing is missing, a file is renamed to its
		// own name.
		file.renameTo(newfile);

	    } // else end

	} // for end
    }

    private void previewCapturedImage(final ImageView img_Prev_Captured,
	    final int key) {
	try {

	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // inSampleSize 2 decodes the photo at half width and half height before scaling.
	    options.inDensity = 5;

	    options.inSampleSize = 2;

	    this.fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, key);
	    if (this.fileUri != null) {

		int canvasSize = 125;

		Bitmap output = Bitmap.createBitmap(canvasSize, canvasSize,
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Bitmap photo = BitmapFactory.decodeFile(this.fileUri.getPath(),
			options);

		// The whole photo is stretched into a 125×125 square, so its aspect ratio is not kept.
		Rect source = new Rect(0, 0, photo.getWidth(), photo.getHeight());

		Rect dest = new Rect(0, 0, canvasSize, canvasSize);
		canvas.drawBitmap(photo, source, dest, null);

		img_Prev_Captured.setImageBitmap(output);

	    } // if end
	} // try end
	catch (Exception e) {

	}
    }

    /**
     * Resolves the same numbered file name that loadPhotos and renamePhotos use.
     */
    private Uri getOutputMediaFileUri(final int type, final int key) {
	return Uri.fromFile(getOutputMediaFile(type, key));
    }

    private File getOutputMediaFile(final int type, final int key) {

	ContextWrapper cW = new ContextWrapper(getActivity());

	File directory = cW.getDir(INTERNAL_STORAGE_DIRECTORY,
		Context.MODE_PRIVATE);

	// Create the storage directory if it does not exist
	if (!directory.exists() && !directory.mkdirs()) {
	    Log.printLog(Constants.isLogger, 2,
		    this.mTag, "Oops! Failed create " + INTERNAL_STORAGE_DIRECTORY
			    + " directory");

	    Log.printLog(Constants.isLogger, 2,
		    this.mTag, "Oops! Failed create " + INTERNAL_STORAGE_DIRECTORY
			    + " directory");

	    return null;
	}

	// files are named by number instead of timestamp
	String fileName = AUDIT_ATTACHMENT + "_photo_" + key + ".jpg";
	File mediaFile = null;
	if (type == MEDIA_TYPE_IMAGE) {
	    mediaFile = new File(directory.getPath() + File.separator + fileName);
	    return mediaFile;
	}
	return null;
    }

    @Override
    public ArrayList<String> getAllImageFilesPath() {

	ArrayList<String> imageAbsoultePaths = new ArrayList<String>();

	ContextWrapper cW = new ContextWrapper(getActivity());

	File directory = cW.getDir(INTERNAL_STORAGE_DIRECTORY,
		Context.MODE_PRIVATE);

	// Paths are returned in number order 0–4, which after renaming is the same order as the slots.
	// The list is empty when there are no photos.
	for (int i = 0; i <= 4; i++) {
	    // files are named by number instead of timestamp
	    String fileName = AUDIT_ATTACHMENT + "_photo_" + i + ".jpg";

	    File file = new File(directory, fileName);

	    if (file.exists()) {
		String imgPath = file.getPath();
		imageAbsoultePaths.add(imgPath);

	    }
	}

	return imageAbsoultePaths;

    }

}
