/*
 * Compiles a JasperReports template from the classpath on every call and shows the filled report
 * in the viewer. loadReport fills from the rows of a Swing table model. showDeliveryReceipt lets
 * the template run its own query over LoginInfo's shared connection, with the withdrawal number as
 * a parameter.
 */
package common;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

/** Fills the reports under src/main/resources and shows them in the JasperReports viewer. */
public class ReportLoader {

    private static JasperReport compile(String name) throws JRException {
        // Looks up name plus .jrxml at the classpath root; nothing is cached, so each call
        // compiles again.
        return JasperCompileManager.compileReport(ReportLoader.class.getResourceAsStream("/" + name + ".jrxml"));
    }

    /** Fills the named report with the rows of model, its fields named after the columns. */
    public static void loadReport(String name, TableModel model) throws JRException {
        JasperPrint print = JasperFillManager.fillReport(compile(name), new HashMap<String, Object>(), new JRTableModelDataSource(model));
        // false: closing the viewer does not exit the JVM.
        JasperViewer.viewReport(print, false);
    }

    public static void showDeliveryReceipt(String withdrawalNo, EntityManager entityManager) {
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("WithdrawalNo", withdrawalNo);
            JasperPrint print = JasperFillManager.fillReport(compile("DeliveryReceipt"), parameters, LoginInfo.getConnection(entityManager));
            JasperViewer.viewReport(print, false);
        } catch (Exception ex) {
            // Any failure, such as a missing template or a connection error, is shown in a message
            // box instead of being thrown.
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }
}
