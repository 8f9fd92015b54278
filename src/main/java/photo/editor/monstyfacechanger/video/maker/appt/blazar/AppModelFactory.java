/*
 * Both methods return a MonsterfyModel typed only as Model, so callers never name the concrete
 * class.
 */
package photo.editor.monstyfacechanger.video.maker.appt.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import photo.editor.monstyfacechanger.video.maker.MonsterfyModel;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;
import photo.editor.monstyfacechanger.video.maker.appt.model.FaceVectors;

/**
 * Builds this app's model: a new face in imageDirPath, or the one saved there.
 */
public class AppModelFactory {

    /**
     * Every argument goes straight to the model constructor without checks, so a null bitmap, face
     * or effect reaches the model unchanged.
     */
    public static Model create(Context context, String imageDirPath, Bitmap bitmap, FaceVectors face, Effect effect, boolean isMale) {
        return new MonsterfyModel(context, imageDirPath, bitmap, face, effect, isMale);
    }

    public static Model load(Context context, String imageDirPath) {
        return new MonsterfyModel(context, imageDirPath);
    }
}
