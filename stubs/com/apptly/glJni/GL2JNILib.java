package com.apptly.glJni;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Stand-in for the native face renderer and video encoder (the JNI library that Engine holds).
 * It renders and encodes nothing. It keeps what it is told (the applied effect mode, edit mode
 * entered and left, edits applied) so the project's code runs and can be checked.
 *
 * Two calls leave files, because their callers rely on the native side to write them:
 * - faceInitializeRaw writes the given pixels as PNG to the face texture path (…/face.png), so a
 *   saved photo folder holds an image (setUpRenderer looks for it, the photo list shows it).
 * - ffmpegPipe writes a placeholder file at the command's output path (its last line,
 *   <export>/Video/<date>.mp4, or .gif for a GIF): Model.exportVideo only makes the folder and
 *   then hands that path to the gallery and the share screen. The placeholder is 2048 bytes,
 *   since the creations list leaves out files of 1024 bytes or fewer. It is not a playable video.
 */
public class GL2JNILib
{
    private static final String TAG = "GL2JNILib";

    private int appliedEffect = -1;
    private boolean inEditMode = false;
    private boolean movedInEditMode = false;
    private int appliedEdits = 0;

    public GL2JNILib()
    {
    }

    public void initJNI() {}
    public void setDeviceParam(int param) {}
    public void initACP() {}
    public void setCurrFace(int face) {}
    public void setViewport(int width, int height) {}
    public void loadmodify(String path, int index) {}
    public void initAnimate(int value) {}
    public void faceDraw(int width, int height) {}
    public void makeFatReq() {}
    public void updateThumbnail() {}
    public void setPropNumber(int number) {}
    public void stopBiteAnimation() {}

    /** Answers 1 (success): the face is taken as built from the files already in the folder. */
    public int faceInitialize(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
                              String teethTexture, String fatbTexture, String fatsTexture,
                              String ufatTexture, String wig2Texture, String faceTexture,
                              String teeth2Texture, String featurePoints)
    {
        return 1;
    }

    /**
     * Writes pixels (width x height ARGB ints, row by row) as PNG to faceTexture and answers 1;
     * answers 0 when the file cannot be written.
     */
    public int faceInitializeRaw(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
                                 String teethTexture, String fatbTexture, String fatsTexture,
                                 String ufatTexture, String wig2Texture, String faceTexture,
                                 String teeth2Texture, String featurePoints, int[] pixels,
                                 int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try
        {
            FileOutputStream out = new FileOutputStream(faceTexture);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return 1;
        }
        catch (Exception e)
        {
            Log.e(TAG, "cannot write " + faceTexture, e);
            return 0;
        }
    }

    /** The native side writes the edited feature points here; the stand-in knows none, so the file stays as it is. */
    public void saveFeaturePoints(String path) {}

    /**
     * command holds the ffmpeg arguments one per line, the output path last. Writes a 2048-byte
     * placeholder there (see the top of this file).
     */
    public void ffmpegPipe(String command, int width, int height, int action, int lengthMs,
                           int delayMs, int framesPerSecond)
    {
        String outputPath = command.substring(command.lastIndexOf('\n') + 1);
        byte[] data = new byte[2048];
        byte[] head = ("placeholder video " + width + "x" + height + " action " + action + "\n").getBytes();
        System.arraycopy(head, 0, data, 0, head.length);
        try
        {
            FileOutputStream out = new FileOutputStream(outputPath);
            out.write(data);
            out.close();
        }
        catch (Exception e)
        {
            Log.e(TAG, "cannot write " + outputPath, e);
        }
    }

    public void applyMonsterfyEffect(int effectMode)
    {
        appliedEffect = effectMode;
    }

    public void startMonsterfyEvent(int event) {}

    public void makeAction(int action) {}

    public void startMedusaStone() {}

    public void startDevilTongue() {}

    public void stopDevilTongue() {}

    public void stopAllEvents() {}

    public void enterToEditMode()
    {
        inEditMode = true;
        movedInEditMode = false;
    }

    /** True once the face was dragged (a move) since edit mode was entered. */
    public boolean didEditEnough()
    {
        return inEditMode && movedInEditMode;
    }

    public void applyEditResult()
    {
        appliedEdits++;
        inEditMode = false;
    }

    public void cancelEditResult()
    {
        inEditMode = false;
    }

    /** Touches come normalised to 0..1, y up. */
    public void handleActionDown(float x, float y) {}

    public void handleActionMove(float x, float y)
    {
        if (inEditMode)
            movedInEditMode = true;
    }

    public void handleActionUp(float x, float y) {}

    // What the stand-in was told, for checks.
    public int getAppliedEffect() { return appliedEffect; }
    public boolean isInEditMode() { return inEditMode; }
    public int getAppliedEdits() { return appliedEdits; }
}
