/*
 * JPA entity for the category table, keyed by its code; toString gives the name, so a category
 * shown as text appears by name.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "category")
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "CategoryCode")
    private String categoryCode;
    @Column(name = "CategoryName")
    private String categoryName;

    public Category() {
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    @Override
    public String toString() {
        // Null while the name is null.
        return categoryName;
    }
}
