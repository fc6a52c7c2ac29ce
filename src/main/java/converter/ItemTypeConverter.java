package converter;

/** The item types (the Usage field); each has its row in the brand table. */
public class ItemTypeConverter extends CodeConverter {

    public ItemTypeConverter() {
        super("S", "For Sale", "U", "For Use");
    }
}
