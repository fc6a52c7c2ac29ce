/*
 * Lists active items for choosing what to transfer, leaving out items whose category code contains
 * Kitchen. When a site is given, only items with a non-zero computed stock balance at that site
 * are listed.
 */
package lookup;

public class TransferItemDialog extends LookupDialog
{
    public TransferItemDialog(java.awt.Frame parent, String filter, javax.persistence.EntityManager entityManager)
    {
        // With no site, no balance filter is applied.
        this(parent, null, filter, entityManager);
    }
    
    public TransferItemDialog(java.awt.Frame parent, String site, String filter, javax.persistence.EntityManager entityManager)
    {
        super(parent, entityManager);    
        
        bCache = false;
        
        setTitle("Item List");

        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Place' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("LEFT JOIN category ");
        query.append("ON category.CategoryCode = itemgroup.CategoryCode ");
        
        
        query.append("WHERE item.Status = 'A' ");
        // IFNULL turns a missing category into an empty string, so items without a category are
        // kept instead of being dropped by a NULL comparison.
        query.append(" AND IFNULL(category.CategoryCode, '') NOT LIKE '%Kitchen%' ");
        
        // filter must not be null, and an empty string means nothing is excluded. Otherwise it is
        // appended as-is after NOT IN, so it must already be a parenthesised list.
        if (!filter.isEmpty())
        {
            query.append("      AND item.itemCode NOT IN ").append(filter);
        }
        
        // Only items with a non-zero stock balance at the site
        if (site != null)
        {
            // The balance is receipts at the site, minus withdrawals of the item when it is not an
            // itemitem component, minus withdrawals of components that map to it scaled by
            // itemitem.Quantity, plus transfers in, minus transfers out. For example, 50 received,
            // 10 withdrawn and 5 transferred out gives 35, so the item is listed.
            query.append(" AND (IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND receiving.SiteCode = ?), 0) ");
            query.append(" -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo LEFT JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = withdrawal.ItemCode AND SiteCode = ? AND withdrawalsummary.Status <> 'C' AND withdrawal.ItemCode NOT IN (SELECT Item1 FROM itemitem)), 0) ");
            query.append(" -IFNULL((SELECT SUM(ReceivedQuantity * itemitem.Quantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = Item2 AND SiteCode = ? AND withdrawalsummary.Status <> 'C'), 0) ");
            query.append(" +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = ? THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = ? OR SiteCode2 = ?)), 0)) != 0 ");
            // All six placeholders take the site code, in the order they appear across the four
            // subqueries.
            parameters.addAll(java.util.Collections.nCopies(6, site));
        }
        
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = entity.Item.class;
    }
}
