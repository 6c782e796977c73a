/*
 * Denoises each channel of an image by reconstructing it several times from random subsets of its
 * Fourier coefficients and merging the results. initialize builds the EzPlug form. execute then
 * picks a noise level and, for each channel, draws one sampling mask per reconstruction. It runs
 * each masked reconstruction through FISTAwrapper on its own thread and combines them with Fusion.
 * The reconstruction count comes from the sampling rate, so lower rates mean more masks and
 * threads per channel. The fused channels form one output image that is displayed with a GUI and
 * always stored in outputVar.
 */
package plugins.dmandache.denoise;

import icy.image.IcyBufferedImage;
import icy.sequence.Sequence;
import icy.type.collection.array.Array1DUtil;

import java.util.concurrent.atomic.AtomicInteger;

import plugins.adufour.ezplug.EzPlug;
import plugins.adufour.ezplug.EzVarBoolean;
import plugins.adufour.ezplug.EzVarDouble;
import plugins.adufour.ezplug.EzVarSequence;
import plugins.adufour.ezplug.EzVarText;
import plugins.adufour.vars.lang.VarSequence;
import plugins.ylemontag.gaussiannoiseestimator.GaussianNoiseEstimator;

public class Denoise extends EzPlug {

    
	
	/*
	 * user variables
	 */	
    String[] samplingMethodStr = {"Cutoff Frequency", "Gaussian", "Random"};
    
	EzVarSequence inputVar = new EzVarSequence("Input image");
	/**
	 * Percent of Fourier coefficients kept per mask; execute turns it into a fraction and also
	 * derives the number of reconstructions from it.
	 */
	EzVarDouble samplingRateVar = new EzVarDouble("Sampling rate (%)", 30, 10, 100, 5);
	/**
	 * These choices must match the strings FFTwrapper.FFTmask compares against exactly, or every
	 * mask comes back all zeros.
	 */
	EzVarText samplingMethodVar = new EzVarText("Sampling Method", samplingMethodStr, 0 , false);
	EzVarDouble cutoffFreqVar = new EzVarDouble("Cut-off frequency", 0.3, 0.1, 1, 0.1);
	EzVarBoolean autoNoiseLevelVar = new EzVarBoolean("Auto detect noise level", true);
	EzVarDouble noiseLevel = new EzVarDouble("Noise level", 5, 1, 100, 1);    
	VarSequence outputVar = new  VarSequence("Denoised image", null);
	
    protected void initialize() {
    	
    	// Input
        addEzComponent(inputVar);
        
        // Sampling rate
        samplingRateVar.setToolTipText("Percent of coefficients sampled in the Fourier space");
        addEzComponent(samplingRateVar);
               
        samplingMethodVar.setToolTipText("Sampling methods in Fourier space");
        addEzComponent(samplingMethodVar);
       
        // The cut-off field is shown only while the first method, Cutoff Frequency, is selected.
        samplingMethodVar.addVisibilityTriggerTo(cutoffFreqVar,samplingMethodStr[0]);
        
        // Cut off frequency
        cutoffFreqVar.setToolTipText("Limit of fully sampled low-frequency coefficients");
        addEzComponent(cutoffFreqVar);
        
        // Noise level
        autoNoiseLevelVar.setToolTipText("Choose whether to input or generate the level of noise");
        addEzComponent(autoNoiseLevelVar);
        
        // The manual noise level is shown only when automatic detection is switched off.
        autoNoiseLevelVar.addVisibilityTriggerTo(noiseLevel, false);
        noiseLevel.setToolTipText("Standard deviation of the Gaussian noise present in the image");
        addEzComponent(noiseLevel);
        
        // Time
        setTimeDisplay(true);
        
    }
    
    protected void execute() {
    	
    	final double lambda;
    	Sequence outputSeq;

    	//---------------- user input -----------------------//
    	Sequence inputSeq = inputVar.getValue();
    	// FFTwrapper expects a fraction, so 30 percent becomes 0.3.
    	double samplingRate = samplingRateVar.getValue() / 100;
    	double cutOffFreq = cutoffFreqVar.getValue();
    	String samplingMethod = samplingMethodVar.getValue();
    	
    	//-------------- estimate noise level ---------------//
  
		double lambdaTemp;
    	
		//noise level
        if (autoNoiseLevelVar.getValue() == false) {
        	lambdaTemp = noiseLevel.getValue();
        }
        else {
        	// Only the value at out.get(0,0,0) is used, and the same lambda then serves every
        	// channel.
        	GaussianNoiseEstimator.Result out =  GaussianNoiseEstimator.computeStandardDeviation(inputSeq);
			lambdaTemp = out.get(0,0,0);
			// Estimates between 0.01 and 1 are multiplied by 100, then every estimate is rounded
			// and held at 1 or more: 0.047 becomes 4.7 and then 5, while 0.004 is not scaled,
			// rounds to 0 and becomes 1.
			if (lambdaTemp < 1 && lambdaTemp > 0.01)
      			lambdaTemp *= 100;
			lambdaTemp = Math.round(lambdaTemp);
			lambdaTemp = Math.max(lambdaTemp, 1);
        }
        
        lambda = lambdaTemp;
        System.out.print("Level of noise =  "+lambda+"\n");
        
        // Consensus
        final int numRec = (int) (100.0/samplingRateVar.getValue()); 
        // numRec above is 100 divided by the rate in percent, truncated: 30 gives 3
        // reconstructions, 45 gives 2, and 100 gives 1, in which case Fusion returns that single
        // reconstruction unchanged.
        System.out.print("Num recs =  "+numRec+"\n");
		
        //----------------------------------------------------------//
        //---------------------- Algorithm -------------------------//
        //----------------------------------------------------------//

        int w, h, c;
        
        w = inputSeq.getSizeX();
        h = inputSeq.getSizeY();
        c = inputSeq.getSizeC();
        
        // One fused row-major w*h plane per channel.
        final double[][] xhat = new double[c][w*h];
        
        for(int ch=0; ch<c; ch++){
        	
        	final double[] y_ch;
            y_ch = new double[w*h];
            // Reads only the plane at t=0, z=0 of this channel; other time points and slices are
            // not processed.
            Array1DUtil.arrayToDoubleArray(inputSeq.getDataXY(0, 0, ch), 0, y_ch, 0, w*h, inputSeq.isSignedDataType());

            // Masks are drawn again for every channel, so channels get different random samplings;
            // swap=false leaves each mask with zero frequency at index 0, the layout of
            // FFT_2D_with_mask.
            final double[][] masks = FFTwrapper.multipleFFTMasks(w,h,samplingRate,numRec,samplingMethod,cutOffFreq,false);
            final double[][][] yi = new double[numRec][2][w*h];

            // Parallel processing of the reconstructions
            final double[][] xi = new double[numRec][w*h];
            
            Thread[] theThreads = new Thread[numRec];
            final AtomicInteger slotCounter = new AtomicInteger();

            // Scales the channel in place before any thread starts; the threads and the later
            // fusion all read this scaled array, so the output values are on this scaled range.
            Util.multiplyScalar1D(y_ch,255);
                     
            for (int m = 0; m < numRec; m++) {
            	theThreads[m] = new Thread(new Runnable() {
            		public void run() {
            			// Each thread claims the next free slot from the shared counter, so each
            			// index from 0 to numRec-1 is used once whatever order the threads run in,
            			// and a thread writes only its own entries of yi and xi.
            			int slot = slotCounter.incrementAndGet() - 1;
            			// compute the FFT and do the sampling
            			yi[slot] = FFTwrapper.FFT_2D_with_mask(y_ch, masks[slot], w, h);

            			// Reconstruction
            			xi[slot] = FISTAwrapper.optimization(yi[slot], masks[slot], w,h, 80, lambda); 
            		}
            	});
            }

            for (int m = 0; m < numRec; m++) {
            	theThreads[m].start();
            }

            // Every thread must finish before fusion reads xi; an interrupted join is only
            // printed, and the loop moves on to the next thread.
            for (int m = 0; m < numRec; m++) {
            	try {
            		theThreads[m].join();
            	} catch (InterruptedException e) {
            		e.printStackTrace();
            	}
            }

           xhat[ch] = Fusion.fusion(xi, y_ch, numRec, w, h);
           
        }
    
           
        //--------------------- output -----------------------//
        
        outputSeq = new Sequence();
        outputSeq.setName("Denoised Image");
        // All channels go into a single image at t=0, z=0.
        outputSeq.setImage(0, 0, new IcyBufferedImage(w, h, xhat));
        
        // The sequence is added to the display only when a GUI is present; outputVar is set either
        // way, so a headless caller can still read the result.
        if (!isHeadLess())
			addSequence(outputSeq);
     
        outputVar.setValue(outputSeq);
       
    }
    
    public void clean() {
        
    }
}
