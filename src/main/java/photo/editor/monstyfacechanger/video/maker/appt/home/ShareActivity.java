/*
 * Shows a finished photo or video passed in through intent extras, and lets the user share it to
 * three fixed apps or to any app, or delete it. onCreate reads the path, the mode and the delete
 * flag once, sets up the preview and wires every button. Each share listener builds an ACTION_SEND
 * intent from that same path when it is tapped. A FileProvider content URI carries the file, and a
 * caption built from the app name goes along as EXTRA_TEXT. Deleting removes the file and reopens
 * the creation list, and back navigation also informs the StartApp ad object.
 */
package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;

import photo.editor.monstyfacechanger.video.maker.R;

public class ShareActivity extends AppCompatActivity {

    /**
     * Read from the "isDelete" extra, defaulting to false; it only decides whether the delete
     * button is shown.
     */
    boolean delete;
    ImageView facebookshare, instagramshare, whatsappshare, moreshare, imgDelete,arrow;
    /**
     * Preview views: onCreate makes exactly one of them visible, chosen by shareMode.
     */
    ImageView shareImage;
    VideoView sharevideo;
    /**
     * File path from the "shareimagepath" extra; the same string feeds the preview, every share
     * intent and the delete step.
     */
    String imagepath;
    /**
     * Expected to be "PHOTO" or "VIDEO", matched ignoring case; with any other value neither
     * branch runs, so the preview is not set and share taps do nothing.
     */
    String shareMode;
    String shareTitle;
    private static final String TAG = "ShareActivity";
    ActionBar actionBar;
    /**
     * Created along with the activity instance; onBackPressed forwards the back press to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    TextView txt_actionTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setUpActionBar and AdmobLoad look up views in it.
        setContentView(R.layout.activity_share);
        // StartApp is set up here with the ID from resources, before the ad object is used on back
        // press.
        StartAppSDK.init(this, getString(R.string.ApplicationID), false);
        StartAppAd.disableSplash();
        setUpActionBar();
        AdmobLoad();
        // An exception anywhere in this block jumps to the catch at the end, so views wired after
        // the failing step get no listener.
        try {
            shareImage = findViewById(R.id.shareimge);
            sharevideo = findViewById(R.id.sharevideo);
            whatsappshare = findViewById(R.id.imgWhats);
            instagramshare = findViewById(R.id.imgInsta);
            facebookshare = findViewById(R.id.imgFb);
            moreshare = findViewById(R.id.imgShare);
            imgDelete = findViewById(R.id.imgDelete);
            imagepath = getIntent().getStringExtra("shareimagepath");
            delete = this.getIntent().getBooleanExtra("isDelete", false);
            shareMode = getIntent().getStringExtra("sharemode");

            // Caption sent as EXTRA_TEXT with every share: the app name followed by a store line
            // built from this app's package name.
            shareTitle = getResources().getString(R.string.app_name) + " Create By Example Studio : https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName();

            // The delete button is hidden unless the caller asked for it.
            if (delete) {
                imgDelete.setVisibility(View.VISIBLE);
            } else if (!delete) {
                imgDelete.setVisibility(View.GONE);
            }
            // With no path the preview views keep their layout state, but the buttons below are
            // still wired.
            if (imagepath != null) {
                // Photo mode hides the video view and loads the image from the path parsed as a
                // URI.
                if (shareMode.equalsIgnoreCase("PHOTO")) {
                    shareImage.setVisibility(View.VISIBLE);
                    sharevideo.setVisibility(View.GONE);

                    shareImage.setImageURI(Uri.parse(imagepath));
                } else if (shareMode.equalsIgnoreCase("VIDEO")) {
                    shareImage.setVisibility(View.GONE);
                    sharevideo.setVisibility(View.VISIBLE);
                    // Video mode starts playback at once, and the completion listener restarts it,
                    // so the preview loops until the screen closes.
                    sharevideo.setVideoURI(Uri.parse(imagepath));
                    sharevideo.start();
                    sharevideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            sharevideo.start();
                        }
                    });
                }
            }

            // whatsaaap
            whatsappshare.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    // Both modes take imagepath as a plain file path and hand it on through the
                    // FileProvider.
                    if (shareMode.equalsIgnoreCase("PHOTO")) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        // getUriForFile needs the authority to match a FileProvider declared by
                        // this app and the file to sit under one of its configured paths;
                        // otherwise it throws IllegalArgumentException.
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        sendIntent.setType("image/*");
                        // Grants the receiving app write access to the content URI carried by this
                        // intent.
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    } else if (shareMode.equalsIgnoreCase("VIDEO")) {
                        // The video branch builds the URI into a local first so it can be logged
                        // before sending.
                        Uri vUri = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        // Logged at error level; the tag text says onCreate although this runs on
                        // a click.
                        Log.e(TAG, "onCreate: " + vUri);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, vUri);
                        sendIntent.setType("video/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            });
            // insta
            instagramshare.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    if (shareMode.equalsIgnoreCase("PHOTO")) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.instagram.android");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        sendIntent.setType("image/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    } else if (shareMode.equalsIgnoreCase("VIDEO")) {
                        Uri vUri = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + vUri);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.instagram.android");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, vUri);
                        sendIntent.setType("video/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            });
            // facebook
            facebookshare.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    if (shareMode.equalsIgnoreCase("PHOTO")) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.facebook.katana");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        sendIntent.setType("image/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    } else if (shareMode.equalsIgnoreCase("VIDEO")) {
                        Uri vUri = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + vUri);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.facebook.katana");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, vUri);
                        sendIntent.setType("video/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            });

            // No package is set here, so Android offers any app that accepts a send of this MIME
            // type, and a failure is only logged, with no toast.
            moreshare.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    if (shareMode.equalsIgnoreCase("PHOTO")) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        sendIntent.setType("image/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (shareMode.equalsIgnoreCase("VIDEO")) {
                        Uri vUri = FileProvider.getUriForFile(ShareActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + vUri);
                        Intent sendIntent = new Intent();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, vUri);
                        sendIntent.setType("video/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Asks for confirmation first; only the YES button touches the file.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShareActivity.this);
                    alertDialogBuilder.setMessage("Are you sure you want delete this?");
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A missing file is not an error; the list is still reopened below.
                            File file = new File(imagepath);
                            if (file.exists()) {
                                file.delete();
                            }
                            // The list screen held in the static field is finished before a new
                            // one starts, so the new instance replaces it instead of sitting on
                            // top of it in the back stack.
                            if (Creation_Activity.creation_activity != null) {
                                Creation_Activity.creation_activity.finish();
                            }
                            Intent intent = new Intent(ShareActivity.this.getApplicationContext(), Creation_Activity.class);
                            startActivity(intent);
                            // This screen closes after the new list starts, and the dialog is
                            // dismissed last.
                            finish();
                            dialog.dismiss();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // NO only closes the dialog; nothing is deleted.
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.show();

                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Loads the banner declared in the layout with a default request; it must run after
     * setContentView, or findViewById finds no view.
     */
    private void AdmobLoad() {
        AdView mAdView = findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Replaces the action bar's own title and up button with a custom title and back arrow from
     * the toolbar layout.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.main_toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Share Your Friends");
        txt_actionTitle.setTextColor(getResources().getColor(R.color.white));
        // The single-argument setTextSize takes scaled pixels, so this is 22sp.
        txt_actionTitle.setTextSize(22);
        arrow = findViewById(R.id.arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through onBackPressed, so the ad object is told of the press just
                // as for the system back key.
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Both are turned off so only the custom title and arrow show.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first; then the ad object is told of the press before
        // finish.
        super.onBackPressed();
        startAppAd.onBackPressed();

        finish();

    }

}
