package form;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/** Starts the program once, reloads the test data, and drives its windows as a user would. */
public class TestSupport {

    private static MainFrame mainFrame;

    /** Reloads data.sql into the test database and empties the persistence cache; closes all windows. */
    public static void reset() throws Exception {
        edt(() -> {
            for (Window window : Window.getWindows())
                if (window != mainFrame)
                    window.dispose();
        });
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("PU");
        String data = new String(TestSupport.class.getResourceAsStream("/data.sql").readAllBytes(), StandardCharsets.UTF_8);
        try (Statement statement = connection().createStatement()) {
            for (String sql : data.replaceAll("(?m)^--.*$", "").split(";"))
                if (!sql.isBlank())
                    statement.execute(sql);
        }
        factory.getCache().evictAll();
    }

    public static Connection connection() throws Exception {
        return common.LoginInfo.getConnection(Persistence.createEntityManagerFactory("PU").createEntityManager());
    }

    /** The first column of the first row of sql. */
    public static Object query(String sql) throws Exception {
        try (ResultSet rs = connection().createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** The main window, from the program's start with the login site S1. */
    public static MainFrame start() throws Exception {
        if (mainFrame == null) {
            System.setProperty("site", "S1");
            MainFrame.main(new String[0]);
            mainFrame = waitFor(MainFrame.class);
        }
        return mainFrame;
    }

    /** Clicks the main window's button and gives the window that it opens. */
    public static <T extends Window> T open(String buttonName, Class<T> type) throws Exception {
        click(find(start(), buttonName));
        return waitFor(type);
    }

    public static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    public static <T> T edt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return result.get();
    }

    /** Clicks later on the event thread, since the click may open a modal dialog. */
    public static void click(Component button) {
        SwingUtilities.invokeLater(() -> ((AbstractButton) button).doClick());
    }

    public static <T extends Window> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing())
                    return type.cast(window);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed");
    }

    /** The message of the showing option pane, which is then closed. */
    public static Object message() throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window window : Window.getWindows()) {
                JOptionPane pane = window.isShowing() ? find((Container) window, JOptionPane.class) : null;
                if (pane != null) {
                    edt(window::dispose);
                    return pane.getMessage();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message showed");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(Container container, String name) {
        for (Component component : container.getComponents()) {
            if (name.equals(component.getName()))
                return (T) component;
            if (component instanceof Container) {
                T found = find((Container) component, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component))
                return type.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Selects the rows of the table and presses Enter in it, then waits until the handler is done. */
    public static void choose(JTable table, int... rows) throws Exception {
        edt(() -> {
            table.clearSelection();
            for (int row : rows)
                table.addRowSelectionInterval(row, row);
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        edt(() -> { });
    }

    /** Presses Escape in the dialog, then waits until the handler is done. */
    public static void escape(javax.swing.JDialog dialog) throws Exception {
        edt(() -> dialog.getRootPane().dispatchEvent(new KeyEvent(dialog.getRootPane(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, (char) 27)));
        edt(() -> { });
    }

    /** The value of a field of an object, private or protected ones too. */
    public static Object get(Object object, String name) throws Exception {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ex) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The report shown in the viewer and its text, one element a line. */
    public static String reportText(JasperViewer viewer) throws Exception {
        JasperPrint print = ((net.sf.jasperreports.swing.JRViewerController) get(get(viewer, "viewer"), "viewerContext")).getJasperPrint();
        StringBuilder sb = new StringBuilder(print.getName());
        for (JRPrintPage page : print.getPages())
            for (JRPrintElement element : page.getElements())
                if (element instanceof JRPrintText)
                    sb.append("\n").append(((JRPrintText) element).getFullText());
        return sb.toString();
    }
}
