package converter;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/** Turns a stored code into its name for a combo box, and the chosen name back into the code. */
public class CodeConverter extends Converter<String, String> {

    private final Map<String, String> names = new LinkedHashMap<>();

    /** codeAndNames: a code, its name, the next code, its name, and so on. */
    public CodeConverter(String... codeAndNames) {
        for (int i = 0; i < codeAndNames.length; i += 2)
            names.put(codeAndNames[i], codeAndNames[i + 1]);
    }

    public DefaultComboBoxModel<String> getModel() {
        return new DefaultComboBoxModel<>(names.values().toArray(new String[0]));
    }

    @Override
    public String convertForward(String code) {
        return names.get(code);
    }

    @Override
    public String convertReverse(String name) {
        for (Map.Entry<String, String> entry : names.entrySet())
            if (entry.getValue().equals(name))
                return entry.getKey();
        return null;
    }
}
