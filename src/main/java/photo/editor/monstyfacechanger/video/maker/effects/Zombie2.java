/*
 * Zombie2 is a free effect whose button shows the zombie 01 drawable, while its mode is
 * MonsterfyModel.ZOMBIE2 for every frame, since firstFrame is not read. The title and SKU are
 * empty strings, getPrice returns 0 and isFree is true. Both purchase methods throw
 * FreeEffectException instead of reading or storing a purchase flag.
 */
package photo.editor.monstyfacechanger.video.maker.effects;

import photo.editor.monstyfacechanger.video.maker.MonsterfyModel;
import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;
import photo.editor.monstyfacechanger.video.maker.appt.model.FreeEffectException;

public class Zombie2 implements Effect {

    @Override
    public int getImageResource() {
        return R.drawable.monsterfy_effect_zombie_01_main_button;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean isPurchased() throws FreeEffectException {
        throw new FreeEffectException();
    }

    @Override
    public void setPurchased(boolean isPurchased) throws FreeEffectException {
        throw new FreeEffectException();
    }

    @Override
    public double getPrice() throws FreeEffectException {
        return 0;
    }

    @Override
    public String getSKU() {
        return "";
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public int getEffectMode(boolean firstFrame) {
        return MonsterfyModel.ZOMBIE2;
    }
}
