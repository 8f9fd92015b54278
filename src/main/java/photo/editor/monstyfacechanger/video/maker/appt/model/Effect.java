package photo.editor.monstyfacechanger.video.maker.appt.model;

import java.io.Serializable;

/**
 * One entry of the effect strip. Serializable, because the effect file stores the effect object
 * itself.
 */
public interface Effect extends Serializable {

    int getImageResource();

    String getTitle();

    boolean isPurchased() throws FreeEffectException;

    void setPurchased(boolean isPurchased) throws FreeEffectException;

    double getPrice() throws FreeEffectException;

    String getSKU() throws FreeEffectException;

    boolean isFree();

    /**
     * The mode handed to the native renderer.
     */
    int getEffectMode(boolean firstFrame);
}
