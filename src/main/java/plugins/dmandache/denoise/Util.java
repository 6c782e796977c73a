/*
 * Element-wise helpers for the flat row-major arrays in this package, plus extremes, rescaling and
 * a PSNR measure. Most return a new array sized from the first argument, so the second must be at
 * least as long; multiplyScalar1D instead scales its argument in place, which callers rely on.
 */
package plugins.dmandache.denoise;

public class Util {

    
    public static double[][] subtract2D(double[][] M1, double[][] M2, int rows, int cols){
        
    	// Only the first rows by cols entries of each input are read.
    	double[][] result = new double[rows][cols];

    	for(int r=0; r<rows;r++){
    		for(int c=0; c<cols;c++){
    			result[r][c] = M1[r][c] - M2[r][c];
    		}
    	}
        
    	return result;
    }
    
    public static double[] subtract1D(double[] M1, double[] M2){
        
    	double[] result = new double[M1.length];	
        
    	for(int k=0; k<M1.length; k++){
    		result[k] = M1[k] - M2[k];
    	}
        
    	return result;
    }
    
    public static double[] add1D(double[] M1, double[] M2){
        
    	double[] result = new double[M1.length];	

    	for(int k=0; k<M1.length;k++)
    		result[k] = M1[k] + M2[k];

    	return result;
    }
    
    public static double sum1D(double[] M1){
    	
    	double result = 0;
    	
    	for (int k=0; k<M1.length; k++)
    		result += M1[k];
    
    	return result;
    }
    
    public static double[] multiplyScalar1D(double[] M, double c){
        
    	// Changes M itself and returns the same array, so the original values are lost.
    	for (int k=0; k<M.length; k++)
    		M[k] = M[k] * c;
    
    	return M;
    }
    
    public static double[] multiplyElementwise1D(double[] M1, double[] M2){
        
    	double[] result = new double[M1.length];	

    	for (int k=0; k<M1.length; k++)
    		result[k] = M1[k] * M2[k];

    	return result;
    }
    
    public static double mean1D(double[] M){
    	
        double result = 0;	
    	
    	for (int k=0; k<M.length; k++)
    		result += M[k];
    	
    	// An empty array gives NaN, since this is 0/0.
    	result /= M.length;
    	
    	return result;
    }
    
    public static double normL2(double[] M){
        
        double result = 0.0;	

    	for (int k=0; k<M.length; k++)
    		result = result + M[k] * M[k];

    	result = Math.sqrt(result);
    
    	return result;
    }

    
    public static double findMax(double[] M){
        
    	double max;
    	
    	// Reads M[0] first, so an empty array throws; findMin behaves the same.
    	max = M[0];
    	
    	for (int i = 1; i < M.length; i++) {
    		if (M[i] > max)
    			max = M[i];
    	}
    	
    	return max;
    }
    
    public static double findMin(double[] M){
        
    	double min;
    	
    	min = M[0];
    	
    	for (int i = 1; i < M.length; i++) {
    		if (M[i] < min)
    			min = M[i];
    	}
    	
    	return min;
    }
    
    //scales all values of the input array to the range "[newMin , newMax]"
    public static double[] scale(double[] M, double newMin, double newMax){
    	
        double oldMax = findMax(M);
        double oldMin = findMin(M);
        System.out.println(oldMin+" - "+oldMax);
        double[] scaled = new double[M.length];
        for (int i = 0; i < M.length; i++){	
        	// Linear map from [oldMin, oldMax] onto [newMin, newMax]: [2,4,6] onto [0,1] gives 0,
        	// 0.5 and 1; a constant array makes the divisor zero and every result NaN.
        	scaled[i] = (newMax - newMin)*(M[i] - oldMin) / (oldMax - oldMin) + newMin;
        }

        return scaled;
    }

    //calculates the peak signal to noise ratio for the two input images
    public static double psnr(double[] M1, double[] M2){
        
    	double mse = 0;
    	double psnr = 0;

    	for (int k=0; k<M1.length; k++)
    		mse = mse + ((M2[k]-M1[k])*(M2[k]-M1[k]));

    	mse = mse / M1.length;
    	// The peak is fixed at 255: an MSE of 65.025 is 0.001 of 255 squared and gives 30;
    	// identical inputs give an MSE of 0 and an infinite result.
    	psnr = -10*Math.log10(mse/(255*255));  	
    	
    	// Rounds to five decimal places.
    	return Math.floor(psnr*100000 + 0.5)/100000;
    }

}
