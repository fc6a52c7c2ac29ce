/*
 * Modal dialog that shows the rows of an SQL query and reports the rows the user chose. A subclass
 * fills query, parameters and entityClass in its constructor and may override format; the caller
 * then calls loadData, then setVisible(true), which blocks until the dialog closes, and reads
 * getPrimaryKey, getPrimaryKeyList or getValue. Results are kept in a static cache keyed by query
 * text and parameters, header row first, unless bCache is off.
 */
package lookup;

import common.LoginInfo;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * A modal list of the rows of a query; the first column keys the entity, a double click or Enter
 * chooses the selected rows, Escape or closing the dialog chooses none.
 */
public class LookupDialog extends javax.swing.JDialog {

    /** Loaded results by query, shared by all dialogs that keep bCache on. */
    private static final Map<String, Vector<Vector<Object>>> cache = new HashMap<>();

    /**
     * Must be complete before loadData, since its text is both the SQL and part of the cache key.
     */
    protected StringBuilder query = new StringBuilder();
    /** Values for the ? of the query, in their order. */
    protected List<Object> parameters = new ArrayList<>();
    /**
     * Not read here; callers such as BaseLookup use it to turn the chosen key into an entity.
     */
    protected Class<?> entityClass;
    /**
     * Subclasses whose data changes between openings turn this off.
     */
    protected boolean bCache = true;
    protected JTable table = new JTable();
    private EntityManager entityManager;
    /**
     * Stays empty when the dialog is closed by Escape or the window control, so getPrimaryKey
     * gives null and getPrimaryKeyList an empty list.
     */
    private int[] chosenRows = new int[0];

    public LookupDialog(Frame parent, EntityManager entityManager) {
        // Modal, so setVisible(true) returns only after dispose.
        super(parent, true);
        this.entityManager = entityManager;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new JScrollPane(table));
        setSize(720, 400);
        setLocationRelativeTo(parent);

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2)
                    choose();
            }
        });
        // JTable binds Enter in this same input map to move to the next row; putting "choose" here
        // replaces that binding.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "choose");
        table.getActionMap().put("choose", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                choose();
            }
        });
        // Bound on the root pane for the whole window, so Escape works whatever has focus; dispose
        // leaves chosenRows empty.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
    }

    private void choose() {
        // Stored as view indexes and read back through table.getValueAt, which takes view indexes
        // too.
        chosenRows = table.getSelectedRows();
        dispose();
    }

    /** Runs the query, or takes its kept result, fills the table and formats it. */
    public void loadData() {
        // Parameters join the key, so one query with item I1 and with I2 is cached separately:
        // "SELECT ...\n[I1, null]".
        String key = query + "\n" + parameters;
        Vector<Vector<Object>> rows = bCache ? cache.get(key) : null;
        // Element 0 of a cached entry is the header row.
        Vector<Object> columns = rows == null ? null : rows.get(0);
        if (rows == null) {
            try (PreparedStatement statement = LoginInfo.getConnection(entityManager).prepareStatement(query.toString())) {
                for (int i = 0; i < parameters.size(); i++)
                    statement.setObject(i + 1, parameters.get(i));
                ResultSet rs = statement.executeQuery();
                ResultSetMetaData metaData = rs.getMetaData();
                columns = new Vector<>();
                for (int i = 1; i <= metaData.getColumnCount(); i++)
                    columns.add(metaData.getColumnLabel(i));
                rows = new Vector<>();
                // The header is stored as element 0 so one cache entry holds both header and rows.
                rows.add(columns);
                while (rs.next()) {
                    Vector<Object> row = new Vector<>();
                    for (int i = 1; i <= columns.size(); i++)
                        row.add(rs.getObject(i));
                    rows.add(row);
                }
            } catch (SQLException ex) {
                // On failure the message is shown, the table keeps its old model and nothing is
                // cached.
                JOptionPane.showMessageDialog(this, ex.getMessage());
                return;
            }
            if (bCache)
                cache.put(key, rows);
        }
        Vector<Vector<Object>> data = new Vector<>();
        for (int i = 1; i < rows.size(); i++)
            data.add(new Vector<>(rows.get(i)));
        table.setModel(new DefaultTableModel(data, columns) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Read-only cells let a double click choose a row instead of starting an edit.
                return false;
            }
        });
        // setModel rebuilds the table's columns, so renderers set by format must come after it.
        format();
    }

    /** Called after each load, for renderers and computed columns. */
    protected void format() {
    }

    /** Column 0 of the chosen row, null when nothing was chosen. */
    public Object getPrimaryKey() {
        // Only the first chosen row counts; getPrimaryKeyList returns all of them.
        return chosenRows.length == 0 ? null : table.getValueAt(chosenRows[0], 0);
    }

    public List<Object> getPrimaryKeyList() {
        List<Object> keys = new ArrayList<>();
        for (int row : chosenRows)
            keys.add(table.getValueAt(row, 0));
        return keys;
    }

    /** The last column of the chosen row. */
    public Object getValue() {
        // For InventoryDialog this is the Balance column.
        return chosenRows.length == 0 ? null : table.getValueAt(chosenRows[0], table.getColumnCount() - 1);
    }
}
