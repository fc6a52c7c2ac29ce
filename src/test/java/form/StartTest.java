/*
 * Starts the program and checks that the main window shows, that its items button opens an item
 * window with a code field, and that the day inventory window opens with its site lookup already
 * set to the login site S1, which TestSupport.start sets.
 */
package form;

import static form.TestSupport.*;
import static org.junit.Assert.*;

import form.report.DayInventory;

import lookup.BaseLookup;

import org.junit.Before;
import org.junit.Test;

public class StartTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void mainWindowOpensItemsAndDayInventoryAtTheLoginSite() throws Exception {
        assertTrue(start().isShowing());
        assertNotNull(find(open("itemsButton", ItemFrame.class), "itemCodeField"));
        DayInventory dayInventory = open("dayInventoryButton", DayInventory.class);
        BaseLookup site = find(dayInventory.getContentPane(), "siteCodeField");
        // The lookup's entity is cast to entity.Site to read its code.
        assertEquals("S1", ((entity.Site) site.getEntity()).getSiteCode());
    }
}
