package renderer;

/** Money: two decimals. */
public class AmountRenderer extends DecimalRenderer {
}
