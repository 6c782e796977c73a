package plugins.dmandache.denoise;

public class Fusion {
	   
    public static double[] mean(double[][] xi, int R, int w, int h){
        
    	double[] xm = new double[w*h]; 

    	for (int r=0; r<R; r++)
    		for (int k=0; k<w*h; k++)
    			xm[k] += xi[r][k];

    	for (int k=0; k<w*h; k++)
    		xm[k] /= R;    

    	return xm;
    }
    
    public static double[] standardDeviationMap(double[][] xi, int R, int w, int h){
        
    	double[] sigma  = new double[w*h];
    	// The per-pixel sample standard deviation (divided by R-1). It is all zeros when R=1.
    	double[] xm = mean(xi, R, w, h);
    
        if (R>1) {
            for(int r=0;r<R;r++){
                double[] diff = Util.subtract1D(xi[r], xm);
                double[] diffSquared = Util.multiplyElementwise1D(diff, diff);
                sigma = Util.add1D(sigma,diffSquared);
            }

            for (int k=0;k<w*h;k++)
                sigma[k] = Math.sqrt(sigma[k] /(R-1));
        
            return sigma;
        }
        else
            return sigma;
    }

    public static double[] normalizedStandardDeviationMap(double[][] xi, int R, int w, int h){
        
    	double[] sigma = standardDeviationMap(xi, R, w, h);
        // Divides by the L2 norm over the whole image, so every weight lies in [0,1]. An all-zero
        // map (identical reconstructions) stays zero.
        double norm = Util.normL2(sigma);

        if (norm > 0)
            for (int k=0; k<w*h; k++)
            	sigma[k] /= norm;

        return sigma;
    } 
    
    public static double[] fusion(double[][] xi, double[] y, int R, int w, int h){
       
    	double[] xhat = new double[w*h];
    
    	//if multiple reconstructions
    	if (R != 1){
    		double[] xmean = mean(xi, R, w, h);
    		double[] sigma = normalizedStandardDeviationMap(xi, R, w, h);
    		
    		// Pixels where the reconstructions disagree lean towards the input y, and pixels where
    		// they agree lean towards their mean.
    		for (int k=0; k<w*h; k++)
    			xhat[k] = sigma[k]*y[k] + (1.0 - sigma[k])*xmean[k];  
    			
    		return xhat;
    	}
    	//only one reconstruction
    	else {
    		// Returns the single reconstruction itself, not a copy.
    		return xi[0];
    	}
    }   
}
