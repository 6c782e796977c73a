// Stand-in for EzPlug's EzVarBoolean: a check box.
package plugins.adufour.ezplug;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class EzVarBoolean extends EzVar<Boolean> {

    public EzVarBoolean(String name, boolean value) {
        super(name, value);
    }

    JComponent createEditor() {
        JCheckBox box = new JCheckBox("", getValue());
        box.addItemListener(e -> setValue(box.isSelected()));
        return box;
    }
}
