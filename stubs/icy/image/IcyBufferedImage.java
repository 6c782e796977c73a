// Stand-in for Icy's IcyBufferedImage: one plane of w x h doubles per channel, row-major.
package icy.image;

public class IcyBufferedImage {

    public final int sizeX, sizeY;
    public final double[][] data;

    public IcyBufferedImage(int w, int h, double[][] data) {
        this.sizeX = w;
        this.sizeY = h;
        this.data = data;
    }
}
