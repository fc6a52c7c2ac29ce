/*
 * Runs each lookup dialog against the test database through the static helpers of form.TestSupport
 * and checks the rows it lists and the keys or values it gives back. Each test opens its dialogs
 * with show, which loads and displays them on the Swing event thread, then reads columns with
 * column. Several tests change rows through connection() partway through, so each expectation
 * depends on the rows as they stand at that point. setUp calls reset() before making a new
 * EntityManager for the persistence unit "PU".
 */
package lookup;

import static form.TestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

public class LookupDialogTest {

    /**
     * Made anew before each test and handed to every dialog constructor.
     */
    private EntityManager entityManager;

    @Before
    public void setUp() throws Exception {
        reset();
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    }

    /**
     * Collects one column's values in view order, top to bottom; a table with no rows gives an
     * empty list.
     */
    private static List<Object> column(JTable table, int column) {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++)
            values.add(table.getValueAt(row, column));
        return values;
    }

    /** Loads the dialog, shows it and chooses the rows; gives its table. */
    private static JTable show(LookupDialog dialog, int... rows) throws Exception {
        // invokeLater returns at once, so the test thread keeps running even if setVisible blocks
        // while the dialog is up; loadData runs first so the rows are in place when it shows.
        javax.swing.SwingUtilities.invokeLater(() -> {
            dialog.loadData();
            dialog.setVisible(true);
        });
        // Polls up to 300 times at 50 ms each, about 15 seconds, before the assertion below fails
        // the test.
        for (int i = 0; i < 300 && !dialog.isShowing(); i++)
            Thread.sleep(50);
        assertTrue(dialog.isShowing());
        // With no rows given nothing is chosen, and the table is only read.
        if (rows.length > 0)
            choose(dialog.table, rows);
        return dialog.table;
    }

    @Test
    public void receivingsForCostIncludeBundlesNewestFirst() throws Exception {
        ReceivingDialogForCost dialog = new ReceivingDialogForCost(null, "I1", entityManager);
        // Row 0 is R3, the newest; choosing it gives key 5 and value 1.5, the only non-null entry
        // of column 8.
        JTable table = show(dialog, 0);
        assertEquals(Arrays.asList("R3", "R2", "R1"), column(table, 1));
        assertEquals(Arrays.asList(1.5, null, null), column(table, 8));
        assertEquals(5, dialog.getPrimaryKey());
        assertEquals(1.5, dialog.getValue());
    }

    @Test
    public void stockCardRunsTheBalanceInDateOrder() throws Exception {
        // Column 6 carries the running balance: steps of +100, +5, +24, -10, -1, -20 and +4 give
        // 100, 105, 129, 119, 118, 98 and 102.
        JTable table = show(new StockCardDialog(null, null, "S1", "I1", entityManager));
        assertEquals(Arrays.asList("R1", "R2", "R3", "DR-001", "W-ADJ", "T1", "T2"), column(table, 0));
        assertEquals(Arrays.asList(100.0, 105.0, 129.0, 119.0, 118.0, 98.0, 102.0), column(table, 6));
    }

    @Test
    public void codesWithAQuoteFindTheirRows() throws Exception {
        // The doubled quotes in SQL store the codes S'3 and I'2, each with a single apostrophe,
        // and receiving 2 is moved onto them.
        connection().createStatement().execute("INSERT INTO site VALUES ('S''3', 'Corner')");
        connection().createStatement().execute("UPDATE item SET ItemCode = 'I''2' WHERE ItemCode = 'I2'");
        connection().createStatement().execute("UPDATE receiving SET ItemCode = 'I''2', SiteCode = 'S''3' WHERE ReceivingID = 2");
        // The dialogs get the raw codes with the apostrophe; each single expected row shows that
        // the code still matched its row.
        assertEquals(Arrays.asList(50.0), column(show(new StockCardDialog(null, null, "S'3", "I'2", entityManager)), 6));
        assertEquals(Arrays.asList("R1"), column(show(new ReceivingDialogForCost(null, "I'2", entityManager)), 1));
        assertEquals(Arrays.asList("I'2"), column(show(new TransferItemDialog(null, "S'3", "('I1')", entityManager)), 0));
        assertEquals(Arrays.asList(50.0), column(show(new TransferOutItemDialog(null, "S'3", "('I1')", entityManager)), 4));
    }

    @Test
    public void transferItemsHaveStockAtTheSiteOutsideKitchenLessTheFilter() throws Exception {
        assertEquals(Arrays.asList("I1", "B1"), column(show(new TransferItemDialog(null, "S1", "('I2')", entityManager)), 0));
        // Bundles of 12 and of 2 that take all 78 of I1
        connection().createStatement().execute("INSERT INTO withdrawal VALUES (4, 'DR-001', 'B1', 6, 24), (5, 'DR-001', 'P1', 3, 9)");
        // With I1's stock at S1 used up, I1 leaves the list, and InventoryDialog below reports 0.0
        // at S1 while S2 keeps its 16.0.
        assertEquals(Arrays.asList("B1"), column(show(new TransferItemDialog(null, "S1", "('I2')", entityManager)), 0));
        assertEquals(Arrays.asList("B1", "I3"), column(show(new TransferOutItemDialog(null, "S1", "('I2')", entityManager)), 0));
        assertEquals(Arrays.asList(0.0, 16.0), column(show(new InventoryDialog(null, "I1", "Cola 1L", null, entityManager)), 2));
    }

    @Test
    public void transferOutItemsShowWhatIsAvailable() throws Exception {
        JTable table = show(new TransferOutItemDialog(null, "S1", "('I2')", entityManager));
        assertEquals(Arrays.asList("I1", "B1", "I3"), column(table, 0));
        assertEquals(Arrays.asList(78.0, 2.0, 3.0), column(table, 4));
        // The constructor without a site code lists items across sites in four columns, and row 0,
        // P2, is what getPrimaryKey gives.
        TransferOutItemDialog withoutSite = new TransferOutItemDialog(null, "('I2')", entityManager);
        table = show(withoutSite, 0);
        assertEquals(Arrays.asList("P2", "I1", "B1", "I3", "P1"), column(table, 0));
        assertEquals(4, table.getColumnCount());
        assertEquals("P2", withoutSite.getPrimaryKey());
    }

    @Test
    public void itemDialogListsActiveItemsByTheFilterAndGivesEveryChosenKey() throws Exception {
        // The filter is a query fragment beginning with AND, here leaving P1 out of the list.
        ItemDialog dialog = new ItemDialog(null, " AND item.ItemCode <> 'P1' ", entityManager);
        JTable table = show(dialog);
        assertEquals(Arrays.asList("P2", "I2", "I1", "B1", "I3"), column(table, 0));
        // Rows 2 and 4 of the listed order P2, I2, I1, B1, I3 are I1 and I3, and getPrimaryKeyList
        // returns both.
        choose(table, 2, 4);
        assertEquals(Arrays.asList("I1", "I3"), dialog.getPrimaryKeyList());
    }

    @Test
    public void inventoryDialogGivesTheBalanceAtEachSite() throws Exception {
        InventoryDialog dialog = new InventoryDialog(null, "I1", "Cola 1L", null, entityManager);
        // A positive height before show means the size is set when the dialog is built, not when
        // it loads.
        assertTrue(dialog.getHeight() > 0);
        JTable table = show(dialog);
        assertEquals(Arrays.asList("S1", "S2"), column(table, 0));
        assertEquals(Arrays.asList(78.0, 16.0), column(table, 2));
    }

    @Test
    public void keptResultsServeLookupsWhileStockDialogsReadAgain() throws Exception {
        // These first two calls fill whatever results the dialogs keep for I2 and for S1 before
        // the data changes.
        show(new ReceivingDialogForCost(null, "I2", entityManager));
        show(new TransferItemDialog(null, "S1", "('I1')", entityManager));
        // The -50 receiving of I2 at S1 would add a second row to I2's receivings and lower I2's
        // stock at S1.
        connection().createStatement().execute("INSERT INTO receiving VALUES (9, 'R1', 'I2', 'S1', -50, 4)");
        // Still one row, so the receivings lookup answered from its kept result.
        assertEquals(1, show(new ReceivingDialogForCost(null, "I2", entityManager)).getRowCount());
        // Only B1 remains, so the transfer lookup read the database again and dropped I2.
        assertEquals(Arrays.asList("B1"), column(show(new TransferItemDialog(null, "S1", "('I1')", entityManager)), 0));
    }

    @Test
    public void escapeChoosesNothing() throws Exception {
        ItemDialog dialog = new ItemDialog(null, "", entityManager);
        show(dialog);
        // After escape the dialog is hidden and getPrimaryKey stays null.
        escape(dialog);
        assertFalse(dialog.isShowing());
        assertNull(dialog.getPrimaryKey());
    }

    @Test
    public void baseLookupPicksAnEntityOfEachTypeAndClearsIt() throws Exception {
        for (BaseLookup.LookupType type : BaseLookup.LookupType.values()) {
            // The BaseLookup is built on the event thread; its component 1 holds the button that
            // opens a LookupDialog at index 0 and the one that clears the entity at index 1.
            BaseLookup lookup = edt(() -> new BaseLookup());
            lookup.setLookupType(type);
            click(((java.awt.Container) lookup.getComponent(1)).getComponent(0));
            choose(waitFor(LookupDialog.class).table, 0);
            // The chosen entity's class name must match the enum constant, giving one check per
            // lookup type.
            assertEquals(type.name(), lookup.getEntity().getClass().getSimpleName());
            edt(() -> ((JButton) ((java.awt.Container) lookup.getComponent(1)).getComponent(1)).doClick());
            assertNull(lookup.getEntity());
        }
    }
}
