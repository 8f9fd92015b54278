/*
 * Deletion works bottom-up: children go first, because File.delete cannot remove a folder that
 * still has entries.
 */
package photo.editor.monstyfacechanger.video.maker.appt.datamanager;

import java.io.File;

public class StorageHelper {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            // listFiles may return null, and then the loop is skipped.
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }
}
