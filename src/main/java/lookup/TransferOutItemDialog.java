/*
 * Lists active items for choosing what to transfer out. When a site is given, it adds an Available
 * column per item and keeps only items whose balance is non-zero. The two figures follow different
 * rules. Available counts only status A records, skips TRANS types and document numbers starting
 * with ST, and adds withdrawal returns. The filter uses the wider formula that TransferItemDialog
 * also uses. Because of this, a listed item can show an Available value of zero.
 */
package lookup;

public class TransferOutItemDialog extends LookupDialog
{
    public TransferOutItemDialog(java.awt.Frame parent, String filter, javax.persistence.EntityManager entityManager)
    {
        this(parent, null, filter, entityManager);
    }
    
    public TransferOutItemDialog(java.awt.Frame parent, String site, String filter, javax.persistence.EntityManager entityManager)
    {
        super(parent, entityManager);    
        
        bCache = false;
        
        setTitle("Item List");

        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Place' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        
        if (site != null)
        {
            // These subqueries read site.SiteCode from the joined site row rather than from a
            // parameter, so they work only together with the site join added under the same check.
            // For example, 40 received, 15 withdrawn, 3 returned and 10 transferred in gives
            // Available 38.
            query.append("         ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE typeCode <> 'TRANS' and ItemCode = item.ItemCode AND SiteCode = site.SiteCode AND receivingsummary.Status = 'A' and receivingsummary.receivingNo not like 'ST%' ), 0) ");
            query.append("         -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  WHERE typeCode <> 'TRANS' and item.ItemCode = withdrawal.ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status = 'A' and withdrawalsummary.withdrawalNo not like 'ST%' ), 0) ");
            query.append("         +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode AND withdrawalreturn.Status = 'A'), 0) ");
            // The CASE makes a transfer negative when the site is the sender (SiteCode1) and
            // positive when it is the receiver.
            query.append("         +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = SiteCode THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = SiteCode OR SiteCode2 = SiteCode) AND transfersummary.Status = 'A'), 0) 'Available' ");
        }
        
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("LEFT JOIN category ");
        query.append("ON category.CategoryCode = itemgroup.CategoryCode ");
        
        if (site != null)
        {
            // Joining site on the parameter gives each item the one chosen site row. This
            // placeholder comes before the WHERE placeholders, so its parameter must be added
            // first.
            query.append("JOIN site ");
            query.append("ON site.SiteCode = ? ");
            parameters.add(site);
        }
        
        query.append("WHERE item.Status = 'A' ");
        
        // filter must not be null, and an empty string means nothing is excluded. Otherwise it is
        // appended as-is, so it must already be a parenthesised list.
        if (!filter.isEmpty())
        {
            query.append("      AND item.itemCode NOT IN ").append(filter);
        }
        
        // Only items with a non-zero stock balance at the site
        if (site != null)
        {
            // The filter ignores status for receivings and transfers and excludes only withdrawals
            // with status C, so its result can differ from Available.
            query.append(" AND (IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = ?), 0) ");
            query.append(" -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo LEFT JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = withdrawal.ItemCode AND SiteCode = ? AND withdrawalsummary.Status <> 'C' AND withdrawal.ItemCode NOT IN (SELECT Item1 FROM itemitem)), 0) ");
            query.append(" -IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = Item2 AND SiteCode = ? AND withdrawalsummary.Status <> 'C'), 0) ");
            query.append(" +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = ? THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = ? OR SiteCode2 = ?)), 0)) != 0 ");
            // All six filter placeholders take the site code, after the one used by the site join.
            parameters.addAll(java.util.Collections.nCopies(6, site));
        }
        
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = entity.Item.class;
    }
    
    @Override
    protected void format()
    {
        // Column 4, Available, exists only when a site was given, so the renderer is set only in
        // that case.
        if (table.getColumnCount() > 4) table.getColumnModel().getColumn(4).setCellRenderer(new renderer.QuantityRenderer());
    }
}
