/*
 * Builds a lookup of approved (status A) receivings for one item, newest first. It also includes
 * receivings of other items linked to it through itemitem, and shows each one's price converted to
 * a per-unit cost.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

public class ReceivingDialogForCost extends LookupDialog
{
    public ReceivingDialogForCost(Frame parent, String itemCode, javax.persistence.EntityManager entityManager)
    {
        super(parent, entityManager);
        
        setTitle("Receiving List");

        // Converted is Price divided by itemitem.Quantity, so a price of 120 with conversion 12
        // gives 10. When no itemitem row matches, the LEFT JOIN leaves Quantity null, so
        // Conversion and Converted are null too.
        query.append("SELECT ReceivingID 'ID'");
        query.append(",receiving.ReceivingNo 'Trans #' ");
        query.append(",SupplierName 'Supplier' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",ReceivedQuantity 'Quantity' ");
        query.append(",item.BuyUnit 'UOM' ");
        query.append(",Price ");
        query.append(",itemitem.Quantity 'Conversion' ");
        query.append(",Price / itemitem.Quantity 'Converted' ");
        query.append("FROM receivingsummary ");
        query.append("JOIN supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("JOIN receiving ");
        query.append("ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("LEFT JOIN itemitem ");
        query.append("ON Item1 = receiving.ItemCode ");
        query.append("AND Item2 = ? ");
        query.append("WHERE receivingsummary.Status = 'A' ");
        query.append("AND (itemitem.Item2 = ? OR receiving.ItemCode = ?) ");
        query.append("ORDER BY ActualReceivedDate DESC ");
        // All three placeholders take the same item code, in order: the itemitem join condition,
        // then both sides of the OR in the WHERE.
        parameters.add(itemCode);
        parameters.add(itemCode);
        parameters.add(itemCode);
        
        entityClass = Receiving.class;
    }
    
    @Override
    protected void format()
    {
        // Column indexes follow the SELECT order: 0 ID, 4 Quantity, 6 Price, 7 Conversion, 8
        // Converted.
        table.getColumnModel().getColumn(0).setMaxWidth(50);
        table.getColumnModel().getColumn(4).setCellRenderer(new renderer.QuantityRenderer());
        table.getColumnModel().getColumn(6).setCellRenderer(new renderer.AmountRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new renderer.QuantityRenderer());
        table.getColumnModel().getColumn(8).setCellRenderer(new renderer.AmountRenderer());
    }    
}
