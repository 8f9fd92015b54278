/*
 * Shows one Effect as a tappable tile. setEffect binds the child views that init looks up, copies
 * the effect's image and title, and picks the visible badge from the effect's free flag and the
 * app's generation mode. It also stores the effect as the view's tag, which getEffect reads back.
 * Clicks land on the overlay child and are passed on with this EffectView as the source. Selection
 * is only a flag kept here for the owning list to query, and the helpers that touch child views
 * assume setEffect or setOnClickListener has already run init.
 */
package photo.editor.monstyfacechanger.video.maker.appt.effectpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;
import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;

public class EffectView extends RelativeLayout {

    private final static String TAG = EffectView.class.getSimpleName();

    private static final float DEFAULT_SCALE = 1.0f;

    private static final float SCALE = 0.0f;

    private static final int SELECTED_COLOR = Color.parseColor("#c00a09");

    ImageView mEffectImage;
    ImageView mEffectImageBadge;
    ImageView mEffectImageBadgeTopLeft;

    TextView mEffectText;
    TextView mEffectTextCenter;

    View mOverlay;

    private boolean mSelected = false;

    private Effect mEffect;

    public EffectView(Context context) {
        super(context);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resets the scale to 1 on both axes after inflation, through the nineoldandroids helper,
        // so a tile starts at full size.
        ViewHelper.setScaleX(this,DEFAULT_SCALE);
        ViewHelper.setScaleY(this,DEFAULT_SCALE);
    }

    /**
     * Looks up the children lazily: the lookup repeats only while the image, title or overlay
     * reference is still null, so calling it from several entry points is cheap. It must run after
     * the row layout has been inflated, or the lookups return null.
     */
    private void init() {
        if (mEffectImage == null || mEffectText == null || mOverlay == null) {
            mEffectImage = findViewById(R.id.effect_image);
            mEffectImageBadge = findViewById(R.id.effect_image_badge);
            mEffectImageBadgeTopLeft = findViewById(R.id.effect_image_badge_topleft);
            mEffectText = findViewById(R.id.effect_text);
            mEffectTextCenter = findViewById(R.id.effect_text_center);
            mOverlay = findViewById(R.id.overlay);
        }
    }

    /**
     * Reads the tag written by setEffect, so it is null until setEffect has received a non-null
     * effect.
     */
    public Effect getEffect() {
        return (Effect) getTag();
    }


    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        // A null listener is ignored rather than clearing an earlier one, and registration goes to
        // the overlay child rather than to this view.
        if (onClickListener != null) {
            init();

            mOverlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tile itself, not the overlay, so handlers can cast the source to
                    // EffectView, as the scroll view's shared listener does.
                    onClickListener.onClick(EffectView.this);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured as a square based on the height
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    public void setEffect(Effect effect) {
        // A null effect leaves the previous image, title and tag unchanged.
        if (effect != null) {
            init();

            mEffect = effect;
            mEffectImage.setImageResource(effect.getImageResource());
            mEffectText.setText(effect.getTitle());
            // The title color is reset to white on each bind because setEffectTextColorAndTypeface
            // may have changed it earlier.
            mEffectText.setTextColor(Color.WHITE);
            updateEffectImageBadge();
            setTag(effect);
        }
    }

    /**
     * Re-reads the image, title and badge from the stored effect. Unlike setEffect, it does not
     * reset the text color or the tag, and it needs a prior setEffect so mEffect and the child
     * references are set.
     */
    public void update() {
        Effect effect = mEffect;
        mEffectImage.setImageResource(effect.getImageResource());
        mEffectText.setText(effect.getTitle());
        updateEffectImageBadge();
    }

    /**
     * A free effect hides both badges. Otherwise the main badge shows, except in generation mode
     * 10, where the top-left badge shows instead. Outside mode 10, the non-free branch leaves the
     * top-left badge's visibility as it was.
     */
    public void updateEffectImageBadge() {
        if (isCrossEffect()) {
            updateCrossEffectImageBadge();
        } else if (mEffect. isFree()) {
            mEffectImageBadge.setVisibility(GONE);
            mEffectImageBadgeTopLeft.setVisibility(GONE);
        } else {
            mEffectImageBadge.setVisibility(VISIBLE);
            if (ALAppController.getGenMode() == 10) {
                mEffectImageBadge.setVisibility(GONE);
                mEffectImageBadgeTopLeft.setVisibility(VISIBLE);
            }
        }
    }

    public void updateCrossEffectImageBadge() {
        if (ApptlyApplication.isAmazonApp()) {
            ApptlyApplication
                    .context()
                    .getSharedPreferences(ALAppController
                            .getAmazonSharedPreferenceName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * Only stores the flag and changes nothing on screen; EffectsHorizontalScrollView reads it
     * back through isEffectSelected.
     */
    public void setEffectSelected(boolean selected) {
        if (mSelected != selected) {
            mSelected = selected;
        }
    }

    public boolean isEffectSelected() {
        return mSelected;
    }

    public void setEffectButtonImage(int imageResourceId) {
        mEffectImage.setImageResource(imageResourceId);
    }

    public void setEffectTextColorAndTypeface(int color, int typeface) {
        mEffectText.setTextColor(color);
        // setTypeface with a null family applies the given style, for example Typeface.BOLD, to
        // the default typeface.
        mEffectText.setTypeface(null, typeface);
    }

    public void setCenterText(String text) {
        // INVISIBLE rather than GONE keeps the title's space in the layout, so the tile does not
        // reflow when the centered text takes its place.
        mEffectText.setVisibility(INVISIBLE);
        mEffectTextCenter.setVisibility(VISIBLE);
        mEffectTextCenter.setText(text);
    }

    public void setBadgeImage(int resid) {
        // Forces the main badge visible regardless of the free rules, and a later
        // updateEffectImageBadge call can hide it again.
        mEffectImageBadge.setVisibility(VISIBLE);
        mEffectImageBadge.setImageResource(resid);
    }

    private boolean isCrossEffect() {
        return false;
    }
}
