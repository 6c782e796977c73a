// Stand-in for EzPlug: builds the plug-in's dialog from its variables in a plain Swing window,
// and runs execute() when Run is pressed.
package plugins.adufour.ezplug;

import icy.main.Icy;
import icy.sequence.Sequence;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class EzPlug implements Runnable {

    private final List<EzVar<?>> components = new ArrayList<>();
    private boolean timeDisplay;
    /** Null until run() builds the window: the plug-in is headless until then. */
    private JFrame frame;

    protected abstract void initialize();

    protected abstract void execute();

    public abstract void clean();

    protected void addEzComponent(EzVar<?> component) {
        components.add(component);
    }

    protected void setTimeDisplay(boolean on) {
        timeDisplay = on;
    }

    public boolean isHeadLess() {
        return frame == null;
    }

    public void addSequence(Sequence sequence) {
        Icy.addSequence(sequence);
    }

    /** Called by the host: builds and shows the window. */
    public void run() {
        initialize();
        frame = new JFrame(getClass().getSimpleName());
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (EzVar<?> component : components)
            panel.add(component.createRow());
        for (EzVar<?> component : components)
            component.updateVisibility();
        JButton runButton = new JButton("Run");
        JLabel time = new JLabel(" ");
        runButton.addActionListener(e -> {
            runButton.setEnabled(false);
            new Thread(() -> {
                long start = System.currentTimeMillis();
                try {
                    execute();
                } finally {
                    long ms = System.currentTimeMillis() - start;
                    SwingUtilities.invokeLater(() -> {
                        runButton.setEnabled(true);
                        if (timeDisplay)
                            time.setText("Time: " + ms + " ms");
                        frame.pack();
                    });
                }
            }).start();
        });
        panel.add(runButton);
        panel.add(time);
        frame.add(panel);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                clean();
            }
        });
        frame.pack();
        frame.setLocationByPlatform(true);
        frame.setVisible(true);
    }
}
