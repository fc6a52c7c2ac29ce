/*
 * A read-only field with "..." and "x" buttons that holds one entity of the chosen lookup type.
 * Pressing "..." opens a LookupDialog on "SELECT *" of the table named after the type, and when a
 * row is chosen the entity is loaded by that row's first column through an entity manager shared
 * by all instances. setLookupType must be called before "..." is pressed. setEntity updates the
 * text and fires the "entity" change that bindings and listeners watch.
 */
package lookup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field that shows an entity of its lookup type; "..." picks one from the type's table, "x"
 * clears it. The entity is a bound property named "entity".
 */
public class BaseLookup extends JPanel {

    /**
     * Constant names are used literally: the name is the dialog title, its lower case the table
     * name, and entity.<name> the class; Itemgroup gives table itemgroup and class
     * entity.Itemgroup.
     */
    public enum LookupType { Unitofmeasure, Itemgroup, Site, Category }

    /**
     * Static, so it is created on the first lookup of any instance and reused by every later one.
     */
    private static EntityManager entityManager;
    private LookupType lookupType;
    private Object entity;
    private final JTextField textField = new JTextField();
    private final JButton lookupButton = new JButton("...");
    private final JButton clearButton = new JButton("x");

    public BaseLookup() {
        super(new BorderLayout());
        textField.setEditable(false);
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(lookupButton, BorderLayout.WEST);
        buttons.add(clearButton, BorderLayout.EAST);
        add(textField, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        lookupButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                lookup();
            }
        });
        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setEntity(null);
            }
        });
    }

    private void lookup() {
        if (entityManager == null)
            entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        LookupDialog dialog = new LookupDialog(null, entityManager);
        // lookupType must already be set here, otherwise this line throws NullPointerException.
        dialog.setTitle(lookupType.name());
        dialog.query.append("SELECT * FROM ").append(lookupType.name().toLowerCase());
        try {
            // The class found here lets entityManager.find below return a typed entity for the
            // chosen key.
            dialog.entityClass = Class.forName("entity." + lookupType.name());
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        dialog.loadData();
        // The dialog is modal, so this blocks until the user chooses or cancels.
        dialog.setVisible(true);
        // A cancelled dialog has no key, so the current entity is kept rather than cleared.
        if (dialog.getPrimaryKey() != null)
            setEntity(entityManager.find(dialog.entityClass, dialog.getPrimaryKey()));
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        Object oldEntity = this.entity;
        this.entity = entity;
        // The text is the entity's toString, empty for null.
        textField.setText(entity == null ? "" : entity.toString());
        // No event is sent when the old and new entity are equal or both null.
        firePropertyChange("entity", oldEntity, entity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled does not pass down to children, so the two buttons are switched here
        // as well.
        super.setEnabled(enabled);
        lookupButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }
}
