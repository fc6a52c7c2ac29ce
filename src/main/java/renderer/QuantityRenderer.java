package renderer;

/** Quantities: up to three decimals, none shown when whole. */
public class QuantityRenderer extends DecimalRenderer {

    public QuantityRenderer() {
        super("#,##0.###");
    }
}
