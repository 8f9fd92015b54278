/*
 * Lets the user place the left eye, right eye and mouth markers on the new photo and turns their
 * positions into FaceVectors. The bitmap comes from NewPhotoActivity and is shown in the preview
 * and given to the loupe. One shared touch listener drags any marker, keeping its centre on the
 * photo and the loupe attached to it. After the first layout the markers are placed at fixed
 * fractions of the preview, and the done button scales their centres to bitmap pixels, stores them
 * on the activity and replaces the screen with EffectsFragment.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.model.FaceVectors;

/**
 * Shows the new photo with three markers, for the left eye, the right eye and the mouth, that the
 * user drags into place while the loupe magnifies the spot under the marker. Done turns the
 * markers' centres into face vectors in bitmap pixels and moves on to the effects.
 */
public class EyesAndMouthFragment extends Fragment {

    private ImageView mPreview;
    private View mLeftEye;
    private View mRightEye;
    private View mMouth;
    private LoupeView mLoupe;
    private Bitmap mBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eyes_and_mouth, container, false);
        mPreview = view.findViewById(R.id.eyes_mouth_preview);
        mLeftEye = view.findViewById(R.id.marker_left_eye);
        mRightEye = view.findViewById(R.id.marker_right_eye);
        mMouth = view.findViewById(R.id.marker_mouth);
        mLoupe = view.findViewById(R.id.eyes_mouth_loupe);

        mBitmap = ((NewPhotoActivity) getActivity()).getCurrentBitmap();
        mPreview.setImageBitmap(mBitmap);
        mLoupe.setPreviewImage(mBitmap, mPreview);

        View.OnTouchListener dragListener = new View.OnTouchListener() {
            // Offset from the finger to the marker's top-left corner, set on each ACTION_DOWN; one
            // pair serves all three markers because each drag starts with its own down.
            float mDownX, mDownY;

            @Override
            public boolean onTouch(View marker, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used so the offset stays valid while the
                        // marker itself moves under the finger.
                        mDownX = event.getRawX() - ViewHelper.getX(marker);
                        mDownY = event.getRawY() - ViewHelper.getY(marker);
                        mLoupe.attachTo(marker, R.drawable.loupe_reticule);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The marker's centre stays on the photo.
                        float x = event.getRawX() - mDownX;
                        float y = event.getRawY() - mDownY;
                        // The top-left may go half a marker past each edge, which lets the centre
                        // range from 0 to the preview's size. For a 40-pixel marker on a 300-pixel
                        // preview, x is held in -20..280.
                        x = Math.max(-marker.getWidth() / 2, Math.min(x, mPreview.getWidth() - marker.getWidth() / 2));
                        y = Math.max(-marker.getHeight() / 2, Math.min(y, mPreview.getHeight() - marker.getHeight() / 2));
                        ViewHelper.setX(marker, x);
                        ViewHelper.setY(marker, y);
                        mLoupe.attachTo(marker, R.drawable.loupe_reticule);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The loupe shows only while a finger is down.
                        mLoupe.release();
                        return true;
                }
                // Other actions, such as a second finger, are not consumed.
                return false;
            }
        };
        mLeftEye.setOnTouchListener(dragListener);
        mRightEye.setOnTouchListener(dragListener);
        mMouth.setOnTouchListener(dragListener);

        view.findViewById(R.id.eyes_mouth_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        // The markers start where a face that fills the photo has its eyes and mouth, once the
        // photo's size is known.
        mPreview.post(new Runnable() {
            @Override
            public void run() {
                // For a 600x600 preview the left eye's centre lands at (210, 240) and the mouth's
                // at (300, 420).
                placeMarker(mLeftEye, 0.35f, 0.4f);
                placeMarker(mRightEye, 0.65f, 0.4f);
                placeMarker(mMouth, 0.5f, 0.7f);
            }
        });
        return view;
    }

    private void placeMarker(View marker, float fractionX, float fractionY) {
        ViewHelper.setX(marker, mPreview.getWidth() * fractionX - marker.getWidth() / 2);
        ViewHelper.setY(marker, mPreview.getHeight() * fractionY - marker.getHeight() / 2);
    }

    void done() {
        // The photo fills the preview, so view pixels scale to bitmap pixels on each axis.
        float scaleX = (float) mBitmap.getWidth() / mPreview.getWidth();
        float scaleY = (float) mBitmap.getHeight() / mPreview.getHeight();
        FaceVectors faceVectors = new FaceVectors(
                centerX(mLeftEye) * scaleX, centerY(mLeftEye) * scaleY,
                centerX(mRightEye) * scaleX, centerY(mRightEye) * scaleY,
                centerX(mMouth) * scaleX, centerY(mMouth) * scaleY);

        NewPhotoActivity activity = (NewPhotoActivity) getActivity();
        activity.setCurrentFaceVectors(faceVectors);
        EffectsFragment effectsFragment = new EffectsFragment();
        // The activity keeps the fragment it hands over to; it is registered before the
        // transaction is committed.
        activity.setEffectsFragment(effectsFragment);
        getFragmentManager().beginTransaction().replace(android.R.id.content, effectsFragment).commit();
    }

    private static float centerX(View marker) {
        // Float division keeps the half pixel of an odd-width marker, unlike the integer halves in
        // the drag clamp.
        return ViewHelper.getX(marker) + marker.getWidth() / 2f;
    }

    private static float centerY(View marker) {
        return ViewHelper.getY(marker) + marker.getHeight() / 2f;
    }
}
