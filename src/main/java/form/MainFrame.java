/*
 * Start-up window whose two buttons open a new item window or a new day inventory window on each
 * click. main records the operating-system user as the logged-in user. If the site system property
 * is given, main looks that site up and stores it in LoginInfo, then builds the window on the
 * Swing event thread.
 */
package form;

import common.LoginInfo;

import entity.Site;

import form.report.DayInventory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** The main window: Items and Day Inventory. Start with -Dsite=CODE to log in at a site. */
public class MainFrame extends JFrame {

    public MainFrame() {
        setTitle("Stock");
        // Closing this window exits the program, whereas item windows only dispose.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(new FlowLayout());
        JButton itemsButton = new JButton("Items");
        itemsButton.setName("itemsButton");
        itemsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                new ItemFrame().setVisible(true);
            }
        });
        JButton dayInventoryButton = new JButton("Day Inventory");
        dayInventoryButton.setName("dayInventoryButton");
        dayInventoryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                DayInventory dayInventory = new DayInventory();
                dayInventory.setTitle("Day Inventory");
                dayInventory.setVisible(true);
            }
        });
        getContentPane().add(itemsButton);
        getContentPane().add(dayInventoryButton);
        pack();
        setLocationRelativeTo(null);
    }

    public static void main(String[] args) {
        LoginInfo.setUser(new LoginInfo.User(System.getProperty("user.name")));
        String siteCode = System.getProperty("site");
        if (siteCode != null) {
            EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
            // find returns null for an unknown code, so no site is set; without the property the
            // site also stays null.
            LoginInfo.setSite(entityManager.find(Site.class, siteCode));
        }
        // Builds the frame on the event dispatch thread, as Swing's threading rule requires.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new MainFrame().setVisible(true);
            }
        });
    }
}
