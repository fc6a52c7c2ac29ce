/*
 * JPA entity for the receiving table, keyed by an integer ID with no generated value, that exposes
 * only its price for reading.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "receiving")
public class Receiving implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ReceivingID")
    private Integer receivingID;
    @Column(name = "Price")
    private Double price;

    public Receiving() {
    }

    public Double getPrice() {
        return price;
    }
}
