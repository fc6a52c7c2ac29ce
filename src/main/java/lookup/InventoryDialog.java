/*
 * Lookup dialog that lists, for each site, the stock balance of one item. The balance adds
 * receipts, subtracts withdrawals of the item itself, subtracts withdrawals of items that list it
 * in itemitem scaled by that row's Quantity, and adds or subtracts transfers by direction. The two
 * ? take the item code and then the site code; a null site code lists every site. Column 0 is the
 * site code, so getPrimaryKey gives a site.
 */
package lookup;

public class InventoryDialog extends LookupDialog
{
    /** The item's stock balance at each site, or at siteCode alone when it is given. */
    public InventoryDialog(java.awt.Frame parent, String itemCode, String itemDesc, String siteCode, javax.persistence.EntityManager entityManager)
    {
        super(parent, entityManager);
        setTitle("Total Stocks: " + itemDesc);
        setSize(500, 300);
        // Balances change with every transaction, so each opening runs the query again.
        bCache = false;

        // The balance rule of TransferItemDialog, for every site at once
        query.append("SELECT site.SiteCode 'Code' ");
        query.append(",SiteName 'Site' ");
        query.append(",IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = p.ItemCode AND receiving.SiteCode = site.SiteCode), 0) ");
        // Items that appear as Item1 in itemitem are left out here because their withdrawals are
        // counted by the next term instead; summaries with Status 'C' are not counted.
        query.append(" -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo LEFT JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE p.ItemCode = withdrawal.ItemCode AND withdrawalsummary.SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C' AND withdrawal.ItemCode NOT IN (SELECT Item1 FROM itemitem)), 0) ");
        // Withdrawing 2 of an Item1 whose itemitem row names this item as Item2 with Quantity 3
        // subtracts 6.
        query.append(" -IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE p.ItemCode = Item2 AND withdrawalsummary.SiteCode = site.SiteCode AND withdrawalsummary.Status <> 'C'), 0) ");
        // A transfer of 5 from site A (SiteCode1) to site B (SiteCode2) counts -5 at A and +5 at
        // B.
        query.append(" +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = site.SiteCode THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = p.ItemCode AND (SiteCode1 = site.SiteCode OR SiteCode2 = site.SiteCode)), 0) 'Balance' ");
        query.append("FROM site ");
        // The derived table binds the first ? once as p.ItemCode, which every subquery above
        // reads.
        query.append("JOIN (SELECT ? AS ItemCode) p ");
        // The second ?: when null, IFNULL turns the test into SiteCode = SiteCode, which keeps
        // every site with a code.
        query.append("WHERE site.SiteCode = IFNULL(?, site.SiteCode) ");
        query.append("ORDER BY SiteName ");
        // Added in the order of the ? in the query.
        parameters.add(itemCode);
        parameters.add(siteCode);

        entityClass = entity.Site.class;
    }

    @Override
    protected void format()
    {
        // Column 2 is Balance.
        table.getColumnModel().getColumn(2).setCellRenderer(new renderer.QuantityRenderer());
    }
}
