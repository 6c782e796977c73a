// Stand-in for EzPlug's EzVar: a named value, and its row (label and editor) in the window.
package plugins.adufour.ezplug;

import java.awt.GridLayout;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class EzVar<T> {

    final String name;
    private T value;
    private String toolTip;
    private final Map<EzVar<?>, T> visibilityTriggers = new LinkedHashMap<>();
    /** Built by EzPlug.run() only, so that a variable alone touches no Swing. */
    JPanel row;

    EzVar(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        updateVisibility();
    }

    public void setToolTipText(String text) {
        toolTip = text;
    }

    /** The target's row is shown only while this variable's value equals the given one. */
    public void addVisibilityTriggerTo(EzVar<?> target, T value) {
        visibilityTriggers.put(target, value);
    }

    /** The editor of this variable, kept in step with its value by calling setValue. */
    abstract JComponent createEditor();

    JPanel createRow() {
        JComponent editor = createEditor();
        JLabel label = new JLabel(name);
        label.setToolTipText(toolTip);
        editor.setToolTipText(toolTip);
        row = new JPanel(new GridLayout(1, 2));
        row.add(label);
        row.add(editor);
        return row;
    }

    void updateVisibility() {
        for (Map.Entry<EzVar<?>, T> trigger : visibilityTriggers.entrySet()) {
            JPanel targetRow = trigger.getKey().row;
            if (targetRow != null)
                targetRow.setVisible(Objects.equals(value, trigger.getValue()));
        }
        Window window = row == null ? null : SwingUtilities.getWindowAncestor(row);
        if (window != null)
            window.pack();
    }
}
