package panel;

import converter.CodeConverter;
import converter.DoubleConverter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JPanel;

/**
 * A panel that shows one entity. Its host switches it between view mode (every registered
 * component disabled), edit mode (the always-editable ones enabled) and add mode (those and the
 * ones editable on add).
 */
public abstract class BasePanel extends JPanel {

    public enum Mode { VIEW, EDIT, ADD }

    protected CodeConverter statusConverter = new CodeConverter("A", "Active", "I", "Inactive");
    protected DoubleConverter doubleConverter = new DoubleConverter();
    private EntityManager baseEntityManager;
    private final List<Component> editableAlways = new ArrayList<>();
    private final List<Component> editableOnAdd = new ArrayList<>();

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseEntityManager(EntityManager entityManager) {
        this.baseEntityManager = entityManager;
    }

    public abstract Object getEntity();

    public abstract void setEntity(Object entity);

    public void addBaseEditableAlways(Component component) {
        editableAlways.add(component);
    }

    public void addBaseEditableOnAdd(Component component) {
        editableOnAdd.add(component);
    }

    public void setMode(Mode mode) {
        for (Component component : editableAlways)
            component.setEnabled(mode != Mode.VIEW);
        for (Component component : editableOnAdd)
            component.setEnabled(mode == Mode.ADD);
    }
}
