/*
 * onCreateView builds a three-column grid, wires the camera, gallery and creations buttons, then
 * calls refresh, which fills mImageDirs from DataManager. The adapter reads that shared array for
 * both its count and its bindings, so each refresh must be followed by notifyDataSetChanged. The
 * camera and gallery buttons differ only in the static ALAppController.shouldLaunchPhotoGallery
 * flag they set before starting NewPhotoActivity. MainActivity.shouldScrollToTop is shared state:
 * startNewPhoto sets it, and refresh clears it.
 */
package photo.editor.monstyfacechanger.video.maker.appt.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;
import photo.editor.monstyfacechanger.video.maker.appt.datamanager.DataManager;
import photo.editor.monstyfacechanger.video.maker.appt.newphoto.NewPhotoActivity;

/**
 * Grid of the saved photo folders, each shown by its face image, with controls for a new photo by
 * camera or gallery and for the creations screen. Photo screens are started through the activity,
 * so their results arrive at MainActivity, which calls refresh.
 */
public class PhotoListFragment extends Fragment {

    public static final int REQUEST_CODE_NEW_PHOTO = 6;
    public static final int REQUEST_CODE_OPEN_PHOTO = 7;

    RecyclerView mRecyclerView;
    PhotoAdapter mAdapter;
    /**
     * Starts as an empty array rather than null, so getItemCount returns 0 before the first
     * refresh.
     */
    File[] mImageDirs = new File[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_list, container, false);
        mRecyclerView = view.findViewById(R.id.photo_list_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapter = new PhotoAdapter();
        mRecyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.photo_list_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo source is not put in the intent; it is left in this static flag, which
                // must be set before startNewPhoto runs.
                ALAppController.shouldLaunchPhotoGallery = false;
                startNewPhoto();
            }
        });
        view.findViewById(R.id.photo_list_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ALAppController.shouldLaunchPhotoGallery = true;
                startNewPhoto();
            }
        });
        view.findViewById(R.id.photo_list_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Creation_Activity.class));
            }
        });
        // refresh runs only after mAdapter and mRecyclerView are assigned, so this first call both
        // fills the grid and can act on a pending scroll.
        refresh();
        return view;
    }

    void startNewPhoto() {
        // This is set before the screen starts, so when MainActivity gets RESULT_OK, the refresh
        // it calls scrolls to the new photo at position 0.
        MainActivity.shouldScrollToTop = true;
        getActivity().startActivityForResult(new Intent(getActivity(), NewPhotoActivity.class), REQUEST_CODE_NEW_PHOTO);
    }

    /**
     * Reads the saved folders again. The list is newest first, so a new photo is scrolled to at
     * the top.
     */
    public void refresh() {
        File[] imageDirs = DataManager.getAllImageDirs();
        // Keeps mImageDirs non-null, which getItemCount and onBindViewHolder depend on.
        mImageDirs = imageDirs != null ? imageDirs : new File[0];
        // The adapter is null before onCreateView; the array is still stored and is read once the
        // adapter exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (MainActivity.shouldScrollToTop && mRecyclerView != null) {
            // The flag is cleared before scrolling, so only one refresh scrolls; if the grid is
            // not built yet, the flag stays set for a later refresh.
            MainActivity.shouldScrollToTop = false;
            mRecyclerView.scrollToPosition(0);
        }
    }

    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions index mImageDirs directly, so they stay in step only because every change
            // to the array is followed by notifyDataSetChanged.
            final File imageDir = mImageDirs[position];
            // Each folder's thumbnail is its face.png; Glide loads it asynchronously into the
            // recycled view.
            Glide.with(getActivity()).load(new File(imageDir, "face.png")).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewPhotoActivity.class);
                    // The absolute folder path is the only extra; it names the saved photo to
                    // open.
                    intent.putExtra(NewPhotoActivity.EXTRA_KEY_IMAGE, imageDir.getAbsolutePath());
                    getActivity().startActivityForResult(intent, REQUEST_CODE_OPEN_PHOTO);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImageDirs.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            ViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.photo_list_thumb);
            }
        }
    }
}
