/*
 * A table cell editor over a formatted text field that shows and parses numbers in a DecimalFormat
 * pattern. It yields values of the Number class given to the protected constructor, which the
 * public one sets to Double. Editing ends only once the text parses or is empty.
 */
package editor;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/** Edits a table cell in a number pattern and gives a Double. */
public class DoubleEditor extends DefaultCellEditor {

    private final JFormattedTextField field;

    public DoubleEditor(String pattern) {
        this(pattern, Double.class);
    }

    protected DoubleEditor(String pattern, Class<? extends Number> valueClass) {
        super(new JFormattedTextField());
        // The field given to super is the editor component; it is kept typed so its value can be
        // set and committed.
        field = (JFormattedTextField) getComponent();
        NumberFormatter formatter = new NumberFormatter(new DecimalFormat(pattern));
        formatter.setValueClass(valueClass);
        field.setFormatterFactory(new DefaultFormatterFactory(formatter));
        field.setHorizontalAlignment(JFormattedTextField.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Replaces the plain text that super's delegate set, so the value is shown in the pattern.
        field.setValue(value);
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getValue();
    }

    /** Keeps the editor open while the text is not a number; an empty text gives null. */
    @Override
    public boolean stopCellEditing() {
        try {
            if (field.getText().isEmpty())
                field.setValue(null);
            else
                field.commitEdit();
        } catch (ParseException e) {
            return false;
        }
        // Fires editing stopped only after the value is committed, so getCellEditorValue returns
        // the parsed number.
        return super.stopCellEditing();
    }
}
