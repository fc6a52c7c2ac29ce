/*
 * Copies every row of a JDBC result set into a read-only table model and closes the result set
 * afterwards. Each column's class comes from the metadata, so the table can render and sort each
 * type suitably. getFilteredModel copies back out the rows the view now shows, in view order.
 */
package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** A table that shows the rows of a result set under its column labels. */
public class ResultSetTable extends JTable {

    public void loadResultSet(ResultSet resultSet) {
        // try-with-resources closes the result set even when reading fails.
        try (ResultSet rs = resultSet) {
            ResultSetMetaData metaData = rs.getMetaData();
            Vector<String> columns = new Vector<>();
            Class<?>[] classes = new Class<?>[metaData.getColumnCount()];
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                columns.add(metaData.getColumnLabel(i));
                // Loads the JDBC class name of each column; an unknown name raises
                // ClassNotFoundException, which is rethrown unchecked below.
                classes[i - 1] = Class.forName(metaData.getColumnClassName(i));
            }
            Vector<Vector<Object>> rows = new Vector<>();
            while (rs.next()) {
                Vector<Object> row = new Vector<>();
                for (int i = 1; i <= columns.size(); i++)
                    row.add(rs.getObject(i));
                rows.add(row);
            }
            setModel(new DefaultTableModel(rows, columns) {
                @Override
                public Class<?> getColumnClass(int column) {
                    return classes[column];
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            });
        } catch (SQLException | ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** The rows as shown, sorted and filtered, under the same column names. */
    public TableModel getFilteredModel() {
        Vector<String> columns = new Vector<>();
        for (int i = 0; i < getModel().getColumnCount(); i++)
            columns.add(getModel().getColumnName(i));
        Vector<Vector<Object>> rows = new Vector<>();
        for (int i = 0; i < getRowCount(); i++) {
            Vector<Object> row = new Vector<>();
            for (int j = 0; j < columns.size(); j++)
                row.add(getModel().getValueAt(convertRowIndexToModel(i), j));
            rows.add(row);
        }
        return new DefaultTableModel(rows, columns);
    }
}
