package photo.editor.monstyfacechanger.video.maker.appt.model;

import photo.editor.monstyfacechanger.video.maker.MonsterfyEffectFactory;
import photo.editor.monstyfacechanger.video.maker.appt.ALAppController;

/**
 * The effects of this app, built by the app's own factory for its gen mode.
 */
public class AppEffectFactory {

    public static Effect[] getEffects() {
        return MonsterfyEffectFactory.getEffects(ALAppController.getGenMode());
    }
}
