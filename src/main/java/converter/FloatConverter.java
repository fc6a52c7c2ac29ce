package converter;

import org.jdesktop.beansbinding.Converter;

/** A Float property shown in a formatted field, which gives back any Number. */
public class FloatConverter extends Converter<Float, Number> {

    @Override
    public Number convertForward(Float value) {
        return value;
    }

    @Override
    public Float convertReverse(Number value) {
        return value.floatValue();
    }
}
