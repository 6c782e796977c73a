/*
 * Builds 0/1 Fourier sampling masks and applies them to 2-D transforms of row-major w*h images
 * with JTransforms. The three generators lay out their ones on a grid centred on the middle, then
 * circular-shift it so zero frequency sits at index 0, which is where FFT_2D_with_mask puts it.
 * FFTmask picks a generator by name, and multipleFFTMasks calls it repeatedly for independent
 * masks. IFFT_2D turns a masked two-plane spectrum back into a real image.
 */
package plugins.dmandache.denoise;

import edu.emory.mathcs.jtransforms.fft.DoubleFFT_2D;

import java.util.Random;

public class FFTwrapper {
    
    public static double[][] FFT_2D_with_mask(double[] in, double[] mask, int w, int h) {
        
    	double[][] out = new double[2][w*h];
        double[] inCopy = new double[2*w*h];
        System.arraycopy(in, 0, inCopy, 0, in.length);
        DoubleFFT_2D fft = new DoubleFFT_2D(h,w);
        // realForwardFull needs 2*w*h doubles with the real image in the first half, and fills
        // them with the full complex spectrum as interleaved re,im pairs in row-major order; the
        // caller's array stays unchanged.
        fft.realForwardFull(inCopy);
        for (int i = 0; i < inCopy.length/2; i++) {
        	out[0][i] = inCopy[2*i];
        	out[1][i] = inCopy[2*i+1];
        }

        // Coefficients where the mask is 0 become zero in both planes.
        for (int k=0; k < mask.length; k++) {
        	out[0][k] *= mask[k];
        	out[1][k] *= mask[k];
        }
       
        return out;
    }
    
    /**
     * Repacks the two planes into h rows of interleaved pairs, runs the scaled inverse, and keeps
     * only the real part of the result.
     */
    public static double[] IFFT_2D(double[][] in, int w, int h) {
    	double[] out = new double[w*h];
    	DoubleFFT_2D fft = new DoubleFFT_2D(h,w);
    	double[][] inCopy = new double[h][2*w];
    	for (int y=0;y<h;y++) {
    		for (int x=0;x<w;x++) {
    			inCopy[y][2*x+0] = in[0][x+y*w];
    			inCopy[y][2*x+1] = in[1][x+y*w];
    		}
    	}
    	fft.complexInverse(inCopy, true);
    	for (int y=0;y<h;y++) 
    		for (int x=0;x<w;x++) 
    			out[x+w*y] = inCopy[y][2*x]; 
    	
    	return out;
    }
    
    public static double[] Magnitude(double[] Re,double[] Im) {
    	double[] mag = new double[Re.length];
    	for (int i = 0; i < Re.length; i++) {
    		mag[i] = Math.sqrt(Math.pow(Re[i],2) + Math.pow(Im[i], 2));
    	}
    	return mag;
    }

    public static double[] FFTmask_cutoff(int w, int h, double samplingRate, double cutOffFreq, boolean swap){
    
    	double[] mask = new double[w*h];
    	int N = w*h;
    	// Target number of ones: with w=h=64 and a rate of 0.3, N=4096 and M=round(1228.8)=1229.
    	int M = (int) Math.round(samplingRate*N);
    	int x0 = Math.round(w/2), y0 = Math.round(h/2);
    	int numLowCoeff = 0, numRandCoeff = 0;
    	double fX, fY;
    	
    	for (int y=0; y<h; y++) {
    		// Frequencies are normalised by the centre index, so the centre is 0 and the edges are
    		// about -1 and 1; every pixel within radius cutOffFreq of the centre is kept.
    		fY = ((double) y-y0)/y0;
    		for (int x=0; x<w; x++) {
    			fX = ((double) x-x0)/x0;
    			double f = Math.sqrt(fX*fX+fY*fY);
    			if (f<=cutOffFreq){
    				mask[x+w*y] = 1;
    				numLowCoeff++;
    			}
    		}
    	}
    
    	// The remaining ones go to random unmarked positions; if the disc already holds M or more,
    	// the do-while still runs once and may add one extra coefficient.
    	numRandCoeff = M - numLowCoeff;
    	Random position = new Random();
    	int i,j, k = 0;	

    	do {
    		i = position.nextInt(w);
    		j = position.nextInt(h);

    		if(mask[i+w*j] == 0){
    			mask[i+w*j] = 1;
    			k++;
    		}
    	}
    	while(k<numRandCoeff);

    	// Moves the centre to index 0; swap=true shifts a second time, which for even sizes
    	// restores the centred layout.
    	mask = swap(mask,w,h);
    	if (swap)
    		mask = swap(mask,w,h);
    
    	return mask;
    }
    
    public static double[] FFTmask_random(int w, int h, double samplingRate, boolean swap) {
    
    	double[] mask = new double[w*h];
    	int N = w*h;
    	int M = (int) Math.round(samplingRate*N);

    	Random position = new Random();
    	int i,j, k = 0;	
    
    	// Draws distinct positions until exactly M are marked; the loop ends only if M is at most
    	// w*h, which a rate of at most 1 gives.
    	do {
    		i = position.nextInt(w);
    		j = position.nextInt(h);

    		if (mask[i+w*j] == 0) {
    			mask[i+w*j] = 1;
    			k++;
    		}
    	} while (k<M);

    	mask = swap(mask,w,h);
    	if (swap)
    		mask = swap(mask,w,h);

    	return mask;        
    }
    
    public static double[] FFTmask_gaussian(int w, int h, double samplingRate, boolean swap) {
    	
    	double[] mask = new double[w*h];
    	int N = w*h;
    	int M = (int) Math.round(samplingRate*N);
    	Random position = new Random();
    	int x,y, k = 0;	
    	
    	do {
    		// Coordinates are normal around the centre with a standard deviation of a sixth of the
    		// size; abs folds negative draws back, and draws past the far edge are rejected, so
    		// ones cluster near the centre.
    		x = Math.abs((int) (position.nextGaussian()*w/6 + w/2));
    		y = Math.abs((int) (position.nextGaussian()*h/6 + h/2));
    		
    		if (x < w && y < h) {
    			if (mask[x+w*y] == 0) {
    				mask[x+w*y] = 1;
    				k++;
    			}
    		}
    	} while(k<M);
    	
    	mask = swap(mask,w,h);
    	if (swap)
    		mask = swap(mask,w,h);

    	return mask;        
    }
    
    public static double[] FFTmask(int w, int h, double samplingRate, String samplingMethod, double cutOffFreq, boolean swap){
    
    	double[] mask = new double[w*h];
    
    	// Any other string leaves the all-zero mask allocated above.
    	if ("Cutoff Frequency".equals(samplingMethod))
    		mask = FFTmask_cutoff(w, h, samplingRate, cutOffFreq, swap);
    	else if ("Gaussian".equals(samplingMethod))
    		mask = FFTmask_gaussian(w, h, samplingRate, swap);
    	else if ("Random".equals(samplingMethod))
    		mask = FFTmask_random(w, h, samplingRate, swap);    	
    
    	return mask;
    }

    public static double[] swap(double[] mask,int w,int h){
    	double[] swappedMask = new double[w*h];
    	// The shift is half the size, rounded up: w=5 gives wc=3, so the centre x=2 moves to 0.
    	int wc = (int) Math.ceil(w / 2.0);
    	int hc = (int) Math.ceil(h / 2.0);
    	int sx, sy;

    	for (int y=0; y<h; y++) {
    		for (int x=0; x<w; x++) {
    			sx = (x+wc)%w;
    			sy = (y+hc)%h;
    			// Circular shift by wc and hc: with w=4, wc=2, so x=0 moves to 2 and x=3 to 1.
    			swappedMask[sx+w*sy] = mask[x+w*y];
    		}
    	}       		
    	return swappedMask;
    }

    
    public static double[][] multipleFFTMasks(int w, int h, double samplingRate, int numMasks, String samplingMethod, double cutOffFreq, boolean swap){
    	double[][] masks = new double[numMasks][w*h];

    	for (int m=0; m<numMasks; m++) {
    		// Each call draws a fresh random mask, so the masks differ from one another.
    		masks[m] = FFTmask(w, h, samplingRate, samplingMethod, cutOffFreq, swap);
    	}
    	
    	return masks;
    }

}
