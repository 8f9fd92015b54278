/*
 * Drives a face-morphing editor screen. It holds the current effect and the directory that stores
 * one face's textures and coordinates, and passes setup, drawing and touches to the native GL
 * library from the Engine. Calls such as takeSnapshot, saveVideo and saveImageToGallery only raise
 * flags and show a progress dialog. render, called once per GL frame, acts on those flags: it
 * reads pixels or pipes frames to ffmpeg, then posts toasts, dialog dismissal and window-flag
 * changes through one shared static Handler. Subclasses fill in the empty hooks for effects,
 * sounds, gestures and reveals, and many methods cast mContext to NewPhotoActivity, so that must
 * be the context.
 */
package photo.editor.monstyfacechanger.video.maker.appt.blazar;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;
import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.helper.GLSnapshotHelper;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;
import photo.editor.monstyfacechanger.video.maker.appt.model.FaceVectors;
import photo.editor.monstyfacechanger.video.maker.appt.model.FreeEffectException;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.NewPhotoActivity;

public abstract class Model
{
    /**
     * File-name parts for the per-face texture files, each with a leading slash so it can be
     * appended straight to imageDirPath.
     */
    static final String FACE_NAME = "/face";
    static final String FATB_NAME = "/fatb";
    static final String FATS_NAME = "/fats";
    static final String UFAT_NAME = "/Ufat";
    static final String WIG2_NAME = "/wig2";
    protected static final String TAG = "BlazarModel";
    /**
     * Created when the class loads, so it is bound to the looper of the thread that first touches
     * Model; all UI work posted from render and the dialog helpers runs there.
     */
    private static final Handler handler = new Handler();
    protected Effect effect;
    protected Engine engine;
    protected String imageDirPath;
    /**
     * Starts true, so the first render builds a new face through the shouldResetEvent branch; code
     * that clears it makes the next frame load an existing face with setUpRenderer instead.
     */
    protected boolean isSetUp = true;
    protected boolean isMale = true;
    protected boolean doFilesExist = false;
    protected Context mContext = null;
    protected boolean mSaveVideo = false;
    public ProgressDialog progressDialog = null;
    public int currentVideoAction = 0;
    public boolean isLoadingFace = false;
    public boolean isSavingVideo = false;
    public boolean isExportingGif = false;
    public boolean isProcessing = false;
    public boolean didEdit = false;
    public boolean isfromimage = false;
    /**
     * While true, the next frame with isSetUp set rebuilds the face from scratch (initRenderer
     * plus writeFiles); setLoaded and the setup branch of render clear it.
     */
    protected boolean shouldResetEvent = true;
    public String currentJpegName = null;
    public String currentVideoName = null;
    protected boolean mTakeSnapshot = false;
    protected boolean mTakeSnapshotForShare = false;
    protected boolean mHasTakenSnapshot = false;
    protected boolean shouldShowTapTutorial = false;
    public boolean shouldExitEditMode = false;
    public boolean shouldLaunchShareMenu = false;
    public boolean isShowingProductInterstitial = false;
    protected boolean shouldDoAction = false;
    /**
     * Delay and length of the recorded animation in milliseconds; the delay is divided by 1000 for
     * ffmpeg's -itsoffset, so 2000 becomes 2.0 seconds of audio offset.
     */
    protected int currentVideoDelay = 2000;
    protected int currentVideoLength = 6000;
    boolean mSaveImageToGallery = false;
    /**
     * Frame counter kept in 0..99 by render; the share menu is only launched once it passes 30.
     */
    int renderCount = 0;
    private int screenWidth;
    private int screenHeight;
    String output_path;
    String output_dir;
    
    
    
    /**
     * The engine is built from DataManager's blazar path before resetCrossEffects runs; as an
     * overridable call from the constructor, a subclass override runs before the subclass's own
     * field initializers.
     */
    protected Model(Context context, String imageDirPath)
    {
        mContext = context;
        this.imageDirPath = imageDirPath;
        this.engine = new Engine(DataManager.getBlazarPath());
        resetCrossEffects();
    }
    
    
    
    /**
     * Runs the same native init sequence as initRenderer without viewport, modify-file loading or
     * animation setup, and restarts the frame counter so the share-menu wait begins again.
     */
    protected void initializeCreate(Bitmap bitmap)
    {
        GL2JNILib jniLib = engine.getGl2jniLib();
        jniLib.initJNI();
        jniLib.setDeviceParam(0);
        jniLib.initACP();
        jniLib.setCurrFace(1);
        renderCount = 0;
    }
    
    
    
    public String getJPGName()
    {
        return mContext.getResources().getString(R.string.snapshot_image_name);
    }
    
    
    
    public String getVideoName()
    {
        return mContext.getResources().getString(R.string.video_name);
    }
    
    
    
    public boolean hasTakenSnapshot()
    {
        return this.mHasTakenSnapshot;
    }
    
    
    
    /**
     * The worker thread only posts to the shared handler, where any dialog still held is dismissed
     * first so at most one is referenced. A null mContext falls back to the application context.
     * setCancelable(false) overrides the cancelable flag passed to show.
     */
    public void showProgressDialog(final String message)
    {
        new Thread(new Runnable()
            {
                public void run()
                {
                    handler.post(new Runnable()
                        {
                            public void run()
                            {
                                if (Model.this.progressDialog != null)
                                {
                                    Model.this.progressDialog.dismiss();
                                    Model.this.progressDialog = null;
                                }
                                
                                if (Model.this.mContext == null)
                                    Model.this.mContext = ApptlyApplication.context();
                                    
                                Model.this.progressDialog = ProgressDialog.show(Model.this.mContext, "", message, true, true);
                                Model.this.progressDialog.setCancelable(false);
                                
                                Model.this.progressDialog.show();
                            }
                        });
                }
            }).start();
    }
    
    
    
    /**
     * Posts the dismissal to the handler like showProgressDialog, so a show and a dismiss issued
     * in order reach the dialog in that order; a dialog that is already gone is a no-op.
     */
    public void dismissProgressDialog()
    {
        new Thread(new Runnable()
            {
                public void run()
                {
                    handler.post(new Runnable()
                        {
                            public void run()
                            {
                                if (Model.this.progressDialog != null)
                                {
                                    Model.this.progressDialog.dismiss();
                                    Model.this.progressDialog = null;
                                }
                            }
                        });
                }
            }).start();
    }
    
    
    
    /**
     * Only sets a flag; the next render frame calls doSaveImageToGallery, which needs
     * currentJpegName from an earlier exportSnapshot.
     */
    public void saveImageToGallery()
    {
        this.showProgressDialog(ApptlyApplication.context().getString(R.string.saving_image_to_gallery));
        this.mSaveImageToGallery = true;
    }
    
    
    
    /**
     * Clearing mHasTakenSnapshot makes hasTakenSnapshot report false until the frame that writes
     * the JPEG sets it again.
     */
    public void takeSnapshot()
    {
        this.showProgressDialog(ApptlyApplication.context().getResources().getString(R.string.please_wait));
        this.mHasTakenSnapshot = false;
        this.mTakeSnapshotForShare = false;
        this.mTakeSnapshot = true;
    }
    
    
    
    /**
     * Same as takeSnapshot, but the share flag makes exportSnapshot read pixels through the
     * overridable getPixels instead of the helper directly.
     */
    public void takeSnapshotForShare()
    {
        this.showProgressDialog(ApptlyApplication.context().getResources()
										.getString(R.string.please_wait));
        this.mHasTakenSnapshot = false;
        this.mTakeSnapshotForShare = true;
        this.mTakeSnapshot = true;
    }
    
    
    
    /**
     * Sound and native events are stopped before the flag is raised, so the next frame's
     * exportVideo starts recording from a stopped animation; isExportingGif chooses the dialog
     * text here and the extension and frame rate later.
     */
    public void saveVideo()
    {
        SoundEffects.stopSound();
        engine.getGl2jniLib().stopAllEvents();
        
        if (isExportingGif)
        showProgressDialog(ApptlyApplication.context().getString(R.string.saving_gif_to_gallery));
        else
        showProgressDialog(ApptlyApplication.context().getString(R.string.saving_video_to_gallery));
        
        mSaveVideo = true;
    }
    
    
    
    /**
     * Reads the same imageDirPath + "/effect" file that saveEffect writes, restoring both the
     * effect and the gender flag.
     */
    protected void readEffectFile()
    {
        EffectFile file = EffectFile.read(this.imageDirPath + "/effect");
        this.effect = file.effect;
        this.isMale = file.isMale;
    }
    
    
    
    /**
     * Stores the effect in memory and writes it to disk together with the current isMale value.
     */
    protected void saveEffect(Effect effect)
    {
        this.effect = effect;
        new EffectFile(effect, this.isMale).writeFile(this.imageDirPath + "/effect");
    }
    
    
    
    /**
     * Base version does nothing; unlockEffect and effectRadioButtonTapped call it so subclasses
     * can refresh their effect list.
     */
    public void updateEffectsHorizontalScrollView()
    {
    }
    
    
    
    public boolean didChangeEffect()
    {
    
        return false;
    }
    
    
    
    public int getRandomVideoAction()
    {
        return 0;
    }
    
    
    
    public void setSelectedEffect()
    {
    
    }
    
    
    
    public void updateEffectViews(int action)
    {
    
    }
    
    
    
    /**
     * Persists the effect, then drops snapshot state so the next snapshot reflects the new effect
     * rather than the old one.
     */
    public void setEffect(Effect effect)
    {
        saveEffect(effect);
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }
    
    
    
    /**
     * Same snapshot reset as setEffect, without writing the effect file.
     */
    public void setEffectNoSave()
    {
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }
    
    
    
    public Effect getEffect()
    {
        return effect;
    }
    
    
    
    public boolean isMale()
    {
        return isMale;
    }
    
    
    
    public Engine getEngine()
    {
        return engine;
    }
    
    
    
    public void resetSnapshot()
    {
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }
    
    
    
    /**
     * Base version does nothing; the constructor calls it once.
     */
    public void resetCrossEffects()
    {
    }
    
    
    
    public void onViewCreated()
    {
    }
    
    
    
    public void writeFiles()
    {
    
        /* subclasses override this */
    }
    
    
    
    /**
     * The coordinates file is written first because faceInitializeRaw is handed its path. Pixels
     * are copied row by row with stride equal to the width, so a 480x640 bitmap gives 307200 ints.
     * A null fv logs and returns before any file or native call.
     */
    public void writeFiles(Bitmap bitmap, FaceVectors fv)
    {
        if (fv == null)
        {
            Log.e(TAG, "ERROR: no face");
            return;
        }
        
        FaceVectorsFile file = FaceVectorsFile.CreateFromFaceVectors(
									   fv, bitmap.getHeight());
        file.writeFile(imageDirPath + "/FaceCoordinates.txt");
        
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
			  bitmap.getWidth(), bitmap.getHeight());
        GL2JNILib jniLib = engine.getGl2jniLib();
        int value = jniLib.faceInitializeRaw(engine.getFace_meshpath(),
						  engine.getFatb_mesh_path(),
						  engine.getMrph_mesh_path(),
						  engine.getMrph_point_path(),
						  engine.getTeeth_texture_path(),
						  imageDirPath + "/fatb.png",
						  imageDirPath + "/fats.png",
						  imageDirPath + "/Ufat.png",
						  imageDirPath + "/wig2.png",
						  imageDirPath + "/face.png",
						  engine.getTeeth2_texture_path(),
						  imageDirPath + "/FaceCoordinates.txt", pixels,
						  bitmap.getWidth(), bitmap.getHeight());
						  
        // A zero result is only logged; makeFatReq still runs afterwards.
        if (value == 0)
            Log.e(TAG, "Error in Creating Face");
            
        jniLib.makeFatReq();
    }
    
    
    
    /**
     * Writes the native feature points to the same FaceCoordinates.txt that writeFiles and
     * setUpRenderer use.
     */
    public void saveFeaturePoints()
    {
        engine.getGl2jniLib().saveFeaturePoints(imageDirPath + "/FaceCoordinates.txt");
    }
    
    
    
    /**
     * Builds the native renderer for a new face: viewport, JNI init, modify file, device
     * parameter, ACP, face 1 and animation, in that order. It ends with setEffect, which rewrites
     * the effect file and clears snapshot state.
     */
    public void initRenderer(int width, int height)
    {
        GL2JNILib jniLib = engine.getGl2jniLib();
        
        screenWidth = width;
        screenHeight = height;
        jniLib.setViewport(width, height);
        
        jniLib.initJNI();
        
        jniLib.loadmodify(engine.getFaceModifyPath(), 0);
        jniLib.setDeviceParam(0);
        jniLib.initACP();
        jniLib.setCurrFace(1);
        jniLib.initAnimate(1);
        setEffect(effect);
    }
    
    
    
    /**
     * Same native init as initRenderer, but then loads a face already on disk with faceInitialize
     * instead of applying the effect.
     */
    public void setUpRenderer(int width, int height)
    {
        GL2JNILib jniLib = engine.getGl2jniLib();
        screenWidth = width;
        screenHeight = height;
        jniLib.setViewport(width, height);
        jniLib.initJNI();
        jniLib.loadmodify(engine.getFaceModifyPath(), 0);
        jniLib.setDeviceParam(0);
        jniLib.initACP();
        jniLib.setCurrFace(1);
        jniLib.initAnimate(1);
        
        // Only face.png is checked: if it exists all five textures use .png, otherwise all five
        // are looked up as .tga.
        String ext = ".png";   //assume png exists.
        File pngFile = new File(imageDirPath + "/face" + ext);
        
        if (!pngFile.exists())                        //if png doesn't exist, use tga
            ext = ".tga";
            
        int value = jniLib.faceInitialize(engine.getFace_meshpath(),
							   engine.getFatb_mesh_path(),
							   engine.getMrph_mesh_path(),
							   engine.getMrph_point_path(),
							   engine.getTeeth_texture_path(),
							   imageDirPath + "/fatb" + ext,
							   imageDirPath + "/fats" + ext,
							   imageDirPath + "/Ufat" + ext,
							   imageDirPath + "/wig2" + ext,
							   imageDirPath + "/face" + ext,
							   engine.getTeeth2_texture_path(),
							   imageDirPath + "/FaceCoordinates.txt");
							   
        // A zero result is logged and rendering carries on.
        if (value == 0)
            Log.e(TAG, "Error in initializing existing face");
    }
    
    
    
    /**
     * Called once per GL frame. It sets up the face if needed, draws, then handles any pending
     * snapshot, video, gallery save, share-menu launch or dismissal. Callers request these by
     * setting flags from other threads.
     */
    public void render(Context context, GL10 gl, int width, int height)
    {
        handleRevealActions();
        
        // A cleared isSetUp means an existing face must be loaded; setting isLoadingFace lets
        // handlePostRenderingActions finish the UI work after this frame's draw.
        if (!isSetUp)
        {
            isSetUp = true;
            shouldResetEvent = false;
            setUpRenderer(width, height);
            shouldDoAction = true;
            isLoadingFace = true;
        }
        
        else if (shouldResetEvent)
        {
            shouldResetEvent = false;
            isSetUp = true;
            initRenderer(width, height);
            writeFiles();
            shouldDoAction = true;
            shouldShowTapTutorial = true;
            
            // Re-enables touch on the activity window once the new face is built.
            handler.post(new Runnable()
                {
                    public void run()
                    {
                        ((NewPhotoActivity)mContext).getWindow().clearFlags(
														 WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
        }
        
        // Draws every frame, whatever branch ran above.
        engine.getGl2jniLib().faceDraw(width, height);
        
        // isSetUp is true after either setup branch and by default, so the export and share checks
        // run on almost every frame.
        if (isSetUp)
        {
        
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            
            // allow for effect height
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            int canvasWidth = displaymetrics.widthPixels;
            // The capture area takes its width from the display and its height from the activity's
            // effect view.
            int canvasHeight = ((NewPhotoActivity)mContext).getEffectViewHeight();
            
            // Snapshot and video are exclusive within one frame; if both flags are set, the video
            // flag stays up and is handled on a later frame.
            if (mTakeSnapshot)
            {
                exportSnapshot(gl, canvasWidth, canvasHeight);
                mTakeSnapshot = false;
                mHasTakenSnapshot = true;
                dismissProgressDialog();
                
                Model.handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ((NewPhotoActivity) Model.this.mContext).getWindow()
								.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    });
            }
            
            else if (mSaveVideo)
            {
                // The flag is cleared before exporting so the next frame does not start a second
                // export.
                mSaveVideo = false;
                isSavingVideo = true;
                exportVideo(canvasWidth, canvasHeight);
                handler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (isExportingGif)
                            {
                                Toast.makeText(mContext, R.string.gif_saved, Toast.LENGTH_LONG).show();
                                ALAppController.logEvent("Share Action", "Download Content", "GIF", -1);
                            }
                            
                            else
                            {
                                ALAppController.logEvent("Share Action", "Download Content",
										  "Video", -1);
                                Toast.makeText(mContext, R.string.video_saved, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            }
            
            // Checked independently of the snapshot branch, so a snapshot and a gallery insert can
            // happen in the same frame; the insert runs on this GL thread and only the toast is
            // posted.
            if (mSaveImageToGallery)
            {
                mSaveImageToGallery = false;
                final boolean success = doSaveImageToGallery();
                handler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (success)
                            {
                                ALAppController.logEvent("Share Action", "Download Content", "Photo", -1);
                                Toast.makeText(mContext, R.string.image_saved, Toast.LENGTH_LONG).show();
                            }
                            
                            else
                                Toast.makeText(mContext, R.string.image_not_saved, Toast.LENGTH_LONG).show();
                                
                            dismissProgressDialog();
                        }
                    });
            }
            
            
            // Because renderCount wraps at 100, the condition holds for counts 31 to 99 in each
            // cycle, which delays the share menu by at least about 30 frames after
            // initializeCreate resets the counter.
            if (shouldLaunchShareMenu && renderCount > 30)
            {
                shouldLaunchShareMenu = false;
                handler.post(new Runnable()
                    {
                        public void run()
                        {
                            ((NewPhotoActivity) mContext).mEffectsFragment.shouldLaunchShareMenu = false;
                            ((NewPhotoActivity) mContext).mEffectsFragment.shareButtonClick();
                        }
                    });
            }
            
            // While shouldDoAction is set, every frame posts a dismissal and a delayed reset of
            // isProcessing one second later.
            if (shouldDoAction)
            {
                handler.post(new Runnable()
                    {
                        public void run()
                        {
                            dismissProgressDialog();
                            Model.handler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        isProcessing = false;
                                    }
                                }, 1000);
                        }
                    });
            }
            
            // Keeps the counter in 0..99: 99 becomes 100, then 0.
            renderCount++;
            renderCount = renderCount % 100;
        }
        
        handlePostRenderingActions();
    }
    
    
    
    /**
     * Builds an ffmpeg command that takes the effect's sound plus raw RGBA frames from the native
     * library, and writes an mp4 or gif under the export Video directory. It then registers the
     * file with the gallery on the handler thread.
     */
    void exportVideo(int width, int height)
    {
    
        // keep the aspect ratio at a fixed width, rounded down to an even height
        int output_width = 512;  // always
        // The width is fixed at 512 and the height scaled to keep the canvas aspect; an odd result
        // is lowered by one because yuv420p needs even dimensions, e.g. a 1024x1026 canvas gives
        // 513, then 512.
        int output_height = (int) (output_width / (float) width * height);
        
        if ((output_height % 2) != 0)
            output_height = output_height - 1;
            
        // Names are timestamped to the second, so two exports within one second get the same name
        // and the second one overwrites the first, as -y allows.
        String dateFormat = "yyyy-MM-dd_HH-mm-ss";
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        // ffmpeg picks the output format from the name's extension.
        currentVideoName = df.format(new Date()) + (isExportingGif ? ".gif" : ".mp4");
        
        output_dir = DataManager.getExportPath() + "/Video";
        output_path = output_dir + "/" + currentVideoName;
        
        File dir = new File(output_dir);
        dir.mkdirs();
        // Lets a subclass set the length and delay for this action before they go into the command
        // and into ffmpegPipe.
        setCurrentVideoParameters(currentVideoAction);
        
        // GIFs are rendered at 10 frames per second and videos at 20; the same value goes to
        // ffmpeg's -r and to ffmpegPipe.
        int animationFramesPerSecond = (isExportingGif ? 10 : 20);
        // Arguments are separated by newlines. The audio input comes first, shifted by the delay;
        // the second input "-" is raw RGBA frames of output_width x output_height. The size here
        // must match the one given to ffmpegPipe, since rgba takes 4 bytes per pixel, e.g. 512x640
        // is 1310720 bytes per frame.
        String ffmpegCommand = "ffmpeg\n"
					  + "-y\n"
					  + "-itsoffset\n" + (currentVideoDelay / 1000.0f) + "\n"
					  + "-i\n" + getVideoSoundPath(currentVideoAction) + "\n"
					  + "-r\n" + animationFramesPerSecond + "\n"
					  + "-f\n" + "rawvideo\n"
					  + "-pix_fmt\n" + "rgba\n"
					  + "-s\n" + output_width + "x" + output_height + "\n"
					  + "-i\n" + "-\n"
					  + "-preset\n" + "ultrafast\n"
					  + "-vf\n" + "vflip\n"
					  + "-pix_fmt\n" + "yuv420p\n"
					  + "-c:a\n" + "aac\n"
					  + "-strict\n" + "experimental\n"
					  + "-async\n" + "1\n"
					  + output_path;
					  
					  
        
        GL2JNILib jniLib = engine.getGl2jniLib();
        jniLib.ffmpegPipe(ffmpegCommand, output_width, output_height, currentVideoAction,
				   currentVideoLength, currentVideoDelay, animationFramesPerSecond);
        // Copied into a final local because the posted runnable needs a final value and
        // output_path is a field that a later export would replace.
        final String exportedPath = output_path;
        
        handler.post(new Runnable()
            {
                public void run()
                {
                    exportToGallery(exportedPath);
                    Model.this.dismissProgressDialog();
                    Model.this.isSavingVideo = false;
                }
            });
    }
    
    
    
    /**
     * Base version returns an empty string, which becomes the audio -i argument; subclasses return
     * a sound file per action.
     */
    protected String getVideoSoundPath(int action)
    {
    
        /* subclasses override this */
        return "";
    }
    
    
    
    /**
     * Registers the exported file in MediaStore's video table and asks the media scanner to scan
     * it. Duration defaults to 12000 ms and is replaced by the retriever's metadata when present.
     * If setDataSource succeeds, control falls through to the final block. If it fails, the inner
     * catch inserts the row, and if the file cannot be opened the outer catch does the same. Each
     * path returns the inserted URI.
     */
    private Uri exportToGallery(String filePath)
    {
        final String VIDEO_MIME_TYPE = "video/*";
        final String GIF_MIME_TYPE = "image/gif";
        
        Context context = ApptlyApplication.context();
        
        // Without an application context nothing is inserted; the toast uses mContext instead and
        // null is returned.
        if (context == null)
        {
            Toast.makeText(mContext, "Failed to export video.", Toast.LENGTH_LONG).show();
            return null;
        }
        
        long duration = 12000;
        ContentValues values;
        Uri videoUri;
        
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File file = new File(filePath);
        
        try
        {
        
            FileInputStream fileStream = new FileInputStream(file.getAbsolutePath());
            
            try
            {
                retriever.setDataSource(fileStream.getFD());
                fileStream.close();
                
            }
            
            catch (Exception e)
            {
                fileStream.close();
                e.printStackTrace();
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                
                if (time != null)
                    duration = Long.parseLong(time);
                    
                else
                    duration = 12000;
                    
                String type;
                
                // The MIME type follows isExportingGif as read when this runs on the handler, not
                // when the export began.
                if (isExportingGif)
                    type = GIF_MIME_TYPE;
                    
                else
                    type = VIDEO_MIME_TYPE;
                    
                values = new ContentValues(8);
                values.put(MediaStore.Video.Media.MIME_TYPE, type);
                values.put(MediaStore.Video.Media.DATA, filePath);
                values.put(MediaStore.Video.Media.SIZE, file.length());
                values.put(MediaStore.Video.Media.DURATION, duration);
                
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                
                videoUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
								 Uri.parse("file://" + filePath)));
                                 
                return videoUri;
                
            }
        }
        
        catch (Exception e)
        {
            e.toString();
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            
            if (time != null)
                duration = Long.parseLong(time);
                
            String type;
            
            if (isExportingGif)
                type = GIF_MIME_TYPE;
                
            else
                type = VIDEO_MIME_TYPE;
                
            values = new ContentValues(8);
            values.put(MediaStore.Video.Media.MIME_TYPE, type);
            values.put(MediaStore.Video.Media.DATA, filePath);
            values.put(MediaStore.Video.Media.SIZE, file.length());
            values.put(MediaStore.Video.Media.DURATION, duration);
            
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            
            videoUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							 Uri.parse("file://" + filePath)));
            return videoUri;
            
        }
        
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        
        if (time != null)
            duration = Long.parseLong(time);
            
        String type;
        
        if (isExportingGif)
            type = GIF_MIME_TYPE;
            
        else
            type = VIDEO_MIME_TYPE;
            
        values = new ContentValues(8);
        values.put(MediaStore.Video.Media.MIME_TYPE, type);
        values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        
        videoUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
						 Uri.parse("file://" + filePath)));
                         
        return videoUri;
    }
    
    
    
    /**
     * Converts the touch to 0..1 coordinates with y flipped so 0 is at the bottom, e.g. (540, 480)
     * in a 1080x1920 view gives x 0.5, y 0.75. The native handler runs before the subclass hook;
     * actions other than down, move and up are ignored.
     */
    public void handleAction(Context context, MotionEvent event, float width, float height)
    {
        float x = event.getX() / width;
        float y = 1.f - event.getY() / height;
        int pEvent = event.getAction();
        GL2JNILib jniLib = engine.getGl2jniLib();
        
        switch (pEvent)
        {
            case MotionEvent.ACTION_DOWN:
				jniLib.handleActionDown(x, y);
				handleActionDown();
				break;
				
            case MotionEvent.ACTION_MOVE:
				jniLib.handleActionMove(x, y);
				break;
				
            case MotionEvent.ACTION_UP:
				jniLib.handleActionUp(x, y);
				handleActionUp();
				break;
        }
    }
    
    
    
    public void handlePanGesture(MotionEvent event)
    {
    }
    
    
    
    /**
     * Base version resets to 6000 ms length and 2000 ms delay whatever the action; exportVideo
     * calls it before building the command.
     */
    protected void setCurrentVideoParameters(int currentVideoAction)
    {
        currentVideoLength = 6000;
        currentVideoDelay = 2000;
    }
    
    
    
    public void handleRevealActions()
    {
    }
    
    
    
    /**
     * Runs at the end of each frame. It acts only once per raise of isLoadingFace, which is set by
     * render's load branch and by hideProgressBar. The posted work hides the progress bar, leaves
     * edit mode if asked, runs postLoadingFace, re-enables touch and shows the tap tutorial at
     * most once.
     */
    void handlePostRenderingActions()
    {
    
        if (isLoadingFace)
        {
            isLoadingFace = false;
            
            try
            {
                Thread thread = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            handler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        ((NewPhotoActivity)mContext).hideProgressBar();
                                        
                                        if (shouldExitEditMode)
                                        {
                                            shouldExitEditMode = false;
                                            exitEditMode();
                                        }
                                        
                                        postLoadingFace();
                                        
                                        ((NewPhotoActivity) mContext).getWindow().clearFlags(
														 WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        if (shouldShowTapTutorial)
                                        {
                                            shouldShowTapTutorial = false;
                                            showTapTutorial();
                                        }
                                    }
                                });
                        }
                    });
                
                thread.start();
            }
            
            catch (Exception e)
            {
            }
        }
    }
    
    
    
    /**
     * Like the dialog helpers, a worker thread only posts to the handler, which calls the
     * activity's showProgressBar.
     */
    public void showProgressBar()
    {
        new Thread(new Runnable()
            {
                public void run()
                {
                    handler.post(new Runnable()
                        {
                            public void run()
                            {
                                ((NewPhotoActivity) mContext).showProgressBar();
                            }
                        });
                }
            }).start();
    }
    
    
    
    /**
     * Does not hide anything itself: after a 100 ms pause it raises isLoadingFace on the handler
     * thread, and the next frame's handlePostRenderingActions hides the bar.
     */
    public void hideProgressBar()
    {
        new Thread(new Runnable()
            {
                public void run()
                {
                
                    try
                    {
                        Thread.sleep(100);
                    }
                    
                    catch (Exception e)
                    {
                    }
                    
                    handler.post(new Runnable()
                        {
                            public void run()
                            {
                                isLoadingFace = true;
                            }
                        });
                }
            }).start();
    }
    
    
    
    /**
     * Hides share and shows the edit controls before switching the native library into edit mode;
     * unlike exitEditMode, it assumes the views exist.
     */
    public void prepareEditMode()
    {
        ImageButton button = ((NewPhotoActivity) mContext).findViewById(R.id.shareButton);
        button.setVisibility(View.INVISIBLE);
        
        ImageView editApplyButton = ((NewPhotoActivity) mContext).findViewById(R.id.edit_apply_button);
        editApplyButton.setBackgroundResource(R.drawable.edit_apply_button);
        
        View v = ((NewPhotoActivity) mContext).findViewById(R.id.edit_control_view);
        v.setVisibility(View.VISIBLE);
        
        engine.getGl2jniLib().enterToEditMode();
    }
    
    
    
    /**
     * Views that are missing are skipped; the native edit state is left alone, while
     * prepareToGoBackToScrollView also cancels it.
     */
    public void exitEditMode()
    {
        ImageButton button = ((NewPhotoActivity) mContext).findViewById(R.id.shareButton);
        
        if (button != null)
            button.setVisibility(View.VISIBLE);
            
        View v = ((NewPhotoActivity) mContext).findViewById(R.id.edit_control_view);
        
        if (v != null)
            v.setVisibility(View.INVISIBLE);
    }
    
    
    
    /**
     * Marks the face as loaded from disk: the snapshot counts as taken, and render will not
     * rebuild the face on its next frame.
     */
    protected void setLoaded()
    {
        this.doFilesExist = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = true;
        shouldResetEvent = false;
    }
    
    
    
    public void handleActionDown()
    {
    
    }
    
    
    
    public void handleActionUp()
    {
    }
    
    
    
    public void handleScaleGesture(MotionEvent event)
    {
    }
    
    
    
    public void handleRotationGesture(MotionEvent event)
    {
    }
    
    
    
    public boolean updateThumbnailIfNeeded()
    {
        return false;
    }
    
    
    
    public boolean didEditEnough()
    {
        return engine.getGl2jniLib().didEditEnough();
    }
    
    
    
    public void postLoadingFace()
    {
    
    }
    
    
    
    /**
     * Inserts a MediaStore row pointing at the JPEG that exportSnapshot already wrote under Image;
     * nothing is copied. DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, as those columns
     * expect.
     */
    public boolean doSaveImageToGallery()
    {
        String dir = DataManager.getExportPath();
        
        if (currentJpegName == null)
        {
            Log.e(TAG, "error: currentJpegName is null");
            return false;
        }
        
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        
        String path = dir + "/Image/" + currentJpegName;
        values.put(MediaStore.Images.Media.DATA, path);
        
        try
        {
            ApptlyApplication.context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        }
        
        catch (Exception e)
        {
            Log.e(TAG, "error: failed to insert URI");
            return false;
        }
    }
    
    
    
    /**
     * Reads the canvas with square_top = (canvasHeight - canvasWidth) / 2 as the first coordinate
     * and 0 as the second, e.g. 1400 and 1080 give 160. It writes a JPEG at quality 90 and returns
     * the full path, or null on failure. currentJpegName is set before the write, so
     * doSaveImageToGallery sees the new name even if writing fails.
     */
    public String exportSnapshot(GL10 gl, int canvasWidth, int canvasHeight)
    {
        String dir = DataManager.getExportPath() + "/Image/";
        Bitmap bp = null;
        
        // Calculate the region of the screen to capture
        int square_top = (canvasHeight - canvasWidth) / 2;
        int width = canvasWidth;
        int height = canvasHeight;
        
        if (mTakeSnapshotForShare)
        {
            mTakeSnapshotForShare = false;
            bp = getPixels(square_top, 0, width, height, gl);
        }
        
        else
            bp = GLSnapshotHelper.savePixels(square_top, 0, width, height, gl);
            
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        
        String fileName = df.format(new Date()) + ".jpg";
        currentJpegName = fileName;
        File file = null;
        FileOutputStream out = null;
        File dirFile = new File(dir);
        
        if (!dirFile.exists())
            dirFile.mkdirs();
            
        file = new File(dirFile, fileName);
        
        // Names resolve to the second, so a second snapshot within one second replaces the first
        // file.
        if (file.exists())
            file.delete();
            
        try
        {
            out = new FileOutputStream(file);
            bp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            bp = null;
            return dir + fileName;
        }
        
        catch (Exception e)
        {
            try { if (out != null) out.close(); } catch (Exception closeError) { }
            Log.e(TAG, e.getMessage());
        }
        
        return null;
    }
    
    
    
    /**
     * Overridable pixel source used only for share snapshots; the base version reads the same
     * region through GLSnapshotHelper.
     */
    public Bitmap getPixels(int x, int y, int width, int height, GL10 gl)
    {
        return GLSnapshotHelper.savePixels(x, y, width, height, gl);
    }
    
    
    
    /**
     * Stores true under the effect's SKU in shared preferences, writing synchronously with commit,
     * then refreshes the effect list. If getSKU throws FreeEffectException, the exception is
     * printed and the key keeps its initial value, which is logged.
     */
    public void unlockEffect(Effect effect)
    {
    
        String key = "";
        
        try
        {
            key = effect.getSKU(); // may throw free effect exception.
        }
        
        catch (FreeEffectException e)
        {
            e.printStackTrace();
        }
        
        if (key.equals(""))
            Log.e("Model", "sku is null!");
            
        SharedPreferences settings = ALAppController.getSharedPreference();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, true);
        editor.commit();
        
        updateEffectsHorizontalScrollView();
    }
    
    
    
    protected void showAppPage(String packageName)
    {
    
        // call the appropriate marketplace (for Amazon and Google Play)
        try
        {
            if (ApptlyApplication.isAmazonApp())
            {
                Intent amazonIntent = new Intent(Intent.ACTION_VIEW,
										 Uri.parse("amzn://apps/android?p=" + packageName));
				mContext.startActivity(amazonIntent);
            }
            
            else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							       .parse("market://details?id=" + packageName));
				mContext.startActivity(intent);
            }
        }
        
        catch (ActivityNotFoundException e1)
        {
        }
    }
    
    
    
    public void scrollToStore()
    {
    
    }
    
    
    
    /**
     * Restores the normal buttons and discards the native edit in progress.
     */
    public void prepareToGoBackToScrollView()
    {
        exitEditMode();
        getEngine().getGl2jniLib().cancelEditResult();
    }
    
    
    
    /**
     * Shows the effect scroll, hides the mix and video scrolls, then lets the subclass refresh its
     * effect list.
     */
    public void effectRadioButtonTapped()
    {
        View effectsScrolls = ((NewPhotoActivity) mContext).findViewById(R.id.effect_scrolls);
        effectsScrolls.setVisibility(View.VISIBLE);
        
        View mixScrolls = ((NewPhotoActivity) mContext).findViewById(R.id.mix_scrolls);
        mixScrolls.setVisibility(View.GONE);
        
        View videoScrolls = ((NewPhotoActivity) mContext).findViewById(R.id.video_scrolls);
        videoScrolls.setVisibility(View.GONE);
        
        updateEffectsHorizontalScrollView();
    }
    
    
    
    /**
     * Makes the tutorial image visible and runs the scale animation on it; render sets
     * shouldShowTapTutorial for new faces and handlePostRenderingActions calls this once.
     */
    public void showTapTutorial()
    {
        ImageView image = ((NewPhotoActivity) mContext).findViewById(R.id.tapTutorialImage);
        image.setVisibility(View.VISIBLE);
        
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.scale);
        image.startAnimation(a);
    }
}
