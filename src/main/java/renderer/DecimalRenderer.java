package renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a number right-aligned in its pattern, two decimals unless a subclass gives another. */
public class DecimalRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat format;

    public DecimalRenderer() {
        this("#,##0.00");
    }

    protected DecimalRenderer(String pattern) {
        format = new DecimalFormat(pattern);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
