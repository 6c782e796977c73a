// Stand-in for EzPlug's EzVarDouble: a spinner held within min..max with the given step.
package plugins.adufour.ezplug;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class EzVarDouble extends EzVar<Double> {

    private final double min, max, step;

    public EzVarDouble(String name, double value, double min, double max, double step) {
        super(name, value);
        this.min = min;
        this.max = max;
        this.step = step;
    }

    JComponent createEditor() {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel((double) getValue(), min, max, step));
        spinner.addChangeListener(e -> setValue((Double) spinner.getValue()));
        return spinner;
    }
}
