/*
 * Lets the user attach one photo to slot `index` of record `randomNum`, taken with the camera or
 * picked from the gallery, then cropped, previewed and either confirmed or discarded. Slot files
 * live in the app-private directory as `<randomNum>_photo_<index>.jpg`. Camera output first goes
 * to a fixed external directory and is copied in after cropping. On start the five slots are
 * compacted and stale preference keys `<randomNum>_<i>` are pruned. In edit mode a backup copy is
 * made first, so cancel, back or a non-OK result can restore it. The source choice is stored
 * through SettingsManager before launching and read back when the crop result arrives.
 */
package com.welvavex.fsm.supervisor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.manager.SettingsManager;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class CapturePhotoActivity extends SupervisorBaseActivity {
    /**
     * Request codes must stay distinct, because onActivityResult routes each returning activity by
     * this value alone.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;

    /**
     * Fixed external folder where the camera writes its picture; the file is copied into the
     * private directory once cropping succeeds.
     */
    @SuppressLint("SdCardPath")
    private static final String PHOTO_DIRECTORY_NAME = "/sdcard/Supervisor";
    /**
     * Only this type is accepted by the file helpers; any other value makes them return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int PHOTO_TYPE_IMAGE = 2;
    /**
     * Passed to Context.getDir, which creates the private folder with an "app_" prefix, so it is
     * not the same folder as PHOTO_DIRECTORY_NAME.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Supervisor";

    private Button takePhoto = null;
    private Button chooseGallary = null;
    private Button capture = null;
    private Button cancel = null;
    private ImageView photoImage = null;
    /**
     * Reassigned by takePicture, both crop starters and previewCapturedImage, so it always holds
     * the most recent target rather than a fixed file.
     */
    private Uri fileUri;
    /**
     * Comes from the "photoId" extra and prefixes every file name and preference key; with no
     * extras it stays null and names begin with "null".
     */
    private String randomNum = null;
    /**
     * Slot number from the "index" extra; Bundle.getInt gives 0 when the key is absent.
     */
    int index = 0;
    /**
     * When equal to "edit" (case ignored), cancel, back and failed results restore the backup
     * instead of deleting the slot file.
     */
    String action = null;
    private ActionBar mActionBar;


    ContextWrapper contextWrapper = null;
    /**
     * Set in onCreate; captureImageValidation, the preview, delete and backup helpers all rely on
     * it being non-null.
     */
    File mediaStorageDir = null;

    /**
     * True after a camera capture and false after a gallery pick, just before the matching crop is
     * started.
     */
    boolean fromPhoto = false;
    private String mTag = "CapturePhotoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.attachment);
        setContentView(R.layout.capture_photo);
        initializeVariables();
        takePhoto = (Button) findViewById(R.id.task_close_takepicture);
        chooseGallary = (Button) findViewById(R.id.task_close_choosepicture);
        capture = (Button) findViewById(R.id.task_close_photocapture);
        cancel = (Button) findViewById(R.id.task_close_photocancel);
        photoImage = (ImageView) findViewById(R.id.task_close_photo);

        // Must run before any button can fire, since the slot-file helpers read mediaStorageDir.
        contextWrapper = new ContextWrapper(getApplicationContext());
        mediaStorageDir = contextWrapper.getDir(IMAGE_DIRECTORY_NAME, Context.MODE_PRIVATE);

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            randomNum = extras.getString("photoId");
            index = extras.getInt("index");
            action = extras.getString("action");
            System.out.println("the index inside the TaskClosePhotoActivity is =>>>> " + index);
            // Order matters: renamePhotos shifts files and copies preference values down first,
            // then the prune removes keys left behind. Example: slots 0 and 2 exist, 1 is missing,
            // so file 2 becomes file 1 and key _1 takes _2's value; file 2 no longer exists, so
            // key _2 is removed.
            renamePhotos();
            rearrageTaskCloseNotesPreferences();

        }
        // Runs after compaction, so `index` names the slot as it is after the shift; the preview
        // shows the current image before the backup copy is taken.
        if (action != null && action.equalsIgnoreCase("edit")) {
            previewCapturedImage();
            renameForEdit();
        }

        // click event of cancel
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Edit mode copies the backup back over the slot file; otherwise the slot file is
                // deleted so an unconfirmed photo does not persist.
                if (action != null && action.equalsIgnoreCase("edit"))
                    revertForEdit();
                else
                    removeProfiledImage();
                CapturePhotoActivity.this.finish();
            }
        });

        // click event of take photo
        takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        // click event of choose gallery
        chooseGallary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        // click event of capture photo
        capture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captureImageValidation();
            }
        });

    }

    /**
     * This method will initialize the variables
     */
    private void initializeVariables() {
        Log.printLog(Constants.isLogger, 1, mTag,
                "initializeVariables called");
        // Change the CustomActionBar Title

        mActionBar = getSupportActionBar();
        // Shows the custom title view plus the up arrow; the up arrow is handled in
        // onOptionsItemSelected.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        mActionBar.setCustomView(getLayoutInflater().inflate(R.layout.reference_loc_actionbar, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        // A transparent drawable replaces the icon, so no logo shows beside the title.
        mActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The custom layout's own back button is hidden so that only the up arrow navigates back.
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView mTextViewActionBarTitle = (TextView) findViewById(R.id.textViewActionBarTitle);
        mTextViewActionBarTitle.setText(getResources().getString(R.string.attachment));
        FontHelper.applyLightFont(this, mTextViewActionBarTitle);
        mTextViewActionBarTitle.setTypeface(mTextViewActionBarTitle.getTypeface(), Typeface.BOLD);

    }

    /**
     * This method will rename the photos that are saved in the local
     * directory
     */
    private void renamePhotos() {
        // The same obscured wrapper over "store_audit_details_in_prefs" is opened in three
        // methods, so all of them read and write one key space.
        SharedPreferences preferences = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), this.getSharedPreferences("store_audit_details_in_prefs", Context.MODE_PRIVATE));
        SharedPreferences.Editor preferenceEditor = preferences.edit();


        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        File mediaStorageDir = contextWrapper.getDir(IMAGE_DIRECTORY_NAME, Context.MODE_PRIVATE);

        // Counts the missing slots seen so far; each existing file moves down by this amount.
        int fail = 0;

        // Covers slots 0 to 4 inclusive, five in all.
        for (int i = 0; i <= 4; i++) {
            // The value is read under the old key and written under the shifted key; the old key
            // is not removed here, which is left to rearrageTaskCloseNotesPreferences.
            String newName, currentName = randomNum + "_photo_" + i + ".jpg";
            String photoPath = preferences.getString(randomNum + "_" + i, null);
            File currentFile = new File(mediaStorageDir, currentName);
            if (!currentFile.exists()) {
                // count missing photos so the following ones shift down
                fail++;
            } else {
                currentFile = new File(mediaStorageDir, currentName);
                // Example: with slot 1 missing, fail is 1 when i is 3, so "X_photo_3.jpg" becomes
                // "X_photo_2.jpg". With fail at 0 the file is renamed onto itself and its key
                // rewritten unchanged.
                newName = randomNum + "_photo_" + (i - fail) + ".jpg";
                preferenceEditor.putString(randomNum + "_" + (i - fail), photoPath);
                File newFile = new File(mediaStorageDir, newName);
                currentFile.renameTo(newFile);
                System.out.println("source and destination file ==>>>>>> " + currentFile + " " + newFile);

            }
        }
        // commit writes synchronously, so the prune that runs next sees the shifted values.
        preferenceEditor.commit();
    }

    /**
     * Drops every slot key whose photo file does not exist, which clears keys orphaned by the
     * shift in renamePhotos.
     */
    private void rearrageTaskCloseNotesPreferences() {

        SharedPreferences preferences = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), this.getSharedPreferences("store_audit_details_in_prefs", Context.MODE_PRIVATE));
        SharedPreferences.Editor preferenceEditor = preferences.edit();


        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        File mediaStorageDir = contextWrapper.getDir(IMAGE_DIRECTORY_NAME, Context.MODE_PRIVATE);

        for (int i = 0; i <= 4; i++) {
            String currentName = randomNum + "_photo_" + i + ".jpg";
            String key = randomNum + "_" + i;
            File currentFile = new File(mediaStorageDir, currentName);
            if (!currentFile.exists()) {

                System.out.println("rearrageTaskCloseNotesPreferences ========>>>>>>>>> " + key);
                preferenceEditor.remove(key);
            }
        }
        preferenceEditor.commit();
    }


    /**
     * This method will validate whether the photo is selected or not
     */
    private void captureImageValidation() {
        // Confirming requires the current slot file to exist; otherwise an error alert is shown
        // and the screen stays open.
        String currentName = randomNum + "_photo_" + index + ".jpg";
        File currentFile = new File(mediaStorageDir, currentName);
        String errorMessage = null;
        if (!currentFile.exists()) {
            errorMessage = getResources().getString(R.string.photo_not_selected);
        }
        if (null != errorMessage) {
            ExceptionUtil.showErrorAlert(CapturePhotoActivity.this,
                    errorMessage);
        } else {
            SharedPreferences preferences = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), this.getSharedPreferences("store_audit_details_in_prefs", Context.MODE_PRIVATE));
            SharedPreferences.Editor preferenceEditor = preferences.edit();
            // The key is stored with an empty string rather than a path; having the key present is
            // enough for the later prune to keep it while the file exists.
            preferenceEditor.putString(randomNum + "_" + index, "");
            preferenceEditor.commit();
            finish();
        }
    }

    /**
     * This method will take the picture from mobile
     */
    private void takePicture() {

        // Records "photo" so that the crop result knows the image must be copied in from the
        // external folder.
        SettingsManager.storeSelectedPhotoGallyCrop("photo", this);

        try {
            Intent intent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight to the external file named by this URI; failures, such as
            // a null file when the folder cannot be made, are caught below and no camera starts.
            fileUri = getOutputPhotoFileUri(MEDIA_TYPE_IMAGE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Asks the camera app not to return the bitmap inline, since the file output is used
            // instead.
            intent.putExtra("return-data", false);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method will open the gallery of the mobile
     */
    private void openGallery() {
        // Records "gallery" so the crop result skips the external-folder copy.
        SettingsManager.storeSelectedPhotoGallyCrop("gallery", this);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Plain file URI for the private slot file; used by the gallery crop and the preview.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Create a File for saving an image
     */
    private File getOutputMediaFile(int type) {
        // getDir already creates the folder, so mkdirs only matters if it was removed after
        // onCreate.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.printLog(Constants.isLogger, 1, mTag,
                        "Oops! Failed create " + IMAGE_DIRECTORY_NAME
                                + " directory");
                return null;
            }
        }

        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir, randomNum + "_photo_" + index
                    + ".jpg");

        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Start crop profile image
     */
    private void startCropImage() {

        // Crops the private slot file, which already holds the gallery copy; equal ASPECT_X and
        // ASPECT_Y request a square crop.
        Intent intent = new Intent(this, CropImage.class);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(CropImage.IMAGE_PATH, fileUri.getPath());
        intent.putExtra(CropImage.SCALE, true);

        intent.putExtra(CropImage.ASPECT_X, 2);
        intent.putExtra(CropImage.ASPECT_Y, 2);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Start crop profile image
     */
    private void startCropPhotoImage() {

        // Crops the external camera file; the copy into the private folder happens when this crop
        // returns.
        Intent intent = new Intent(this, CropImage.class);
        fileUri = Uri.fromFile(getOutputPhotoFile(MEDIA_TYPE_IMAGE));
        intent.putExtra(CropImage.IMAGE_PATH, fileUri.getPath());
        intent.putExtra(CropImage.SCALE, true);

        intent.putExtra(CropImage.ASPECT_X, 2);
        intent.putExtra(CropImage.ASPECT_Y, 2);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled camera or crop, goes to the else branch at the
        // end.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                // The picked content is copied into the private slot file before cropping, because
                // the crop works on a file path.
                case REQUEST_CODE_GALLERY:

                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputStream = getContentResolver()
                                .openInputStream(data.getData());
                        fileOutputStream = new FileOutputStream(
                                getOutputMediaFile(MEDIA_TYPE_IMAGE));
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        fromPhoto = false;
                        startCropImage();

                    } catch (Exception e) {
                        Log.printLog(Constants.isLogger, 2,
                                mTag,
                                "Error while creating temp file,"
                                        + e.getMessage());
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // The camera has already written to the external file given in EXTRA_OUTPUT, so
                // only the crop remains.
                case REQUEST_CODE_TAKE_PICTURE:

                    try {
                        fromPhoto = true;
                        startCropPhotoImage();
                    } catch (Exception e) {
                        Log.printLog(Constants.isLogger, 2,
                                mTag,
                                "Error while creating temp file,"
                                        + e.getMessage());
                    }
                    break;

                case REQUEST_CODE_CROP_IMAGE:
                    // Only camera photos sit outside the private folder; gallery images were
                    // copied in before the crop.
                    if (SettingsManager.getSelectedPhotoGallyCrop(this).equalsIgnoreCase("photo")) {
                        File fdelete = new File(PHOTO_DIRECTORY_NAME);
                        File extFile = new File(fdelete.getPath()
                                + File.separator + randomNum + "_"
                                + "photo" + "_" + index + ".jpg");
                        File intFile = new File(mediaStorageDir,
                                randomNum + "_photo_" + index + ".jpg");

                        FileChannel src = null;
                        FileChannel dst = null;
                        // Set only after transferTo returns, so the delete below waits on a
                        // completed copy.
                        boolean copied = false;

                        try {
                            src = new FileInputStream(extFile).getChannel();

                            dst = new FileOutputStream(intFile).getChannel();

                            src.transferTo(0, src.size(), dst);
                            copied = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (src != null) {
                                try {
                                    src.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (dst != null) {
                                try {
                                    dst.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Runs only if the copy succeeded, so a failed copy keeps the external
                        // photo.
                        if (copied) {
                            extFile.delete();
                        }
                    }

                    // Runs for both sources, reading the private slot file; for a camera photo
                    // whose copy failed, the preview shows whatever that file already held.
                    previewCapturedImage();

                    break;
            }
        } else {
            // Example: in edit mode a gallery pick overwrites the slot file and the crop is then
            // cancelled; this restores the backup over it.
            if (action != null && action.equalsIgnoreCase("edit")) {
                revertForEdit();
            }
        }

    }

    /**
     * This method will display the image that are selected
     */
    private void previewCapturedImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = 5;
            // A sample size of 2 decodes at half width and height, e.g. 4000x3000 becomes
            // 2000x1500, and that is then drawn scaled into a 125x125 square, ignoring aspect
            // ratio.
            options.inSampleSize = 2;
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            if (null != fileUri) {
                Bitmap bMap = Bitmap.createBitmap(125, 125,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bMap);
                Bitmap photo = BitmapFactory.decodeFile(fileUri.getPath(),
                        options);
                // decodeFile returns null when the file is missing or unreadable, so getWidth
                // throws and the catch leaves the preview unchanged.
                canvas.drawBitmap(photo, new Rect(0, 0, photo.getWidth(),
                                photo.getHeight()),
                        new Rect(0, 0, 125, 125), null);
                photoImage.setImageBitmap(bMap);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * This method will remove the selected photo from the local directory
     */
    private void removeProfiledImage() {
        try {
            File currentFile = new File(mediaStorageDir, randomNum + "_photo_"
                    + index + ".jpg");
            if (currentFile.exists()) {
                currentFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the slot file to `<randomNum>_photo1_<index>.jpg`, e.g. "A_photo1_2.jpg" for
     * randomNum "A" and index 2. That name lacks the "_photo_" pattern, so compaction never
     * touches it. Errors are ignored, so a missing slot file yields no backup.
     */
    private void renameForEdit() {
        File currentFile = new File(mediaStorageDir, randomNum + "_photo_"
                + index + ".jpg");
        File newFile = new File(mediaStorageDir,
                randomNum + "_photo" + 1 + "_" + index + ".jpg");
        FileChannel src = null;
        FileChannel dst = null;

        try {
            src = new FileInputStream(currentFile).getChannel();

            dst = new FileOutputStream(newFile).getChannel();

            src.transferTo(0, src.size(), dst);
        } catch (Exception e) {
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (Exception e) {
                }
            }
            if (dst != null) {
                try {
                    dst.close();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Copies the backup back over the slot file and leaves the backup in place. The source opens
     * first, so when no backup exists the slot file is never opened for writing and stays
     * unchanged.
     */
    private void revertForEdit() {

        File currentFile = new File(mediaStorageDir, randomNum + "_photo_"
                + index + ".jpg");
        File newFile = new File(mediaStorageDir,
                randomNum + "_photo" + 1 + "_" + index + ".jpg");
        FileChannel src = null;
        FileChannel dst = null;

        try {
            src = new FileInputStream(newFile).getChannel();

            dst = new FileOutputStream(currentFile).getChannel();

            src.transferTo(0, src.size(), dst);
        } catch (Exception e) {
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (Exception e) {
                }
            }
            if (dst != null) {
                try {
                    dst.close();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
     * caller must close both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onBackPressed() {
        // Same handling as the cancel button, so backing out never leaves an unconfirmed photo or
        // a half-edited one.
        if (action != null && action.equalsIgnoreCase("edit"))
            revertForEdit();
        else
            removeProfiledImage();

        super.onBackPressed();
    }

    public Uri getOutputPhotoFileUri(int type) {
        // From API 23 the camera gets a FileProvider content URI under the given authority,
        // because it writes from another app; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= 23) {
            return FileProvider.getUriForFile(this,
                    "com.welvavex.fsm.supervisor.provider",
                    getOutputPhotoFile(type));
        } else {
            return Uri.fromFile(getOutputPhotoFile(type));
        }
    }


    private File getOutputPhotoFile(int type) {
        // Returns null if the fixed folder is missing and cannot be created; callers then hit an
        // exception they catch or let through.
        File photoStorageDir = new File(PHOTO_DIRECTORY_NAME);
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (!photoStorageDir.exists()) {
            if (!photoStorageDir.mkdirs()) {
                Log.printLog(Constants.isLogger, 2,
                        mTag, "Oops! Failed create "
                                + PHOTO_DIRECTORY_NAME + " directory");
                Log.printLog(Constants.isLogger, 2,
                        mTag, "Oops! Failed create "
                                + PHOTO_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        File mediaFile;

        if (type == MEDIA_TYPE_IMAGE) {
            // Uses the same name pattern as the private slot file, so after the crop each copy is
            // matched by randomNum and index alone.
            mediaFile = new File(photoStorageDir.getPath() + File.separator
                    + randomNum + "_" + "photo" + "_" + index + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only when no action extra was given is the slot file deleted; with any action, including
        // edit, the file is kept as is and no backup is restored.
        if (id == android.R.id.home) {
            if (action == null)
                removeProfiledImage();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
