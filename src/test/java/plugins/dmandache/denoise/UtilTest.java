/*
 * Checks Util.psnr against a known value and Util.scale's linear mapping.
 */
package plugins.dmandache.denoise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class UtilTest {

    @Test
    public void psnrOfMse65Point025Is30Decibels() {
        double[] error = new double[10];
        // The MSE is 65.025, so 10 log10(255^2 / 65.025) = 10 log10(1000) = 30 dB.
        Arrays.fill(error, Math.sqrt(65.025));
        assertEquals(30, Util.psnr(new double[10], error), 1e-5);
    }

    @Test
    public void scaleMapsTheRangeLinearly() {
        assertArrayEquals(new double[] {0, 0.5, 1}, Util.scale(new double[] {2, 4, 6}, 0, 1), 1e-12);
    }
}
