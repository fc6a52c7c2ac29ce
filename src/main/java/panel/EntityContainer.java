/*
 * Java bean that holds the item shown by ItemPanel and its image and reports each replacement of
 * either as an "item" or "image" property change, so listeners registered here follow the change.
 */
package panel;

import entity.Image;
import entity.Item;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** Holds the item shown by ItemPanel and its picture, so that the bindings follow a change of either. */
public class EntityContainer {

    /**
     * Events carry this container as their source.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Item item;
    private Image image;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        Item oldItem = this.item;
        this.item = item;
        // PropertyChangeSupport sends nothing when old and new are equal or both null.
        changeSupport.firePropertyChange("item", oldItem, item);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        Image oldImage = this.image;
        this.image = image;
        changeSupport.firePropertyChange("image", oldImage, image);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
