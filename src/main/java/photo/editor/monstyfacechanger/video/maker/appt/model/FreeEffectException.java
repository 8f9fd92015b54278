package photo.editor.monstyfacechanger.video.maker.appt.model;

/**
 * Thrown by the purchase accessors of a free effect, which has no price, SKU or purchase state.
 */
public class FreeEffectException extends Exception {
}
