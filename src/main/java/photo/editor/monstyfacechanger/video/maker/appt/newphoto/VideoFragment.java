/*
 * Finds the saved videos in the Video folder under the export path and shows each one as a row
 * with a thumbnail, its file name and its size. onCreateView clears the shared static videoPaths
 * list and refills it through listAllVideos. It then shows or hides the empty-state view and hands
 * that same list to the adapter. Tapping a thumbnail opens ShareActivity for that video in VIDEO
 * mode with delete enabled. After that, Creation_Activity's interstitial ad is shown if it has
 * finished loading.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.home.Creation_Activity;
import photo.editor.monstyfacechanger.video.maker.appt.home.ShareActivity;

public class VideoFragment extends Fragment {

    /**
     * A static list shared by every instance of this fragment. onCreateView empties and refills
     * it, and the adapter keeps the same reference rather than a copy, so the rows show whatever
     * the list holds at bind time.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();

    MycreationAdapter mycreationAdapter;
    View rootView;
    private LinearLayout noimage;
    RecyclerView rv_mycreation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        noimage = rootView.findViewById(R.id.noimage);
        // Emptying the list first stops a second onCreateView from adding the same paths again
        // after the first run's entries.
        videoPaths.clear();
        String path = DataManager.getExportPath();
        File direct = new File(path + "/Video");
        // The listing must finish before the size check below; a missing folder adds nothing and
        // leaves the empty-state view visible.
        listAllVideos(direct);
        if (videoPaths.size() == 0) {
            noimage.setVisibility(View.VISIBLE);
        } else {
            noimage.setVisibility(View.GONE);
        }
        rv_mycreation = rootView.findViewById(R.id.rv_mycreation);
        rv_mycreation.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column, one video per row.
        rv_mycreation.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mycreationAdapter = new MycreationAdapter(getContext(), videoPaths);
        rv_mycreation.setAdapter(mycreationAdapter);
        return rootView;
    }

    /**
     * Reads only the direct children of the folder, with no recursion. A file is kept only when it
     * is larger than 1024 bytes and its full path contains ".mp4" anywhere, so a 2000-byte
     * "clip.mp4" is added and a 900-byte one is skipped. The loop runs from the last entry to the
     * first, but the sort below sets the final order.
     */
    private void listAllVideos(File direct) {

        File[] filelist = direct.listFiles();

        if (filelist != null) {
            for (int i = filelist.length - 1; i >= 0; i--) {
                String str = filelist[i].toString();
                File fileSizeCheck = new File(str);
                Log.d(fileSizeCheck.length() + "", fileSizeCheck.length() + "");


                // The boundary is inclusive: a file of exactly 1024 bytes is skipped and one of
                // 1025 bytes passes. A path that no longer exists reports length 0 and is skipped
                // too. Skipped files are only logged and stay on disk.
                if (fileSizeCheck.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    if (fileSizeCheck.toString().contains(".mp4"))
                        videoPaths.add(str);
                }

                System.out.println(str);

            }
            // Sorting and then reversing gives descending string order of the full paths, so
            // ".../Video/b.mp4" is listed before ".../Video/a.mp4".
            Collections.sort(videoPaths);
            Collections.reverse(videoPaths);
        } else {
            System.out.println("Empty Folder");
        }
    }

    class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {

        /**
         * Binary unit sizes used by getFileSize: one KB is 1024 bytes and one MB is 1048576 bytes.
         */
        private long KiB = 1024;
        private long MiB = KiB * 1024;
        /**
         * Prints at most two decimal places and drops trailing zeros, so 1.50 prints as "1.5" and
         * 2.00 as "2".
         */
        private DecimalFormat format = new DecimalFormat("#.##");


        ArrayList<String> videoPaths;
        Context context;
        ArrayList<String> imagegallary = new ArrayList<>();
        SparseBooleanArray mSparseBooleanArray;

        public MycreationAdapter(Context context, ArrayList<String> videoPaths) {
            this.context = context;
            this.videoPaths = videoPaths;
            mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Glide loads a preview image from the video file path straight into the row's
            // thumbnail view.
            Glide.with(context).load(videoPaths.get(position)).into(holder.iv_creationimage);
            holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, so the path sent is the list
                    // entry at that index when the tap happens.
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    intent.putExtra("shareimagepath", videoPaths.get(position));
                    intent.putExtra("sharemode", "VIDEO");
                    intent.putExtra("isDelete",true);
                    startActivity(intent);
                    // The ad is shown only after startActivity has been called, and only when it
                    // is already loaded; otherwise the tap just opens the share screen.
                    if (Creation_Activity.mInterstitialAd.isLoaded()) {
                        Creation_Activity.mInterstitialAd.show();
                    }
                }
            });
            holder.txtName.setText("Name  :  "+new File(videoPaths.get(position)).getName());
            // Each bind reads the file's size from disk again, so a file deleted after listing
            // shows "0 B" rather than its old size.
            holder.img_size.setText("Size  :  "+getFileSize(new File(videoPaths.get(position))));
        }


        /**
         * A path that is no longer a file, e.g. deleted after listing, shows "0 B". Thresholds are
         * strict: 1024 bytes shows "1024 B", 1536 shows "1.5 KB", 1048576 shows "1024 KB".
         */
        public String getFileSize(final File file) {
            if (!file.isFile()) {
                return "0 B";
            }
            final double length = file.length();
            if (length > MiB) {
                return format.format(length / MiB) + " MB";
            }
            if (length > KiB) {
                return format.format(length / KiB) + " KB";
            }
            return format.format(length) + " B";
        }

        @Override
        public int getItemCount() {
            return videoPaths.size();
        }

        /**
         * Looks up the three row views once per inflated row, so rebinding a recycled row does not
         * repeat the findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView img_size;
            ImageView iv_creationimage;
            TextView txtName;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_creationimage = itemView.findViewById(R.id.iv_creationimage);
                img_size = itemView.findViewById(R.id.img_size);
                txtName = itemView.findViewById(R.id.txtTitle);

            }
        }

    }

}
