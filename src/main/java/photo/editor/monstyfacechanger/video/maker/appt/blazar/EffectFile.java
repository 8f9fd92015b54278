package photo.editor.monstyfacechanger.video.maker.appt.blazar;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import photo.editor.monstyfacechanger.video.maker.appt.model.AppEffectFactory;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;

/**
 * Persists an Effect together with the gender flag, as a serialised object followed by a boolean.
 */
public class EffectFile {

    public Effect effect;
    public boolean isMale;

    public EffectFile(Effect effect, boolean isMale) {
        this.effect = effect;
        this.isMale = isMale;
    }

    /**
     * Any existing file is removed first; a failed write is only logged.
     */
    public void writeFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            // The object is written first and the flag second. read() consumes them in the same
            // order.
            objectOutputStream.writeObject(effect);
            objectOutputStream.writeBoolean(isMale);
            objectOutputStream.flush();
        } catch (Exception e) {
            Log.e("EffectFile", "Could not record effect", e);
        } finally {
            try {
                if (objectOutputStream != null)
                    objectOutputStream.close();
            } catch (Exception e1) {
                Log.e("EffectFile", "Could not close ObjectOutputStream", e1);
            }
        }
    }

    /**
     * The default takes the first entry of AppEffectFactory.getEffects() and is written to disk.
     */
    private static EffectFile createDefaultEffectFile(String filePath) {
        EffectFile effectFile = new EffectFile(AppEffectFactory.getEffects()[0], true);
        effectFile.writeFile(filePath);
        return effectFile;
    }

    /**
     * Never returns null. A missing or unreadable file yields the defaults.
     */
    public static EffectFile read(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.i("EffectFile", "Could not find an effect file. Setting defaults.");
            return createDefaultEffectFile(filePath);
        }

        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new FileInputStream(file));
            return new EffectFile((Effect) objectInputStream.readObject(), objectInputStream.readBoolean());
        } catch (Exception e) {
            Log.e("EffectFile", "Could not read effect file", e);
            return createDefaultEffectFile(filePath);
        } finally {
            try {
                if (objectInputStream != null)
                    objectInputStream.close();
            } catch (Exception e1) {
                Log.e("EffectFile", "Could not close ObjectInputStream", e1);
            }
        }
    }
}
