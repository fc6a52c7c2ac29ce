/*
 * JPA entity for the unitofmeasure table, keyed by its code; both the getter and toString give the
 * description, so units shown as text appear by it.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "unitofmeasure")
public class Unitofmeasure implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "UnitOfMeasureCode")
    private String unitOfMeasureCode;
    @Column(name = "UnitOfMeasureDesc")
    private String unitOfMeasureDesc;

    public Unitofmeasure() {
    }

    public String getUnitOfMeasureDesc() {
        return unitOfMeasureDesc;
    }

    @Override
    public String toString() {
        return unitOfMeasureDesc;
    }
}
