/*
 * Lets the user pick a photo for each of two parents, crop it, send both to a face service, and
 * show how alike the two faces are, overall and per feature. A tap on a parent's image records
 * which image is being filled. Gallery picks are copied into a shared temp file, which the camera
 * is also pointed at when external storage is mounted; the file is then cropped, rounded and kept
 * as that parent's bitmap. The detect button starts two detections whose callbacks post to a
 * Handler tagged 1 for dad and 2 for mom, and once both face ids are known the Handler starts a
 * comparison whose result fills the result views. Flags, ids and percents are shared by these
 * steps and cleared after each shown result or reset.
 */
package com.jallabex.likedadormom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facepp.error.FaceppParseException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jallabex.likedadormom.enums.TrackerName;
import com.jallabex.likedadormom.utils.ImageHelper;
import com.jallabex.likedadormom.utils.PrefStore;
import com.jallabex.likedadormom.utils.ScreenshotUtils;
import com.jallabex.likedadormom.utils.SmartLog;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoupleCheckActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "CoupleCheckActivity";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * camera, crop and gallery results apart.
	 */
	private final static int REQUEST_IMAGE_CAPTURE = 1;
	private final static int CROP_IMAGE = 3;
	private final static int SELECT_PICTURE = 321;

	/**
	 * Values of Message.what posted by the face callbacks; arg1 on those messages is 1 for the dad
	 * photo and 2 for the mom photo.
	 */
	protected static final int MSG_SUCCESS = 0;
	protected static final int MSG_ERROR = 1;

	private ImageView ivDadPhoto, ivMomPhoto;
	/**
	 * The parent image that the next picked photo goes to; set on tap, read when the crop returns,
	 * cleared by reset.
	 */
	private ImageView currentImageView;
	/**
	 * One scratch file shared by camera output, gallery copy and crop, so only one photo can be in
	 * progress at a time.
	 */
	private File mFileTemp;
	private Bitmap image;
	private Button detectBtn;
	private TextView tvEye, tvEyeBrow, tvMouth, tvNose, tvPercent;
	private Button resetBtn;
	private Button shareBtn;
	private LinearLayout controlLayout;
	private InterstitialAd interstitial;

	String mCurrentPhotoPath;

	private ProgressDialog progress;

	/**
	 * Set by the detection callbacks; both must be true, with non-empty ids, before a comparison
	 * starts.
	 */
	private boolean foundDad = false;
	private boolean foundMom = false;


	/**
	 * Face id from the dad photo's detection, empty until one is parsed; the mom id below works
	 * the same way.
	 */
	private String faceDadId;

	private String faceMomId;

	/**
	 * Percents rounded from the comparison reply, held only until showResult writes them to the
	 * views.
	 */
	private int checkPercent;

	private int eyePercent;

	private int eyeBrowPercent;

	private int mouthPercent;

	private int nosePercent;

	/**
	 * Rounded, cropped bitmaps that are sent for detection; both must be non-null for the detect
	 * button to act.
	 */
	private Bitmap dadImage;

	private Bitmap momImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couple_check);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#A52A2A")));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		faceDadId = "";
		faceMomId = "";
		checkPercent = 0;
		eyePercent = 0;
		eyeBrowPercent = 0;
		mouthPercent = 0;
		nosePercent = 0;
		ivDadPhoto = (ImageView) findViewById(R.id.ivDadPhoto);
		ivMomPhoto = (ImageView) findViewById(R.id.ivMomPhoto);
		ivDadPhoto.setOnClickListener(this);
		ivMomPhoto.setOnClickListener(this);		

		// With external storage mounted the temp file sits at its root, otherwise in the app's
		// private files folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {	            
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "kappa_like.jpg");	            
		} else {	            
			mFileTemp = new File(getFilesDir(), "kappa_like.jpg");
		}
		detectBtn = (Button) findViewById(R.id.detect);
		detectBtn.setOnClickListener(this);

		tvPercent = (TextView) findViewById(R.id.tvPercent);
		tvEye = (TextView) findViewById(R.id.tvEye);
		tvEyeBrow = (TextView) findViewById(R.id.tvEyeBrow);
		tvMouth = (TextView) findViewById(R.id.tvMouth);
		tvNose = (TextView) findViewById(R.id.tvNose);
		tvEye.setVisibility(View.INVISIBLE);
		tvEyeBrow.setVisibility(View.INVISIBLE);
		tvMouth.setVisibility(View.INVISIBLE);
		tvNose.setVisibility(View.INVISIBLE);
		progress = new ProgressDialog(this);
		controlLayout = (LinearLayout) findViewById(R.id.controlresult);
		controlLayout.setVisibility(View.INVISIBLE);
		detectBtn.setVisibility(View.VISIBLE);
		resetBtn = (Button) findViewById(R.id.reset);
		shareBtn= (Button) findViewById(R.id.share);

		resetBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Load interstitial
		AdRequest intesAdRequest = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_unit_id));
		interstitial.loadAd(intesAdRequest);
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				// Shows the loaded ad only when the random draw passes, so not every load becomes
				// a visible ad.
				if(interstitial.isLoaded() && checkShowAdsCondition())
				{
					interstitial.show();
				}

			}

			@Override
			public void onAdClosed() {
				// Loading the next ad here means a later onAdLoaded can show it again, subject to
				// the same draw.
				requestNewInterstitial();
			}			
		});

		implementTracker();
	}
	/**
	 * Sends one screen view named with this class's full name, with advertising id collection
	 * turned on.
	 */
	private void implementTracker()
	{
		// Get tracker.
		Tracker t = ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);

		// Set screen name.
		t.enableAdvertisingIdCollection(true);
		t.setScreenName(CoupleCheckActivity.class.getName());

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void reviewApp( Context context, String pkgName) 
	{
		// Tries the store app through a market URI first; when no activity handles it, the catch
		// opens the same listing as a web page with the same flags.
		Uri uri = Uri.parse("market://details?id=" + pkgName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

		goToMarket.addFlags(flags);

		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));

			i.addFlags(flags);
			context.startActivity(i);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Menu items handled here return true; anything else goes to the superclass and its answer
		// is returned.
		boolean rtn = true;
		int id = item.getItemId();

		switch (id) 
		{
		case R.id.likeApp:
		{
			reviewApp(this, this.getPackageName());
		}

		break;

		case android.R.id.home:
		{
			finish();
		}
		break;

		default: rtn = super.onOptionsItemSelected(item); 
		break;
		}
		return rtn;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ivDadPhoto:
		{
			currentImageView = ivDadPhoto;
			showPopup();
			break;
		}

		case R.id.ivMomPhoto:
		{
			currentImageView = ivMomPhoto;
			showPopup();
			break;
		}

		case R.id.detect:
		{
			// Both parent photos must have come back from the crop; otherwise only a toast is
			// shown and nothing is sent.
			if(dadImage != null && momImage != null)
			{
				progress.setMessage(getString(R.string.loading_detect));

				progress.setCancelable(false);
				progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progress.setIndeterminate(true);

				progress.show();

				// Each run starts from no answers or ids, even after a run where a detection failed.
				foundDad = false;
				foundMom = false;
				faceDadId = "";
				faceMomId = "";

				// Each callback only records its found flag and posts a message; parsing and the
				// decision to compare happen in mHandler, and the arg1 tag tells which photo the
				// reply belongs to.
				FaceDetect.detect(dadImage, new FaceDetect.CallBack() {
					@Override
					public void success(JSONObject result) {

						foundDad = true;
						Message msg = Message.obtain();
						msg.what = MSG_SUCCESS;
						msg.obj = result;
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
					}            

					@Override
					public void error(FaceppParseException exception) {

						foundDad = false;
						Message msg = Message.obtain();
						msg.what = MSG_ERROR;
						// The error text is posted so the Handler can match it to a specific
						// toast.
						msg.obj = exception.getMessage();
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
					}
				});

				FaceDetect.detect(momImage, new FaceDetect.CallBack() {
					@Override
					public void success(JSONObject result) {

						foundMom = true;
						Message msg = Message.obtain();
						msg.what = MSG_SUCCESS;
						msg.obj = result;
						msg.arg1 = 2;
						mHandler.sendMessage(msg);
					}            

					@Override
					public void error(FaceppParseException exception) {

						foundMom = false;
						Message msg = Message.obtain();
						msg.what = MSG_ERROR;
						msg.obj = exception.getMessage();
						msg.arg1 = 2;
						mHandler.sendMessage(msg);
					}
				});
			}
			else
			{
				Toast.makeText(this, getString(R.string.select_img_empty), Toast.LENGTH_SHORT).show();
			}			
			break;
		}

		case R.id.reset:
		{
			reset();
			break;
		}

		case R.id.share:
		{
			shareIt();
			break;
		}

		default:break;
		}		
	}	

	private boolean checkShowAdsCondition()
	{
		// nextInt(10) yields 0 to 9 and only 6, 7, 8 or 9 pass, so about 4 draws in 10 show the
		// ad.
		int randomValue = new Random().nextInt(10);

		return (randomValue > 5);
	}

	private void requestNewInterstitial() 
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest); 
	}
	private void reset()
	{
		// Puts the screen back to its first state: default avatars, hidden results, no photos, and
		// all flags, ids and percents cleared.
		currentImageView = null;
		tvPercent.setText("?%");
		ivDadPhoto.setImageResource(R.drawable.dad_avatar);
		ivMomPhoto.setImageResource(R.drawable.mom_avatar);
		controlLayout.setVisibility(View.INVISIBLE);
		detectBtn.setVisibility(View.VISIBLE);
		dadImage = null;
		momImage = null;
		foundDad = false;
		foundMom = false;
		faceDadId = "";
		faceMomId = "";
		checkPercent = 0;
		eyePercent = 0;
		eyeBrowPercent = 0;
		mouthPercent = 0;
		nosePercent = 0;
		tvEye.setVisibility(View.INVISIBLE);
		tvEyeBrow.setVisibility(View.INVISIBLE);
		tvMouth.setVisibility(View.INVISIBLE);
		tvNose.setVisibility(View.INVISIBLE);
	}

	private void showPopup()
	{
		// Two-choice dialog; each choice starts its activity and then dismisses the dialog, and
		// the result later arrives in onActivityResult.
		final Dialog dialog =  new Dialog(this);
		dialog.setTitle("Add photo");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_dialog);
		TextView textView = (TextView) dialog.findViewById(R.id.tvCamera);
		TextView textView1 = (TextView) dialog.findViewById(R.id.tvGallery);
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onUseCameraClick();
				dialog.dismiss();
			}
		});
		textView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onLoadImageClick();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void onUseCameraClick() {        
		// When storage is not mounted, the camera is given the URI from
		// InternalStorageContentProvider instead of a file URI for the temp file.
		if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {        		    		
			Intent intent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);        
			Uri mCapturedImageURI = null;        
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {        
				mCapturedImageURI = Uri.fromFile(mFileTemp);        
			} else {
				mCapturedImageURI = InternalStorageContentProvider.CONTENT_URI;        
			}                        
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);        
			intent.putExtra("return-data", true);        
			startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);

		} else {        
			Toast.makeText(this, "Camera is not detected!", Toast.LENGTH_SHORT).show();
		}        
	}

	public void onLoadImageClick() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*"); 
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),SELECT_PICTURE);
	}

	/**
	 * Hands the temp file's path to the crop screen, asking for a 3 by 3, that is square, crop
	 * with scaling; the result comes back under CROP_IMAGE.
	 */
	private void startCropImage() {    	
		Intent intent = new Intent(this, CropImage.class);        
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());        
		intent.putExtra(CropImage.SCALE, true);        
		intent.putExtra(CropImage.ASPECT_X, 3);        
		intent.putExtra(CropImage.ASPECT_Y, 3);        
		startActivityForResult(intent, CROP_IMAGE);   
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes read in each pass;
	 * it closes neither stream, so the caller owns both. Example: 2500 bytes go as 1024, 1024 and
	 * 452.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Camera success goes straight to cropping because the photo was written to the output
		// URI; a cancel is only logged and other outcomes are ignored.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
			startCropImage();            
		} 
		else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_CANCELED) {
			SmartLog.i(TAG, "User didn't take an image");
		}
		else if (requestCode == SELECT_PICTURE  && resultCode == RESULT_OK && data != null) {            
			// The picked image is copied into the temp file so the crop step always reads the same
			// path; both streams close at the end of the try, and any failure shows a toast and
			// skips cropping.
			try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
				copyStream(inputStream, fileOutputStream);
				startCropImage();   

			} 
			catch (Exception e) {
				Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
			}         
		} 
		else if (requestCode == CROP_IMAGE && resultCode  == RESULT_OK) {
			// The returned path only signals that a crop happened; the bitmap is read from the
			// temp file, which was the path given to the crop screen.
			String path = data.getStringExtra(CropImage.IMAGE_PATH);

			if (path != null) {    
				image = BitmapFactory.decodeFile(mFileTemp.getPath());
				// Rounds the corners with radius 80 before the bitmap is both shown and kept for
				// detection.
				image = ImageHelper.getRoundedCornerBitmap(image, 80);
				currentImageView.setImageBitmap(image);
				// Compares view identity to decide which parent's bitmap field receives the image.
				if(currentImageView == ivDadPhoto)
				{
					dadImage = image;
				}
				else if(currentImageView ==ivMomPhoto)
				{
					momImage = image;
				}
			} 		
		}
	}
	/**
	 * Reads the MediaStore DATA column from the first row returned for the URI, then closes the
	 * cursor.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		cursor.moveToFirst();
		int column_index = cursor.getColumnIndex(projection[0]);
		String picturePath = cursor.getString(column_index);
		cursor.close();
		return picturePath;
	}

	/**
	 * get the similarity data
	 */
	private void getSimilarity(JSONObject js) {
		try {
			// Math.round gives a long that is cast to int, so 72.5 becomes 73 and 64.49 becomes
			// 64; a missing key throws and skips the UI update.
			checkPercent = (int)Math.round(js.getDouble("similarity"));            
			JSONObject component_js = js.getJSONObject("component_similarity");
			eyePercent = (int)Math.round(component_js.getDouble("eye"));
			eyeBrowPercent = (int)Math.round(component_js.getDouble("eyebrow"));
			mouthPercent = (int)Math.round(component_js.getDouble("mouth"));
			nosePercent = (int)Math.round(component_js.getDouble("nose"));
			// runOnUiThread runs the update at once when already on the UI thread and queues it
			// otherwise.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showResult();
				}
			});                    
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the new face id
	 */
	private void getFaceId(JSONObject js, int type) {
		try {
			// An empty array toasts and leaves the id empty, which lets mHandler close the
			// spinner; with several faces the loop keeps overwriting, so the last face's id is
			// used.
			JSONArray faces = js.getJSONArray("face");
			int faceCount = faces.length();
			if (faceCount <= 0) {
				Toast.makeText(this, getString(R.string.common_error), Toast.LENGTH_SHORT).show();
			}
			for (int i = 0; i < faceCount; i++) {              
				JSONObject face = faces.getJSONObject(i);
				switch (type) {
				case 1:{
					faceDadId = face.getString("face_id");
					break;
				}		
				case 2:{
					faceMomId = face.getString("face_id");
					break;
				}			
				default:
					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}    

	/**
	 * handle the Face++ messages
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
			{
				// arg1 is the photo tag, so getFaceId writes the dad id for 1 and the mom id for 2
				// before the check below.
				JSONObject js= (JSONObject) msg.obj;
				getFaceId(js, msg.arg1);
				// The comparison starts from whichever success message is handled second, since
				// only then are both flags set and both ids parsed.
				if(foundDad && foundMom && faceDadId != "" && faceMomId != "")
				{
					FaceDetect.compareFaces(faceDadId, faceMomId, new FaceDetect.CallBack() {
						@Override
						public void success(JSONObject result) {
							getSimilarity(result);
						}

						@Override
						public void error(FaceppParseException exception) {
							// A failed comparison closes the spinner and shows the generic error
							// toast.
							if (progress != null && progress.isShowing()) {
								progress.dismiss();
							}
							Toast.makeText(CoupleCheckActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Without a comparison the spinner closes only when this photo has no face; while the
				// other detection is still pending it stays up.
				else if ((msg.arg1 == 1 ? faceDadId : faceMomId).isEmpty())
				{
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
				}

				// The stored count goes up once per successful detection message, so a run where
				// both photos succeed adds 2.
				PrefStore.saveNumberCheckedTime(CoupleCheckActivity.this, PrefStore.loadNumberCheckedTime(CoupleCheckActivity.this) + 1);
				break;
			}

			case MSG_ERROR: 
			{
				String errmsg = (String) msg.obj;
				// Picks the toast by searching the error text, falling back to the generic error
				// message; the spinner is closed in every case.
				if (errmsg.contains("java.net.UnknownHostException")) {
					Toast.makeText(CoupleCheckActivity.this, getString(R.string.internet_message_dialog), Toast.LENGTH_SHORT).show();
				} 
				else if (errmsg.contains("timeout")) {
					Toast.makeText(CoupleCheckActivity.this, getString(R.string.timed_out), Toast.LENGTH_SHORT).show();                           
				} 
				else if (errmsg.contains("server too busy")) {
					Toast.makeText(CoupleCheckActivity.this, getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
				} 
				else {
					Toast.makeText(CoupleCheckActivity.this,getString(R.string.error), Toast.LENGTH_SHORT).show();
				}
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 *show the result on the view
	 */
	private void showResult() {

		if(progress != null && progress.isShowing()){
			progress.dismiss();
		}
		// Percents are written as text; for example 73 shows as "73%" and an eye value of 80 as
		// "Eye: 80%".
		tvPercent.setText(String.valueOf(checkPercent) +"%");
		tvEye.setText("Eye: "+String.valueOf(eyePercent) +"%");
		tvEyeBrow.setText("Eyebrow: "+String.valueOf(eyeBrowPercent) +"%");
		tvMouth.setText("Mouth: "+String.valueOf(mouthPercent) +"%");
		tvNose.setText("Nose: "+String.valueOf(nosePercent) +"%");
		tvEye.setVisibility(View.VISIBLE);
		tvEyeBrow.setVisibility(View.VISIBLE);
		tvMouth.setVisibility(View.VISIBLE);
		tvNose.setVisibility(View.VISIBLE);
		detectBtn.setVisibility(View.VISIBLE);
		controlLayout.setVisibility(View.VISIBLE);

		// After the values are shown, flags, ids and percents are cleared so the next detect press
		// starts from zero; the views keep their text.
		foundDad = false;
		foundMom = false;
		faceDadId = "";
		faceMomId = "";
		checkPercent = 0;
		eyePercent = 0;
		eyeBrowPercent = 0;
		mouthPercent = 0;
		nosePercent = 0;
	}

	private void shareIt() 
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/jpeg");

		ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
		String filename = ScreenshotUtils.getshotFilePath();
		// Writes a screenshot to the file path from ScreenshotUtils, passing the scroll view's
		// bottom edge plus 200, before the file is attached.
		ScreenshotUtils.shotBitmap2(this, filename, scrollview.getBottom()+ 200);
		String mess = "Like Dad or Mom?";
		String pkgName = this.getPackageName();
		
		sharingIntent.putExtra(Intent.EXTRA_TEXT,
				" CHECK YOURS NOW!! http://play.google.com/store/apps/details?id="
						+ pkgName);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mess);
		File shot = new File(filename);
		// Shares the screenshot as a file URI, with a store link in the text and a fixed subject.
		Uri screenshotUri = Uri.fromFile(shot);
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

}
