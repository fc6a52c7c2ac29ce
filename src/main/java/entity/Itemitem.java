/*
 * JPA entity for one bundle line: item1 is the bundle and item2 the component, with a sequence,
 * quantity and unit. Its key is generated by the database on insert. Total cost is derived from
 * the quantity and item2's cost, so setting either fires a totalCost event; setItem1 fires none.
 */
package entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/** One line of a bundle: item1 holds quantity of item2. */
@Entity
@Table(name = "itemitem")
public class Itemitem implements Serializable {
    @Transient
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ItemItemID")
    private Integer itemItemID;
    /**
     * Owning side of Item.itemitemList; this column decides which bundle the line belongs to.
     */
    @JoinColumn(name = "Item1", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item item1;
    @JoinColumn(name = "Item2", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item item2;
    @Column(name = "Seq")
    private Short seq;
    @Column(name = "Quantity")
    private Double quantity;
    @JoinColumn(name = "ItemItemUnit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure itemItemUnit;

    public Itemitem() {
    }

    public void setItem1(Item item1) {
        this.item1 = item1;
    }

    public Item getItem2() {
        return item2;
    }

    public void setItem2(Item item2) {
        Item oldItem2 = this.item2;
        // Old total taken before the change. A later change to item2's cost fires no totalCost
        // event on this line.
        Double oldTotalCost = getTotalCost();
        this.item2 = item2;
        changeSupport.firePropertyChange("item2", oldItem2, item2);
        changeSupport.firePropertyChange("totalCost", oldTotalCost, getTotalCost());
    }

    public Short getSeq() {
        return seq;
    }

    public void setSeq(Short seq) {
        Short oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        Double oldQuantity = this.quantity;
        Double oldTotalCost = getTotalCost();
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
        changeSupport.firePropertyChange("totalCost", oldTotalCost, getTotalCost());
    }

    public Unitofmeasure getItemItemUnit() {
        return itemItemUnit;
    }

    public void setItemItemUnit(Unitofmeasure itemItemUnit) {
        Unitofmeasure oldItemItemUnit = this.itemItemUnit;
        this.itemItemUnit = itemItemUnit;
        changeSupport.firePropertyChange("itemItemUnit", oldItemItemUnit, itemItemUnit);
    }

    /** The line's amount as the bundle cost adds it; null while the quantity or the cost is unknown. */
    public Double getTotalCost() {
        // Null when any input is missing, so a line with no component or cost gives null rather
        // than 0.
        if (quantity == null || item2 == null || item2.getCost() == null)
            return null;
        // The cost is rounded to cents before multiplying, and the product is rounded again:
        // quantity 3 and cost 1.234 give 3 × 1.23 = 3.69, not the 3.70 that 3.702 would round to.
        return round2(quantity * round2(item2.getCost()));
    }

    public static double round2(double value) {
        // Math.round rounds halves upward: 0.125 gives round(12.5) = 13, so 0.13, while -0.125
        // gives round(-12.5) = -12, so -0.12.
        return Math.round(value * 100) / 100.0;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
