/*
 * Shows a GL-rendered face with a chosen effect, lets the user pick effects from horizontal strips
 * and edit feature points, and then saves or exports the result. onCreateView builds or loads a
 * Model, either from a saved image path in the launching intent or from the host activity's
 * current bitmap and face data, and passes it to the GL view. onActivityCreated then registers
 * this fragment as the listener on every effect strip. Back navigation, the apply button and the
 * save dialog all act through that Model and DataManager. They do slow work on background threads
 * and return to the main thread through the shared handler before finishing the activity. Whether
 * mPathFromIntent is null chooses between the new-photo path and the existing-photo path
 * throughout.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;
import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;
import photo.editor.monstyfacechanger.video.maker.appt.GLView;
import photo.editor.monstyfacechanger.video.maker.appt.blazar.AppModelFactory;
import photo.editor.monstyfacechanger.video.maker.appt.blazar.Model;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.StorageHelper;
import photo.editor.monstyfacechanger.video.maker.appt.effectpicker.EffectView;
import photo.editor.monstyfacechanger.video.maker.appt.effectpicker.EffectsHorizontalScrollView;
import photo.editor.monstyfacechanger.video.maker.appt.home.ShareActivity;
import photo.editor.monstyfacechanger.video.maker.appt.model.AppEffectFactory;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;

public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener {

    /**
     * Confirmation dialog for the delete menu item. Confirming deletes whatever the launching
     * intent's image extra names, recursively, and finishes the activity; cancelling only
     * dismisses the dialog.
     */
    public static class ConfirmDialog extends DialogFragment {
        public Dialog onCreateDialog(Bundle bundle) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_title);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.delete_message);
            builder.setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (getActivity().getIntent().getExtras() != null) {
                        // The path comes from the same EXTRA_KEY_IMAGE extra that onCreateView
                        // loads the working image from, so this removes the image being edited.
                        StorageHelper.deleteRecursive(new File(getActivity().getIntent().getExtras().get(NewPhotoActivity.EXTRA_KEY_IMAGE).toString()));
                    }
                    if (getActivity() != null) {
                        // The result intent carries no data; the caller only learns RESULT_OK
                        // before this activity closes.
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                        getActivity().finish();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            return builder.create();
        }
    }

    enum ShareMode {
        PHOTO,
        VIDEO,
        GIF
    }

    private static final String TAG = "EffectsFragment";
    String Mode;
    List<ResolveInfo> appInfo;
    ImageButton editApplyButton;
    EffectsHorizontalScrollView mDetailHorizontalScrollView;
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    GLView mGlView;
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    /**
     * Scaled with the same scaleBlazarView call as the GL view, but in onActivityCreated rather
     * than onCreateView.
     */
    public View mPlaceHolder;
    /**
     * Set to true whenever the user picks one of the share options, including the options that
     * launch nothing.
     */
    public boolean mShared = false;
    ImageView mTapTutorialImageView;
    EffectsHorizontalScrollView mVideoHorizontalScrollView;
    String shareBody;
    ImageButton shareButton;
    AlertDialog shareDialog;
    Intent shareIntent;
    String shareSubject;
    Uri urishare;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the fragment. The worker threads below post their UI steps through it.
     */
    Handler handler = new Handler();
    /**
     * Cleared by enableShowingIAP; no shown code sets it to true.
     */
    private boolean isShowingIAP = false;
    private Model mModel;
    /**
     * Null means a new photo supplied by NewPhotoActivity. Otherwise it holds the path of a saved
     * image being reopened. It decides whether the model is loaded or created, and which
     * saveWorkingImage overload runs.
     */
    private String mPathFromIntent = null;
    /**
     * The full list from AppEffectFactory, which also fills the effects strip. It stays null only
     * when onCreateView failed before fetching it.
     */
    private Effect[] mEffects;
    private Effect mSelectedEffect;
    /**
     * Copied into the model only in the existing-image branch of onCreateView, so it has to be set
     * before the view is created.
     */
    public boolean shouldLaunchShareMenu = false;
    boolean shouldShowMessengerDialog = false;

    /**
     * List adapter whose rows show an image, a title and an optional description with a count
     * line. The rows are built from CustomData items.
     */
    public class CustomAdapter extends ArrayAdapter<CustomData> {
        private LayoutInflater layoutInflater_;

        public CustomAdapter(Context context, int resource, List<CustomData> list) {
            super(context, resource, list);
            this.layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            CustomData customData = getItem(i);
            // A recycled row view is reused as is; only a missing view is inflated.
            if (view == null) {
                view = this.layoutInflater_.inflate(R.layout.image_list_view, null);
            }
            ImageView imageView = view.findViewById(R.id.image);
            Bitmap bitmap = customData.getImageData();
            // A null bitmap leaves the image view untouched, so a recycled row keeps the previous
            // row's picture.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            TextView titleView = view.findViewById(R.id.text);
            titleView.setText(customData.getTextData());
            String description = customData.getDescriptionTextData();
            TextView descriptionView = view.findViewById(R.id.description);
            TextView numOfHordeView = view.findViewById(R.id.numOfHorde);
            // Heights are 0 and shared by weight. With no description, the title gets weight 1.0
            // and the description 0.0, so the title fills the row. With a description, each gets
            // 0.5 and they split the row evenly.
            if (description == null || description.length() <= 0) {
                descriptionView.setText("");
                numOfHordeView.setText("");
                TableLayout.LayoutParams fullWeightParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 0, 1.0f);
                TableLayout.LayoutParams zeroWeightParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 0, 0.0f);
                titleView.setLayoutParams(fullWeightParams);
                descriptionView.setLayoutParams(zeroWeightParams);
            } else {
                descriptionView.setText(description);
                numOfHordeView.setText(customData.getNumOfHordeTextData());
                TableLayout.LayoutParams halfWeightParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 0, 0.5f);
                titleView.setLayoutParams(halfWeightParams);
                descriptionView.setLayoutParams(halfWeightParams);
            }
            return view;
        }
    }

    /**
     * Plain holder for one adapter row. Any of its fields may be null, and getView handles a null
     * bitmap or description.
     */
    public class CustomData {
        private String descriptionTextData_;
        private Bitmap imageData_;
        private String numOfHordeData_;
        private String textData_;

        public Bitmap getImageData() {
            return this.imageData_;
        }

        public String getTextData() {
            return this.textData_;
        }

        public String getDescriptionTextData() {
            return this.descriptionTextData_;
        }

        public String getNumOfHordeTextData() {
            return this.numOfHordeData_;
        }

        public void setImageData(Bitmap bitmap) {
            this.imageData_ = bitmap;
        }

        public void setTextData(String textData) {
            this.textData_ = textData;
        }

        public void setDescriptionTextData(String descriptionTextData) {
            this.descriptionTextData_ = descriptionTextData;
        }

        public void setNumOfHordeData(String numOfHordeData) {
            this.numOfHordeData_ = numOfHordeData;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    public void onPause() {
        super.onPause();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_effects, viewGroup, false);
        this.editApplyButton = rootView.findViewById(R.id.edit_apply_button);
        this.editApplyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EffectsFragment.this.editApplyButtonClick();
            }
        });
        this.mDetailHorizontalScrollView = rootView.findViewById(R.id.detail_scroll_view);
        this.mEffectsHorizontalScrollView = rootView.findViewById(R.id.effects_scroll_view);
        this.mGlView = rootView.findViewById(R.id.glTestView);
        this.mMixHorizontalScrollView = rootView.findViewById(R.id.mix_scroll_view);
        this.mPlaceHolder = rootView.findViewById(R.id.preview);
        this.mTapTutorialImageView = rootView.findViewById(R.id.tapTutorialImage);
        this.mVideoHorizontalScrollView = rootView.findViewById(R.id.video_scroll_view);
        this.shareButton = rootView.findViewById(R.id.shareButton);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EffectsFragment.this.shareButtonClick();
            }
        });
        scaleBlazarView(this.mGlView);
        try {
            Class<?> effectClass = null;
            // Existing-photo branch: runs only when the intent has extras that contain the image
            // key.
            if (!(getActivity().getIntent().getExtras() == null || !getActivity().getIntent().getExtras().containsKey(NewPhotoActivity.EXTRA_KEY_IMAGE))) {
                this.mPathFromIntent = getActivity().getIntent().getExtras().getString(NewPhotoActivity.EXTRA_KEY_IMAGE);
                // The working image is loaded first, and the model is then loaded from
                // DataManager's working path rather than from mPathFromIntent directly.
                DataManager.loadWorkingImage(this.mPathFromIntent);
                this.mModel = AppModelFactory.load(getActivity(), DataManager.getWorkingImagePath());
                if (this.mModel.getEffect() != null) {
                    effectClass = this.mModel.getEffect().getClass();
                }
                this.shareButton.setImageResource(R.drawable.android_share_icon);
                // The flag is handed to the loaded model here; the new-photo branch never sets it.
                this.mModel.shouldLaunchShareMenu = this.shouldLaunchShareMenu;
            } else {
                // New-photo branch: the resource holds a fully qualified class name for the
                // default effect, and an empty value means no effect is preselected.
                String defaultEffectClassName = getResources().getString(R.string.default_effect);
                if (!defaultEffectClassName.equals("")) {
                    effectClass = Class.forName(defaultEffectClassName);
                }
                this.shareButton.setImageResource(R.drawable.monsterfy_check_mark_3x);
            }
            this.mEffects = AppEffectFactory.getEffects();
            this.mSelectedEffect = null;
            // Matching uses exact class equality, so a subclass does not match, and the first
            // match wins. For example, if the loaded model's effect is of class X, the X instance
            // from mEffects becomes selected, not the model's own instance. With no match,
            // mSelectedEffect stays null.
            if (effectClass != null) {
                for (Effect effect : this.mEffects) {
                    if (effect.getClass().equals(effectClass)) {
                        this.mSelectedEffect = effect;
                        break;
                    }
                }
            }
            // The new-photo model is created only after the selection step, so the preselected
            // effect, or null, is passed into create.
            if (this.mPathFromIntent == null) {
                NewPhotoActivity newPhotoActivity = (NewPhotoActivity) getActivity();
                this.mModel = AppModelFactory.create(getActivity(), DataManager.getWorkingImagePath(), newPhotoActivity.getCurrentBitmap(), newPhotoActivity.getCurrentFaceVectors(), this.mSelectedEffect, newPhotoActivity.isMale());
            }
            // The GL view only receives a model if every earlier step succeeded.
            this.mGlView.initRenderer(this.mModel);
        } catch (Exception e) {
            Log.e(TAG, "Could not initialize Blazar rendering", e);
            Toast.makeText(getActivity(), "An error occurred setting up the animation effect", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    public void onViewCreated(View view, Bundle bundle) {
        // Guards against onCreateView having failed before a model existed. The cast on the next
        // call requires the host to be NewPhotoActivity.
        if (this.mModel != null) {
            this.mModel.onViewCreated();
        }
        ((NewPhotoActivity) getActivity()).createProgressBar();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_effects, menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                new ConfirmDialog().show(getFragmentManager(), "confirm_delete_dialog");
                return true;
            // Returning false leaves the share item unconsumed; the toast is the only action taken
            // here.
            case R.id.action_share:
                Toast.makeText(getActivity(), R.string.notice_taking_snapshot, Toast.LENGTH_LONG).show();
                return false;
            // The Up arrow goes through the same goBack logic as the activity's back handling.
            case android.R.id.home:
                return goBack();
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Returns true when it handles the request at once, and false when it starts an asynchronous
     * save that finishes the activity later.
     */
    boolean goBack() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        View editControlView = activity.findViewById(R.id.edit_control_view);
        // When the edit control view is absent or hidden, the screen is not in edit mode, and back
        // means leave.
        if (editControlView == null || editControlView.getVisibility() != View.VISIBLE) {
            // Read before prepareToGoBackToScrollView runs, so it reflects the state before that
            // preparation.
            boolean didChangeEffect = this.mModel.didChangeEffect();
            this.mModel.prepareToGoBackToScrollView();
            // A save is needed for a new photo or when the effect changed. An unchanged existing
            // photo just finishes with RESULT_OK.
            if (this.mPathFromIntent == null || didChangeEffect) {
                // Make the window ignore touches while the image is being saved
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Touches are blocked before this thread starts. The thread waits 50 ms, ignoring
                // interruption, and then decides how long to delay the save.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {

                        }
                        int delayMillis = 0;
                        // If the thumbnail was updated, the progress bar is shown and the save is
                        // posted 1500 ms later; otherwise it is posted with a delay of 0. Either
                        // way, buttonSaveClick is started from the handler's thread.
                        if (EffectsFragment.this.mModel.updateThumbnailIfNeeded()) {
                            delayMillis = 1500;
                            EffectsFragment.this.mModel.showProgressBar();
                        }
                        EffectsFragment.this.handler.postDelayed(new Runnable() {
                            public void run() {
                                EffectsFragment.this.buttonSaveClick();
                            }
                        }, delayMillis);
                    }
                }.start();
                // The activity is not finished here; buttonSaveClick finishes it after the file is
                // written.
                return false;
            }
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
            activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            return true;
        }
        // In edit mode, back discards the native edit and leaves edit mode, and the screen stays
        // open.
        this.mModel.getEngine().getGl2jniLib().cancelEditResult();
        this.mModel.exitEditMode();
        return true;
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        scaleBlazarView(this.mPlaceHolder);
        // A null list means onCreateView failed early, so no strip is filled or wired.
        if (this.mEffects == null) {
            return;
        }
        this.mEffectsHorizontalScrollView.addEffects(this.mEffects);
        this.mEffectsHorizontalScrollView.setOnEffectClickListener(this);
        this.mDetailHorizontalScrollView.setOnEffectClickListener(this);
        this.mMixHorizontalScrollView.setOnEffectClickListener(this);
        this.mVideoHorizontalScrollView.setOnEffectClickListener(this);
        // The selection is only pushed when effects exist; mSelectedEffect itself may still be
        // null.
        if (this.mEffects.length > 0) {
            this.mEffectsHorizontalScrollView.setSelectedEffect(this.mSelectedEffect);
        }
        this.mModel.updateEffectsHorizontalScrollView();
        this.mModel.setSelectedEffect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public boolean isNewFace() {
        return true;
    }

    /**
     * The effect is stored both here and in the model. onResume is then called directly, and its
     * only added step resets the model's snapshot.
     */
    public boolean onEffectClick(Effect effect, EffectView effectView) {
        this.mSelectedEffect = effect;
        this.mModel.setEffect(effect);
        onResume();
        return true;
    }

    /**
     * Clears isShowingIAP on the handler's thread about 500 ms later. If the sleep is interrupted,
     * the flag is left as it was.
     */
    void enableShowingIAP() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                    EffectsFragment.this.handler.post(new Runnable() {
                        public void run() {
                            EffectsFragment.this.isShowingIAP = false;
                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * When the model reports enough editing, the edit is applied; otherwise it is cancelled.
     */
    public void editApplyButtonClick() {
        if (this.mModel.didEditEnough()) {
            this.mModel.showProgressBar();
            this.mModel.saveFeaturePoints();
            this.mModel.getEngine().getGl2jniLib().applyEditResult();
            // For a reopened image, the feature points are also written next to its file, and the
            // model is marked as edited.
            if (this.mPathFromIntent != null) {
                DataManager.saveWorkingFeaturePoints(new File(this.mPathFromIntent));
                this.mModel.didEdit = true;
            }
            // Leaving edit mode is requested through a flag on the model, not by calling
            // exitEditMode directly as the cancel branch does.
            this.mModel.shouldExitEditMode = true;
            this.mModel.hideProgressBar();
            return;
        }
        // Cancel branch: exits edit mode before cancelling the native edit, which is the reverse
        // of goBack's order. It then clears the no-touch flag that goBack may have set.
        this.mModel.exitEditMode();
        this.mModel.getEngine().getGl2jniLib().cancelEditResult();
        // Let the window receive touches again
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Writes the working image off the main thread, then finishes the activity from the handler's
     * thread.
     */
    public void buttonSaveClick() {
        new Thread() {
            public void run() {
                // A reopened image is saved back to its own path; a new photo uses DataManager's
                // no-argument save.
                if (EffectsFragment.this.mPathFromIntent != null) {
                    DataManager.saveWorkingImage(new File(EffectsFragment.this.mPathFromIntent));
                } else {
                    DataManager.saveWorkingImage();
                }
                EffectsFragment.this.handler.post(new Runnable() {
                    public void run() {
                        // The fragment may have been detached during the save, leaving no activity
                        // to finish.
                        if (EffectsFragment.this.getActivity() != null) {
                            EffectsFragment.this.getActivity().setResult(Activity.RESULT_OK, new Intent());
                            EffectsFragment.this.getActivity().finish();
                            EffectsFragment.this.getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });
            }
        }.start();
    }

    public void shareButtonClick() {
        showSaveDialog();
    }

    /**
     * Shows a non-cancelable save dialog that only the close icon or a choice dismisses. The
     * transparent window background lets the layout's own shape show, and a banner ad request is
     * made each time the dialog opens.
     */
    private void showSaveDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.savedialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        Button saveImageButton = dialog.findViewById(R.id.saveimage);
        Button saveVideoButton = dialog.findViewById(R.id.savevideo);
        ((AdView) dialog.findViewById(R.id.banner_ad)).loadAd(new AdRequest.Builder().build());
        ((ImageView) dialog.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        saveImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The export flags are set before takeSnapshot so that the snapshot is taken in
                // image mode.
                EffectsFragment.this.mModel.isfromimage = true;
                EffectsFragment.this.mModel.isExportingGif = false;
                EffectsFragment.this.mModel.takeSnapshot();
                new Thread() {
                    public void run() {
                        try {
                            // The first check comes after 1 s, then every 1 s until the model
                            // reports the snapshot. An interruption ends the wait and goes
                            // straight on to saving.
                            Thread.sleep(1000);
                            while (!EffectsFragment.this.mModel.hasTakenSnapshot()) {
                                Thread.sleep(1000);
                            }
                        } catch (Exception e) {

                        }
                        // saveImageToGallery runs on this worker thread, not on the main thread.
                        EffectsFragment.this.saveImage();
                        // A user who left the screen meanwhile detached this fragment: there is no
                        // activity to start the share screen from.
                        Activity activity = EffectsFragment.this.getActivity();
                        if (activity == null) {
                            return;
                        }
                        Intent intent = new Intent(activity, ShareActivity.class);
                        // The share path is the export path plus "/Image/" plus the model's
                        // currentJpegName as it stands after the save. For example, an export path
                        // P and name N give P/Image/N.
                        intent.putExtra("shareimagepath", Uri.parse(DataManager.getExportPath() + "/Image/" + EffectsFragment.this.mModel.currentJpegName).toString());
                        intent.putExtra("isDelete", false);
                        intent.putExtra("sharemode", "PHOTO");
                        activity.startActivity(intent);
                        // Finishing removes this screen, so returning from the share screen does
                        // not land back here.
                        activity.finish();
                    }
                }.start();
                dialog.dismiss();
            }
        });
        saveVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EffectsFragment.this.mModel.isExportingGif = false;
                EffectsFragment.this.mModel.isfromimage = false;
                // A random video action is chosen before saveVideo so that the export uses it.
                EffectsFragment.this.mModel.currentVideoAction = EffectsFragment.this.mModel.getRandomVideoAction();
                EffectsFragment.this.saveVideo();
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            // After 1 s, the thread keeps polling every 1 s while the model
                            // reports a video save in progress.
                            while (EffectsFragment.this.mModel.isSavingVideo) {
                                Thread.sleep(1000);
                            }
                        } catch (Exception e) {

                        }
                        // Unlike the image path, the share screen is started from the handler's
                        // thread.
                        EffectsFragment.this.handler.post(new Runnable() {
                            public void run() {
                                Activity activity = EffectsFragment.this.getActivity();
                                if (activity == null) {
                                    return;
                                }
                                Intent intent = new Intent(activity, ShareActivity.class);
                                // Built the same way as the image path, but under "/Video/" with
                                // currentVideoName.
                                intent.putExtra("shareimagepath", Uri.parse(DataManager.getExportPath() + "/Video/" + EffectsFragment.this.mModel.currentVideoName).toString());
                                intent.putExtra("isDelete", false);
                                intent.putExtra("sharemode", "VIDEO");
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        });
                    }
                }.start();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses a single read of at most maxChars chars. The returned string always has length
     * maxChars; slots the read did not fill stay as zero chars.
     */
    public String readIt(InputStream inputStream, int maxChars) throws IOException, UnsupportedEncodingException {
        // Example: with maxChars 4 and a single read that yields "ab", the result is "ab" followed
        // by two zero chars. At end of stream, every char is zero. "UTF-8" is a charset every Java
        // platform supports.
        char[] buffer = new char[maxChars];
        new InputStreamReader(inputStream, "UTF-8").read(buffer);
        return new String(buffer);
    }

    /**
     * Shows a two-item list. The first item only marks the fragment as shared, requests an
     * interstitial and logs the event. The second item logs the event and launches shareIntent.
     * The log value passed is -1.
     */
    void handleShareToFacebook(final String shareCategory, final String shareLabel) {
        final Resources resources = ApptlyApplication.context().getResources();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setItems(new CharSequence[]{resources.getString(R.string.use_as_profile_photo), resources.getString(R.string.share_to_facebook)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        EffectsFragment.this.mShared = true;
                        ALAppController.shouldShowInterstitial = true;
                        ALAppController.logEvent(shareCategory, "FB Profile", shareLabel, -1);
                        return;
                    case 1:
                        ALAppController.logEvent(shareCategory, "Facebook", shareLabel, -1);
                        EffectsFragment.this.startShareIntent();
                        return;
                    default:
                        return;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    /**
     * Same flow as handleShareToFacebook; only the first item's label differs, using the video
     * string.
     */
    void handleShareToFacebookVideo(final String shareCategory, final String shareLabel) {
        final Resources resources = ApptlyApplication.context().getResources();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setItems(new CharSequence[]{resources.getString(R.string.use_as_profile_video), resources.getString(R.string.share_to_facebook)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        EffectsFragment.this.mShared = true;
                        ALAppController.shouldShowInterstitial = true;
                        ALAppController.logEvent(shareCategory, "FB Profile", shareLabel, -1);
                        return;
                    case 1:
                        ALAppController.logEvent(shareCategory, "Facebook", shareLabel, -1);
                        EffectsFragment.this.startShareIntent();
                        return;
                    default:
                        return;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    /**
     * Maps the chosen app's label or activity name to a send-method tag, and the first matching
     * rule wins. For example, appName "Messages" gives "message", and a label matching no rule
     * gives "more". The event is then logged with that tag.
     */
    void logShareEvent(String appName, String activityName, String shareCategory, String shareLabel) {
        String sendMethod = "more";
        if (appName.equals("Messages") || activityName.equals("android.task.mms")) {
            sendMethod = "message";
        } else if (appName.equals("Instagram") || activityName.equals("com.instagram.android.ShareHandlerActivity")) {
            sendMethod = "instagram";
        } else if (appName.equals("Twitter") || activityName.equals("com.twitter.android")) {
            sendMethod = "twitter";
        } else if (appName.equals("Gmail") || appName.equals("Email") || activityName.equals("com.android.email")) {
            sendMethod = "mail";
        } else if (appName.equals("WhatsApp") || activityName.equals("com.whatsapp")) {
            sendMethod = "whats_app";
        } else if (appName.equals("LINE") || activityName.equals("jp.naver.line.android")) {
            sendMethod = "line";
        } else if (appName.equals("Messenger") || activityName.equals("com.facebook.orca")) {
            sendMethod = "facebook_messenger";
        } else if (appName.equals("Facebook") || activityName.equals("com.facebook.katana")) {
            sendMethod = "facebook";
        }
        ALAppController.logEvent(shareCategory, sendMethod, shareLabel, -1);
        Bundle bundle = new Bundle();
        bundle.putString("send_method", sendMethod);
        bundle.putString("item_id", ALAppController.currentContentName);
        bundle.putString("content_type", ALAppController.currentContentType);
        bundle.putString("content_format", shareLabel.toLowerCase());
    }

    /**
     * Marks the fragment as shared and requests an interstitial before launching. shareIntent must
     * already be set, or startActivity fails.
     */
    void startShareIntent() {
        this.mShared = true;
        ALAppController.shouldShowInterstitial = true;
        startActivity(this.shareIntent);
    }

    /**
     * Alert whose only button, OK, just dismisses it.
     */
    public void showCopiedLinkAlert() {
        Resources resources = ApptlyApplication.context().getResources();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(resources.getString(R.string.link_copied_title));
        builder.setMessage(resources.getString(R.string.link_copied_message));
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    /**
     * Delegates to the model; it is called from the image-save worker thread.
     */
    void saveImage() {
        this.mModel.saveImageToGallery();
    }

    /**
     * Delegates to the model; the video poll loop waits on the model's isSavingVideo flag after
     * this call.
     */
    void saveVideo() {
        this.mModel.saveVideo();
    }

    /**
     * Also called directly by onEffectClick. The null check covers a failed onCreateView.
     */
    public void onResume() {
        super.onResume();
        if (this.mModel != null) {
            this.mModel.resetSnapshot();
        }
    }

    /**
     * May return null if onCreateView could not build or load the model.
     */
    public Model getModel() {
        return this.mModel;
    }

    public int getGLViewWidth() {
        // View.getWidth is 0 until the GL view has been laid out; the height getter below behaves
        // the same.
        return this.mGlView.getWidth();
    }

    public int getGLViewHeight() {
        return this.mGlView.getHeight();
    }
}
