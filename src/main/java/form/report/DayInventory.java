/*
 * Desktop Swing report that lists stock per item for one site, as of a chosen date, with columns
 * for received, adjusted, transferred and withdrawn quantities, ending balance and cost. The site
 * defaults to the logged-in user's site and the date to today; category, group text, item-name
 * text and a "with Quantity only" box narrow the rows. performFilter checks that a site and a date
 * are set, then loadData builds one SQL string of correlated subqueries, loads the result into
 * resultTable and fills the Beginning column in Java, and refreshTotal sums the Ending column into
 * totalField. The row buttons read the item code from column 0 of the selected row to open a stock
 * card, the item image or an all-warehouse stock dialog, and Print passes the table's filtered
 * model to the "Inventory_1" report. All database work goes through the single entityManager
 * created in initComponents.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ImageDialog;
import common.LoginInfo;
import common.ReportLoader;

import entity.Category;
import entity.Image;
import entity.Item;
import entity.Site;

import java.awt.Point;
import java.util.Calendar;

import javax.swing.JOptionPane;

import lookup.BaseLookup;
import lookup.InventoryDialog;
import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

public class DayInventory extends BaseReport {
    /**
     * Column that refreshTotal sums; it stays -1 until loadData sets it to 12 (Ending), so
     * refreshTotal must only run after a load.
     */
    int totalColIndex = -1;
    /** Creates new form DayInventory */
    public DayInventory() {
        // Must run first, because every component field is null until initComponents creates it
        // and the calls below use them.
        initComponents();
        // Hands the table, entity manager, Load button and group text field to BaseReport, which
        // works with them from there.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(filterButton);
        setBaseFilterField(groupField);
        // Starts with the logged-in user's site, so performFilter's "Site" check passes without a
        // choice being made.
        siteCodeField.setEntity(LoginInfo.getSite());
        java.beans.PropertyChangeListener pcs = new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("entity")){
                }else if (evt.getPropertyName().equals("date")){
                }
            }
        };
        dateField.addPropertyChangeListener(pcs);
        setFieldProperties(dateField);
        // A default date is set because performFilter refuses to load while dateField holds no
        // date.
        java.util.Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 0);
        dateField.setDate(cal.getTime());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // In a GUI builder at design time no persistence unit is opened and the field stays null;
        // at run time one EntityManager from unit "PU" serves the whole form, including every
        // dialog it opens.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        summaryOrDetail = new javax.swing.ButtonGroup();
        meatOrSupplies = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        copyButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        groupField = new javax.swing.JTextField();
        filterButton = new javax.swing.JButton();
        totalField = new javax.swing.JFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        viewStockCardButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        itemNameField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        siteCodeField = new BaseLookup();
        jLabel6 = new javax.swing.JLabel();
        withQuantityField = new javax.swing.JCheckBox();
        viewImageButton = new javax.swing.JButton();
        dateField = new JDateChooser();
        jLabel5 = new javax.swing.JLabel();
        categoryCodeField = new BaseLookup();
        jLabel7 = new javax.swing.JLabel();
        viewTotalStocks = new javax.swing.JButton();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // Starts with no rows and no columns; loadData replaces the model, and the column set
        // comes from the SELECT list.
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        groupField.setName("groupField"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        totalField.setEditable(false);
        // Read-only display of the summed Ending quantity with two decimals and grouping, e.g.
        // 1234.5 shows as 1,234.50.
        totalField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        totalField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        totalField.setName("totalField"); // NOI18N

        jLabel1.setText("Total Quantity:");
        jLabel1.setName("jLabel1"); // NOI18N

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("Group:");
        jLabel3.setName("jLabel3"); // NOI18N

        itemNameField.setName("itemNameField"); // NOI18N

        jLabel4.setText("Item Name:");
        jLabel4.setName("jLabel4"); // NOI18N

        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        jLabel6.setText("Site:");
        jLabel6.setName("jLabel6"); // NOI18N

        // Checked by default, so a first load only lists items whose balance at the site is not
        // zero.
        withQuantityField.setSelected(true);
        withQuantityField.setText("with Quantity only");
        withQuantityField.setName("withQuantityField"); // NOI18N

        viewImageButton.setMnemonic('v');
        viewImageButton.setText("View Image");
        viewImageButton.setName("viewImageButton"); // NOI18N
        viewImageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewImageButtonActionPerformed(evt);
            }
        });

        dateField.setDateFormatString(dateFormat);
        dateField.setName("dateField"); // NOI18N

        jLabel5.setText("As of:");
        jLabel5.setName("jLabel5"); // NOI18N

        categoryCodeField.setLookupType(BaseLookup.LookupType.Category);
        categoryCodeField.setName("categoryCodeField"); // NOI18N

        jLabel7.setText("Category:");
        jLabel7.setName("jLabel7"); // NOI18N

        viewTotalStocks.setMnemonic('t');
        viewTotalStocks.setText("View Total Stocks (All Warehouse)");
        viewTotalStocks.setName("viewTotalStocks"); // NOI18N
        viewTotalStocks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewTotalStocksActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 722, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel4)
                                    .addComponent(jLabel6)
                                    .addComponent(jLabel5)
                                    .addComponent(jLabel3)
                                    .addComponent(jLabel7))
                                .addGap(12, 12, 12)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(dateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(siteCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
                                    .addComponent(groupField, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                                    .addComponent(itemNameField, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                                    .addComponent(categoryCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(withQuantityField)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(viewImageButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(filterButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(copyButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(viewTotalStocks)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(viewStockCardButton)))
                        .addContainerGap())))
        );

        // Gives the group, item-name and site fields the same width so the filter column lines up.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {groupField, itemNameField, siteCodeField});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(categoryCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(groupField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(itemNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(withQuantityField, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(dateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(printButton)
                    .addComponent(copyButton)
                    .addComponent(filterButton)
                    .addComponent(viewStockCardButton)
                    .addComponent(viewTotalStocks))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(viewImageButton))
                .addContainerGap())
        );

        // Makes the site label and the site lookup the same height; the next call does the same
        // for the category pair.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel6, siteCodeField});

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {categoryCodeField, jLabel7});

        pack();
    }

private void copyButtonActionPerformed(java.awt.event.ActionEvent evt) {
   copyToClipboard();
}

private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {
    try {
       // Prints only the rows that the table's filtered model holds. A JasperReports failure is
       // shown to the user as a message box rather than thrown.
       ReportLoader.loadReport("Inventory_1", resultTable.getFilteredModel());
    } catch (JRException ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage());
    }
}

private void viewStockCardButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // Does nothing when no row is selected, because getSelectedRow returns -1.
    if (resultTable.getSelectedRow()!=-1){
        // Column 0 is the item code ('Code' is the first column of the SELECT in loadData), read
        // from the selected view row.
        String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
        // Stays null when no site is chosen, and that null is passed on to the stock card dialog.
        String site = null;
        if (siteCodeField.getEntity()!=null){
            site = ((Site)siteCodeField.getEntity()).getSiteCode();
        }
        // The dialog gets the form's entity manager, so it reads through the same persistence
        // context as this report.
        StockCardDialog dialog = new StockCardDialog(null, null, site, itemCode, entityManager);
        Point p = viewStockCardButton.getLocationOnScreen();
        p.move(p.x-dialog.getWidth()+viewStockCardButton.getWidth()+5, p.y + viewStockCardButton.getHeight() + 5);
        dialog.setLocationRelativeTo(null);
        dialog.loadData();
        dialog.setVisible(true);
        // After the dialog is shown, a returned key that starts with "DR" is opened as a delivery
        // receipt; any other key, or null, does nothing here.
        if (dialog.getPrimaryKey() != null && dialog.getPrimaryKey().toString().startsWith("DR")){
            //view delivery receipt
            ReportLoader.showDeliveryReceipt(dialog.getPrimaryKey().toString(), entityManager);
        }
    }
}

private void viewImageButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // With no selected row there is nothing to look up.
    if (resultTable.getSelectedRow() == -1){
        return;
    }
    // Finds the Item whose primary key is the code in column 0 of the selected row.
    Item item = entityManager.find(Item.class, resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString());
    // Images are keyed by item code, so the item's code is used as the Image primary key.
    Image image = entityManager.find(Image.class, item.getItemCode());
    // If the item has no stored image, no dialog opens and the user gets no message.
    if (image != null){
        ImageDialog imageDialog = new ImageDialog( null, true);
        imageDialog.setImage(image.getImageIcon().getImage());
        imageDialog.setLocationRelativeTo(this);
        imageDialog.setVisible(true);
    }
}

private void viewTotalStocksActionPerformed(java.awt.event.ActionEvent evt) {
    // Only acts on a selected row; otherwise the click is ignored.
    if (resultTable.getSelectedRow()!=-1){
        String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
        // If the code matches no Item, an empty description is passed, so the dialog still opens
        // with the code alone.
        String itemDesc = "";
        Item item = entityManager.find(Item.class, itemCode);
        if (item != null){
            itemDesc = item.toString();
        }
        InventoryDialog dialog = new InventoryDialog(null, itemCode, itemDesc,null, entityManager);
        // Places the dialog's lower edge 5 pixels above the "Total Quantity" label: with the label
        // at screen y 600 and a dialog 300 high, the top lands at y 295.
        Point p = jLabel1.getLocationOnScreen();
        p.move(p.x, p.y-dialog.getHeight()-5);
        dialog.setLocation(p);
        // Data is loaded before the dialog is shown, so it opens already filled.
        dialog.loadData();
        dialog.setVisible(true);
    }
}

    private void refreshTotal(){
        double total = 0.00;
        // An empty table skips the loop and shows 0.00.
        if (resultTable.getRowCount()>0){
            for (int i=0; i < resultTable.getRowCount();i++){
                // Every value in the summed column must be a Double, because the cast throws
                // ClassCastException on any other type. With totalColIndex 12 this adds up Ending,
                // e.g. rows of 40 and 12.5 give 52.5.
                total += (Double)resultTable.getValueAt(i, totalColIndex);
            }
        }
        totalField.setValue(total);
    }

    @Override
    protected void performFilter(java.awt.event.ActionEvent evt) {
        // Site is required, since loadData joins on the selected site's code and would fail on a
        // null entity.
        if (siteCodeField.getEntity() == null){
            JOptionPane.showMessageDialog(this,LoginInfo.getUser().msgValueRequired("Site"));
            return;
        }
        // The date is required because every subquery compares against the formatted date.
        if (dateField.getDate() == null){
            JOptionPane.showMessageDialog(this,LoginInfo.getUser().msgValueRequired("As of"));
            return;
        }
        // Order matters: loadData sets totalColIndex and fills the table before refreshTotal reads
        // them.
        loadData();
        refreshTotal();
    }

    // Escapes user text for use inside a quoted SQL literal
    private static String escapeSql(String text) {
        // Doubles backslashes and single quotes so the text stays inside its quotes, e.g. O'Neil
        // becomes O''Neil and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Builds one SELECT with one row per inventory item at the chosen site, runs it through
     * BaseReport.getResultSet, loads the result into resultTable, sets renderers by column
     * position and then computes Beginning for each row. The column order fixes the indices used
     * below: 0 Code, 1 Category, 2 Group, 3 Description, 4 Item Name, 5 Beginning, 6 Received, 7
     * ADJ IN, 8 Trans IN, 9 Sales, 10 ADJ OUT, 11 Trans OUT, 12 Ending, 13 Unit, 14 Cost/Unit, 15
     * Cost.
     */
    private void loadData() {
        StringBuilder sb = new StringBuilder();
        // Formats the chosen date as yyyy-MM-dd. Each subquery compares DATE(...) of its row to it
        // with <=, so the whole chosen day is included and every figure is cumulative from the
        // first record up to that day.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");

        sb.append("   SELECT item.ItemCode 'Code' ");
        sb.append("         ,CategoryName 'Category' ");
        sb.append("         ,ItemGroupDesc 'Group' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Item Name' ");
        // A placeholder, so that column 5 exists in the result; the loop at the end of this method
        // overwrites it.
        sb.append("         ,0 AS 'Beginning' ");
        // Received sums approved receipts only (Status 'A') at the site that are not adjustments;
        // IFNULL turns "no rows" into 0 rather than NULL.
        sb.append("         ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND receivingsummary.Status = 'A' AND receiving.SiteCode = site.SiteCode AND receivingsummary.TypeCode <> 'ADJ' AND DATE(ActualReceivedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) AS 'Received' ");
        // ADJ IN is the same sum restricted to receipts whose TypeCode is 'ADJ', so Received plus
        // ADJ IN covers all approved receipts at the site.
        sb.append("         ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND receivingsummary.Status = 'A' AND receiving.SiteCode = site.SiteCode AND receivingsummary.TypeCode = 'ADJ' AND DATE(ActualReceivedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) AS 'ADJ IN' ");
        // Trans IN sums transfer quantities for the item where SiteCode2 matches the site, up to
        // the chosen date.
        sb.append("         ,IFNULL((SELECT SUM(transfer.Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode2 = SiteCode AND DATE(TransferDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) 'Trans IN' ");

        // Sales counts withdrawals not in Status 'C' and not 'ADJ', in two parts: the item
        // withdrawn directly, plus the next line's part taken through itemitem links.
        sb.append("         ,IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE item.ItemCode = withdrawal.ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND withdrawalsummary.TypeCode <> 'ADJ' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        // Through itemitem, withdrawing a linked Item1 also draws this item (Item2) by
        // ReceivedQuantity times itemitem.Quantity, e.g. 3 units of Item1 with Quantity 4 count as
        // 12 units here.
        sb.append("         +IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = Item2 AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND withdrawalsummary.TypeCode <> 'ADJ' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) AS 'Sales' ");

        // ADJ OUT mirrors Sales for withdrawals whose TypeCode is 'ADJ', again adding the
        // itemitem-linked part on the next line.
        sb.append("         ,IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE item.ItemCode = withdrawal.ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND withdrawalsummary.TypeCode = 'ADJ' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        sb.append("         +IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = Item2 AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND withdrawalsummary.TypeCode = 'ADJ' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) AS 'ADJ OUT' ");
        // Trans OUT sums transfers of the item where SiteCode1 matches the site.
        sb.append("         ,IFNULL((SELECT SUM(transfer.Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND SiteCode1 = SiteCode AND DATE(TransferDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) 'Trans OUT' ");


        // Ending is all approved receipts, minus all withdrawals not in Status 'C' (direct and
        // through itemitem), plus the net of transfers.
        sb.append("         ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND receivingsummary.Status = 'A' AND receiving.SiteCode = site.SiteCode AND DATE(ActualReceivedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        sb.append("         -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE item.ItemCode = withdrawal.ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        sb.append("         -IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = Item2 AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        // The CASE counts a transfer as -1 times its quantity when the site is the sender
        // (SiteCode1) and +1 otherwise, e.g. 10 sent and 4 received give -6.
        sb.append("         +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = SiteCode THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = SiteCode OR SiteCode2 = SiteCode) AND DATE(TransferDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) 'Ending' ");

        sb.append("         ,BuyUnit 'Unit' ");
        // A null Cost shows as 0, and that 0 is also what the Cost column multiplies by.
        sb.append("         ,IFNULL(Cost, 0) 'Cost/Unit' ");
        // The Cost column values a balance that also counts receipts and transfers of linked Item1
        // rows through itemitem, then multiplies the whole bracket by IFNULL(Cost, 0), e.g. a
        // balance of 25 at cost 8 gives 200.
        sb.append("         ,(IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo JOIN itemitem ON Item1 = receiving.ItemCode WHERE Item2 = item.ItemCode AND receivingsummary.Status = 'A' AND receiving.SiteCode = site.SiteCode AND DATE(ActualReceivedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        sb.append("         +IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE item.ItemCode = ItemCode AND receiving.SiteCode = site.SiteCode AND receivingsummary.Status = 'A' AND DATE(ActualReceivedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");

        sb.append("         -IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE Item2 = item.ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        sb.append("         -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE item.ItemCode = ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        sb.append("         +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = SiteCode THEN -1 ELSE 1 END * itemitem.Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo JOIN itemitem ON Item1 = transfer.ItemCode WHERE Item2 = item.ItemCode AND (SiteCode1 = SiteCode OR SiteCode2 = SiteCode) AND DATE(TransferDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
        sb.append("         +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = SiteCode THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE item.ItemCode = ItemCode AND (SiteCode1 = SiteCode OR SiteCode2 = SiteCode) AND DATE(TransferDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0)) * IFNULL(Cost,0) 'Cost' ");

        sb.append("     FROM item ");
        sb.append("     JOIN itemgroup ");
        sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        sb.append("     JOIN category ");
        sb.append("       ON category.CategoryCode = itemgroup.CategoryCode ");
        // The join to site pins one site row per item, and the subqueries compare their SiteCode
        // columns to site.SiteCode from this row.
        sb.append("     JOIN site ");
        sb.append("       ON site.SiteCode = '").append(escapeSql(((Site) siteCodeField.getEntity()).getSiteCode())).append("' ");
        // Only items flagged Inventory = 1 are listed.
        sb.append("    WHERE Inventory = 1 ");

        if (withQuantityField.isSelected())
        {
            // Repeats the Ending expression in WHERE, because a SELECT alias cannot be used there,
            // so only items whose balance is not zero remain.
            sb.append("     AND IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND receiving.SiteCode = site.SiteCode AND receivingsummary.Status = 'A' AND DATE(ActualReceivedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
            sb.append("        -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE item.ItemCode = withdrawal.ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
            sb.append("        -IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = Item2 AND SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND DATE(ApprovedDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) ");
            sb.append("        +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = SiteCode THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = SiteCode OR SiteCode2 = SiteCode) AND DATE(TransferDate) <= '").append(sdf.format(dateField.getDate())).append("'), 0) != 0 ");
        }


        // With no category chosen, all categories are listed.
        if (categoryCodeField.getEntity() != null)
        {
            sb.append("  AND category.CategoryCode = '").append(escapeSql(((Category) categoryCodeField.getEntity()).getCategoryCode())).append("' ");
        }
        // The group text is matched anywhere inside ItemGroupDesc; a % or _ typed by the user
        // still acts as a LIKE wildcard.
        if (!groupField.getText().isEmpty()){
            sb.append("  AND ItemGroupDesc LIKE '%").append(escapeSql(groupField.getText())).append("%' ");
        }
        if (!itemNameField.getText().isEmpty()){
            // One text box searches both ItemSpecs and ItemDesc; the OR is wrapped in parentheses
            // so it does not swallow the AND conditions before it.
            sb.append("  AND (ItemSpecs LIKE '%").append(escapeSql(itemNameField.getText())).append("%' OR ItemDesc LIKE '%").append(escapeSql(itemNameField.getText())).append("%'  ) ");
        }
        // Sorts by position: Category, Group, Description, then Item Name.
        sb.append("ORDER BY 2,3,4,5 ");
        resultTable.loadResultSet(getResultSet(sb.toString()));
        // Renderers are set by column index, so they must be moved along if the SELECT list
        // changes order; column 13 (Unit) keeps the default renderer.
        resultTable.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(8).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(9).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(10).setCellRenderer(quantityRenderer);
        resultTable.getColumnModel().getColumn(11).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(12).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(14).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(15).setCellRenderer(amountRenderer);
        // Tells refreshTotal to sum column 12, the Ending quantity.
        totalColIndex = 12;
        baseSorter=null;
        // Beginning = Ending + outgoing - incoming
        for (int i=0; i < resultTable.getRowCount();i++){
            // Works backward from the balance: Ending plus Trans OUT, ADJ OUT and Sales, minus
            // Trans IN, ADJ IN and Received. E.g. Ending 40, Trans OUT 5, ADJ OUT 2, Sales 30,
            // Trans IN 10, ADJ IN 7, Received 60 gives 40+5+2+30-10-7-60 = 0. Each cell must hold
            // a Double, or the cast throws ClassCastException.
            double beginning = (double)resultTable.getValueAt(i, 12)
                    + (double) resultTable.getValueAt(i, 11)
                    + (double) resultTable.getValueAt(i, 10)
                    + (double) resultTable.getValueAt(i, 9)
                    - (double) resultTable.getValueAt(i, 8)
                    - (double) resultTable.getValueAt(i, 7)
                    - (double) resultTable.getValueAt(i, 6);
                    
            // Writes into the table, replacing the SQL placeholder 0 in column 5 for that row
            // index.
            resultTable.setValueAt(beginning, i, 5);
        }
    }

    /**
     * Adds nothing to BaseReport's own form-load behaviour.
     */
    @Override
    protected void formLoad() {
        super.formLoad();
    }
    private com.toedter.calendar.JDateChooser dateField;
    private javax.swing.JButton copyButton;
    private BaseLookup categoryCodeField;
    /**
     * Shared by loadData's lookups and by the stock card, image, delivery receipt and inventory
     * dialogs.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton filterButton;
    private javax.swing.JTextField groupField;
    private javax.swing.JTextField itemNameField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.ButtonGroup meatOrSupplies;
    private javax.swing.JButton printButton;
    /**
     * Column 0 of this table supplies the item code for every row-based button.
     */
    private control.ResultSetTable resultTable;
    private BaseLookup siteCodeField;
    private javax.swing.ButtonGroup summaryOrDetail;
    private javax.swing.JFormattedTextField totalField;
    private javax.swing.JButton viewImageButton;
    private javax.swing.JButton viewStockCardButton;
    private javax.swing.JButton viewTotalStocks;
    private javax.swing.JCheckBox withQuantityField;

}
