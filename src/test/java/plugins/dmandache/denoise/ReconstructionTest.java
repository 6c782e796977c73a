/*
 * Tests the reconstruction steps on small inputs: FISTAwrapper.optimization, given the fully
 * sampled spectrum of a noisy 0..255 image, must gain more than 3 dB of PSNR, and Fusion.fusion
 * must return a lone reconstruction as the same array and otherwise combine reconstructions pixel
 * by pixel.
 */
package plugins.dmandache.denoise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ReconstructionTest {

    @Test
    public void fistaBringsANoisyImageCloserToTheCleanOne() {
        int w = DenoiseTest.W, h = DenoiseTest.H;
        double[] clean = Util.multiplyScalar1D(DenoiseTest.clean(), 255);
        // The noise is scaled by 255 as well, so it matches the image's range.
        double[] noisy = DenoiseTest.noisy(clean, 0.05 * 255, 6);
        double[] ones = new double[w * h];
        Arrays.fill(ones, 1);
        double[] x = FISTAwrapper.optimization(FFTwrapper.FFT_2D_with_mask(noisy, ones, w, h), ones, w, h, 80, 5);
        assertTrue(Util.psnr(x, clean) > Util.psnr(noisy, clean) + 3);
    }

    @Test
    public void fusionReturnsASingleReconstruction() {
        double[][] xi = {{1, 2, 3, 4}};
        assertSame(xi[0], Fusion.fusion(xi, new double[4], 1, 2, 2));
    }

    @Test
    public void fusionTakesTheMeanWhereReconstructionsAgreeAndLeansToYWhereNot() {
        double[][] xi = {{10, 0}, {10, 20}};
        // Pixel 0: both reconstructions give 10, so 10, whatever y's 5; pixel 1: 0 and 20
        // disagree, and the result is y's 100.
        assertArrayEquals(new double[] {10, 100}, Fusion.fusion(xi, new double[] {5, 100}, 2, 2, 1), 1e-9);
        double[][] same = {{3, 4}, {3, 4}};
        assertArrayEquals(new double[] {3, 4}, Fusion.fusion(same, new double[] {0, 9}, 2, 2, 1), 0);
    }
}
