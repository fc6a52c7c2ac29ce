/*
 * Base for report windows: a subclass hands over its result table, entity manager, Load button and
 * filter fields, and every one of those controls routes to the subclass's performFilter. formLoad
 * runs when the window first opens, so initial field values are set before the first load.
 * getResultSet runs plain SQL on the connection taken from the entity manager, so
 * setBaseEntityManager must come first. copyToClipboard reads the table given to setBaseTable.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;

import renderer.AmountRenderer;
import renderer.QuantityRenderer;

/** A report window: filter fields, a Load button and the table of the report's rows. */
public abstract class BaseReport extends JFrame {

    /**
     * Pattern applied to date choosers by setFieldProperties; it matches the one DateRenderer uses
     * for table cells.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected QuantityRenderer quantityRenderer = new QuantityRenderer();
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected RowSorter<?> baseSorter;
    private JTable baseTable;
    private EntityManager baseEntityManager;
    /**
     * One listener instance is shared, so a button and any number of text fields all end in the
     * same performFilter call.
     */
    private final ActionListener filterListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            performFilter(evt);
        }
    };

    public BaseReport() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // AWT sends windowOpened only the first time the window is made visible, so formLoad runs
        // once per window.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent evt) {
                formLoad();
            }
        });
    }

    protected void setBaseTable(JTable table) {
        this.baseTable = table;
    }

    protected void setBaseEntityManager(EntityManager entityManager) {
        this.baseEntityManager = entityManager;
    }

    protected void setBaseFilterButton(JButton button) {
        button.addActionListener(filterListener);
    }

    /** Enter in the field loads the report. */
    protected void setBaseFilterField(JTextField field) {
        field.addActionListener(filterListener);
    }

    protected void setFieldProperties(JDateChooser field) {
        field.setDateFormatString(dateFormat);
    }

    /** The base table as shown, header and rows, tab separated, to the system clipboard. */
    protected void copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        // JTable's column names, row count and getValueAt all work in view order, so the copy
        // matches what is shown after sorting or filtering; a table with columns Code and Site and
        // one row gives "Code\tSite\nS1\tMain".
        for (int column = 0; column < baseTable.getColumnCount(); column++)
            sb.append(column == 0 ? "" : "\t").append(baseTable.getColumnName(column));
        for (int row = 0; row < baseTable.getRowCount(); row++) {
            sb.append("\n");
            for (int column = 0; column < baseTable.getColumnCount(); column++) {
                Object value = baseTable.getValueAt(row, column);
                // Null cells become empty text so the tabs of later columns stay aligned.
                sb.append(column == 0 ? "" : "\t").append(value == null ? "" : value);
            }
        }
        StringSelection selection = new StringSelection(sb.toString());
        // The selection is passed as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    protected ResultSet getResultSet(String sql) {
        try {
            // A SQLException is rethrown unchecked, so performFilter implementations need no
            // throws clause.
            return LoginInfo.getConnection(baseEntityManager).createStatement().executeQuery(sql);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Receives the event of whichever registered button or field fired it.
     */
    protected abstract void performFilter(ActionEvent evt);

    /** Called once, when the window opens. */
    protected void formLoad() {
    }
}
