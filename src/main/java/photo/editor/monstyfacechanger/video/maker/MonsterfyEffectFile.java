/*
 * Saves and restores an Effect and its mode int with Java serialization, writing the object first
 * and the int second, and reading them back in that order. read never throws and never returns
 * null. When the file is missing or cannot be read, it builds a default from the first
 * AppEffectFactory effect with MonsterfyModel.GHOST, writes that to the same path and returns it,
 * so the next read finds a file. Write failures are only logged.
 */
package photo.editor.monstyfacechanger.video.maker;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import photo.editor.monstyfacechanger.video.maker.appt.blazar.EffectFile;
import photo.editor.monstyfacechanger.video.maker.appt.model.AppEffectFactory;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;

/**
 * Persists an Effect together with one int value. The int is the effect mode, given to the
 * constructor and stored in monster_effect.
 */
class MonsterfyEffectFile extends EffectFile {


    protected int monster_effect;

    MonsterfyEffectFile(Effect effect, int monsterEffect) {
        super(effect, true);
        monster_effect = monsterEffect;
    }

    @Override
    public void writeFile(String filePath) {
        File file = new File(filePath);
        if(file.exists()) {
            file.delete();
        }

        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            // The object must come before the int because read takes readObject and then readInt
            // from the stream in this order.
            objectOutputStream.writeObject(effect);
            objectOutputStream.writeInt(monster_effect);
            objectOutputStream.flush();
        } catch (Exception e) {
            // A failure after the stream opened can leave a partial file; read then fails on it
            // and replaces it with defaults.
            Log.e("MonsterfyEffectFile", "Could not record effect", e);
        } finally {
            try {
                if (objectOutputStream != null)
                    objectOutputStream.close();
            } catch (Exception e1) {
                Log.e("MonsterfyEffectFile", "Could not close ObjectInputStream", e1);
            }
        }
    }

    private static MonsterfyEffectFile createDefaultEffectFile(String filePath) {
        // Element 0 is taken with no length check, so an empty effect array would throw here.
        MonsterfyEffectFile effectFile = new MonsterfyEffectFile(AppEffectFactory.getEffects()[0], MonsterfyModel.GHOST);
        effectFile.writeFile(filePath);
        return effectFile;
    }

    public static MonsterfyEffectFile read(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.i("MonsterfyEffectFile", "Could not find an effect file. Setting defaults.");
            return createDefaultEffectFile(filePath);
        }

        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // Java evaluates arguments left to right, so readObject runs before readInt, matching
            // the order writeFile used; a wrong object type fails the cast and falls into the
            // catch.
            return new MonsterfyEffectFile((Effect) objectInputStream.readObject(), objectInputStream.readInt());
        } catch (Exception e) {
            Log.e("MonsterfyEffectFile", "Could not read effect file", e);
            return createDefaultEffectFile(filePath);
        } finally {
            try {
                // Closing the ObjectInputStream also closes the FileInputStream under it; the file
                // stream is closed on its own only when the ObjectInputStream constructor failed,
                // for example on a bad stream header.
                if (objectInputStream != null)
                    objectInputStream.close();
                else if (fileInputStream != null)
                    fileInputStream.close();
            } catch (Exception e1) {
                Log.e("MonsterfyEffectFile", "Could not close ObjectInputStream", e1);
            }
        }
    }

}
