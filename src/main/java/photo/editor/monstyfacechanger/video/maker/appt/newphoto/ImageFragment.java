/*
 * Lists the image files in the Image folder under the export path and shows them as a one-column
 * list of cards with thumbnail, name and size; tapping a card opens ShareActivity for that file.
 * The static imagePaths list is the one shared state. onCreateView and update clear it, refill it
 * through listAllImages, and give that same list to a new adapter, so the adapter reads exactly
 * what the fragment filled. An empty-state layout is shown when no file qualifies.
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

public class ImageFragment extends Fragment {

    /**
     * Static, so one list is shared by every instance of this fragment. listAllImages only appends
     * to it, which is why every caller clears it first.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    MycreationAdapter mycreationAdapter;
    RecyclerView rv_mycreation;
    View rootView;
    private LinearLayout noimage;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_images, viewGroup, false);

        noimage = rootView.findViewById(R.id.noimage);

        // Cleared first because the static list can still hold paths from an earlier view
        // creation, which would otherwise be listed twice.
        imagePaths.clear();

        String exportPath = DataManager.getExportPath();
        listAllImages(new File(exportPath + "/Image"));
        // noimage is shown when no file passed the filters, including when the folder does not
        // exist and nothing was listed.
        if (imagePaths.size() == 0 || imagePaths.size() <= 0) {
            noimage.setVisibility(View.VISIBLE);
        } else {
            noimage.setVisibility(View.GONE);
        }


        rv_mycreation = rootView.findViewById(R.id.rv_mycreation);
        rv_mycreation.setHasFixedSize(true);
        // With a span count of 1 the grid behaves as a single-column list.
        rv_mycreation.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mycreationAdapter = new MycreationAdapter(getContext(),  imagePaths);
        rv_mycreation.setAdapter(mycreationAdapter);
        return rootView;
    }

    // Collects images larger than 1 KiB from the folder, newest name first
    private void listAllImages(File file) {
        // listFiles returns null when the path is not a readable directory; the list is then left
        // unchanged and only "Empty Folder" is printed.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (int i = listFiles.length - 1; i >= 0; i--) {
                String path = listFiles[i].toString();
                File imageFile = new File(path);
                Log.d("" + imageFile.length(), "" + imageFile.length());
                // Files of 1024 bytes or fewer are skipped; from 1025 bytes up the extension test
                // decides.
                if (imageFile.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png") || imageFile.toString().contains(".jpeg")) {
                    // The extension test is a case-sensitive substring match on the whole path, so
                    // a.JPG is skipped while any path containing .jpg, .png or .jpeg is kept.
                    imagePaths.add(path);
                }
                System.out.println(path);
            }
            // Sorting then reversing gives descending order of the full path strings, compared
            // character by character, so IMG_2.jpg comes before IMG_10.jpg.
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
            return;
        }
        System.out.println("Empty Folder");
    }

    /**
     * Rescans the folder and rebinds the list after files change. It relies on onCreateView having
     * set rootView and noimage; if called earlier, the resulting exception is caught and the view
     * stays as it was.
     */
    public void update() {
        try {

            imagePaths.clear();
            String exportPath = DataManager.getExportPath();
            // java.io.File drops the trailing slash, so this is the same directory onCreateView
            // scans.
            listAllImages(new File(exportPath + "/Image/"));
            if (imagePaths.size() == 0 || imagePaths.size() <= 0) {
                noimage.setVisibility(View.VISIBLE);
            } else {
                noimage.setVisibility(View.GONE);
            }

            rv_mycreation = rootView.findViewById(R.id.rv_mycreation);
            rv_mycreation.setHasFixedSize(true);
            rv_mycreation.setLayoutManager(new GridLayoutManager(getContext(), 1));
            // A new adapter over the same static list replaces the old one, so the whole list is
            // redrawn rather than notified item by item.
            mycreationAdapter = new MycreationAdapter(getContext(),  imagePaths);
            rv_mycreation.setAdapter(mycreationAdapter);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Holds the list by reference, not a copy, so clearing and refilling imagePaths in the
     * fragment changes what getItemCount reports.
     */
    class MycreationAdapter  extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {

        private long KiB = 1024;
        private long MiB = KiB * KiB;
        private DecimalFormat format = new DecimalFormat("#.##");
        ArrayList<String> imagegallary = new ArrayList<>();
        Context context;
        ArrayList<String> imagePaths;
        SparseBooleanArray mSparseBooleanArray;

        public MycreationAdapter(Context context, ArrayList<String>  imagePaths) {

            this.context = context;
            this.imagePaths = imagePaths;
            mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder,  final int position) {
            // Glide loads the file into the thumbnail asynchronously. position is captured at bind
            // time, so the click listener opens whatever path held that index when the card was
            // bound.
            Glide.with(this.context).load(this.imagePaths.get(position)).into(holder.iv_creationimage);
            holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(ImageFragment.this.getActivity(), ShareActivity.class);
                    intent.putExtra("shareimagepath", MycreationAdapter.this.imagePaths.get(position));
                    intent.putExtra("sharemode", "PHOTO");
                    intent.putExtra("isDelete", true);
                    ImageFragment.this.startActivity(intent);

                    // The ad is shown after ShareActivity is started, and only if the interstitial
                    // kept by Creation_Activity has finished loading; otherwise the tap just opens
                    // the share screen.
                    if(Creation_Activity.mInterstitialAd.isLoaded()){
                        Creation_Activity.mInterstitialAd.show();
                    }
                }
            });
            holder.txtName.setText("Name  :  " + new File(this.imagePaths.get(position)).getName());
            // The size is read from disk each time a card is bound, so it reflects the file's
            // length at that moment.
            holder.img_size.setText("Size  :  " + getFileSize(new File(this.imagePaths.get(position))));
        }

        /**
         * More than 1 MiB gives MB, 1024 bytes or less gives B, otherwise KB. For example, 2621440
         * gives "2.5 MB" and exactly 1048576 gives "1024 KB". A path that is no longer a regular
         * file, for example deleted after listing, gives "0 B".
         */
        public String getFileSize( File file) {
            if (file.isFile()) {
                double length = file.length();
                if (length > this.MiB) {
                    return this.format.format(length / this.MiB) + " MB";
                } else if (length <= this.KiB) {
                    return this.format.format(length) + " B";
                } else {
                    return this.format.format(length / this.KiB) + " KB";
                }
            } else {
                return "0 B";
            }
        }

        public int getItemCount() {
            return this.imagePaths.size();
        }

        /**
         * Caches the card's three views once per holder; the name text lives under R.id.txtTitle.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_creationimage;
            TextView img_size;
            TextView txtName;

            public ViewHolder( View view) {
                super(view);
                this.iv_creationimage = view.findViewById(R.id.iv_creationimage);
                this.img_size = view.findViewById(R.id.img_size);
                this.txtName = view.findViewById(R.id.txtTitle);
            }
        }
    }
}
