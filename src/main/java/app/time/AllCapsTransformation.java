package app.time;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the text of a field in capitals (a-z shown as A-Z); the text itself is left as typed.
 */
public class AllCapsTransformation extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
