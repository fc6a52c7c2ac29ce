/*
 * JPA entity that stores an item's picture bytes as a large object keyed by item code, and also
 * offers them as an ImageIcon for Swing binding. Setting the bytes fires change events for both
 * the image and the derived imageIcon property, so bound views can refresh.
 */
package entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.swing.ImageIcon;

/** The picture of an item, keyed by its code. */
@Entity
@Table(name = "image")
public class Image implements Serializable {
    @Transient
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ItemCode")
    private String itemCode;
    @Lob
    @Column(name = "Image")
    private byte[] image;

    public Image() {
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setImage(byte[] image) {
        byte[] oldImage = this.image;
        // Read before the field changes, so the event carries the old icon. Each call builds a new
        // ImageIcon, so old and new icons are never equal and the event fires unless both are
        // null.
        ImageIcon oldImageIcon = getImageIcon();
        this.image = image;
        changeSupport.firePropertyChange("image", oldImage, image);
        changeSupport.firePropertyChange("imageIcon", oldImageIcon, getImageIcon());
    }

    public ImageIcon getImageIcon() {
        return image == null ? null : new ImageIcon(image);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
