/*
 * Builds the supervisor home screen: a set of menu tiles that each open another activity, plus the
 * signed-in employee's name, device label and a circular profile photo. onCreateView wires every
 * tile to onClick, loads any saved photo and fills in the user details, and refreshMenuItems hides
 * tiles the user lacks capabilities for. The photo flow runs through onActivityResult. A camera
 * shot is written to a shared sdcard folder, cropped there and then copied into an app-private
 * folder. A gallery pick is copied straight into the private folder and cropped in place. The
 * chosen source is stored in SettingsManager between the two activity results, and the private
 * file is then redrawn into the circle.
 */
package com.welvavex.fsm.supervisor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.AndroidRuntimeException;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.fsm.fieldmaster.service.common.Log;
import com.welvavex.fsm.fieldmaster.service.common.ServiceUtils;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.activity.AlertsActivity;
import com.welvavex.fsm.supervisor.activity.LocateNearbyChooseActivity;
import com.welvavex.fsm.supervisor.activity.LoginActivity;
import com.welvavex.fsm.supervisor.activity.MapActivity;
import com.welvavex.fsm.supervisor.activity.SettingsActivity;
import com.welvavex.fsm.supervisor.activity.TasksActivity;
import com.welvavex.fsm.supervisor.activity.TeamsContactActivity;
import com.welvavex.fsm.supervisor.common.Constants;
import com.welvavex.fsm.supervisor.common.ExceptionUtil;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.SupervisorAuthorizationUtil;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.fsm.supervisor.listener.LauncherFragmentListener;
import com.welvavex.fsm.supervisor.manager.SettingsManager;
import com.welvavex.fsm.supervisor.manager.SupervisorLocationManager;
import com.welvavex.supervisor.employee.DelegateEmployeeAPI;
import com.welvavex.supervisor.landmark.DelegateLandmarkAPI;
import com.welvavex.supervisor.task.DelegateTaskAPI;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * @Class_Name : LauncherFragment
 * @Description : This is the home screen for FSM app
 * 
 */
public class LauncherFragment extends Fragment implements View.OnClickListener
		, LauncherFragmentListener {

	/**
	 * Root of the inflated layout; every findViewById lookup in onCreateView runs against it.
	 */
	View mFragmentView = null;

	// Menu tabs
	private RelativeLayout mRl_tasks = null;
	private RelativeLayout mRl_teams = null;
	private RelativeLayout mRl_locate_nearby = null;
	private RelativeLayout mRl_settings = null;	
	private RelativeLayout mRl_alerts = null;
	private RelativeLayout mRl_add_landmark = null;

	// Logged in employee name/ID/picture
	private TextView mTvEmpName = null;
	private TextView mTvEmpLabel = null;
	private RelativeLayout mRl_audit = null;
	private ImageView empPicture = null;

	// Constants
	private final String mTAG = "LauncherFragment";

	/**
	 * Employee API singleton, used for the alert count and for the name and label fallbacks in
	 * setDisplayName.
	 */
	private DelegateEmployeeAPI mEmpApi = null;

	/**
	 * Host activity, captured in onCreateView, so anything that reads it must run after the view
	 * is created.
	 */
	private Activity mActivity = null;

	// Camera view
	private Uri fileUri;
	/**
	 * Passed to getDir, so the kept profile photo lives in an app-private directory rather than
	 * shared storage.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "TechApp";
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * MEDIA_TYPE_IMAGE is a separate file-type selector that happens to share the value 1.
	 */
	public static final int REQUEST_CODE_GALLERY = 1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	/**
	 * Holds the photo-options dialog so its item listener can dismiss it; assigned just before
	 * show.
	 */
	AlertDialog levelDialog;
	ContextWrapper contextWrapper ;
	/**
	 * Private photo directory resolved once in onCreateView; getOutputMediaFile and the crop-copy
	 * target build paths from it.
	 */
	File mediaStorageDir;

	/**
	 * Set true after a camera result and false after a gallery copy.
	 */
	boolean fromPhoto;

	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Absolute shared-storage folder that the camera writes to and the cropper edits before the
	 * result is copied into mediaStorageDir.
	 */
	@SuppressLint("SdCardPath")
	private static final String PHOTO_DIRECTORY_NAME = "/sdcard/Technician";
	/**
	 * Employee ID used as the photo's base name; for example ID 1042 gives 1042.jpg in both
	 * folders.
	 */
	String profilePhotoempname;
	

	/**
	 * The employee ID and mediaStorageDir must be set before previewCapturedImage runs, because it
	 * builds the photo path from both.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mFragmentView = inflater.inflate(R.layout.fragment_launcher, container, false);
		Log.printLog(Constants.isLogger, 1, mTAG,
				"LauncherActivity - onCreate()");
		mActivity = getActivity();
		// Set Font type
		FontHelper.applyLightFont(mActivity, mFragmentView.findViewById(R.id.rl_launcher));
		// Initialize Employee API
		mEmpApi = DelegateEmployeeAPI.getInstance();
		// Tasks
		mRl_tasks = (RelativeLayout) mFragmentView.findViewById(R.id.rl_tasks);
		// Only the tile containers are registered here; onClick also matches the icon and label
		// ids so the same branch runs whichever id arrives.
		mRl_tasks.setOnClickListener(this);

		// Locate nearby
		mRl_locate_nearby = (RelativeLayout) mFragmentView.findViewById(R.id.rl_locate_nearby);
		mRl_locate_nearby.setOnClickListener(this);

		// Teams
		mRl_teams = (RelativeLayout) mFragmentView.findViewById(R.id.rl_teams);
		mRl_teams.setOnClickListener(this);
		//Audit
		mRl_audit = (RelativeLayout) mFragmentView.findViewById(R.id.rl_audit);
		mRl_audit.setOnClickListener(this);
				
		// Log out
		RelativeLayout rl_logout = (RelativeLayout) mFragmentView.findViewById(R.id.rl_logout);
		rl_logout.setOnClickListener(this);
		
		
		// Alerts
		mRl_alerts = (RelativeLayout) mFragmentView.findViewById(R.id.rl_alerts);
		mRl_alerts.setOnClickListener(this);	

		// Settings
		mRl_settings = (RelativeLayout) mFragmentView.findViewById(R.id.rl_settings);
		mRl_settings.setOnClickListener(this);

		// Add landmark
		mRl_add_landmark = (RelativeLayout) mFragmentView.findViewById(R.id.rl_add_landmark);
		mRl_add_landmark.setOnClickListener(this);
		
		mTvEmpName = (TextView) mFragmentView.findViewById(R.id.tv_user_name);
		mTvEmpLabel = (TextView) mFragmentView.findViewById(R.id.tv_user_label);
		empPicture = (ImageView)mFragmentView.findViewById(R.id.iv_user_photo);
		// Final so the anonymous click listener below can read it.
		final Resources resources = getResources();
		// getDir creates the directory if it is absent, using MODE_PRIVATE.
		contextWrapper = new ContextWrapper(mActivity.getApplicationContext());
		mediaStorageDir = contextWrapper.getDir(IMAGE_DIRECTORY_NAME, ContextWrapper.MODE_PRIVATE);
		profilePhotoempname = SettingsManager.getEmployeeID(mActivity);
		try {
			previewCapturedImage();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Tapping the photo offers take, pick or remove; each choice dismisses the dialog after
		// starting its action.
		empPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item order here fixes the indexes 0, 1 and 2 handled in the switch below.
				CharSequence[] larray = { resources.getText(R.string.take_picture),
										  resources.getText(R.string.select_from_gallery),
											resources.getText(R.string.remove_profile_picture)
										  };
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Dialog));
				builder.setTitle(resources.getText(R.string.select_profile_picture));
				builder.setItems(larray, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// which is the index of the tapped item in larray.
						switch (which) {
						case 0:
							takePicture();
							levelDialog.dismiss();
							break;
						case 1:
							openGallery();
							levelDialog.dismiss();
							break;
							
						case 2:
							removeProfiledImage();
							levelDialog.dismiss();
							break;
						default:
							break;
						}
					}
				});

				// levelDialog is assigned before show, so it is already set by the time the item
				// listener runs.
				levelDialog = builder.create();
				levelDialog.show();
			}
		});
		FontHelper.applyRomanFont(mActivity, mTvEmpName);
		FontHelper.applyRomanFont(mActivity, mTvEmpLabel);
		// Keeps the title's current typeface and only adds bold.
		TextView titletext = (TextView) mFragmentView.findViewById(R.id.titletext);
		Typeface tf = titletext.getTypeface();
		titletext.setTypeface(tf , Typeface.BOLD);
		
		//Set logged-in user details on UI
		setDisplayName();
		
		return mFragmentView; 
	}
	/**
	 * Deletes the private photo, then restarts the host activity with its own intent so the screen
	 * redraws without it; overridePendingTransition(0, 0) around finish suppresses the exit and
	 * enter animations. If no file exists, nothing changes.
	 */
	private void removeProfiledImage() {
		try{
			File profilePhoto = new File(mediaStorageDir, profilePhotoempname+".jpg");
			if(profilePhoto.exists()){ 
				profilePhoto.delete(); 
				getActivity().overridePendingTransition(0, 0);
				getActivity().getIntent().addFlags(0x00010000);
				getActivity().finish();
				getActivity().overridePendingTransition(0, 0);
				startActivity(getActivity().getIntent());
				}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Draws the saved photo into a 125x125 ARGB bitmap clipped to a circle centred at (62, 62)
	 * with radius 62.5. inSampleSize 2 decodes at half size, so a 1000x800 file decodes to
	 * 500x400, and drawBitmap then scales that whole rectangle into the 125-pixel square. If the
	 * file is missing, decodeFile returns null and getWidth throws; the catch leaves the view's
	 * current image in place.
	 */
	private void previewCapturedImage() {
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inDensity = 5;
			options.inSampleSize = 2;
		
			// Points at the private copy, <private dir>/<employee ID>.jpg.
			fileUri =  getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			if (fileUri != null) {

				Bitmap output = Bitmap.createBitmap(125, 125, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);
				
		       
		        final Path path = new Path();
		         path.addCircle(((float) 125 - 1) / 2,
		                        ((float) 125 - 1) / 2,
		                        (Math.min(((float) 125), ((float) 125)) / 2),
		                        Path.Direction.CCW); 
		            
		            // Clipping before drawing keeps every pixel outside the circle transparent.
		            canvas.clipPath(path);
		      
		        Bitmap _bmp = BitmapFactory.decodeFile(fileUri.getPath(),
						options);
		        
				canvas.drawBitmap(_bmp, new Rect(0, 0, _bmp.getWidth(), _bmp.getHeight()),
				            new Rect(0, 0, 125, 125), null); 
				
				empPicture.setImageBitmap(output);
		
			} 
		} catch (Exception e) { 
		
		}

	}

	
	/**
	 * Wraps getOutputMediaFile as a file Uri; used for the preview, the gallery copy and cropping
	 * in place.
	 */
	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Returns <private dir>/<employee ID>.jpg for MEDIA_TYPE_IMAGE. It returns null for any other
	 * type, or when the directory is absent and mkdirs fails.
	 */
	private File getOutputMediaFile(int type) {

	
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
			
				return null;
			}
		}
        File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			 mediaFile = new File(mediaStorageDir, profilePhotoempname+".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * take picture from camera
	 */
	private void takePicture() {
		// Records "photo" so the crop result knows to copy the file from the sdcard folder into
		// the private folder.
		SettingsManager.storeSelectedPhotoGallyCrop("photo",getActivity());
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {

			// Stops before launching the camera when the sdcard folder cannot be created.
			if (getOutputPhotoFile(MEDIA_TYPE_IMAGE) == null) {
				return;
			}
			Uri mImageCaptureUri = getOutputPhotoFileUri(MEDIA_TYPE_IMAGE);
			fileUri = mImageCaptureUri;
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// a thumbnail in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

			intent.putExtra("return-data", false);

			// The result arrives as REQUEST_CODE_TAKE_PICTURE in onActivityResult; if no camera
			// activity exists, the catch below leaves the screen unchanged.
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
			

		} catch (ActivityNotFoundException e) {

		}
	}
	private void openGallery() {
		// Records "gallery", so the crop result skips the sdcard copy because the gallery image is
		// already in the private folder.
		SettingsManager.storeSelectedPhotoGallyCrop("gallery",getActivity());
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
		
	}
	public Uri getOutputPhotoFileUri(int type) {
		return Uri.fromFile(getOutputPhotoFile(type));
	}

	
	/**
	 * The local mediaStorageDir hides the field, so this method only ever resolves paths under
	 * PHOTO_DIRECTORY_NAME; it returns null on failure or for other types.
	 */
	private File getOutputPhotoFile(int type) {

		File mediaStorageDir = new File(PHOTO_DIRECTORY_NAME);
	
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.printLog(Constants.isLogger, 1, mTAG,
						"LauncherActivity - " + "Oops! Failed create "
								+ PHOTO_DIRECTORY_NAME + " directory");
				return null;
			}

		}
        File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			 mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ profilePhotoempname+".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}
	/**
	 * Opens the crop activity on the private file so it is edited in place. The equal 2:2 aspect
	 * values force a square crop, matching the square preview bitmap.
	 */
	private void startCropImage() {

		Intent intent = new Intent(mActivity, CropImage.class);
	
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		intent.putExtra(CropImage.IMAGE_PATH, fileUri.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 2);
		intent.putExtra(CropImage.ASPECT_Y, 2);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	/**
	 * Same crop request as startCropImage, but on the sdcard camera file, which is copied into the
	 * private folder after cropping.
	 */
	private void startCropPhotoImage() {

		Intent intent = new Intent(mActivity, CropImage.class);
	
		fileUri = getOutputPhotoFileUri(MEDIA_TYPE_IMAGE);
		intent.putExtra(CropImage.IMAGE_PATH, (fileUri.getPath()));
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 2);
		intent.putExtra(CropImage.ASPECT_Y, 2);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	
	/**
	 * Chains the photo steps: a gallery result is copied and then cropped, a camera result is
	 * cropped, and a crop result is optionally copied and then previewed. The code compares
	 * against 0, the value of RESULT_CANCELED, so any other result counts as success.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		switch (requestCode) { 
        
        case REQUEST_CODE_GALLERY: 
            try { 
                // The gallery case does not check resultCode; a cancelled pick has no intent, and
                // the exception lands in the empty catch, so nothing is written.
                InputStream inputStream = mActivity.getContentResolver().openInputStream(returnedIntent.getData()); 
               
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                FileOutputStream fileOutputStream = new FileOutputStream( 
                        getOutputMediaFile(MEDIA_TYPE_IMAGE));
                // Copies the picked image into the private file, overwriting any earlier photo for
                // this employee.
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close(); 
				fromPhoto = false;
                // Crop starts only after both streams are closed, so the cropper reads a complete
                // file.
                startCropImage();
                
            } catch (Exception e) { 

            } 
            break; 
 
		case REQUEST_CODE_TAKE_PICTURE:
			fromPhoto = true;
			
			if (resultCode != 0) {
				// The camera has already written to the sdcard file named in EXTRA_OUTPUT, so
				// cropping starts there.
				startCropPhotoImage();

			}
			break;
		case REQUEST_CODE_CROP_IMAGE:
		
		if (resultCode != 0) {					
			// Branches on the source stored by takePicture or openGallery, because the crop result
			// itself does not say where the image came from.
			if(SettingsManager.getSelectedPhotoGallyCrop(getActivity()).equalsIgnoreCase("photo")){
	
				  File mediaStorageDir1 = new File(PHOTO_DIRECTORY_NAME);
				  
					File ussFile = new File(mediaStorageDir1.getPath() + File.separator
							+ profilePhotoempname+".jpg");
					File techFile = new File(mediaStorageDir, profilePhotoempname+".jpg");
			        FileChannel source=null;
			        FileChannel destination=null;
			       
			        try {
			        	source = new FileInputStream(ussFile).getChannel();
			            destination = new FileOutputStream(techFile).getChannel();
			            // transferTo copies the whole source, from byte 0 to its size, into the
			            // private file.
			            source.transferTo(0, source.size(), destination);
					} catch (Exception e) {
						e.printStackTrace();
					}
			    	// Each channel is closed in its own try, so a failing close on one still lets
			    	// the other close.
			    	if(source != null) {
			            try {
			            	source.close();
			            } catch (IOException e) {
			                e.printStackTrace();
			            }
			        }
			        if(destination != null) {
			            try {
			                destination.close();
			            } catch (IOException e) {
			                e.printStackTrace();
			            }
			        }
			       
			        // Removes the sdcard copy, leaving the private file as the only one.
			        ussFile.delete();
	
			}
			
			// Runs for both sources, redrawing the circle from the private file.
			previewCapturedImage();

		}

		break;
		}

		super.onActivityResult(requestCode, resultCode, returnedIntent);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only bytesRead each time, so a
	 * 2500-byte stream is written as 1024, 1024 and 452 bytes. Neither stream is closed here; the
	 * caller closes them.
	 */
	public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; 
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
	@Override
	public void onDestroy() {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"LauncherActivity - onDestroy()");
		super.onDestroy();
	}

	/**
	 * Re-enables every tile, since onClick disables a tile before starting its activity to block
	 * repeat taps while it opens.
	 */
	@Override
	public void onResume() {
		Log.printLog(Constants.isLogger, 1, mTAG,
				"LauncherActivity - onResume()");
		super.onResume();
		
		// Set all tab buttons as enabled (it will be disabled during touch
		// actions)
		mRl_tasks.setEnabled(true);
		mRl_settings.setEnabled(true);
		mRl_teams.setEnabled(true);
		mRl_locate_nearby.setEnabled(true);
		mRl_audit.setEnabled(true);
		mRl_alerts.setEnabled(true);
		mRl_add_landmark.setEnabled(true);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.printLog(Constants.isLogger, 1, mTAG,
				"onPause() called");
	}

	/**
	 * Each case groups a tile's icon, label and container ids. Tasks, audit, locate-nearby and
	 * add-landmark are gated by checkInternetConnection, while teams, alerts, settings and logout
	 * are not. Each branch logs an analytics event before starting its activity.
	 */
	@Override
	public void onClick(View v) {
		
		Intent intent = null;
		String msg = null;		
		Location currentLocation = null;
		
		switch (v.getId()) {
			case R.id.iv_tasks:
				case R.id.tv_tasks:
				case R.id.rl_tasks:
				Log.printLog(Constants.isLogger, 1, mTAG,
						"Tasks - onClick()");
				if(checkInternetConnection()) {
					Utils.sendGoogleAnalytics(mActivity, getString(R.string.category_home),
							getString(R.string.action_menuClick), "Team Tasks Menu", null);	
					// Stored tasks are deleted before TasksActivity opens.
					DelegateTaskAPI.getInstance().deleteTasksFromDb();
					mRl_tasks.setEnabled(false);
					intent = new Intent(mActivity,	TasksActivity.class);
					startActivity(intent);			
				}				
				break;
			case R.id.iv_teams:
				case R.id.tv_teams:
				case R.id.rl_teams:
					Log.printLog(Constants.isLogger, 1, mTAG,
							"Teams - onClick()");
					Utils.sendGoogleAnalytics(mActivity, getString(R.string.category_home),
							getString(R.string.action_menuClick), "Team Menu", null);	
					mRl_teams.setEnabled(false);					
					
					// Teams and audit both clear the stored employee and location tables and reset
					// the static employee lists, then open TeamsContactActivity with a different
					// "mode" extra.
					DelegateEmployeeAPI.getInstance().deleteEmployeeListFromDB();
					DelegateEmployeeAPI.getInstance().deleletLocationTable();
					DelegateEmployeeAPI.nearbyEmployeeList = new ArrayList<>();
				    DelegateEmployeeAPI.allEmployeeList = new ArrayList<>();
					intent = new Intent(mActivity,
							TeamsContactActivity.class);
					intent.putExtra("mode","teams_mode");
					startActivity(intent);
				break;
			case R.id.iv_audit:
				case R.id.tv_audit:
				case R.id.rl_audit:
					Log.printLog(Constants.isLogger, 1, mTAG,
							"Audit - onClick()");
					if(checkInternetConnection()) {
						mRl_audit.setEnabled(false);	
						DelegateEmployeeAPI.getInstance().deleteEmployeeListFromDB();
						DelegateEmployeeAPI.getInstance().deleletLocationTable();
						DelegateEmployeeAPI.nearbyEmployeeList = new ArrayList<>();
					    DelegateEmployeeAPI.allEmployeeList = new ArrayList<>();
						Utils.sendGoogleAnalytics(mActivity, getString(R.string.category_home),
								getString(R.string.action_menuClick), "Audit Menu", null);							
						intent = new Intent(mActivity,
								TeamsContactActivity.class);
						intent.putExtra("mode","audit_mode");
						startActivity(intent);
					}				
			break;			
			case R.id.iv_locate_nearby:
				case R.id.tv_locate_nearby:
				case R.id.rl_locate_nearby:
					Log.printLog(Constants.isLogger, 1, mTAG,
							"Locate near by - onClick()");
					if(checkInternetConnection()) {
						mRl_locate_nearby.setEnabled(false);						
						Utils.sendGoogleAnalytics(mActivity, getString(R.string.category_home),
								getString(R.string.action_menuClick), "Locate NearBy Menu", null);
						
						intent = new Intent(mActivity,
								LocateNearbyChooseActivity.class);
						startActivity(intent);
					}
				break;
			case R.id.iv_alerts:
			case R.id.tv_alerts:
			case R.id.rl_alerts:
				Log.printLog(Constants.isLogger, 1, mTAG,
							"Alerts - onClick()");
					
					// Opens alerts only when at least one alert is stored for the logged-in user;
					// otherwise it shows a toast, and the tile stays enabled.
					if(mEmpApi.getAlertsListFromDb(SettingsManager.getLoggedUserId(mActivity)).size() > 0){
						mRl_alerts.setEnabled(false);		
						DelegateEmployeeAPI.getInstance().deleteEmployeeListFromDB();
						DelegateEmployeeAPI.getInstance().deleletLocationTable();
						DelegateLandmarkAPI.getInstance().deleteLandmarks();
						Utils.sendGoogleAnalytics(mActivity, getString(R.string.category_home),
								getString(R.string.action_menuClick), "Alerts Menu", null);
						intent = new Intent(mActivity,
								
								AlertsActivity.class);
						startActivity(intent);	
					}
					else {
						Toast.makeText(mActivity, R.string.no_alerts,
								Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_settings:
				case R.id.tv_settings:
				case R.id.rl_settings:
					ExceptionUtil.hideErrorInfo(mActivity); // Hide error layout
					Log.printLog(Constants.isLogger, 1, mTAG,
							"Settings - onClick()");
					// Unlike the other tiles, this event uses the login category.
					Utils.sendGoogleAnalytics(mActivity, getString(R.string.category_login),
							getString(R.string.action_menuClick), "Settings Menu", null);
						
					intent = new Intent(mActivity,SettingsActivity.class);
					startActivity(intent);
				break;
			case R.id.iv_add_landmark:
				case R.id.tv_add_landmark:
				case R.id.rl_add_landmark:
					Log.printLog(Constants.isLogger, 1, mTAG,
							"Add Landmark - onClick()");
				
					if(checkInternetConnection()) {
						// The tile is disabled before the GPS check, so if GPS is off it stays
						// disabled until the next onResume.
						mRl_add_landmark.setEnabled(false);
						if(Utils.checkDeviceGPS(getActivity())) {
							currentLocation = SupervisorLocationManager.getInstance(mActivity).getCurrentLocation();
							if(currentLocation != null) {
								double lat = currentLocation.getLatitude();
								double lon = currentLocation.getLongitude();
								// Builds the "lat;lon" string MapActivity receives as
								// location_to_set.
								msg = String.valueOf(lat) + ";" + String.valueOf(lon);
							}
							else {
								// Fixed coordinates used when no current fix is available, giving
								// the string "39.83525;-105.048051".
								double lat = 39.83525;
								double lon = -105.048051;
								msg = String.valueOf(lat) + ";" + String.valueOf(lon);
							}
							
							Utils.sendGoogleAnalytics(mActivity, getString(R.string.category_home),
									getString(R.string.action_menuClick), "Add Landmark Menu", null);	
							intent = new Intent(mActivity,MapActivity.class);										
							intent.putExtra("map_mode",1);
							intent.putExtra("location_to_set",msg);
							startActivity(intent);
						}						
					}				
						
				break;
			case R.id.iv_logout:
			case R.id.rl_logout:
			case R.id.tv_logout:
				ExceptionUtil.hideErrorInfo(mActivity); // Hide error layout
				Log.printLog(Constants.isLogger, 1, mTAG,
						"Logout - onClick()");
				// The dialog's positive button clears the stored user preferences and returns to
				// login; the negative button only closes the dialog.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	Utils.sendGoogleAnalytics(mActivity, getString(R.string.category_home),
									getString(R.string.action_buttonPress), "Logout", null);	
				        	//Clear user information
							SettingsManager.deleteUserPreferences(mActivity,false);
				        	showLoginPage();
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
				            //No button clicked
				            break;
				        }
				    }
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Dialog));
				builder.setMessage(getText(R.string.msg_log_out)).setTitle(
						getText(R.string.alert));
				builder.setPositiveButton(getText(R.string.logout),
						dialogClickListener);
				builder.setNegativeButton(getText(R.string.cancel),
						dialogClickListener).show();
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Returns the ServiceUtils result. When that call throws AndroidRuntimeException, it returns
	 * false and shows the exception message in the error layout. A plain false return shows no
	 * message.
	 */
	private boolean  checkInternetConnection() {
		String err_msg=null;
		boolean isInternetConnected = true; 
		try {
    			isInternetConnected = ServiceUtils.isInternetConnection();
    	} catch (AndroidRuntimeException e) {
    		Log.printLog(Constants.isLogger, 1, mTAG,"No internet connection");
    		isInternetConnected = false;
    		err_msg = e.getMessage();
    	}
    	 
    	if(err_msg != null) ExceptionUtil.showErrorInfo(mActivity, err_msg);
		
    	return isInternetConnected;
	}

	/**
	 * Prefers the name stored in SettingsManager and falls back to the database, removing commas
	 * and caching the result, so "Doe, Jane" becomes "Doe Jane". A missing or blank name shows the
	 * NA string.
	 */
	private void setDisplayName() {
		//Get logged User ID, Name and Label.
		long userId = SettingsManager.getLoggedUserId(mActivity);
		String userName = SettingsManager.getLoggedUserName(mActivity);
		String userLabelName = SettingsManager.getLoggedUserDeviceLabel(mActivity);
		
		//Check if User Name is stored locally
		if(userName == null || userName.length() <= 0) {
			userName  = mEmpApi.getEmployeeName(userId + ""); //Get user Name from DB if its null            
            if(userName != null && !userName.trim().isEmpty()) {
            	userName = userName.replaceAll(",", "");
            	SettingsManager.storeLoggedUserName(mActivity, userName);	//Store it in local memory 
            }
            else {
            	userName = null;
            }
		}
		
		//Set User Name on display
		if(userName != null) {
            mTvEmpName.setText(userName);
		} else {
			mTvEmpName.setText(R.string.NA);
		}
		
		//Set User Label on display
		if(userLabelName == null) {  
            // Only a null label triggers the database lookup, and its result is stored even when
            // that result is null. An empty stored label is shown as it is.
            userLabelName = mEmpApi.getEmployeeDeviceLabelByResID(userId + ""); //Get user Label from DB if its null
            SettingsManager.storeLoggedUserDeviceLabel(mActivity, userLabelName); //Store it in local memory 
		} 
		if(userLabelName != null) {
            mTvEmpLabel.setText(userLabelName);
        } else {
        	mTvEmpLabel.setText("");
        }
		Log.printLog(Constants.isLogger, 1, mTAG,"Display Name - Label Name"+userName+"-"+userLabelName);
	}
	
	/**
	 * Finishing the host activity after starting login removes the home screen from the back
	 * stack.
	 */
	private void showLoginPage() {
		Intent intent;
		intent = new Intent(mActivity, LoginActivity.class);		
		startActivity(intent);
		mActivity.finish();
	}

	/**
	 * Each tile is visible only when its capability is granted; audit needs either of two
	 * capabilities. Settings and logout are never hidden here.
	 */
	@Override
	public void refreshMenuItems() {		
		//Tasks
		if(SupervisorAuthorizationUtil.hasCapability("teamTasksAccess")) {
			mRl_tasks.setVisibility(View.VISIBLE);
		}
		else {
			mRl_tasks.setVisibility(View.GONE);
		}

		//Teams
		if(SupervisorAuthorizationUtil.hasCapability("teamsAccess")) {
			mRl_teams.setVisibility(View.VISIBLE);
		}
		else {
			mRl_teams.setVisibility(View.GONE);
		}

		//Locate Nearby
		if(SupervisorAuthorizationUtil.hasCapability("locateNearbyAccess")) {
			mRl_locate_nearby.setVisibility(View.VISIBLE);
		}
		else {
			mRl_locate_nearby.setVisibility(View.GONE);
		}

		//Add Landmark
		if(SupervisorAuthorizationUtil.hasCapability("addKeyLocationAccess")) {
			mRl_add_landmark.setVisibility(View.VISIBLE);
		}
		else {
			mRl_add_landmark.setVisibility(View.GONE);
		}
		
		//Audit
		if(SupervisorAuthorizationUtil.hasCapability("createAuditAccess") || SupervisorAuthorizationUtil.hasCapability("viewAuditHistoryAccess")) {
			mRl_audit.setVisibility(View.VISIBLE);
		}
		else {
			mRl_audit.setVisibility(View.GONE);
		}
		
		//Alerts
		if(SupervisorAuthorizationUtil.hasCapability("alertsAccess")) {
			mRl_alerts.setVisibility(View.VISIBLE);
		}
		else {
			mRl_alerts.setVisibility(View.GONE);
		}		
	}
}
