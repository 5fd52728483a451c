/*
 * Lets the user fill three photo slots (dad, mom, child) from the camera or gallery, crops each
 * image to a square, and compares the child's face with each parent's face using the FaceDetect
 * helpers. onClick records which slot is being filled, and onActivityResult chains capture or
 * pick, then crop, then decoding into that slot's bitmap. Detect starts three face detections
 * whose callbacks post messages to mHandler. The handler stores each face id and starts a
 * dad-child or mom-child comparison once both faces of a pair have reported. Each comparison
 * result goes through getSimilarity, and the second one displays both results through showResult.
 */
package com.jallabex.likedadormom;

import android.annotation.SuppressLint;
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

/**
 * Lets the user pick photos of dad, mom and child and compares the child's face with each parent's face.
 */
public class ParentCheckActivity extends Activity implements View.OnClickListener {
  /** Tag name of the debug message logging. */
  private static final String TAG = "ParentCheckActivity";
  
  /**
   * Request codes that let onActivityResult tell which launched activity is returning: the camera
   * capture, the gallery pick, or the cropper.
   */
  private static final int REQUEST_IMAGE_CAPTURE = 1;
  
  private static final int SELECT_PICTURE = 321;

  private static final int CROP_IMAGE = 3;
  /**
   * Values for Message.what on messages posted to mHandler; arg1 on the same messages names the
   * person, 1 for dad, 2 for mom and 3 for child.
   */
  protected static final int MSG_SUCCESS = 0;
  protected static final int MSG_ERROR = 1;
  private InterstitialAd interstitial;
  private TextView tvDadPercent;
  private TextView tvMomPercent;
  private TextView tvEyeDad;
  private TextView tvEyeBrowDad;
  private TextView tvMouthDad;
  private TextView tvNoseDad;
  private TextView tvEyeMom;
  private TextView tvEyeBrowMom;
  private TextView tvMouthMom;
  private TextView tvNoseMom;
  private Button detectBtn;
  private Button resetBtn;
  private Button shareBtn;
  private ImageView ivDadPhoto;
  private ImageView ivMomPhoto;
  /** Progress dialog being shown on UI during API invoking. */
  private ProgressDialog progress;
  
  /**
   * Latest decoded and rounded crop, which is then copied into whichever of dadImage, momImage or
   * childImage matches currentImageView.
   */
  private Bitmap image;
  
  private int momPercent;
  
  private int dadPercent;
  
  private int eyePercentDad;
  private int eyeBrowPercentDad;
  private int mouthPercentDad;
  private int nosePercentDad;
  
  private int eyePercentMom;
  private int eyeBrowPercentMom;
  private int mouthPercentMom;
  private int nosePercentMom;
  
  /**
   * Number of parent-child comparisons finished in the current run; getSimilarity calls showResult
   * once it reaches 2.
   */
  private int totalCheck = 0;
  
  /**
   * An empty string means no face id has been detected for this person in the current run.
   */
  private String faceDadId;
  
  private String faceMomId;
  
  private Bitmap momImage;
  
  private Bitmap dadImage;
  
  /**
   * Set to true when that person's detection callback fires, on success or error; the handler
   * needs a parent's flag and the child's flag both set before it starts that pair's comparison.
   */
  private boolean checkDad = false;
  private boolean checkMom = false;
  private boolean checkChild = false;
  
  private LinearLayout controlLayout;
  
  /**
   * Slot that the next cropped photo is written into; onClick sets it before showing the source
   * popup, and reset clears it.
   */
  private ImageView currentImageView;
  
  String mCurrentPhotoPath;
  
  private ImageView ivChildPhoto;
  /**
   * One temp file is shared by all three slots, so each new photo overwrites it; every slot
   * therefore keeps its own decoded bitmap rather than pointing at the file.
   */
  private File mFileTemp;
  private String faceChildId;
  
  private Bitmap childImage;
  
  /**
   * Set the Activity's interface.
   * @param savedInstanceState Saved instance state.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_parent_check);
    getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#A52A2A")));
    getActionBar().setDisplayHomeAsUpEnabled(true);
    // Ids start empty so the handler's checks see no detected faces before the first run.
    this.faceDadId = "";
    this.faceMomId = "";
    this.faceChildId = "";
    
    this.ivDadPhoto = (ImageView) findViewById(R.id.ivDadPhoto);
    this.ivMomPhoto = (ImageView) findViewById(R.id.ivMomPhoto);
    this.ivChildPhoto = (ImageView) findViewById(R.id.ivChildPhoto);
    this.ivDadPhoto.setOnClickListener(this);
    this.ivMomPhoto.setOnClickListener(this);
    this.ivChildPhoto.setOnClickListener(this);
    // External storage is used when it is mounted; otherwise the app's private files directory is
    // used. onUseCameraClick makes the same choice when it builds the camera's output URI.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      mFileTemp = new File(Environment.getExternalStorageDirectory(), "kappa_like.jpg");
    } else {
      mFileTemp = new File(getFilesDir(), "kappa_like.jpg");
    }

    
    // Get the result views and buttons from the interface
    this.tvDadPercent = (TextView) findViewById(R.id.tvDadPercent);
    this.tvMomPercent = (TextView) findViewById(R.id.tvMomPercent);
    this.detectBtn = (Button) findViewById(R.id.detect);
    this.detectBtn.setOnClickListener(this);
    
    // Initialize the Progress Dialog
    this.progress = new ProgressDialog(this);
    this.controlLayout = (LinearLayout) findViewById(R.id.controlresult);
    // Result rows stay hidden until showResult fills them in.
    this.controlLayout.setVisibility(View.INVISIBLE);
    this.detectBtn.setVisibility(View.VISIBLE);
    this.tvEyeDad = (TextView) findViewById(R.id.tvEyeDad);
    this.tvEyeBrowDad = (TextView) findViewById(R.id.tvEyeBrowDad);
    this.tvMouthDad = (TextView) findViewById(R.id.tvMouthDad);
    this.tvNoseDad = (TextView) findViewById(R.id.tvNoseDad);
    this.tvEyeDad.setVisibility(View.INVISIBLE);
    this.tvEyeBrowDad.setVisibility(View.INVISIBLE);
    this.tvMouthDad.setVisibility(View.INVISIBLE);
    this.tvNoseDad.setVisibility(View.INVISIBLE);
  
    this.tvEyeMom = (TextView) findViewById(R.id.tvEyeMom);
    this.tvEyeBrowMom = (TextView) findViewById(R.id.tvEyeBrowMom);
    this.tvMouthMom = (TextView) findViewById(R.id.tvMouthMom);
    this.tvNoseMom = (TextView) findViewById(R.id.tvNoseMom);
    this.tvEyeMom.setVisibility(View.INVISIBLE);
    this.tvEyeBrowMom.setVisibility(View.INVISIBLE);
    this.tvMouthMom.setVisibility(View.INVISIBLE);
    this.tvNoseMom.setVisibility(View.INVISIBLE);
    
    this.resetBtn = (Button) findViewById(R.id.reset);
    this.shareBtn = (Button) findViewById(R.id.share);
    this.resetBtn.setOnClickListener(this);
    this.shareBtn.setOnClickListener(this);
    AdView mAdView = (AdView) findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    // Create the interstitial.
    AdRequest intesAdRequest = new AdRequest.Builder().build();
    interstitial = new InterstitialAd(ParentCheckActivity.this);
    interstitial.setAdUnitId(getString(R.string.ad_unit_id));
    interstitial.loadAd(intesAdRequest);
    // Each time an interstitial loads it may be shown, and closing it loads the next one, so the
    // chance to show repeats after every close.
    interstitial.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        // The ad is shown only if it is loaded and the random check passes, which happens in about
        // 4 of 10 loads.
        if(interstitial.isLoaded() && checkShowAdsCondition())
        {
          interstitial.show();
        }
      }
      
      @Override
      public void onAdClosed() {
        requestNewInterstitial();
      }
    });
    implementTracker();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.share, menu);
      return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    int id = item.getItemId();
    switch (id) {
      case R.id.likeApp:
        reviewApp(this, getPackageName());
        break;
        
      case android.R.id.home:
        this.finish();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  private void reviewApp(Context context, String pkgName)
  {
    // The market scheme opens an installed store app; the NO_HISTORY and NEW_TASK flags start it
    // as its own task without keeping it in this app's back stack.
    Uri uri = Uri.parse("market://details?id=" + pkgName);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
        | Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try
    {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e)
    {
      // Fall back to the web store page when no market app is installed
      intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
          | Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
          | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      context.startActivity(intent);
    }
  }
  
  private boolean checkShowAdsCondition()
  {
    // nextInt(10) returns 0 to 9, and only 6, 7, 8 or 9 pass the check, which gives a 4 in 10
    // chance.
    Random random = new Random();
    int num = random.nextInt(10);
    return num > 5;
  }
  private void requestNewInterstitial() {
    AdRequest adRequest = new AdRequest.Builder().build();
    interstitial.loadAd(adRequest);
  }

  private void implementTracker() {
      // Get tracker.
      Tracker t = ((MyApplication) getApplication()).getTracker(
          TrackerName.APP_TRACKER);
      // Enable Advertising Features.
      t.enableAdvertisingIdCollection(true);
      // Set screen name.
      t.setScreenName(ParentCheckActivity.class.getName());

      // Send a screen view.
      t.send(new HitBuilders.ScreenViewBuilder().build());

  }
  
  private void showPopup() {
    final Dialog dialog = new Dialog(this);
    dialog.setTitle("Add photo");
    // The title is set and then removed by FEATURE_NO_TITLE, so only the custom layout's camera
    // and gallery choices are visible.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.image_dialog);
    TextView textView = (TextView) dialog.findViewById(R.id.tvCamera);
    TextView textView2 = (TextView) dialog.findViewById(R.id.tvGallery);
    textView.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Each choice launches its activity and then closes the popup; the result comes back later
        // through onActivityResult.
        onUseCameraClick();
        dialog.dismiss();
      }
    });
    
    textView2.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        onLoadImageClick();
        dialog.dismiss();
      }
    });
    dialog.show();
  }
  
  public void onUseCameraClick() {
    if (getApplicationContext().getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      // The camera writes the full-size image to EXTRA_OUTPUT. If external storage is mounted,
      // that is a file URI for mFileTemp; otherwise it is the internal storage provider's URI.
      // onActivityResult then crops from mFileTemp.
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      Uri uri = null;
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        uri = Uri.fromFile(mFileTemp);
      } else {
        uri = InternalStorageContentProvider.CONTENT_URI;
      }
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      takePictureIntent.putExtra("return-data", true);
      startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    } else {
      Toast.makeText(this, "Camera is not detected!", Toast.LENGTH_SHORT).show();
    }
  }

  public void onLoadImageClick() {
    Intent intent = new Intent(Intent.ACTION_PICK,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    // Limits the pick to image types, and the chooser lets the user choose which gallery app to
    // use.
    intent.setType("image/*");
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    
  }

  private void startCropImage() {
    Intent intent = new Intent(this, CropImage.class);
    // The cropper reads mFileTemp, and the CROP_IMAGE result branch decodes the crop from that
    // same path. An aspect of 3 by 3 is a 1:1 ratio, which gives a square crop.
    intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
    intent.putExtra(CropImage.SCALE, true);
    intent.putExtra(CropImage.ASPECT_X, 3);
    intent.putExtra(CropImage.ASPECT_Y, 3);
    this.startActivityForResult(intent, CROP_IMAGE);
  }

  public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream. Only the bytes
    // each read reports are written, so a short last chunk of, say, 300 bytes writes 300 bytes.
    // The streams are left open for the caller to close.
    final int bufferSize = 1024;
    final byte[] buffer = new byte[bufferSize];
    for (;;) {
      final int count = inputStream.read(buffer);
      if (count == -1) {
        break;
      }
      outputStream.write(buffer, 0, count);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A camera result has no bitmap to read here because the photo was written to mFileTemp, so
    // the flow goes straight to cropping.
    if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
      startCropImage();
      
    } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_CANCELED) {
      SmartLog.i(TAG, "User didn't take an image");
      
    } else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && null != data) {
      // The picked image is copied into mFileTemp so that the cropper, which takes a file path,
      // can read it.
      // Copy the picked image into the temp file so it can be cropped
      try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
          FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
        // Cropping starts only after the copy finishes; if opening or copying fails, a toast is
        // shown and the cropper is not launched.
        copyStream(inputStream, fileOutputStream);
        startCropImage();
      } catch (Exception e) {
        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
      }
    } else if (requestCode == CROP_IMAGE && resultCode == RESULT_OK) {
      // The returned path is used only to confirm the crop succeeded; the bitmap itself is decoded
      // from mFileTemp.
      String path = data.getStringExtra(CropImage.IMAGE_PATH);
      if (path == null) {
        return;
      }
      image = BitmapFactory.decodeFile(mFileTemp.getPath());
      // Rounds the corners with a value of 80 before display. The same rounded bitmap is shown and
      // also kept for detection.
      image = ImageHelper.getRoundedCornerBitmap(image, 80);
      currentImageView.setImageBitmap(image);
      // Matching is by object identity against the three slot views, so only a view set in onClick
      // fills a slot.
      if(currentImageView == ivDadPhoto) {
        dadImage = image;
      } else if(currentImageView == ivMomPhoto) {
        momImage = image;
      } else if(currentImageView == ivChildPhoto){
        childImage = image;
      }
    }

  }

  
  public String getPath(Uri uri) {
    // Looks up the file path behind a content URI by reading the DATA column of the first row the
    // media provider returns.
    String[] projection = { MediaStore.Images.Media.DATA };
    @SuppressWarnings("deprecation")
    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
    cursor.moveToFirst();
    int column_index = cursor.getColumnIndex(projection[0]);
    String path = cursor.getString(column_index);
    cursor.close();
    return path;
  }

  @Override
  public void onClick(View v) {
    // Each photo slot remembers itself as the target and then asks for a source; the target is
    // used when the crop result arrives.
    switch (v.getId()) {
      case R.id.ivDadPhoto:
        currentImageView = ivDadPhoto;
        showPopup();
        break;

      case R.id.ivMomPhoto:
        currentImageView = ivMomPhoto;
        showPopup();
        break;
      
      case R.id.ivChildPhoto:
        currentImageView = ivChildPhoto;
        showPopup();
        break;
        
      case R.id.detect:
        // Detection runs only when all three slots hold a cropped bitmap; otherwise a toast asks
        // the user to select the images.
        if (this.dadImage != null && this.momImage != null && this.childImage != null) {
          this.progress.setMessage(getString(R.string.loading_detect));
          this.progress.setCancelable(false);
          this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          this.progress.setIndeterminate(true);
          this.progress.show();
          // Each run starts from no reports, ids or finished comparisons, even after a run where a
          // detection failed.
          this.checkDad = false;
          this.checkMom = false;
          this.checkChild = false;
          this.faceDadId = "";
          this.faceMomId = "";
          this.faceChildId = "";
          this.totalCheck = 0;
          // The three detections are started one after another without waiting for each other.
          // Each callback tags its message with arg1, and the handler uses that tag to know whose
          // face id arrived.
          FaceDetect.detect(this.dadImage, new FaceDetect.CallBack() {
            @Override
            public void success(JSONObject result) {
            
              checkDad = true;
              Message msg = Message.obtain();
              msg.what = MSG_SUCCESS;
              msg.obj = result;
              msg.arg1 = 1;
              mHandler.sendMessage(msg);
            }
            
            @Override
            public void error(FaceppParseException exception) {
              // On error the flag is still set, so the handler treats this person as reported,
              // while the cleared id keeps their comparison from starting.
              checkDad = true;
              faceDadId = "";
              Message msg = Message.obtain();
              msg.what = MSG_ERROR;
              msg.obj = exception.getMessage();
              msg.arg1 = 1;
              mHandler.sendMessage(msg);
            }
          });
          
          FaceDetect.detect(momImage, new FaceDetect.CallBack() {
            
            @Override
            public void success(JSONObject result) {
              checkMom = true;
              Message msg = Message.obtain();
              msg.what = MSG_SUCCESS;
              msg.obj = result;
              msg.arg1 = 2;
              mHandler.sendMessage(msg);
            }
            
            @Override
            public void error(FaceppParseException exception) {
              checkMom = true;
              faceMomId = "";
              Message msg = Message.obtain();
              msg.what = MSG_ERROR;
              msg.obj = exception.getMessage();
              msg.arg1 = 2;
              mHandler.sendMessage(msg);
            }
          });
          
          FaceDetect.detect(childImage, new FaceDetect.CallBack() {
            
            @Override
            public void success(JSONObject result) {
              checkChild = true;
              Message msg = Message.obtain();
              msg.what = MSG_SUCCESS;
              msg.obj = result;
              msg.arg1 = 3;
              mHandler.sendMessage(msg);
            }
            
            @Override
            public void error(FaceppParseException exception) {
              checkChild = true;
              faceChildId = "";
              Message msg = Message.obtain();
              msg.what = MSG_ERROR;
              msg.obj = exception.getMessage();
              msg.arg1 = 3;
              mHandler.sendMessage(msg);
            }
          });
        } else {
          Toast.makeText(this, getString(R.string.select_img_empty), Toast.LENGTH_SHORT).show();
        }
        
        break;
      case R.id.reset:
        reset();
        break;
        
      case R.id.share:
        shareIt();
        break;
        
      default:
        break;
    }
  }
  /**
   * Returns the screen to its starting state: avatars restored, bitmaps dropped so Detect needs
   * three new photos, and every score, id, flag and counter cleared.
   */
  private void reset() {
    currentImageView = null;
    this.tvDadPercent.setText("?%");
    this.tvMomPercent.setText("?%");
    this.ivDadPhoto.setImageResource(R.drawable.dad_avatar);
    this.ivMomPhoto.setImageResource(R.drawable.mom_avatar);
    this.ivChildPhoto.setImageResource(R.drawable.child_avatar);
    this.controlLayout.setVisibility(View.INVISIBLE);
    this.detectBtn.setVisibility(View.VISIBLE);
    this.dadImage = null;
    this.momImage = null;
    this.childImage = null;
    this.faceDadId = "";
    this.faceMomId = "";
    this.faceChildId = "";
    this.dadPercent = 0;
    this.momPercent = 0;
    this.checkDad = false;
    this.checkMom = false;
    this.checkChild = false;
    this.eyePercentDad = 0;
    this.eyeBrowPercentDad = 0;
    this.mouthPercentDad = 0;
    this.nosePercentDad = 0;
    this.eyePercentMom = 0;
    this.eyeBrowPercentMom = 0;
    this.mouthPercentMom = 0;
    this.nosePercentMom = 0;
    this.totalCheck = 0;
    this.tvEyeDad.setVisibility(View.INVISIBLE);
    this.tvEyeBrowDad.setVisibility(View.INVISIBLE);
    this.tvMouthDad.setVisibility(View.INVISIBLE);
    this.tvNoseDad.setVisibility(View.INVISIBLE);
  
    this.tvEyeMom.setVisibility(View.INVISIBLE);
    this.tvEyeBrowMom.setVisibility(View.INVISIBLE);
    this.tvMouthMom.setVisibility(View.INVISIBLE);
    this.tvNoseMom.setVisibility(View.INVISIBLE);
  }
  
  private void showResult() {
    // The counter is cleared both before and after display, so a late comparison from the run just
    // shown starts counting from zero.
    this.totalCheck = 0;
    if (progress != null && progress.isShowing()) {
      progress.dismiss();
    }
    // Each percentage is shown as an integer followed by a percent sign, for example "Eye: 68%".
    this.tvDadPercent.setText(String.valueOf(this.dadPercent) + "%");
    this.tvMomPercent.setText(String.valueOf(this.momPercent) + "%");
    
    this.tvEyeDad.setText("Eye: " + String.valueOf(this.eyePercentDad) + "%");
    this.tvEyeBrowDad.setText("Eyebrow: " + String.valueOf(this.eyeBrowPercentDad) + "%");
    this.tvMouthDad.setText("Mouth: " + String.valueOf(this.mouthPercentDad) + "%");
    this.tvNoseDad.setText("Nose: " + String.valueOf(this.nosePercentDad) + "%");
    this.tvEyeDad.setVisibility(View.VISIBLE);
    this.tvEyeBrowDad.setVisibility(View.VISIBLE);
    this.tvMouthDad.setVisibility(View.VISIBLE);
    this.tvNoseDad.setVisibility(View.VISIBLE);
  
    this.tvEyeMom.setText("Eye: " + String.valueOf(this.eyePercentMom) + "%");
    this.tvEyeBrowMom.setText("Eyebrow: " + String.valueOf(this.eyeBrowPercentMom) + "%");
    this.tvMouthMom.setText("Mouth: " + String.valueOf(this.mouthPercentMom) + "%");
    this.tvNoseMom.setText("Nose: " + String.valueOf(this.nosePercentMom) + "%");
    this.tvEyeMom.setVisibility(View.VISIBLE);
    this.tvEyeBrowMom.setVisibility(View.VISIBLE);
    this.tvMouthMom.setVisibility(View.VISIBLE);
    this.tvNoseMom.setVisibility(View.VISIBLE);
    // Detect stays visible and the bitmaps are kept, so the same three photos can be compared
    // again without reselecting them.
    this.detectBtn.setVisibility(View.VISIBLE);
    this.controlLayout.setVisibility(View.VISIBLE);
    // After the values are written to the views, the stored ids, scores and flags are cleared so
    // the next run starts empty; the views keep showing this run's numbers.
    this.faceDadId = "";
    this.faceMomId = "";
    this.faceChildId = "";
    this.dadPercent = 0;
    this.momPercent = 0;
    this.checkDad = false;
    this.checkMom = false;
    this.checkChild = false;
    this.eyePercentDad = 0;
    this.eyeBrowPercentDad = 0;
    this.mouthPercentDad = 0;
    this.nosePercentDad = 0;
    this.eyePercentMom = 0;
    this.eyeBrowPercentMom = 0;
    this.mouthPercentMom = 0;
    this.nosePercentMom = 0;
    this.totalCheck = 0;
  }
  
  private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        TextView tvSign = (TextView) findViewById(R.id.tvSign);
        // The bottom edge of the tvSign view, plus 165, is passed to the screenshot helper as it
        // captures the screen into a new file. That file is then attached through EXTRA_STREAM,
        // with a store link for this package as the message text.
        int bottom = tvSign.getBottom();
        final String filename = ScreenshotUtils.getshotFilePath();
        ScreenshotUtils.shotBitmap2(this, filename, bottom + 165);
        String mess = "Like Dad or Mom?";
        String packageName = getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT," CHECK YOURS NOW!! http://play.google.com/store/apps/details?id="+packageName);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mess);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
}
  
  private void getFaceId(JSONObject js, int type) {
    try {
      // Reads the "face" array from a detection response; type is the message's arg1 (1 dad, 2
      // mom, 3 child).
      final JSONArray faces = js.getJSONArray("face");
      final int faceCount = faces.length();
      // With no faces, a toast is shown and the loop does nothing, so that person's id stays empty
      // from the start of the run and the comparison is skipped.
      if (faceCount <= 0) {
        Toast.makeText(ParentCheckActivity.this, getString(R.string.common_error), Toast.LENGTH_SHORT).show();
      }
      // With several faces, each one overwrites the id, so the last face in the array is the one
      // compared.
      for (int i = 0; i < faceCount; i++) {
        final JSONObject face = faces.getJSONObject(i);
        switch (type) {
          case 1:
            this.faceDadId = face.getString("face_id");
            break;
          case 2:
            this.faceMomId = face.getString("face_id");
            break;
          case 3:
            this.faceChildId = face.getString("face_id");
            break;
  
          default:
            break;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
  }
  
  private void getSimilarity(JSONObject js, int type) {
    // Type 13 holds the dad-child comparison and 23 the mom-child comparison, as passed by the
    // handler's two compare callbacks.
    switch (type) {
      case 13:
        try {
          // Scores are rounded to the nearest whole number before the int cast, so a similarity of
          // 67.5 becomes 68 and 67.4 becomes 67.
          this.dadPercent = (int) Math.round(js.getDouble("similarity"));
          JSONObject componentSimilarity = js.getJSONObject("component_similarity");
          this.eyePercentDad = (int) Math.round(componentSimilarity.getDouble("eye"));
          this.eyeBrowPercentDad = (int) Math.round(componentSimilarity.getDouble("eyebrow"));
          this.mouthPercentDad = (int) Math.round(componentSimilarity.getDouble("mouth"));
          this.nosePercentDad = (int) Math.round(componentSimilarity.getDouble("nose"));
          // The counter goes up only after every field has parsed; if any field is missing, the
          // exception is printed and this comparison does not count toward the two that trigger
          // showResult.
          this.totalCheck += 1;
          if (this.totalCheck >= 2) {
            // runOnUiThread makes sure showResult, which changes views, runs on the UI thread
            // wherever this callback was invoked.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                showResult();
              }
            });
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        
        
        break;
      case 23:
        try {
          this.momPercent = (int) Math.round(js.getDouble("similarity"));
          JSONObject componentSimilarity = js.getJSONObject("component_similarity");
          this.eyePercentMom = (int) Math.round(componentSimilarity.getDouble("eye"));
          this.eyeBrowPercentMom = (int) Math.round(componentSimilarity.getDouble("eyebrow"));
          this.mouthPercentMom = (int) Math.round(componentSimilarity.getDouble("mouth"));
          this.nosePercentMom = (int) Math.round(componentSimilarity.getDouble("nose"));
          this.totalCheck += 1;
          if (this.totalCheck >= 2) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                showResult();
              }
            });
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        
        break;
      default:
        break;
    }
    
  }

  
  /**
   * Handler of the face detection results.
   */
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    /*
     * handleMessage() defines the operations to perform when the Handler receives a new Message to process.
     */
    @Override
    public void handleMessage(Message msg) {
      // MSG_ERROR carries the exception text, and MSG_SUCCESS carries the detection JSON plus the
      // person tag in arg1.
      switch (msg.what) {
        case MSG_ERROR: {
          String errmsg = (String) msg.obj;
          // The error text is matched by substring, in order: unknown host, then timeout, then
          // server busy. Anything else gets the generic error toast.
          if (errmsg.contains("java.net.UnknownHostException")) {
            Toast.makeText(ParentCheckActivity.this, getString(R.string.internet_message_dialog),
                Toast.LENGTH_SHORT).show();
          } else {
            if (errmsg.contains("timeout")) {
              Toast.makeText(ParentCheckActivity.this, getString(R.string.timed_out), Toast.LENGTH_SHORT)
                  .show();
            } else {
              
              if (errmsg.contains("server too busy")) {
                Toast.makeText(ParentCheckActivity.this, getString(R.string.server_busy), Toast.LENGTH_SHORT)
                    .show();
              } else {
                Toast.makeText(ParentCheckActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
              }
            }
          }
          // Any detection error closes the spinner; the other detections' messages are still
          // handled when they arrive.
          if (progress != null && progress.isShowing()) {
            progress.dismiss();
          }
          break;
        }
        // Each successful detection first records its face id and then checks which comparisons
        // can start. Dad and mom each need the child's detection to have reported, so whichever of
        // the pair arrives second triggers the comparison; the other parent's message never does.
        case MSG_SUCCESS: {
          JSONObject js = (JSONObject) msg.obj;
          getFaceId(js, msg.arg1);
          // With arrivals in the order dad, child, mom: the dad message finds checkChild false and
          // does nothing. The child message, tagged 3, passes the dad test and starts the dad
          // comparison, but checkMom is still false. The mom message, tagged 2, skips the dad test
          // and starts the mom comparison.
          if (checkDad && checkChild && msg.arg1 != 2) {
            // An empty id means that person's detection failed or found no face, so no comparison
            // request is sent for that pair.
            if (faceDadId != "" && faceChildId != "") {
              FaceDetect.compareFaces(faceDadId, faceChildId, new FaceDetect.CallBack() {
                @Override
                public void success(JSONObject result) {
                  getSimilarity(result, 13);
                }
  
                @Override
                public void error(FaceppParseException exception) {
                  // A failed comparison closes the spinner and shows a toast; totalCheck does not
                  // rise, so showResult is not reached for this run.
                  if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                  }
                  Toast.makeText(ParentCheckActivity.this, getString(R.string.error), Toast.LENGTH_SHORT)
                  .show();
                }
              });
            }
          }
          
          if (checkMom && checkChild && msg.arg1 != 1) {
            if (faceMomId != "" && faceChildId != "") {
              FaceDetect.compareFaces(faceMomId, faceChildId, new FaceDetect.CallBack() {
                @Override
                public void success(JSONObject result) {
                  getSimilarity(result, 23);
                }
  
                @Override
                public void error(FaceppParseException exception) {
                  if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                  }
                  Toast.makeText(ParentCheckActivity.this, getString(R.string.error), Toast.LENGTH_SHORT)
                  .show();
                }
              });
            }
          }
          
          // The spinner closes once all three detections have reported, even if one or both
          // comparisons are still pending.
          if (checkDad && checkChild && checkMom && progress != null && progress.isShowing()) {
            progress.dismiss();
          }
          Context context = ParentCheckActivity.this;
          // Every successful detection message adds one to the stored count, so a run where all
          // three detections succeed adds 3.
          int checkCount = PrefStore.loadNumberCheckedTime(context);
          checkCount += 1;
          PrefStore.saveNumberCheckedTime(context, checkCount);
          break;
        }
      }
      super.handleMessage(msg);
    }
  };
}
