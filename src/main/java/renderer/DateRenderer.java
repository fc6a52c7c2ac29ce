/*
 * Table cell renderer that shows java.util.Date values, java.sql dates included, as month/day/year
 * and other values by toString, null as empty.
 */
package renderer;

import java.text.SimpleDateFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class DateRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void setValue(Object value) {
        setText(value instanceof java.util.Date ? format.format(value) : value == null ? "" : value.toString());
    }
}
