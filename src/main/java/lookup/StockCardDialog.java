/*
 * Builds a stock card for one item as a single UNION ALL query with five branches: converted
 * receivings, receivings of the item as an itemitem component, withdrawals, transfers in and
 * transfers out. Each branch returns the same nine columns, puts its quantity in In or Out and
 * leaves Balance null. The combined result is ordered by date. After the rows are loaded, format
 * fills Balance with a running total and sets the renderers. When a site code is given, each
 * branch gets one extra condition and one extra parameter, appended right after that branch's item
 * parameter so that positional order holds.
 */
package lookup;

public class StockCardDialog extends LookupDialog
{
    /**
     * A null siteCode means every site is included.
     */
    public StockCardDialog(java.awt.Frame parent, String filter, String siteCode, String itemCode, javax.persistence.EntityManager entityManager)
    {
        super(parent, entityManager);
        setTitle("Stock Card");
        
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,ActualReceivedDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        // When the receiving's item maps to the requested item through itemitem, the quantity is
        // multiplied by itemitem.Quantity and the price is divided by it. For example, 2 received
        // at 120 with conversion 12 gives In 24 at price 10. With no match, IFNULL uses 1 and both
        // values pass through unchanged.
        query.append("         ,SUM(ReceivedQuantity) * IFNULL(itemitem.Quantity, 1) 'In' ");
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price / IFNULL(itemitem.Quantity, 1) AS 'Price' ");
        query.append("         ,PreparedBy 'User' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON itemitem.Item1 = receiving.ItemCode ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = receiving.ItemCode ");
        query.append("     JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // IFNULL matches the receiving's own item code when no itemitem row exists, and the linked
        // Item2 when one does, so both direct and converted receivings meet the parameter.
        query.append("    WHERE IFNULL(Item2, receiving.ItemCode) = ? ");
        parameters.add(itemCode);
        if (siteCode != null)
        {
            query.append("      AND receiving.SiteCode = ? ");
            parameters.add(siteCode);
        }
        // Receivings of type AS are left out of this branch only.
        query.append("      AND receivingsummary.TypeCode <> 'AS' ");
        // Quantities are summed per receiving, price and conversion factor, so several lines of
        // one receiving at the same price collapse into one row.
        query.append(" GROUP BY receiving.ReceivingNo, Price, IFNULL(itemitem.Quantity, 1) ");
        query.append("    UNION ALL ");
        // This branch lists receivings of the requested item when that item itself appears as
        // Item1 in itemitem. The first branch misses these because its IFNULL resolves to Item2
        // rather than to the item's own code.
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,ActualReceivedDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        query.append("         ,ReceivedQuantity 'In' ");
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price / IFNULL(itemitem.Quantity, 1) AS 'Price' ");
        query.append("         ,PreparedBy 'User' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON itemitem.Item1 = receiving.ItemCode ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = receiving.ItemCode ");
        query.append("     JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("    WHERE receiving.ItemCode = ? ");
        parameters.add(itemCode);
        if (siteCode != null)
        {
            query.append("      AND receiving.SiteCode = ? ");
            parameters.add(siteCode);
        }
        query.append("      AND item.ItemCode IN (SELECT Item1 FROM itemitem) ");
        query.append(" GROUP BY receivingsummary.ReceivingNo, Price ");
        query.append("    UNION ALL ");
        // Withdrawals go into Out, scaled through itemitem as above. Later branches take their
        // column names from the first SELECT, so only their column order must match. The name
        // column shows the linked item's description when itemitem matched, and the customer name
        // otherwise. Price appears only in the matched case.
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,ApprovedDate ");
        query.append("         ,IFNULL(ItemDesc, CustomerName) ");
        query.append("         ,StatementNo ");
        query.append("         ,NULL ");
        query.append("         ,ReceivedQuantity * IFNULL(itemitem.Quantity, 1) ");
        query.append("         ,NULL ");
        query.append("         ,CASE WHEN Item1 IS NULL THEN NULL ELSE Price END ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON itemitem.Item1 = withdrawal.ItemCode ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.ItemCode = itemitem.Item1 ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE IFNULL(Item2, withdrawal.ItemCode) = ? ");
        parameters.add(itemCode);
        if (siteCode != null)
        {
            query.append("      AND withdrawalsummary.SiteCode = ? ");
            parameters.add(siteCode);
        }
        // Withdrawals with status C are excluded.
        query.append("      AND withdrawalsummary.Status <> 'C' ");
        query.append("    UNION ALL ");
        // Transfers into the site (SiteCode2) are shown as In, under the sending site's name.
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,transfer.Quantity * IFNULL(itemitem.Quantity, 1) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM transfersummary ");
        query.append("     JOIN transfer ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON itemitem.Item1 = transfer.ItemCode ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = transfer.ItemCode ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode1 ");
        query.append("    WHERE IFNULL(Item2, transfer.ItemCode) = ? ");
        parameters.add(itemCode);
        if (siteCode != null)
        {
            query.append("      AND SiteCode2 = ? ");
            parameters.add(siteCode);
        }
        query.append("    UNION ALL ");
        // Transfers out of the site (SiteCode1) are shown as Out, under the receiving site's name.
        // Only positive quantities are counted.
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,NULL ");
        query.append("         ,transfer.Quantity * IFNULL(itemitem.Quantity, 1) ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM transfersummary ");
        query.append("     JOIN transfer ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON itemitem.Item1 = transfer.ItemCode ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = transfer.ItemCode ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode2 ");
        query.append("    WHERE IFNULL(Item2, transfer.ItemCode) = ? ");
        parameters.add(itemCode);
        if (siteCode != null)
        {
            query.append("      AND SiteCode1 = ? ");
            parameters.add(siteCode);
        }
        query.append("      AND transfer.Quantity > 0 ");
        // Sorting by the second column, the date, puts rows in time order, which the running
        // balance in format relies on.
        query.append(" ORDER BY 2 ");
    }
    
    @Override
    protected void format()
    {
        renderer.AmountRenderer amountRenderer = new renderer.AmountRenderer();
        renderer.QuantityRenderer quantityRenderer = new renderer.QuantityRenderer();
        
        // Column 1 is the date, 4 to 6 are In, Out and Balance, and 7 is Price.
        table.getColumnModel().getColumn(1).setCellRenderer(new renderer.DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(80);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        
        // Running balance: add "In" (column 4), subtract "Out" (column 5), store in "Balance" (column 6)
        double running = 0;
        // Rows are processed top to bottom as the table holds them. For example, In 10, then Out
        // 4, then In 5 gives balances 10, 6 and 11. Each non-null cell is parsed through toString,
        // so its text must read as a number.
        for (int i = 0; i < table.getRowCount(); i++)
        {
            if (table.getValueAt(i, 4) != null)
                running = running + Double.valueOf(table.getValueAt(i, 4).toString());
            if (table.getValueAt(i, 5) != null)
                running = running - Double.valueOf(table.getValueAt(i, 5).toString());
            table.setValueAt(running, i, 6);
        }
        
        // Lays the table out again after the preferred widths change.
        table.doLayout();
    }
}
