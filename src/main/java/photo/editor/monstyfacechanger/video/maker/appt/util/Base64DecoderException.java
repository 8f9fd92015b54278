package photo.editor.monstyfacechanger.video.maker.appt.util;

/**
 * Exception thrown when encountering an invalid Base64 string
 */
public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * s is passed through as the exception message.
     */
    public Base64DecoderException(String s) {
        super(s);
    }
}
