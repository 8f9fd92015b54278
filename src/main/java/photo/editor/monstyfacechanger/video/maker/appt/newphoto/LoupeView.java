/*
 * Magnifier overlay that shows the part of a preview image around a pivot view, with a reticule
 * and a frame drawn on top. setPreviewImage snapshots the preview ImageView into mBitmap once it
 * is laid out; attachTo then positions the overlay, records the pivot centre and loads the
 * reticule; onDraw copies the snapshot region around that centre. release hides the overlay and
 * moves it off-screen. Nothing is drawn until the snapshot, frame and reticule all exist.
 */
package photo.editor.monstyfacechanger.video.maker.appt.newphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;

import photo.editor.monstyfacechanger.video.maker.R;

public class LoupeView extends FrameLayout {
    private static final String TAG = "LoupeView";

    /**
     * Overlay position applied in attachTo; both are set by setPreviewImage.
     */
    private int mLeft = 0;
    private int mTop = 0;

    private Bitmap mBitmap;
    private Bitmap mZoomFrame;
    private Bitmap mReticule;
    private Point mPoint;
    /**
     * Resource id of the decoded reticule. It starts at 0, so the first attachTo with a real
     * resource id always decodes.
     */
    private int mResId;

    public LoupeView(Context context) {
        super(context);
        init();
    }
    public LoupeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoupeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);// FrameLayout skips onDraw unless this is cleared
        mZoomFrame = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom);
    }

    public void setPreviewImage(Bitmap previewImage,final ImageView iv_preview) {
        if (iv_preview != null) {
            // Posting defers the work until the ImageView has been laid out, so its measured size
            // is known; if that size is still zero, no snapshot is taken and mBitmap keeps its
            // previous value.
            iv_preview.post(new Runnable() {
                @Override
                public void run() {
                    try {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // mTop is a fixed 66 dp. mLeft is half the difference between preview width
                    // and screen width, for example 60 for a 1200-pixel preview on a 1080-pixel
                    // screen, and negative when the preview is narrower.
                    mTop = (int) (66 * metrics.density);
                    mLeft = (iv_preview.getMeasuredWidth() - metrics.widthPixels) / 2;

                if (iv_preview.getMeasuredWidth() > 0 && iv_preview.getMeasuredHeight() > 0) {
                    // onDraw crops from this snapshot, so later changes to the ImageView are not
                    // seen until setPreviewImage runs again. RGB_565 keeps no alpha.
                    mBitmap = Bitmap.createBitmap(iv_preview.getWidth(), iv_preview.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(mBitmap);
                        iv_preview.draw(canvas);
                }
                } catch (Exception e) {
                    }
            }
            });
        }
    }
    
    
    public void attachTo(View pivotView, int resid) {
        ViewHelper.setX(this, mLeft);
        ViewHelper.setY(this, mTop);
        mPoint = new Point();
        // The pivot's centre in its parent's coordinates, used directly as a position in the
        // snapshot bitmap.
        mPoint.x = (int) ViewHelper.getX(pivotView) + pivotView.getWidth() / 2;
        mPoint.y = (int) ViewHelper.getY(pivotView) + pivotView.getHeight() / 2;
        // Decoding happens only when the reticule resource changes, so repeated calls with the
        // same id reuse the bitmap.
        if (mResId != resid) {
            mReticule = BitmapFactory.decodeResource(getResources(), resid);
            mResId = resid;
        }
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void release() {
        setVisibility(View.INVISIBLE);
        // Shifted left and up by its own measured size so it sits fully off-screen.
        ViewHelper.setX(this, -getMeasuredWidth());
        ViewHelper.setY(this, -getMeasuredHeight());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // mReticule is set only in attachTo, which sets mPoint first, so this check also
        // guarantees mPoint is set.
        if (mBitmap != null && mZoomFrame != null && mReticule != null) {
            int offsetX = 0;
            int offsetY = 0;
            Rect targetRect = new Rect(0, 0, super.getMeasuredWidth(), super.getMeasuredHeight());

            if (super.getVisibility() != View.VISIBLE) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setColor(Color.TRANSPARENT);
                paint.setAntiAlias(true);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawRect(targetRect, paint);
                return;
            }

            // Source area centred on the pivot, shifted back inside the bitmap bounds
            Rect sourceRect = new Rect();
            // The source area is the same size as the view, give or take a pixel from integer
            // halving, so the region is drawn at about 1:1.
            sourceRect.left = mPoint.x - super.getMeasuredWidth() / 2;
            sourceRect.right = mPoint.x + super.getMeasuredWidth() / 2;
            sourceRect.top = mPoint.y - super.getMeasuredHeight() / 2;
            sourceRect.bottom = mPoint.y + super.getMeasuredHeight() / 2;

            // With a 200x200 view and the pivot at x 50, left is -50, so offsetX is -50 and the
            // source becomes 0..200. On a 1080-wide bitmap with the pivot at x 1050, right is
            // 1150, so offsetX is 70 and the source becomes 880..1080.
            if (sourceRect.left < 0) {
                offsetX = sourceRect.left;
                sourceRect.left -= offsetX;
                sourceRect.right -= offsetX;
            } else if (sourceRect.right > mBitmap.getWidth()) {
                offsetX = sourceRect.right - mBitmap.getWidth();
                sourceRect.left -= offsetX;
                sourceRect.right -= offsetX;
            }
            if (sourceRect.top < 0) {
                offsetY = sourceRect.top;
                sourceRect.top -= offsetY;
                sourceRect.bottom -= offsetY;
            } else if (sourceRect.bottom > mBitmap.getHeight()) {
                offsetY = sourceRect.bottom - mBitmap.getHeight();
                sourceRect.top -= offsetY;
                sourceRect.bottom -= offsetY;
            }

            canvas.drawBitmap(mBitmap, sourceRect, targetRect, null);

            // The reticule moves off centre by the same offset the source was shifted, so it stays
            // over the pivot: centre 100 + 70 = 170 = 1050 - 880.
            canvas.drawBitmap(mReticule, (targetRect.width() - mReticule.getWidth()) / 2 + offsetX, (targetRect.height() - mReticule.getHeight()) / 2 + offsetY, null);

            // The frame is drawn last, stretched to the whole view, so it sits above the image and
            // the reticule.
            canvas.drawBitmap(mZoomFrame, null, targetRect, null);
        }
    }
}
