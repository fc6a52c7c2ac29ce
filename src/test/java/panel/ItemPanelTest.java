/*
 * Drives the item form end to end. setUp opens an ItemFrame through "itemsButton", and each test
 * finds components by name in the frame's content pane, clicks or sets them, reads them back, and
 * checks stored rows with query. show picks an item through the find button and ItemDialog, pick
 * fills a BaseLookup field through its LookupDialog, and press clicks a button and then waits on
 * the event thread. Changes reach the database through saveButton, while cancelButton brings back
 * the values last shown.
 */
package panel;

import static form.TestSupport.*;
import static org.junit.Assert.*;

import form.ItemFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.LookupDialog;
import lookup.ReceivingDialogForCost;

import org.junit.Before;
import org.junit.Test;

public class ItemPanelTest {

    private ItemFrame window;

    @Before
    public void setUp() throws Exception {
        reset();
        window = open("itemsButton", ItemFrame.class);
    }

    /**
     * Generic so callers need no cast, but the type they expect must match the component found
     * under that name.
     */
    private <T extends Component> T field(String name) {
        return find(window.getContentPane(), name);
    }

    /**
     * The empty edt call after the click lets work the click queued on the event thread finish
     * before the test reads any field.
     */
    private void press(String name) throws Exception {
        click(field(name));
        edt(() -> { });
    }

    /**
     * Gives the formatted field's value object, so its type counts: percentField gives a Float and
     * the money fields a Double.
     */
    private Object value(String name) {
        return ((JFormattedTextField) field(name)).getValue();
    }

    /**
     * Column 0 holds each lookup row's key, in view order.
     */
    private static List<Object> keys(JTable table) {
        List<Object> keys = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++)
            keys.add(table.getValueAt(row, 0));
        return keys;
    }

    /** Chooses the rows of these keys in the showing lookup of that type. */
    private static void choose(Class<? extends LookupDialog> type, Object... keys) throws Exception {
        JTable table = find(waitFor(type).getContentPane(), JTable.class);
        int[] rows = new int[keys.length];
        for (int i = 0; i < keys.length; i++)
            rows[i] = keys(table).indexOf(keys[i]);
        // The local choose shadows the statically imported one, so this call names
        // form.TestSupport in full.
        form.TestSupport.choose(table, rows);
    }

    private void pick(String lookupName, String code) throws Exception {
        // Component 1 of a BaseLookup holds its buttons; index 0 opens the lookup dialog.
        click(((Container) ((Container) field(lookupName)).getComponent(1)).getComponent(0));
        choose(LookupDialog.class, code);
    }

    private void show(String itemCode) throws Exception {
        // findButton opens the ItemDialog, where the row whose key is itemCode is chosen.
        click(field("findButton"));
        choose(ItemDialog.class, itemCode);
    }

    @Test
    public void showGivesTheFieldsPictureAndLinesOfTheItem() throws Exception {
        show("I2");
        // I2 must show code I2, group Kid's Snacks, description Chips, specs Small, barcode 222
        // and buy unit Piece, joined here by spaces.
        assertEquals("I2 Kid's Snacks Chips Small 222 Piece", String.join(" ", ((JTextField) field("itemCodeField")).getText(),
                ((BaseLookup) field("itemGroupCodeField")).getEntity().toString(), ((JTextField) field("itemDescField")).getText(),
                ((JTextField) field("itemSpecsField")).getText(), ((JTextField) field("barcodeField")).getText(),
                ((BaseLookup) field("buyUnitField")).getEntity().toString()));
        assertEquals(4.2, value("costField"));
        assertEquals(5.0, value("sellingPriceField"));
        assertEquals(0.1f, value("percentField"));
        // Profit is price less cost, 5.0 - 4.2 = 0.8, compared within 0.001 because of floating
        // point.
        assertEquals(0.8, (Double) value("profitField"), 0.001);
        assertEquals("For Sale", ((JComboBox<?>) field("typeField")).getSelectedItem());
        assertEquals("Active", ((JComboBox<?>) field("statusField")).getSelectedItem());
        assertFalse(((JCheckBox) field("vatableField")).isSelected());
        // I2's stored picture is 4 pixels wide; P1 has none, so its icon is null further down.
        assertEquals(4, ((JLabel) field("imageLabel")).getIcon().getIconWidth());
        show("P1");
        JTable lines = field("itemitemTable");
        assertEquals(2, lines.getRowCount());
        Object[] line = new Object[8];
        for (int column = 0; column < 8; column++)
            line[column] = lines.getValueAt(0, column);
        // P1's first line ends in a total that is quantity times cost: 2.0 × 1.5 = 3.0.
        assertEquals("[1, Cola, 1L, Piece, 2.0, Piece, 1.5, 3.0]", java.util.Arrays.toString(line));
        // The second line totals 2.1, the 0.5 of I2 saved later times I2's 4.2 cost.
        assertEquals(2.1, lines.getValueAt(1, 7));
        assertNull(((JLabel) field("imageLabel")).getIcon());
    }

    @Test
    public void editAndSaveStoresTheChangedFields() throws Exception {
        show("I1");
        press("editButton");
        // In edit mode the group of an existing item cannot be changed.
        assertFalse(field("itemGroupCodeField").isEnabled());
        edt(() -> {
            ((JTextField) field("itemDescField")).setText("Cola Zero");
            ((JTextField) field("itemSpecsField")).setText("2L");
            ((JTextField) field("barcodeField")).setText("999");
            ((JFormattedTextField) field("sellingPriceField")).setValue(2.5);
            ((JFormattedTextField) field("percentField")).setValue(0.3);
            ((JComboBox<?>) field("typeField")).setSelectedItem("For Use");
            ((JComboBox<?>) field("statusField")).setSelectedItem("Inactive");
            ((JCheckBox) field("vatableField")).setSelected(false);
        });
        pick("buyUnitField", "BOX");
        press("saveButton");
        // As stored: percentField goes to Conversion, For Use becomes U, Inactive becomes I, and
        // the cleared VAT box becomes 0.
        assertEquals("Cola Zero|2L|999|BOX|2.5|0.3|U|I|0", query("SELECT CONCAT_WS('|', ItemDesc, ItemSpecs, Barcode, BuyUnit, SellingPrice, Conversion, Type, Status, Vat) FROM item WHERE ItemCode = 'I1'"));
    }

    @Test
    public void newItemTakesItsCodeAndGroupAndFindListsIt() throws Exception {
        show("I1");
        click(field("newButton"));
        // The new-item prompt is a JOptionPane in its own JDialog; its text field takes the code
        // and the first button of its button area confirms it.
        JOptionPane pane = find(waitFor(javax.swing.JDialog.class).getContentPane(), JOptionPane.class);
        edt(() -> {
            find(pane, JTextField.class).setText("N1");
            ((JButton) find(find(pane, "OptionPane.buttonArea"), JButton.class)).doClick();
        });
        edt(() -> ((JTextField) field("itemDescField")).setText("Lemonade"));
        pick("itemGroupCodeField", "G2");
        press("saveButton");
        // The new item is stored with status A although no status was set here.
        assertEquals("G2|Lemonade|A", query("SELECT CONCAT_WS('|', ItemGroupCode, ItemDesc, Status) FROM item WHERE ItemCode = 'N1'"));
        click(field("findButton"));
        assertTrue(keys(find(waitFor(ItemDialog.class).getContentPane(), JTable.class)).contains("N1"));
    }

    @Test
    public void plusAddsTheChosenItemsAsLinesOtherThanTheItemItself() throws Exception {
        show("P1");
        press("editButton");
        click(field("plusButton"));
        // The item being edited is left out of its own line lookup.
        assertFalse(keys(find(waitFor(ItemDialog.class).getContentPane(), JTable.class)).contains("P1"));
        // I3 is named first, but lines are added in the dialog's row order, so B1 lands on row 2
        // and I3 on row 3.
        choose(ItemDialog.class, "I3", "B1");
        JTable lines = field("itemitemTable");
        edt(() -> {
            // Setting B1's quantity in column 4 to 3 gives a total of 54.0, so B1 costs 18.0 a
            // unit.
            lines.editCellAt(2, 4);
            ((JTextField) lines.getEditorComponent()).setText("3");
            lines.getCellEditor().stopCellEditing();
        });
        assertEquals(54.0, lines.getValueAt(2, 7));
        press("saveButton");
        // I3 was given no quantity and CONCAT_WS skips NULL, so its entry holds only sequence and
        // code.
        assertEquals("1:I1:2,2:I2:0.5,3:B1:3,4:I3", query("SELECT GROUP_CONCAT(CONCAT_WS(':', Seq, Item2, Quantity) ORDER BY Seq) FROM itemitem WHERE Item1 = 'P1'"));
    }

    @Test
    public void minusRemovesTheSelectedLineOfTheSortedTable() throws Exception {
        show("P1");
        press("editButton");
        JTable lines = field("itemitemTable");
        edt(() -> {
            // Two toggles on column 0 sort descending, so view row 0 is the last sequence, the I2
            // line, not model row 0.
            lines.setRowSorter(new TableRowSorter<>(lines.getModel()));
            lines.getRowSorter().toggleSortOrder(0);
            lines.getRowSorter().toggleSortOrder(0);
            lines.setRowSelectionInterval(0, 0);
        });
        press("minusButton");
        press("saveButton");
        // Only the I1 line is left, so minus removed the model row behind the selected view row.
        assertEquals("1:I1:2", query("SELECT GROUP_CONCAT(CONCAT_WS(':', Seq, Item2, Quantity)) FROM itemitem WHERE Item1 = 'P1'"));
    }

    private FileDialog loadImage(String itemCode) throws Exception {
        show(itemCode);
        press("editButton");
        click(field("loadImageButton"));
        return waitFor(FileDialog.class);
    }

    @Test
    public void loadImageStoresThePictureAndACancelStoresNothing() throws Exception {
        File file = File.createTempFile("item", ".png");
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        FileDialog dialog = loadImage("I1");
        edt(() -> {
            // The directory gets a trailing separator, and hiding the dialog ends its show with
            // this file chosen.
            dialog.setDirectory(file.getParent() + File.separator);
            dialog.setFile(file.getName());
            dialog.setVisible(false);
        });
        edt(() -> { });
        // The 5 × 3 picture shows 5 pixels wide before anything is saved.
        assertEquals(5, ((JLabel) field("imageLabel")).getIcon().getIconWidth());
        press("saveButton");
        // The stored length must equal the file's length in bytes.
        assertEquals(file.length(), ((Number) query("SELECT LENGTH(Image) FROM image WHERE ItemCode = 'I1'")).longValue());
        FileDialog cancelled = loadImage("I3");
        // Hiding the dialog with no file set acts as a cancel, so the save adds no image row for
        // I3.
        edt(() -> cancelled.setVisible(false));
        press("saveButton");
        assertEquals(0L, query("SELECT COUNT(*) FROM image WHERE ItemCode = 'I3'"));
    }

    @Test
    public void updateTakesTheReceivingsPriceOrTheSumOfTheBundlesLines() throws Exception {
        show("I1");
        press("editButton");
        click(field("updateButton"));
        // Key 5 gives a cost of 1.5; key 1 then gives 1.4, and a profit of 0.6 implies a selling
        // price of 2.0.
        choose(ReceivingDialogForCost.class, 5);
        assertEquals(1.5, value("costField"));
        click(field("updateButton"));
        choose(ReceivingDialogForCost.class, 1);
        assertEquals(1.4, value("costField"));
        assertEquals(0.6, (Double) value("profitField"), 0.001);
        click(field("updateButton"));
        // Escaping keeps the cost at 1.4, and cancelButton then restores the stored 1.5.
        escape(waitFor(ReceivingDialogForCost.class));
        assertEquals(1.4, value("costField"));
        press("cancelButton");
        assertEquals(1.5, value("costField"));
        show("P2");
        press("editButton");
        // For P2 and P1 no receiving lookup opens, so press suffices; the cost becomes the sum of
        // the line totals, which for P1 is 3.0 + 2.1 = 5.1, leaving a profit of 3.9 against a 9.0
        // price.
        press("updateButton");
        assertEquals(3.0, value("costField"));
        press("cancelButton");
        show("P1");
        press("editButton");
        press("updateButton");
        assertEquals(5.1, value("costField"));
        assertEquals(3.9, (Double) value("profitField"), 0.001);
        press("saveButton");
        assertEquals(5.1, query("SELECT Cost FROM item WHERE ItemCode = 'P1'"));
    }
}
