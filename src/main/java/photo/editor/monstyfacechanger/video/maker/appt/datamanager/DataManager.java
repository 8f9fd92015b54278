package photo.editor.monstyfacechanger.video.maker.appt.datamanager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;

/**
 * The app's folders, under its external files folder (its files folder when there is none):
 * Images/ holds one folder per saved photo, named by its save time; Working/ holds the photo being
 * edited; Export/ holds the creations in Image/ and Video/; blazar/ holds the renderer's shared
 * files.
 */
public class DataManager {

    private static final String TAG = "DataManager";
    private static final String FACE_COORDINATES = "FaceCoordinates.txt";

    /**
     * Makes the user data folders under the given context's base folder.
     */
    public static void initialize(Context context) {
        mkdirs(getBaseDir(context));
    }

    /**
     * The folders hang off the application context, so they are known before initialize and are
     * looked up again on every call rather than kept.
     */
    private static File getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    private static File getBaseDir() {
        return getBaseDir(ApptlyApplication.context());
    }

    private static File getImagesDir() {
        return new File(getBaseDir(), "Images");
    }

    private static File getWorkingDir() {
        return new File(getBaseDir(), "Working");
    }

    public static void mkdirsForUserData() {
        mkdirs(getBaseDir());
    }

    private static void mkdirs(File base) {
        new File(base, "Images").mkdirs();
        new File(base, "Working").mkdirs();
        new File(base, "Export/Image").mkdirs();
        new File(base, "Export/Video").mkdirs();
        new File(base, "blazar").mkdirs();
    }

    /**
     * The saved photo folders, newest first. Never null.
     */
    public static File[] getAllImageDirs() {
        File[] dirs = getImagesDir().listFiles();
        if (dirs == null) {
            return new File[0];
        }
        Arrays.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return b.getName().compareTo(a.getName());
            }
        });
        return dirs;
    }

    public static String getWorkingImagePath() {
        return getWorkingDir().getAbsolutePath();
    }

    /**
     * Replaces the working folder's content with a copy of the saved photo folder at path.
     */
    public static void loadWorkingImage(String path) {
        File workingDir = getWorkingDir();
        StorageHelper.deleteRecursive(workingDir);
        copyFolder(new File(path), workingDir);
    }

    /**
     * Copies the working folder into a new saved photo folder named by the current time.
     */
    public static void saveWorkingImage() {
        long time = System.currentTimeMillis();
        File dir = new File(getImagesDir(), String.valueOf(time));
        // Two saves within one millisecond would share a folder, so the later one moves on.
        while (dir.exists()) {
            time++;
            dir = new File(getImagesDir(), String.valueOf(time));
        }
        copyFolder(getWorkingDir(), dir);
    }

    /**
     * Copies the working folder over the saved photo folder it was loaded from.
     */
    public static void saveWorkingImage(File imageDir) {
        copyFolder(getWorkingDir(), imageDir);
    }

    /**
     * Copies only the working face points into the saved photo folder.
     */
    public static void saveWorkingFeaturePoints(File imageDir) {
        copyFile(new File(getWorkingDir(), FACE_COORDINATES), new File(imageDir, FACE_COORDINATES));
    }

    /**
     * No trailing slash.
     */
    public static String getExportPath() {
        return new File(getBaseDir(), "Export").getAbsolutePath();
    }

    /**
     * Ends with a slash, so file names are appended directly.
     */
    public static String getBlazarPath() {
        return new File(getBaseDir(), "blazar").getAbsolutePath() + "/";
    }

    private static void copyFolder(File from, File to) {
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                copyFolder(file, new File(to, file.getName()));
            } else {
                copyFile(file, new File(to, file.getName()));
            }
        }
    }

    /**
     * A failed copy is only logged.
     */
    private static void copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + from + " to " + to, e);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e1) {
                Log.e(TAG, "Could not close streams", e1);
            }
        }
    }
}
