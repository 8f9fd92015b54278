/*
 * Edit is the one free entry in this group with a real title: its title is read from the
 * action_edit string resource through ApptlyApplication.context() on each call, so it follows the
 * app's current locale. Its button is the selection circle drawable and it selects
 * MonsterfyModel.EDIT for every frame. The SKU is empty, the price is 0 and isFree is true.
 * isPurchased and setPurchased throw FreeEffectException.
 */
package photo.editor.monstyfacechanger.video.maker.effects;

import photo.editor.monstyfacechanger.video.maker.MonsterfyModel;
import photo.editor.monstyfacechanger.video.maker.R;
import photo.editor.monstyfacechanger.video.maker.appt.ApptlyApplication;
import photo.editor.monstyfacechanger.video.maker.appt.model.Effect;
import photo.editor.monstyfacechanger.video.maker.appt.model.FreeEffectException;

public class Edit implements Effect {

    @Override
    public int getImageResource() {
        return R.drawable.selection_circle;
    }

    @Override
    public String getTitle() {
        return ApptlyApplication.context().getString(R.string.action_edit);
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
        return MonsterfyModel.EDIT;
    }
}
