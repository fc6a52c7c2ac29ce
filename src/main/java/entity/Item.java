/*
 * JPA entity for the item table with bound properties: each setter fires a change event so Beans
 * Binding widgets follow the entity. Profit is derived from selling price and cost, so setting
 * either of them also fires a profit event. The item also lists the bundle lines in which it is
 * item1, through a list that Itemitem maps.
 */
package entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "item")
public class Item implements Serializable {
    @Transient
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode")
    private String itemCode;
    /**
     * Many-to-one link joined on ItemGroupCode; despite its name the field holds the Itemgroup
     * entity itself.
     */
    @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode")
    @ManyToOne
    private Itemgroup itemGroupCode;
    @Column(name = "ItemDesc")
    private String itemDesc;
    @Column(name = "ItemSpecs")
    private String itemSpecs;
    @Column(name = "Barcode")
    private String barcode;
    /**
     * Buying unit, joined on the unit-of-measure code.
     */
    @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode")
    @ManyToOne
    private Unitofmeasure buyUnit;
    @Column(name = "Cost")
    private Double cost;
    @Column(name = "SellingPrice")
    private Double sellingPrice;
    @Column(name = "Conversion")
    private Float conversion;
    @Column(name = "Vat")
    private Boolean vat;
    @Column(name = "Type")
    private String type;
    /**
     * New items made in the item window start with status A.
     */
    @Column(name = "Status")
    private String status;
    /**
     * Inverse side, filled from Itemitem.item1; changes to this list are not written, and
     * Itemitem.setItem1 sets the owning side. Starts empty, not null, for a new item.
     */
    @OneToMany(mappedBy = "item1")
    private List<Itemitem> itemitemList = new ArrayList<>();

    public Item() {
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        String oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        // firePropertyChange does nothing when old and new values are equal and not null, so
        // setting the same value again raises no event.
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Itemgroup getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(Itemgroup itemGroupCode) {
        Itemgroup oldItemGroupCode = this.itemGroupCode;
        this.itemGroupCode = itemGroupCode;
        changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        String oldItemDesc = this.itemDesc;
        this.itemDesc = itemDesc;
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
    }

    public String getItemSpecs() {
        return itemSpecs;
    }

    public void setItemSpecs(String itemSpecs) {
        String oldItemSpecs = this.itemSpecs;
        this.itemSpecs = itemSpecs;
        changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        String oldBarcode = this.barcode;
        this.barcode = barcode;
        changeSupport.firePropertyChange("barcode", oldBarcode, barcode);
    }

    public Unitofmeasure getBuyUnit() {
        return buyUnit;
    }

    public void setBuyUnit(Unitofmeasure buyUnit) {
        Unitofmeasure oldBuyUnit = this.buyUnit;
        this.buyUnit = buyUnit;
        changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        Double oldCost = this.cost;
        // Profit is read before the change so its event carries both derived values; with price 10
        // and cost 6, setting cost 7 fires profit 4 to 3.
        Double oldProfit = getProfit();
        this.cost = cost;
        changeSupport.firePropertyChange("cost", oldCost, cost);
        changeSupport.firePropertyChange("profit", oldProfit, getProfit());
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        Double oldSellingPrice = this.sellingPrice;
        Double oldProfit = getProfit();
        this.sellingPrice = sellingPrice;
        changeSupport.firePropertyChange("sellingPrice", oldSellingPrice, sellingPrice);
        // Same profit event as in setCost, since profit depends on both values.
        changeSupport.firePropertyChange("profit", oldProfit, getProfit());
    }

    /** The selling price less the cost, null while either is unknown. */
    public Double getProfit() {
        // Unboxes only after the null check; 12.5 less 8.0 gives 4.5.
        return sellingPrice == null || cost == null ? null : sellingPrice - cost;
    }

    public Float getConversion() {
        return conversion;
    }

    public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Boolean getVat() {
        return vat;
    }

    public void setVat(Boolean vat) {
        Boolean oldVat = this.vat;
        this.vat = vat;
        changeSupport.firePropertyChange("vat", oldVat, vat);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        String oldType = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", oldType, type);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        String oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public List<Itemitem> getItemitemList() {
        // Returns the live list itself; adding to it does not set a line's item1.
        return itemitemList;
    }

    @Override
    public String toString() {
        // Description and specs joined by a space; a missing part appears as the text null.
        return itemDesc + " " + itemSpecs;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Only listeners added here receive the change events; they are not persisted.
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
