package photo.editor.monstyfacechanger.video.maker.appt.blazar;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

import photo.editor.monstyfacechanger.video.maker.appt.model.FaceVectors;

/**
 * The face points as the native face builder reads them: one "x y" line each for the left eye,
 * the right eye and the mouth, in pixels with the origin at the bottom left.
 */
public class FaceVectorsFile {

    private final float[] points;

    private FaceVectorsFile(float[] points) {
        this.points = points;
    }

    /**
     * FaceVectors count y from the top of the bitmap, so each y is flipped against imageHeight.
     */
    public static FaceVectorsFile CreateFromFaceVectors(FaceVectors fv, int imageHeight) {
        return new FaceVectorsFile(new float[]{
                fv.leftEyeX, imageHeight - fv.leftEyeY,
                fv.rightEyeX, imageHeight - fv.rightEyeY,
                fv.mouthX, imageHeight - fv.mouthY});
    }

    /**
     * A failed write is only logged.
     */
    public void writeFile(String filePath) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < points.length; i += 2) {
            text.append(points[i]).append(' ').append(points[i + 1]).append('\n');
        }

        FileWriter writer = null;
        try {
            writer = new FileWriter(filePath);
            writer.write(text.toString());
        } catch (IOException e) {
            Log.e("FaceVectorsFile", "Could not write face points", e);
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e1) {
                Log.e("FaceVectorsFile", "Could not close FileWriter", e1);
            }
        }
    }
}
