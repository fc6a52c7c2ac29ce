package editor;

/** Edits a table cell in a number pattern and gives a Short. */
public class ShortEditor extends DoubleEditor {

    public ShortEditor(String pattern) {
        super(pattern, Short.class);
    }
}
