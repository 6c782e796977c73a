// Stand-in for the Gaussian Noise Estimator plug-in: the noise's standard deviation is the
// median of the absolute finest diagonal (2x2 Haar) detail coefficients, divided by 0.6745.
package plugins.ylemontag.gaussiannoiseestimator;

import icy.sequence.Sequence;
import icy.type.collection.array.Array1DUtil;

import java.util.Arrays;

public class GaussianNoiseEstimator {

    public static Result computeStandardDeviation(Sequence sequence) {
        return new Result(sequence);
    }

    public static class Result {

        private final Sequence sequence;

        Result(Sequence sequence) {
            this.sequence = sequence;
        }

        /** The estimated standard deviation in plane (t, z), channel c, in the image's units. */
        public double get(int t, int z, int c) {
            int w = sequence.getSizeX(), h = sequence.getSizeY();
            double[] p = new double[w * h];
            Array1DUtil.arrayToDoubleArray(sequence.getDataXY(t, z, c), 0, p, 0, w * h, sequence.isSignedDataType());
            double[] detail = new double[(w / 2) * (h / 2)];
            for (int y = 0; y < h / 2; y++)
                for (int x = 0; x < w / 2; x++) {
                    int k = 2 * x + 2 * y * w;
                    detail[x + y * (w / 2)] = Math.abs(p[k] - p[k + 1] - p[k + w] + p[k + w + 1]) / 2;
                }
            Arrays.sort(detail);
            int n = detail.length;
            return (detail[(n - 1) / 2] + detail[n / 2]) / 2 / 0.6745;
        }
    }
}
