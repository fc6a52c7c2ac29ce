/*
 * Lookup dialog of active items with their group, description and specs, narrowed by a caller's
 * condition; column 0 is the item code. Results are not kept in the shared cache.
 */
package lookup;

public class ItemDialog extends LookupDialog
{
    /** filter: a condition that starts with AND, added to the active items. */
    public ItemDialog(java.awt.Frame parent, String filter, javax.persistence.EntityManager entityManager)
    {
        super(parent, entityManager);
        bCache = false;
        setTitle("Item List");

        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append("FROM item ");
        query.append("LEFT JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("WHERE item.Status = 'A' ");
        // The filter is inserted as is after the Status test, so it must start with AND or be
        // empty.
        query.append(filter).append(" ");
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = entity.Item.class;
    }
}
