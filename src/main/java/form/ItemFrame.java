/*
 * Item maintenance window that owns one EntityManager for its whole life. Find loads the item
 * chosen in a lookup dialog. New and Edit open a transaction so the panel's bound changes are
 * tracked; Save commits it, and Cancel rolls it back and reloads the item. setMode enables Find
 * and New only while viewing, and Save and Cancel only while a transaction is open.
 */
package form;

import entity.Item;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lookup.ItemDialog;

import panel.BasePanel;
import panel.ItemPanel;

/**
 * The item window: Find shows an item; New and Edit begin a transaction in which the panel's own
 * changes run; Save commits it, Cancel rolls it back.
 */
public class ItemFrame extends JFrame {

    /**
     * Each window creates its own factory and manager from the unit PU, so windows share no
     * entities or transactions.
     */
    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    private final ItemPanel itemPanel = new ItemPanel(entityManager);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    /**
     * Field initialisers run in order, so buttons already exists when addButton adds to it.
     */
    private final JButton findButton = addButton("Find");
    private final JButton newButton = addButton("New");
    private final JButton editButton = addButton("Edit");
    private final JButton saveButton = addButton("Save");
    private final JButton cancelButton = addButton("Cancel");

    public ItemFrame() {
        setTitle("Items");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(itemPanel, BorderLayout.CENTER);
        setMode(BasePanel.Mode.VIEW);
        pack();
        setLocationRelativeTo(null);
    }

    private JButton addButton(String text) {
        JButton button = new JButton(text);
        button.setName(text.toLowerCase() + "Button");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonActionPerformed(evt);
            }
        });
        buttons.add(button);
        return button;
    }

    private void setMode(BasePanel.Mode mode) {
        itemPanel.setMode(mode);
        boolean viewing = mode == BasePanel.Mode.VIEW;
        findButton.setEnabled(viewing);
        newButton.setEnabled(viewing);
        // Edit also needs a loaded item.
        editButton.setEnabled(viewing && itemPanel.getEntity() != null);
        saveButton.setEnabled(!viewing);
        cancelButton.setEnabled(!viewing);
    }

    private void buttonActionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == findButton) {
            ItemDialog dialog = new ItemDialog(this, "", entityManager);
            dialog.loadData();
            dialog.setVisible(true);
            // When the dialog gives no key, the item already shown stays.
            if (dialog.getPrimaryKey() != null)
                itemPanel.setEntity(entityManager.find(Item.class, dialog.getPrimaryKey()));
            setMode(BasePanel.Mode.VIEW);
        } else if (source == newButton) {
            String itemCode = JOptionPane.showInputDialog(this, "Code of the new item:");
            // Cancelled or blank input returns before any transaction begins.
            if (itemCode == null || itemCode.trim().isEmpty())
                return;
            entityManager.getTransaction().begin();
            Item item = new Item();
            item.setItemCode(itemCode.trim());
            item.setStatus("A");
            // Persisted inside the open transaction, so Save inserts the row and Cancel discards
            // it.
            entityManager.persist(item);
            itemPanel.setEntity(item);
            setMode(BasePanel.Mode.ADD);
        } else if (source == editButton) {
            entityManager.getTransaction().begin();
            setMode(BasePanel.Mode.EDIT);
        } else if (source == saveButton) {
            entityManager.getTransaction().commit();
            setMode(BasePanel.Mode.VIEW);
        } else {
            // Reached only by Cancel, which is enabled only in ADD or EDIT mode, when an item is
            // set.
            Item item = (Item) itemPanel.getEntity();
            entityManager.getTransaction().rollback();
            // clear detaches everything so find reads the stored row again; for a cancelled new
            // item no row exists and find returns null.
            entityManager.clear();
            itemPanel.setEntity(entityManager.find(Item.class, item.getItemCode()));
            setMode(BasePanel.Mode.VIEW);
        }
    }
}
