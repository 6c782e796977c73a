/*
 * Runs the Denoise plug-in without a window on a synthetic image: a two-level rectangle with
 * seeded Gaussian noise is set as the input variable, execute() is called directly, and the output
 * sequence is then checked. The first test checks the output's name, size and channel count, and
 * requires a higher PSNR than the noisy input against the clean image, with both inputs scaled by
 * 255, so the result is expected on that scale. The second switches off automatic noise estimation
 * and checks that the Gaussian and Random sampling methods keep three channels finite and not all
 * zero.
 */
package plugins.dmandache.denoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icy.image.IcyBufferedImage;
import icy.sequence.Sequence;

import java.util.Random;

import org.junit.Test;

public class DenoiseTest {

    /**
     * FFTwrapperTest and ReconstructionTest reuse clean() and noisy() at this size.
     */
    static final int W = 64, H = 48;

    /** A bright rectangle on a dark background, in [0,1]. */
    static double[] clean() {
        double[] image = new double[W * H];
        for (int k = 0; k < W * H; k++)
            image[k] = (k % W >= 16 && k % W < 44 && k / W >= 12 && k / W < 36) ? 0.8 : 0.2;
        return image;
    }

    static double[] noisy(double[] image, double sigma, long seed) {
        // A fixed seed makes the noise, and so every assertion, repeatable; distinct seeds give
        // each channel its own noise.
        Random random = new Random(seed);
        double[] out = new double[image.length];
        for (int k = 0; k < image.length; k++)
            out[k] = image[k] + sigma * random.nextGaussian();
        return out;
    }

    static Sequence sequence(double[]... channels) {
        Sequence sequence = new Sequence();
        sequence.setImage(0, 0, new IcyBufferedImage(W, H, channels));
        return sequence;
    }

    @Test
    public void defaultsGiveACleanerImage() {
        double[] clean = clean();
        double[] noisy = noisy(clean, 0.05, 1);
        Denoise denoise = new Denoise();
        // The clone keeps noisy unchanged for the final comparison, since the sequence holds the
        // very array it is given.
        denoise.inputVar.setValue(sequence(noisy.clone()));
        denoise.execute();

        Sequence out = denoise.outputVar.getValue();
        assertEquals("Denoised Image", out.getName());
        assertEquals(W, out.getSizeX());
        assertEquals(H, out.getSizeY());
        assertEquals(1, out.getSizeC());
        double[] cleanScaled = Util.multiplyScalar1D(clean, 255);
        double[] result = (double[]) out.getDataXY(0, 0, 0);
        assertTrue(Util.psnr(result, cleanScaled) > Util.psnr(Util.multiplyScalar1D(noisy, 255), cleanScaled));
    }

    @Test
    public void gaussianAndRandomSamplingKeepEveryChannel() {
        for (String method : new String[] {"Gaussian", "Random"}) {
            Denoise denoise = new Denoise();
            denoise.inputVar.setValue(sequence(noisy(clean(), 0.05, 2), noisy(clean(), 0.05, 3), noisy(clean(), 0.05, 4)));
            denoise.samplingMethodVar.setValue(method);
            // With automatic estimation off, the level set on the next line is used as given.
            denoise.autoNoiseLevelVar.setValue(false);
            denoise.noiseLevel.setValue(5.0);
            denoise.execute();

            Sequence out = denoise.outputVar.getValue();
            assertEquals(W, out.getSizeX());
            assertEquals(H, out.getSizeY());
            assertEquals(3, out.getSizeC());
            for (int c = 0; c < 3; c++) {
                double[] channel = (double[]) out.getDataXY(0, 0, c);
                for (double v : channel)
                    assertTrue(method, Double.isFinite(v));
                // A maximum above zero rules out a channel that came back all zero.
                assertTrue(method, Util.findMax(channel) > 0);
            }
        }
    }
}
