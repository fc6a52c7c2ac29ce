/*
 * JPA entity for the customeritem table that holds only its integer key; with no accessors, only
 * the persistence provider reads or sets it.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "customeritem")
public class Customeritem implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "CustomerItemID")
    private Integer customerItemID;

    public Customeritem() {
    }
}
