// Stand-in for Vars' VarSequence: a named sequence variable, for use without a window.
package plugins.adufour.vars.lang;

import icy.sequence.Sequence;

public class VarSequence {

    private final String name;
    private Sequence value;

    public VarSequence(String name, Sequence defaultValue) {
        this.name = name;
        this.value = defaultValue;
    }

    public Sequence getValue() {
        return value;
    }

    public void setValue(Sequence value) {
        this.value = value;
    }
}
