/*
 * Shows a full-screen exit prompt with a banner ad, a preloaded interstitial, Yes/No/Rate buttons
 * and a grid of other apps fetched from a server. On create, if a network is up, a background task
 * posts this app's package name to a URL built from Utils parts. It parses the JSON list, drops
 * this app's own entry, shuffles the rest and signals the main-thread handler, which binds them to
 * the grid through the adapter. Yes shows the interstitial if it has loaded, otherwise the thanks
 * dialog directly, and closing the interstitial shows the same dialog. Back and the offline
 * alert's OK only reveal the exit panel.
 */
package photo.editor.monstyfacechanger.video.maker.exit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.StrictMode;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.home.MainActivity;
import photo.editor.monstyfacechanger.video.maker.appt.model.Utils;

/**
 * @brief  Exit screen with a grid of other apps
 */
@SuppressLint("NewApi")
public class Activity_Exit extends Activity {

	/**
	 * Holder of the grid cell most recently bound; getView reassigns it on each call before using
	 * it.
	 */
	GridView_RecordHolder GridView_RecordHolder;
	private TextView btnYes, btnNo, btnRate;
	GridView gridview_exit;
	public InterstitialAd mInterstitialAd;
	LinearLayout exit_lay;
	/**
	 * Entries parsed from the server in response order, minus this app's own; filled on the
	 * background thread.
	 */
	ArrayList<MakerItem.AllLinkData> gridview_firstarrary_data_exit = new ArrayList<MakerItem.AllLinkData>();
	/**
	 * Shuffled copy of the first list that the handler binds to the grid; replaced by a new list
	 * on each fetch that yields at least one entry.
	 */
	ArrayList<MakerItem.AllLinkData> gridview_finalarrary_data_exit = new ArrayList<MakerItem.AllLinkData>();
	/**
	 * serverstring holds the raw response body; appPkg_name is this app's trimmed package name,
	 * compared against each entry.
	 */
	String gridview_allapplink, serverstring, appPkg_name;
	Context context;
	/**
	 * Thanks dialog, built either in the Yes handler or after the interstitial closes; its exit
	 * listener reads this field.
	 */
	Dialog dialog;
	/**
	 * Indices of the first list already drawn during the shuffle.
	 */
	ArrayList<Integer> randomArrary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoeditormixerzone_exit);
		
		// Fetch target assembled from Utils parts: web, D_name and ".in" joined as a host, then
		// A_name, A_exit and Exit_php as path segments.
		gridview_allapplink = Utils.web + "." + Utils.D_name + ".in/" + Utils.A_name + "/"
				+ Utils.A_exit + "/" + Utils.Exit_php;

		AdView adBanner = findViewById(R.id.google_ad_banner);
		adBanner.loadAd(new AdRequest.Builder().build());
		// Starts the interstitial load now so it may be ready by the time Yes is tapped;
		// mInterstitialAd must exist before any Yes click.
		GoogleIntrestial();

		context = this;
		exit_lay = findViewById(R.id.exit_lay);

		btnYes = findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A loaded ad is shown first and the thanks dialog waits for its onAdClosed
				// callback; otherwise the same dialog is built here at once.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {

					dialog = new Dialog(Activity_Exit.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.videoeditormixerzone_thanks_dialog);
					// Not cancelable, so back or an outside tap cannot dismiss it; only its own
					// buttons act.
					dialog.setCancelable(false);
					AdView adBanner = dialog
							.findViewById(R.id.google_ad_banner);
					adBanner.loadAd(new AdRequest.Builder().build());
					TextView msg = dialog.findViewById(R.id.exit_msg);
					msg.setText("For using " + getString(R.string.app_name));

					TextView send_feedback = dialog
							.findViewById(R.id.send_feedback);
					send_feedback.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ getPackageName())));
							} catch (android.content.ActivityNotFoundException anfe) {
								Toast.makeText(
										Activity_Exit.this,
										"You don't have Google Play installed",
										Toast.LENGTH_LONG).show();
							}
						}
					});

					TextView exit_dialog = dialog
							.findViewById(R.id.exit_dialog);
					exit_dialog.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends the task to the background and then ends the process.
							moveTaskToBack(true);
							Process.killProcess(Process.myPid());
							System.exit(0);
							finish();
							dialog.dismiss();
						}
					});

					dialog.show();
				}
				
			}
		});

		btnNo = findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No returns to the main screen and removes this activity from the stack.
				Intent intent = new Intent(Activity_Exit.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		btnRate = findViewById(R.id.btnRate);

		btnRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(
							Activity_Exit.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// The grid fetch runs only with an active connection; offline, an alert is shown and the
		// grid stays empty.
		if (isOnline()) {
			new AllGridViewLinkDataFetch().execute();
		} else {
			dialog_message("Please Connect Internet !!!!");
		}

	}

	// Exit Grid view
	private void getExitGridviewLinkData() {

		JSONArray jArray;

		// An empty URL skips the request and leaves both lists unchanged.
		if (gridview_allapplink.equals("")) {

		} else {

			HttpClient httpclient = new DefaultHttpClient();
			// Relaxes the strict-mode thread policy for the calling thread, which here is the
			// task's background thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httppost = new HttpPost(gridview_allapplink);

			try {
				// Form body with a single field, packagename, set to this app's package.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("packagename",
						context.getPackageName()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				try {
					// A network failure is swallowed here, leaving serverstring at its previous
					// value before the JSON parse.
					HttpResponse response = httpclient.execute(httppost);
					serverstring = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					e.toString();
				}

				JSONObject jOBJ = new JSONObject(serverstring);
				// Expects an object whose data array holds items with AppName, PkgName and AppIcon
				// strings; a missing key throws JSONException, which ends the loop and keeps the
				// entries added so far.
				jArray = jOBJ.getJSONArray("data");

				for (int i = 0; i < jArray.length(); i++) {

					JSONObject c = jArray.getJSONObject(i);

					String AppName = c.getString("AppName");
					String PkgName = c.getString("PkgName");
					String AppIcon = c.getString("AppIcon");
					appPkg_name = getApplicationContext().getPackageName()
							.trim();

					// Leaves out the listing whose package equals this app's, so the grid shows
					// only other apps.
					if (!PkgName.equals(appPkg_name)) {
						MakerItem.AllLinkData all_data = new MakerItem.AllLinkData();
						all_data.setAppName(AppName);
						all_data.setPkgName(PkgName);
						all_data.setAppIcon(AppIcon);
						gridview_firstarrary_data_exit.add(all_data);
						// Hands the same list reference to MakerItem's static store after every
						// add, so that store always sees the full list.
						MakerItem.AllLinkData.setAllLinkData(gridview_firstarrary_data_exit);

					}
				}

			} catch (JSONException e) {
				e.toString();
			} catch (UnsupportedEncodingException e) {
				e.toString();
			} catch (IOException e) {
				e.toString();
			}

		}

	}
	/**
	 * Runs the fetch and shuffle off the main thread; results reach the UI only through
	 * handle_link_exit, not through onPostExecute.
	 */
	private class AllGridViewLinkDataFetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(final Void[] arg0) {

			try {
				getExitGridviewLinkData();
				int countD = gridview_firstarrary_data_exit.size();
				// With no entries the final list is left as it was and message 1 still goes out;
				// the handler then checks the size itself.
				if (countD > 0) {
					Random r = new Random();
					gridview_finalarrary_data_exit = new ArrayList<MakerItem.AllLinkData>(
							gridview_firstarrary_data_exit.size());
					randomArrary = new ArrayList<Integer>(
							gridview_firstarrary_data_exit.size());
					int i = 0;
					int radIndex;
					// Draws random indices until each index of the first list has been taken once,
					// skipping repeats, so the final list is a random permutation; for three
					// entries, draws 2, 2, 0, 1 give the order [2, 0, 1], the second 2 being
					// discarded without advancing i.
					while (i < gridview_firstarrary_data_exit
							.size()) {
						radIndex = r.nextInt(gridview_firstarrary_data_exit.size());
						if (!randomArrary.contains(radIndex)) {
							randomArrary.add(radIndex);
						} else {
							randomArrary.contains(radIndex);
							continue;
						}
						final MakerItem.AllLinkData data = gridview_firstarrary_data_exit
								.get(radIndex);
						gridview_finalarrary_data_exit.add(data);
						i++;
					}
				}
				handle_link_exit.sendMessage(handle_link_exit.obtainMessage(1));
			} catch (Exception e) {
				// Any exception in the fetch or the shuffle sends message 99, which the handler
				// ignores.
				handle_link_exit.sendMessage(handle_link_exit
						.obtainMessage(99));
			}
			return null;
		}
	}
	// Receives the result of the fetch task and fills the grid
	private Handler handle_link_exit = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// The handler is created on the main thread during activity construction, so this runs
			// there and may touch views; only what 1 with a non-empty list binds the grid.
			final int what = msg.what;
			if (what == 1) {
				if (gridview_finalarrary_data_exit.size() > 0) {
					watchGridviewViewLink(gridview_finalarrary_data_exit);
				} 
			} 
		}
	};

	/**
	 * Binds each AllLinkData to a cell of the given layout, reusing recycled cells through a
	 * holder stored in the view tag.
	 */
	private class GridViewAdapter extends ArrayAdapter<MakerItem.AllLinkData> {
		Context context;
		int ResourceId_layout;
		ArrayList<MakerItem.AllLinkData> exit_data = new ArrayList<MakerItem.AllLinkData>();

		public GridViewAdapter(Context context, int resource,
				ArrayList<MakerItem.AllLinkData> data) {
			super(context, resource, data);
			this.ResourceId_layout = resource;
			this.context = context;
			this.exit_data = data;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new cell is inflated and its three child views looked up once; a recycled cell
			// gets them back from its tag.
			if (convertView == null) {
				LayoutInflater inflate = ((Activity) context).getLayoutInflater();
				convertView = inflate.inflate(ResourceId_layout, parent,
						false);

				GridView_RecordHolder = new GridView_RecordHolder();
				GridView_RecordHolder.bottom_icon = convertView
						.findViewById(R.id.bottom_icon);
				GridView_RecordHolder.bottom_name = convertView
						.findViewById(R.id.bottom_name);
				GridView_RecordHolder.card_view = convertView
						.findViewById(R.id.card_view);
				convertView.setTag(GridView_RecordHolder);
			} else {
				GridView_RecordHolder = (GridView_RecordHolder) convertView
						.getTag();
			}
			MakerItem.AllLinkData all_data = exit_data.get(position);
			// Loads the icon URL center-cropped with a cross-fade, showing the bundled icon until
			// it arrives.
			Glide.with(Activity_Exit.this).load(all_data.getAppIcon()).centerCrop().placeholder(R.drawable.icon128).crossFade()
					.into(GridView_RecordHolder.bottom_icon);

			GridView_RecordHolder.bottom_name.setText(all_data.getAppName());
			GridView_RecordHolder.bottom_name.setSelected(true);

			GridView_RecordHolder.card_view
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// The listener is set again on every bind, so position always matches
							// the position this recycled view currently shows.
							new AlertDialog.Builder(Activity_Exit.this, R.style.CustomDialogTheme)
									.setTitle(
											exit_data.get(position)
													.getAppName())
									.setMessage(
											"Do you want to open "
													+ exit_data.get(position)
															.getAppName()
													+ " in Google Play Store?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													try {
														startActivity(new Intent(
																Intent.ACTION_VIEW,
																Uri.parse("market://details?id="
																		+ exit_data
																				.get(position)
																				.getPkgName())));
													} catch (android.content.ActivityNotFoundException e) {
														startActivity(new Intent(
																Intent.ACTION_VIEW,
																Uri.parse("http://play.google.com/store/apps/details?id="
																		+ exit_data
																				.get(position)
																				.getPkgName())));
														dialog.dismiss();
													}
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					});

			return convertView;

		}

	}

	static class GridView_RecordHolder {
		TextView bottom_name;
		CardView card_view;
		ImageView bottom_icon;
	}
	
	/**
	 * Returns true only when an active network exists and reports connected-or-connecting,
	 * available and connected; any failed check gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager con_manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = con_manager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()){
			if(con_manager.getActiveNetworkInfo().isAvailable()){
				if(con_manager.getActiveNetworkInfo().isConnected())
					return true;
				else
					return false;
			}
			else
				return false;
		}
		else{
			return false;
		}
	}

	/**
	 * Finds the grid and attaches a fresh adapter over data each time it is called.
	 */
	private void watchGridviewViewLink(final ArrayList<MakerItem.AllLinkData> data) {
		if (data.size() >= 0) {
			gridview_exit = findViewById(R.id.gridview_exit);
			GridViewAdapter adapter = new GridViewAdapter(Activity_Exit.this,
					R.layout.videoeditormixerzone_front_item, data);
			gridview_exit.setAdapter(adapter);

		}
	}

	/**
	 * Non-cancelable alert whose OK slides in the exit panel if it is hidden, then dismisses
	 * itself.
	 */
	public void dialog_message(String data) {
		final AlertDialog alertDialog = new AlertDialog.Builder(Activity_Exit.this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(data);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (exit_lay.getVisibility() == View.GONE) {
							exit_lay.setVisibility(View.VISIBLE);
							exit_lay.setAnimation(AnimationUtils
									.loadAnimation(Activity_Exit.this,
											R.anim.anim_bottom_slide));
						}
						alertDialog.dismiss();

					}
				});
		alertDialog.show();
	}

	/**
	 * Creates the interstitial with the ad unit from resources and starts its load; the listener
	 * acts only on close, so load success and failure pass silently.
	 */
	private void GoogleIntrestial() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Builds the same thanks dialog as the Yes path, so the two copies must change
				// together.
				dialog = new Dialog(Activity_Exit.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.videoeditormixerzone_thanks_dialog);
				
				AdView adBanner = dialog.findViewById(R.id.google_ad_banner);
				adBanner.loadAd(new AdRequest.Builder().build());
				
				dialog.setCancelable(false);
				TextView msg = dialog.findViewById(R.id.exit_msg);
				msg.setText("For using " + getString(R.string.app_name));

				TextView send_feedback = dialog.findViewById(R.id.send_feedback);
				send_feedback.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ getPackageName())));
						} catch (android.content.ActivityNotFoundException anfe) {
							Toast.makeText(
									Activity_Exit.this,
									"You don't have Google Play installed",
									Toast.LENGTH_LONG).show();
						}
					}
				});

				TextView exit_dialog = dialog.findViewById(R.id.exit_dialog);
				exit_dialog.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						moveTaskToBack(true);
						Process.killProcess(Process.myPid());
						System.exit(0);
						finish();
						dialog.dismiss();
					}
				});

				dialog.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {}

			@Override
			public void onAdLoaded() {}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the activity here; it only reveals a hidden
		// exit panel with the slide-in animation.
		if (exit_lay.getVisibility() == View.GONE) {
			exit_lay.setVisibility(View.VISIBLE);
			exit_lay.setAnimation(AnimationUtils.loadAnimation(
					Activity_Exit.this, R.anim.anim_bottom_slide));
		} 
	}
	

}
