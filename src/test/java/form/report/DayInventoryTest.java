/*
 * Drives the DayInventory report window as a user would, through TestSupport. Each test reloads
 * the data, opens the window from the main window's button and finds the result table by name.
 * press queues a click and then waits on the event thread, and codes reads column 0 in view order,
 * so assertions see the state after the handler ran. The tests cover loading, each filter, direct
 * data changes, the missing-site message, copy, print and the three per-row dialogs.
 */
package form.report;

import static form.TestSupport.*;
import static org.junit.Assert.*;

import common.ImageDialog;

import control.ResultSetTable;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.InventoryDialog;
import lookup.StockCardDialog;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.Before;
import org.junit.Test;

public class DayInventoryTest {

    private DayInventory window;
    private ResultSetTable table;

    @Before
    public void setUp() throws Exception {
        reset();
        window = open("dayInventoryButton", DayInventory.class);
        table = find(window.getContentPane(), "resultTable");
    }

    /**
     * click uses invokeLater; the empty edt call queues behind it, so the click handler has
     * finished when press returns.
     */
    private void press(String name) throws Exception {
        click(find(window.getContentPane(), name));
        edt(() -> { });
    }

    private List<Object> codes() throws Exception {
        return edt(() -> {
            List<Object> codes = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
                codes.add(table.getValueAt(row, 0));
            return codes;
        });
    }

    /**
     * Selects by view row, the order codes() returns.
     */
    private void select(String code) throws Exception {
        int row = codes().indexOf(code);
        edt(() -> table.setRowSelectionInterval(row, row));
    }

    @Test
    public void loadGivesTheMovementsOfEachItemAndTheirTotal() throws Exception {
        press("filterButton");
        assertEquals(Arrays.asList("I1", "B1", "I2", "I3"), codes());
        // The first row's columns 5 to 15 are compared as one list.
        Object[] row = new Object[16];
        for (int column = 0; column < 16; column++)
            row[column] = table.getValueAt(0, column);
        assertEquals(Arrays.asList(0.0, 100.0, 5.0, 4.0, 10.0, 1.0, 20.0, 78.0, "PC", 1.5, 153.0), Arrays.asList(row).subList(5, 16));
        assertEquals(133.0, ((Number) ((JFormattedTextField) find(window.getContentPane(), "totalField")).getValue()).doubleValue(), 0.001);
    }

    @Test
    public void filtersNarrowTheRows() throws Exception {
        JTextField group = find(window.getContentPane(), "groupField");
        // postActionEvent acts like Enter in the field, testing the setBaseFilterField path rather
        // than the button.
        edt(() -> group.setText("Kid's"));
        edt(group::postActionEvent);
        assertEquals(Arrays.asList("I2"), codes());
        // Fields are not reset between the steps of this test, so each load uses every filter
        // still set.
        edt(() -> group.setText(""));
        edt(() -> ((JTextField) find(window.getContentPane(), "itemNameField")).setText("Box"));
        press("filterButton");
        assertEquals(Arrays.asList("B1"), codes());
        edt(() -> ((JTextField) find(window.getContentPane(), "itemNameField")).setText(""));
        edt(() -> ((JCheckBox) find(window.getContentPane(), "withQuantityField")).setSelected(false));
        edt(() -> ((BaseLookup) find(window.getContentPane(), "categoryCodeField")).setEntity(category("Kitchen")));
        press("filterButton");
        assertEquals(Arrays.asList("I3"), codes());
        edt(() -> ((BaseLookup) find(window.getContentPane(), "categoryCodeField")).setEntity(null));
        press("filterButton");
        assertEquals(7, codes().size());
        // After the date change only column 12 of I1 is checked.
        edt(() -> ((com.toedter.calendar.JDateChooser) find(window.getContentPane(), "dateField")).setDate(java.sql.Date.valueOf("2026-12-06")));
        press("filterButton");
        assertEquals(94.0, table.getValueAt(codes().indexOf("I1"), 12));
    }

    @Test
    public void bundleSalesTakeEachBundlesQuantityOnceAndCostTakesTheApprovalDate() throws Exception {
        // Data is changed over JDBC before the load; reset in the next setUp reloads data.sql, so
        // other tests do not see it.
        connection().createStatement().execute("UPDATE withdrawalsummary SET DeliveryDate = '2026-12-09' WHERE WithdrawalNo = 'DR-001'");
        connection().createStatement().execute("INSERT INTO withdrawal VALUES (4, 'DR-001', 'B1', 1, 24), (5, 'DR-001', 'P1', 1, 9)");
        edt(() -> ((com.toedter.calendar.JDateChooser) find(window.getContentPane(), "dateField")).setDate(java.sql.Date.valueOf("2026-12-06")));
        press("filterButton");
        int i1 = codes().indexOf("I1"), p1 = codes().indexOf("P1");
        assertEquals(Arrays.asList(24.0, 80.0, 156.0), Arrays.asList(table.getValueAt(i1, 9), table.getValueAt(i1, 12), table.getValueAt(i1, 15)));
        assertEquals(Arrays.asList(1.0, -1.0), Arrays.asList(table.getValueAt(p1, 9), table.getValueAt(p1, 12)));
    }

    /**
     * Uses its own entity manager; find returns null for a code that does not exist.
     */
    private static Object category(String categoryCode) {
        return javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager().find(entity.Category.class, categoryCode);
    }

    @Test
    public void loadWithoutSiteAsksForIt() throws Exception {
        BaseLookup site = find(window.getContentPane(), "siteCodeField");
        edt(() -> site.setEntity(null));
        // click is used without the wait of press because the message dialog is modal; message()
        // waits for the pane, returns its text and closes it.
        click(find(window.getContentPane(), "filterButton"));
        assertEquals("Site is required.", message());
        // The table stays empty because no load took place.
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void copyPutsTheTableOnTheClipboard() throws Exception {
        press("filterButton");
        press("copyButton");
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(text.startsWith("Code\tCategory\tGroup\tDescription\tItem Name\tBeginning"));
        assertTrue(text.contains("\nI2\tGrocery\tKid's Snacks\tChips\tSmall\t"));
        // One header line and four rows, the same four codes the first test gets from a default
        // load.
        assertEquals(5, text.split("\n").length);
    }

    @Test
    public void printShowsTheRowsShownInTheViewer() throws Exception {
        press("filterButton");
        // Keeps only rows whose column 3 matches "Chips", so the print is checked to use the rows
        // shown rather than all loaded ones.
        edt(() -> ((TableRowSorter<?>) table.getRowSorter()).setRowFilter(RowFilter.regexFilter("Chips", 3)));
        press("printButton");
        String text = reportText(waitFor(JasperViewer.class));
        // The text starts with the report's name.
        assertTrue(text.startsWith("Inventory_1"));
        assertTrue(text.contains("Chips"));
        assertFalse(text.contains("Cola"));
    }

    @Test
    public void stockCardOfARowOpensTheDeliveryReceiptOfItsWithdrawal() throws Exception {
        press("filterButton");
        select("I1");
        // Plain click because the stock card dialog is modal and would block a wait on the event
        // thread.
        click(find(window.getContentPane(), "viewStockCardButton"));
        JTable stockCard = find(waitFor(StockCardDialog.class).getContentPane(), JTable.class);
        assertEquals(7, stockCard.getRowCount());
        // Chooses the fourth row with Enter; the test then expects the delivery receipt viewer
        // that this choice opens.
        choose(stockCard, 3);
        String text = reportText(waitFor(JasperViewer.class));
        assertTrue(text, text.startsWith("DeliveryReceipt\nDelivery Receipt DR-001\nCustomer: Corner Store"));
        assertTrue(text, text.contains("Cola 1L\n10\n2.00\n20.00"));
    }

    @Test
    public void viewImageShowsThePictureOfTheRowsItem() throws Exception {
        press("filterButton");
        select("I2");
        click(find(window.getContentPane(), "viewImageButton"));
        ImageDialog dialog = waitFor(ImageDialog.class);
        assertEquals(4, find(dialog.getContentPane(), JLabel.class).getIcon().getIconWidth());
    }

    @Test
    public void totalStocksShowsTheItemAtEachSite() throws Exception {
        press("filterButton");
        select("I1");
        // This button's name has no "Button" suffix.
        click(find(window.getContentPane(), "viewTotalStocks"));
        InventoryDialog dialog = waitFor(InventoryDialog.class);
        JTable stocks = find(dialog.getContentPane(), JTable.class);
        assertEquals("Total Stocks: Cola 1L", dialog.getTitle());
        // Column 2 is Balance, in the site name order of InventoryDialog's query.
        assertEquals(Arrays.asList(78.0, 16.0), Arrays.asList(stocks.getValueAt(0, 2), stocks.getValueAt(1, 2)));
    }
}
