/*
 * Builds one Effect per class name listed in the R.array.effects string resource by reflection. It
 * keeps the resource order, skips names that fail to load, and stores each freshly built array in
 * the static field.
 */
package photo.editor.monstyfacechanger.video.maker;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;

public class MonsterfyEffectFactory {
    private static Effect[] effects;

    public static Effect[] getEffects(int genMode) {
        String[] effectPackageList = ApptlyApplication.context().getResources().getStringArray(R.array.effects);
        List<Effect> effectList = new ArrayList<>(10);
        for (String effectPkgImplName: effectPackageList) {
            try {
                // Needs a public no-argument constructor; a missing class, a failing constructor
                // or a class that is not an Effect all land in the catch below.
                Effect currentEffectImpl = (Effect) Class.forName(effectPkgImplName).getConstructor().newInstance();
                effectList.add(currentEffectImpl);
            } catch (Exception e) {
                Log.w("MonsterEffectFactory", "Implementation for Effect "+effectPkgImplName +" not found or is not correct", e);
            }
        }
        effects = new Effect[effectList.size()];
        effectList.toArray(effects);
        return effects;
    }
}
