// Stand-in for Icy's Sequence: named images of double data, each kept at its t and z.
package icy.sequence;

import icy.image.IcyBufferedImage;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sequence {

    private final Map<List<Integer>, IcyBufferedImage> images = new LinkedHashMap<>();
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImage(int t, int z, IcyBufferedImage image) {
        images.put(Arrays.asList(t, z), image);
    }

    private IcyBufferedImage first() {
        // With no image set this throws, where Icy's Sequence gives sizes of 0.
        return images.values().iterator().next();
    }

    public int getSizeX() {
        return first().sizeX;
    }

    public int getSizeY() {
        return first().sizeY;
    }

    public int getSizeC() {
        return first().data.length;
    }

    public Object getDataXY(int t, int z, int c) {
        return images.get(Arrays.asList(t, z)).data[c];
    }

    public boolean isSignedDataType() {
        return true;
    }
}
