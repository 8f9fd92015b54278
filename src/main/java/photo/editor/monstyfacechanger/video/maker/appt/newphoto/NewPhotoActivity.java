/*
 * Hosts the whole photo-to-face flow in one full-screen activity by swapping fragments into
 * android.R.id.content. When the intent carries EXTRA_KEY_IMAGE, onCreate shows an EffectsFragment
 * directly. Otherwise it gets a photo from the gallery, the system camera app or an in-app camera
 * fragment, asking for camera and storage permission first on API 23 and later. Photos that come
 * back through onActivityResult are decoded, turned upright, cropped square and stored in mBitmap
 * before EyesAndMouthFragment replaces the content. Fragments share state through the bitmap,
 * face-vector and gender getters and setters, and back presses and lifecycle callbacks go through
 * mEffectsFragment's model while it exists.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ly.appt.SoundEffects;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;
import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.effectpicker.EffectView;
import photo.editor.monstyfacechanger.video.maker.appt.helper.ByteImageToSquareBitmapConverter;
import photo.editor.monstyfacechanger.video.maker.appt.home.BaseActivity;
import photo.editor.monstyfacechanger.video.maker.appt.home.MainActivity;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;
import photo.editor.monstyfacechanger.video.maker.appt.model.FaceVectors;


public class NewPhotoActivity extends BaseActivity {

    /**
     * Intent extra keys, checked only for presence and never for value. EXTRA_KEY_IMAGE skips
     * photo capture, EXTRA_KEY_SHARE then sets the share-menu flag, and EXTRA_KEY_STORE makes the
     * first window focus scroll to the store instead of selecting an effect.
     */
    public static final String EXTRA_KEY_IMAGE = "load_image";
    public static final String EXTRA_KEY_SHARE = "share_image";
    public static final String EXTRA_KEY_STORE = "show_store";
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult dispatch on; each must
     * stay distinct from the others used with the same callback.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    private static final String TAG = "NewPhotoActivity";
    private static final int SELECT_IMAGE = 2;
    public static final int APPTLY_PERMISSIONS_REQUEST = 99;
    private Bitmap mBitmap;
    private FaceVectors mFaceVectors;
    private boolean mIsMale;
    public EffectsFragment mEffectsFragment;
    /**
     * Absolute path of the temp file handed to the camera app. createImageFile sets it,
     * sendToEyesAndMouthView reads it, and it is cleared after a successful capture so a repeated
     * result does not reprocess a deleted file.
     */
    String mCurrentPhotoPath;
    /**
     * Static, so all instances share it; onCreate resets it to false every time the activity is
     * created.
     */
    public static boolean shouldGoHome;
    private EffectView mEffectView;

    ProgressBar progressBar;
    /**
     * Stays true until the first window focus gain while an EffectsFragment exists, so the setup
     * in onWindowFocusChanged runs once.
     */
    boolean didJustLoad = true;
    private Effect mEffect;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Restores the bitmap and face vectors that onSaveInstanceState wrote under the same
        // "bitmap" and "coordinates" keys.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("bitmap")) {
                mBitmap = savedInstanceState.getParcelable("bitmap");
            }
            if (savedInstanceState.containsKey("coordinates")) {
                mFaceVectors = savedInstanceState.getParcelable("coordinates");
            }
        }

        if (getIntent().hasExtra(EXTRA_KEY_IMAGE)) {

            mEffectsFragment = new EffectsFragment();

            if (getIntent().hasExtra(EXTRA_KEY_SHARE)) {
                mEffectsFragment.shouldLaunchShareMenu = true;
            }

            getFragmentManager().beginTransaction().replace(android.R.id.content, mEffectsFragment).commit();

        } else {

            // The gallery wins whenever shouldLaunchPhotoGallery is set. Otherwise
            // shouldLaunchDeviceCamera() picks the system camera app over the in-app camera. Below
            // API 23, permissions are granted at install, so the runtime check is skipped. When
            // permission must be asked, nothing is launched here and onRequestPermissionsResult
            // continues the flow.
            if (ALAppController.shouldLaunchDeviceCamera()) {

                if (ALAppController.shouldLaunchPhotoGallery) {
                    galleryClicked();
                } else {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        dispatchTakePictureIntent();

                    } else {

                        if (shouldAskCameraPermission()) {
                            askCameraPermission();
                        } else {
                            // can now use camera
                            dispatchTakePictureIntent();
                        }

                    }
                }
            } else {
                if (ALAppController.shouldLaunchPhotoGallery) {
                    galleryClicked();
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                        launchCamera();

                    } else {

                        if (shouldAskCameraPermission()) {
                            askCameraPermission();
                        } else {
                            // can now use camera
                            launchCamera();
                        }
                    }
                }
            }
        }

        shouldGoHome = false;

    }

    void launchCamera () {
        // Uses the camera2-based fragment on API 21 and later unless
        // ALAppController.shouldNotUseCamera2() is true, and the android.hardware.Camera fragment
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !ALAppController.shouldNotUseCamera2()) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new CameraFragment2()).commit();
        } else {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new CameraFragment()).commit();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean shouldAskCameraPermission() {
        // True when either camera or external-storage write access is missing, so
        // askCameraPermission always requests both together.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    void askCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, APPTLY_PERMISSIONS_REQUEST);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Proceeds only when both results are granted, in the order CAMERA then
            // WRITE_EXTERNAL_STORAGE as requested. On any denial, or an empty array after
            // cancellation, nothing is launched and the activity stays as it is.
            case APPTLY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        ) {

                    // User-data directories are created only now, once storage write access is
                    // granted.
                    DataManager.mkdirsForUserData();

                    // Does not check shouldLaunchPhotoGallery, because onCreate only asks for
                    // permission on its camera paths.
                    if (ALAppController.shouldLaunchDeviceCamera()) {
                        // can now use camera
                        dispatchTakePictureIntent();
                    } else {
                        launchCamera ();
                    }

                }
                break;
            }
        }
    }

    public void galleryClicked() {
        Intent nxtIntent = null;
        // ACTION_PICK on the MediaStore images collection. If no app handles it,
        // startActivityForResult throws ActivityNotFoundException, and the catch offers an
        // ACTION_GET_CONTENT chooser that also lists the pick intent as an initial option. Both
        // routes return under SELECT_IMAGE.
        try {
            nxtIntent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            nxtIntent.setType("image/*");
            startActivityForResult(nxtIntent, SELECT_IMAGE);
        } catch (ActivityNotFoundException e) {

            Intent chooserIntent;
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.setType("image/*");

            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");

            chooserIntent = Intent.createChooser(getContentIntent, ApptlyApplication.context().getString(R.string.select_source));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{nxtIntent});

            startActivityForResult(chooserIntent, SELECT_IMAGE);
        }
    }


    private void dispatchTakePictureIntent() {
        // resolveActivity returns null when no installed app handles image capture; then nothing
        // is started.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // A failure to create the file is only logged; photoFile stays null and the
                // capture is skipped.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // FileProvider exposes the private file as a content URI. The authority must match
                // a provider declared for this package, or getUriForFile throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        ApptlyApplication.context().getPackageName() + ".fileprovider",
                        photoFile);

                Context context = ApptlyApplication.context();
                // Grants read and write access on the URI to every activity that can handle the
                // capture intent, so whichever camera app runs can write the JPEG there.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile appends a unique part before ".jpg", so two captures in the same second
        // still get distinct files in the app-specific external Pictures directory.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void sendToEyesAndMouthView() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, options);

        int REQUIRED_SIZE = 1024;
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        // The sample size is the smaller of the two integer ratios to 1024, so a large image keeps
        // its shorter side at 1024 or more. Example 4000x3000: widthScale 3, heightScale 2, scale
        // 2, decoded as 2000x1500. Images under 1024 on a side give 0, which BitmapFactory treats
        // as 1.
        int widthScale = imageWidth / REQUIRED_SIZE;
        int heightScale = imageHeight / REQUIRED_SIZE;
        int scale = Math.min(widthScale, heightScale);

        //do not decode bounds but actual image.
        options.inJustDecodeBounds = false;
        //assign calculated value to sampleSize.
        options.inSampleSize = scale;

        try {
            Bitmap mainbitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
            // The EXIF orientation is read from the file, so rotation has to happen before the
            // next line deletes it.
            mainbitmap = rotateImageIfRequired(mainbitmap, mCurrentPhotoPath);
            new File(mCurrentPhotoPath).delete();

            ByteArrayOutputStream vBOS = new ByteArrayOutputStream();

            // By this point the temp file is already deleted, so a failed decode cannot be
            // retried.
            if (mainbitmap == null){
                showMessage("Failed to process image");
                return;
            }

            // Re-encodes the bitmap as lossless PNG bytes because the square converter takes a
            // byte array.
            mainbitmap.compress(Bitmap.CompressFormat.PNG, 100, vBOS);
            byte[] byteData = vBOS.toByteArray();

            // Rotation 0 is passed because the bitmap is already upright.
            Bitmap bitmap = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(0, byteData);

            addNextFragment(bitmap);

        } catch (IOException e) {
            // The IOException comes from reading EXIF; the user sees a toast and stays on the
            // current screen.
            e.printStackTrace();
            showMessage("Failed to get image.");
        }

    }

    /**
     * Stores the bitmap first, so getCurrentBitmap already returns it when EyesAndMouthFragment is
     * attached. The replacement is then posted to the main looper, so the transaction commits
     * after the current callback has returned.
     */
    private void addNextFragment(Bitmap bitmap){
        setCurrentBitmap(bitmap);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Fragment eyesAndMouthFragment = new EyesAndMouthFragment();
                fragmentTransaction.replace(android.R.id.content, eyesAndMouthFragment);
                fragmentTransaction.commit();
            }
        });

    }


    /**
     * Maps the EXIF orientation tag to clockwise degrees. Every other value, including mirrored
     * orientations and a missing tag (read as ORIENTATION_NORMAL), returns the same bitmap.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, String selectedImagePath) throws IOException {
        ExifInterface ei = new ExifInterface(selectedImagePath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filter true the result is smoothed; at 90 and 270 degrees width and height swap.
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        return rotatedImg;
    }


    public void setEffectsFragment(EffectsFragment effectsFragment) {
        mEffectsFragment = effectsFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItem mi = menu.add("");
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Recycled bitmaps are skipped because a recycled bitmap cannot be written to a parcel.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            outState.putParcelable("bitmap", mBitmap);
        }

        if (mFaceVectors != null) {
            outState.putParcelable("coordinates", mFaceVectors);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK camera result with a pending path processes the file. Any other result code
        // finishes back to the caller with RESULT_CANCELED and tells MainActivity not to scroll to
        // the top.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (mCurrentPhotoPath != null) {
                    sendToEyesAndMouthView();
                    mCurrentPhotoPath = null;
                }
            } else {
                MainActivity.shouldScrollToTop = false;
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        } else if (requestCode == SELECT_IMAGE) {
            // Reads the picked URI fully into bytes and scale-crops them. It then rotates by the
            // degrees MediaStore records for that URI, which is 0 when unavailable.
            if (resultCode == RESULT_OK) {
                try {

                    ALAppController.isImageCaptured = false;

                    Uri uri = data.getData();
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    byte[] byteData = ByteImageToSquareBitmapConverter.readBytesFromInputStream(inputStream);

                    Bitmap bitmap;
                    bitmap = ByteImageToSquareBitmapConverter.scaleAndCropBytes(byteData);
                    int orientation = getOrientation(this, uri);

                    bitmap = rotateBitmap(bitmap, orientation);

                    addNextFragment(bitmap);
                } catch (FileNotFoundException e) {
                    // A missing file is only logged; the activity stays without advancing.
                    Log.e(TAG, "Could not find file at URI: " + data.getData(), e);
                }
            } else {
                // Cancelling the picker finishes the activity only in gallery mode; otherwise the
                // current screen stays.
                if (ALAppController.shouldLaunchPhotoGallery) {
                    MainActivity.shouldScrollToTop = false;
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
            }
        }
    }


    private static int getOrientation(Context context, Uri photoUri) {

        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        // Returns 0, no rotation, when the URI yields no cursor or not exactly one row.
        if (cursor == null || cursor.getCount() != 1) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Rotates by any number of degrees. Any exception other than OutOfMemoryError returns null;
     * for example, a null input throws NullPointerException, which is caught.
     */
    public static Bitmap rotateBitmap(Bitmap originalBitmap, int orientation) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // keep the unrotated image when memory runs out
            return originalBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Back handling, in order: ignore while the model is processing; leave edit mode if the edit
     * control is visible; pop the back stack when one exists and the face is not new; otherwise
     * let EffectsFragment go back, or finish with RESULT_CANCELED when there is none.
     */
    @Override
    public void onBackPressed() {
        if (mEffectsFragment != null){

            // is processing image.
            if (mEffectsFragment.getModel().isProcessing){
                Log.d(TAG, "processing...");
                return;
            }
            // exit edit mode enabled
            if (this.findViewById(R.id.edit_control_view) != null && this.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE){
                // Cancels the native edit result before the model leaves edit mode.
                mEffectsFragment.getModel().getEngine().getGl2jniLib().cancelEditResult();
                mEffectsFragment.getModel().exitEditMode();
                return;
            }
        }

        FragmentManager fragmentManager = getFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();


        // has back stack
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // going back from EffectsFragment
            if (mEffectsFragment != null && (!mEffectsFragment.isNewFace() || backStackEntryCount < 1)) {
                // pop back stack
                fragmentManager.popBackStack();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                // Looks up the fragment now in the content container and removes it if its tag is
                // "save_image_fragment".
                Fragment f = fragmentManager.findFragmentById(android.R.id.content);

                if (f != null && f.getTag() != null && f.getTag().equals("save_image_fragment")) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(f);
                    fragmentTransaction.commit();
                }

                if (mEffectsFragment != null && mEffectsFragment.getModel() != null){
                    mEffectsFragment.getModel().isShowingProductInterstitial = false;
                }

                return;
            }
        }

        // effects fragment exists
        if (mEffectsFragment != null) {
            // Marks the model busy before goBack, so further back presses return early at the
            // first check.
            mEffectsFragment.getModel().isProcessing = true;
            mEffectsFragment.goBack();
        }
        // no effectsfragment
        else {
            ALAppController.shouldShowInterstitial = false;
            MainActivity.shouldScrollToTop = false;
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the native bite animation whenever the activity leaves the foreground.
        if (mEffectsFragment != null) {
            mEffectsFragment.getModel().getEngine().getGl2jniLib().stopBiteAnimation();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoundEffects.stopSound();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mEffectsFragment != null) {
            // Scrolls to the store when the launch intent asked for it; otherwise selects the
            // current effect.
            if (didJustLoad && hasFocus) {
                didJustLoad = false;

                if(getIntent().hasExtra(EXTRA_KEY_STORE)) {
                    mEffectsFragment.getModel().scrollToStore();
                } else {
                    mEffectsFragment.getModel().setSelectedEffect();
                }
            }
        }
    }


    public void setCurrentFaceVectors(FaceVectors faceVectors) {
        mFaceVectors = faceVectors;
    }
    public FaceVectors getCurrentFaceVectors() {
        return mFaceVectors;
    }

    public void setCurrentBitmap(Bitmap mainbitmap){
        mBitmap = mainbitmap;
    }
    public Bitmap getCurrentBitmap(){
        return mBitmap;
    }

    public void setIsMale(boolean isMale) {
        mIsMale = isMale;
    }
    public boolean isMale() {
        return mIsMale;
    }

    /**
     * Must run after a layout containing progressbarLoadFace is in the view hierarchy;
     * showProgressBar and hideProgressBar do nothing while progressBar is null.
     */
    public void createProgressBar(){
        progressBar = findViewById(R.id.progressbarLoadFace);
    }

    public void showProgressBar () {

        if (progressBar != null){
            // Re-applies the green tint every time the spinner is shown.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#44954f"), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar () {
        if (progressBar != null){
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Size of the effects placeholder view. It is 0 before the fragment or its placeholder exists,
     * and also before layout, since getWidth is 0 until then.
     */
    public int getEffectViewWidth(){
        if (mEffectsFragment != null && mEffectsFragment.mPlaceHolder != null){
            return mEffectsFragment.mPlaceHolder.getWidth();
        }
        return 0;
    }
    public int getEffectViewHeight(){
        if (mEffectsFragment != null && mEffectsFragment.mPlaceHolder != null) {
            return mEffectsFragment.mPlaceHolder.getHeight();
        }

        return 0;
    }

    public void showMessage(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
