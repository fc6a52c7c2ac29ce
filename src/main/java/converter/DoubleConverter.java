package converter;

import org.jdesktop.beansbinding.Converter;

/** A Double property shown in a formatted field, which gives back any Number. */
public class DoubleConverter extends Converter<Double, Number> {

    @Override
    public Number convertForward(Double value) {
        return value;
    }

    @Override
    public Double convertReverse(Number value) {
        return value.doubleValue();
    }
}
