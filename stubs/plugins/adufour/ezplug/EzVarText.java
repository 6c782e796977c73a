// Stand-in for EzPlug's EzVarText: a combo box of choices, editable when user input is allowed.
package plugins.adufour.ezplug;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class EzVarText extends EzVar<String> {

    private final String[] choices;
    private final boolean allowUserInput;

    public EzVarText(String name, String[] choices, int defaultIndex, boolean allowUserInput) {
        super(name, choices[defaultIndex]);
        this.choices = choices;
        this.allowUserInput = allowUserInput;
    }

    JComponent createEditor() {
        JComboBox<String> combo = new JComboBox<>(choices);
        combo.setEditable(allowUserInput);
        combo.setSelectedItem(getValue());
        combo.addActionListener(e -> setValue((String) combo.getSelectedItem()));
        return combo;
    }
}
