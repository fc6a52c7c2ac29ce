/*
 * A dialog that shows one picture at its natural size in a scrolling label; setImage replaces the
 * label's icon.
 */
package common;

import java.awt.Frame;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/** Shows a picture at its own size. */
public class ImageDialog extends javax.swing.JDialog {

    private final JLabel imageLabel = new JLabel();

    public ImageDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Image");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new JScrollPane(imageLabel));
    }

    public void setImage(Image image) {
        imageLabel.setIcon(new ImageIcon(image));
        // Repacks so the dialog resizes to fit the new icon.
        pack();
    }
}
