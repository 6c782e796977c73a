// Stand-in for the Icy desktop: opens image files as sequences, starts a plug-in by its class
// name, and shows each added sequence in a plain window in place of Icy's viewer.
package icy.main;

import icy.image.IcyBufferedImage;
import icy.sequence.Sequence;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class Icy {

    private static final List<Sequence> sequences = new CopyOnWriteArrayList<>();

    /** args[0] is the plug-in's class name, the rest are image files. */
    public static void main(String[] args) throws Exception {
        for (int i = 1; i < args.length; i++) {
            BufferedImage image = null;
            try {
                image = ImageIO.read(new File(args[i]));
            } catch (IOException e) {
                // reported below
            }
            if (image == null) {
                System.err.println("Cannot read image " + args[i]);
                continue;
            }
            Raster raster = image.getRaster();
            int w = raster.getWidth(), h = raster.getHeight(), c = raster.getNumBands();
            double[][] data = new double[c][];
            for (int b = 0; b < c; b++) {
                data[b] = raster.getSamples(0, 0, w, h, b, (double[]) null);
                // Each band is divided by its largest sample value (255 for 8-bit), giving doubles
                // in [0,1], unlike Icy, which keeps the file's own type and values.
                double max = (1L << raster.getSampleModel().getSampleSize(b)) - 1;
                for (int k = 0; k < w * h; k++)
                    data[b][k] /= max;
            }
            Sequence sequence = new Sequence();
            sequence.setName(new File(args[i]).getName());
            sequence.setImage(0, 0, new IcyBufferedImage(w, h, data));
            addSequence(sequence);
        }
        Runnable plugin = (Runnable) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        SwingUtilities.invokeLater(plugin);
    }

    /** The open sequences, in the order opened. */
    public static List<Sequence> getSequences() {
        return sequences;
    }

    /** The last sequence opened, or null when none is open. */
    public static Sequence getActiveSequence() {
        return sequences.isEmpty() ? null : sequences.get(sequences.size() - 1);
    }

    public static void addSequence(Sequence sequence) {
        sequences.add(sequence);
        int w = sequence.getSizeX(), h = sequence.getSizeY(), c = sequence.getSizeC();
        double[][] plane = new double[c][];
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (int ch = 0; ch < c; ch++) {
            plane[ch] = (double[]) sequence.getDataXY(0, 0, ch);
            for (double v : plane[ch]) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        double range = max > min ? max - min : 1;
        BufferedImage shown = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int k = 0; k < w * h; k++) {
            int rgb = 0;
            for (int ch = 0; ch < 3; ch++)
                rgb = rgb << 8 | (int) Math.round((plane[c == 3 ? ch : 0][k] - min) / range * 255);
            shown.setRGB(k % w, k / w, rgb);
        }
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(sequence.getName());
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(new JLabel(new ImageIcon(shown)));
            frame.pack();
            frame.setLocationByPlatform(true);
            frame.setVisible(true);
        });
    }
}
