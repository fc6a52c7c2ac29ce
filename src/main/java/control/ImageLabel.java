/*
 * Paints an ImageIcon scaled to fit inside the label, centred and keeping its proportions; any
 * other icon is painted the normal way.
 */
package control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** Shows its icon scaled to fit the label, keeping its proportions; the label keeps its own size. */
public class ImageLabel extends JLabel {

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(164, 120);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!(getIcon() instanceof ImageIcon)) {
            super.paintComponent(g);
            return;
        }
        Image image = ((ImageIcon) getIcon()).getImage();
        int width = image.getWidth(this), height = image.getHeight(this);
        // The smaller ratio makes the whole picture fit. A 400x200 image in a 164x120 label gives
        // min(0.41, 0.6) = 0.41, so it is drawn 164x82 with 19 pixels above it.
        double scale = Math.min((double) getWidth() / width, (double) getHeight() / height);
        int w = (int) (width * scale), h = (int) (height * scale);
        g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
    }
}
