/*
 * Checks FFTwrapper's masks and transforms on small sizes: each sampling method yields exactly the
 * requested number of coefficients, the cut-off mask keeps index 0, an unknown method gives an
 * all-zero mask, and a forward transform with an all-ones mask inverts to its input within 1e-9.
 */
package plugins.dmandache.denoise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class FFTwrapperTest {

    @Test
    public void masksHoldTheSampledCount() {
        // At 16x12 a cut-off of 0.1 keeps only the centre, fewer than the 58 coefficients asked.
        for (String method : new String[] {"Cutoff Frequency", "Gaussian", "Random"})
            assertEquals(method, 58, Util.sum1D(FFTwrapper.FFTmask(16, 12, 0.3, method, 0.1, false)), 0);
    }

    @Test
    public void cutoffMaskKeepsTheZeroFrequency() {
        for (int size : new int[] {5, 8})
            for (int i = 0; i < 20; i++)
                assertEquals("size " + size, 1, FFTwrapper.FFTmask_cutoff(size, size, 0.1, 0.3, false)[0], 0);
    }

    @Test
    public void unknownMethodGivesAnEmptyMask() {
        assertEquals(0, Util.sum1D(FFTwrapper.FFTmask(8, 8, 0.3, "Unknown", 0.3, false)), 0);
    }

    @Test
    public void inverseOfFullySampledTransformGivesTheInputBack() {
        double[] image = DenoiseTest.noisy(DenoiseTest.clean(), 0.05, 5);
        double[] ones = new double[image.length];
        Arrays.fill(ones, 1);
        double[][] spectrum = FFTwrapper.FFT_2D_with_mask(image, ones, DenoiseTest.W, DenoiseTest.H);
        assertArrayEquals(image, FFTwrapper.IFFT_2D(spectrum, DenoiseTest.W, DenoiseTest.H), 1e-9);
    }
}
