// Stand-in for Icy's Array1DUtil: the sequences here hold doubles, so this is a plain copy.
package icy.type.collection.array;

public class Array1DUtil {

    public static void arrayToDoubleArray(Object in, int inOffset, double[] out, int outOffset, int length, boolean signed) {
        System.arraycopy(in, inOffset, out, outOffset, length);
    }
}
