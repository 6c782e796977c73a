// Stand-in for EzPlug's EzVarSequence: a combo box of the host's open sequences.
package plugins.adufour.ezplug;

import icy.main.Icy;
import icy.sequence.Sequence;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class EzVarSequence extends EzVar<Sequence> {

    public EzVarSequence(String name) {
        super(name, Icy.getActiveSequence());
    }

    JComponent createEditor() {
        // Read once: sequences opened later never appear, unlike EzPlug's chooser, which tracks
        // them.
        List<Sequence> sequences = Icy.getSequences();
        JComboBox<String> combo = new JComboBox<>();
        for (Sequence sequence : sequences)
            combo.addItem(sequence.getName());
        combo.setSelectedIndex(sequences.indexOf(getValue()));
        combo.addActionListener(e -> setValue(sequences.get(combo.getSelectedIndex())));
        return combo;
    }
}
