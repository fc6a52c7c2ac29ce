/*
 * JPA entity for the itemgroup table, keyed by its group code and linked many-to-one to its
 * category; toString gives the description, so groups shown as text appear by it.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "itemgroup")
public class Itemgroup implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ItemGroupCode")
    private String itemGroupCode;
    @Column(name = "ItemGroupDesc")
    private String itemGroupDesc;
    /**
     * Joined on CategoryCode; despite its name the field holds the Category entity.
     */
    @JoinColumn(name = "CategoryCode", referencedColumnName = "CategoryCode")
    @ManyToOne
    private Category categoryCode;

    public Itemgroup() {
    }

    public Category getCategoryCode() {
        return categoryCode;
    }

    @Override
    public String toString() {
        return itemGroupDesc;
    }
}
