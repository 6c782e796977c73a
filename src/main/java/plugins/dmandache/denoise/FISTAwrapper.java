/*
 * Reconstructs an image from a masked Fourier spectrum with an accelerated proximal-gradient loop
 * whose proximal step is a total-variation smoother. optimization takes a gradient step that pulls
 * the masked spectrum of the current point toward Y, smooths the result with regularizeTV, then
 * extrapolates with a momentum factor. regularizeTV works on two dual fields of vertical and
 * horizontal pixel differences, linked to the image by Ltrans and its adjoint lForward. Both loops
 * stop at their iteration limit or after five consecutive iterations whose norm ratio is below
 * 1e-4.
 */
package plugins.dmandache.denoise;

public class FISTAwrapper {
    
    public static double[] optimization(double[][] Y, double[] fourierMask, int w, int h,int numIter, double lambda){
    
    	double epsilon = 0.0001;
    
    	double[] Yk = new double[w*h];
    	double[] Ykp1 = new double[w*h];
    	double[] Xk = new double[w*h];
    	double[] Xkm1 = new double[w*h];
    	double[][] tempF = new double[2][w*h];
    	double[] tempIF = new double[w*h];

    	double tk = 1;
    	double tkp1 = 1; 

    	// The gradient step 2/L is 1/(4*lambda), and the TV weight 2*lambda/L is always 0.25
    	// whatever lambda is; with lambda=5, L=40 and the step is 0.05.
    	double L = 8 * lambda; //maximum eigenvalue of the gradient of f
    	int i = 0, cnt = 0;
    
    	while(i<numIter && cnt<5){
    		// Store iteration value
    		i++;
    		// No copy is needed because Xk is then replaced by a new array from regularizeTV, not
    		// changed in place.
    		Xkm1 = Xk;

    		// Gradient step on the data term
    		tempF = FFTwrapper.FFT_2D_with_mask(Yk, fourierMask, w, h);
    		// Residual between the masked spectrum of the current point and Y; the inverse
    		// transform brings it back to image space as the gradient.
    		tempF = Util.subtract2D(tempF,Y,2,w*h);    		
    		tempIF = FFTwrapper.IFFT_2D(tempF,w,h);
    		// multiplyScalar1D scales tempIF in place; subtract1D then returns a new array holding
    		// Yk minus the scaled gradient.
    		tempIF = Util.multiplyScalar1D(tempIF, 2/L);
    		tempIF = Util.subtract1D(Yk, tempIF);		

    		// Reconstruction
    		Xk = regularizeTV(tempIF,w,h, numIter/2, (2*lambda/L));

    		// momentum update
    		tkp1 = (1.0 + Math.sqrt(1.0+4.0*tk*tk))/2.0;
    		// Yk becomes Xk + (tk-1)/tkp1*(Xk-Xkm1); on the first pass tk=1, so the momentum term
    		// is zero and Yk equals Xk.
    		Ykp1 = Util.add1D(Xk, Util.multiplyScalar1D(Util.subtract1D(Xk,Xkm1), (tk-1)/tkp1));

    		//update variables
    		Yk = Ykp1;
    		tk = tkp1;
    		
    		// Check convergence using the Frobenius norm
    		double froebXk = 0.0;
    		for (int k=0; k<Xk.length; k++)
    			froebXk = froebXk + Xk[k]*Xk[k];
    		
    		double froebXkold = 0;
    		for (int k=0; k<Xkm1.length; k++)
    			froebXkold = froebXkold + Xkm1[k]*Xkm1[k];
    		
    		// Counts iterations where the norm of Xk falls below 1e-4 times that of Xkm1 and
    		// resets on any other; on the first pass Xkm1 is zero, the ratio is infinite or NaN,
    		// and the test fails.
    		if (Math.sqrt(froebXk/froebXkold)<epsilon)
    			cnt++;
    		else
    			cnt = 0;               
      	}
      
    	return Xk;
    }

    /**
     * R1 and R2 start at zero, so the first D1 equals im; optimization passes half its own
     * iteration limit as numIter.
     */
    public static double[]  regularizeTV(double[] im, int width, int height, int numIter, double lambda){ 
    	
    	double epsilon = 0.0001; 
    	
    	double tk = 1;
    	double tkp1 = 1;

    	double[] D1 = new double[width*height]; 
    	double[] Dold = new double[width*height]; 
    
    	//2 pixels difference in xi
    	int width1 = width; 
    	int height1 = height-1; 
    	// P1 holds the difference between each pixel and the one below it, height-1 rows of width;
    	// P2 holds the difference to the right neighbour, height rows of width-1.
    	double[] P1 = new double[width1*height1]; 
    	double[] P1old = new double[width1*height1];
    	double[] R1 = new double[width1*height1]; 
    	double[] Q1 = new double[width1*height1];

    	//2 pixels difference in xi+1
    	int width2 = width-1;
    	int height2 = height;
    
    	double[] P2old = new double[width2*height2];
    	double[] P2 = new double[width2*height2];
    	double[] R2 = new double[width2*height2];
    	double[] Q2 = new double[width2*height2];


    	double[] tmp;
    	int iter = 0, cnt = 0;    	
    
    	while(iter<numIter && cnt<5){
    		iter++;
    		//update variable tk and project onto ball
    		tk = tkp1;
 
    		// Swapping buffers keeps the last iteration's P1, P2 and D1 as the old values without
    		// copying; each reused array is fully overwritten before it is read.
    		tmp = P1old;
    		P1old = P1;
    		P1 = tmp;
		
    		tmp = P2old;
    		P2old = P2;
    		P2 = tmp;
		
    		tmp = Dold;
    		Dold = D1;
    		D1 = tmp;
		
    		// gradient of the smooth part
    		smoothPartGradient(im, lambda, R1, width1, height1, R2, width2, height2, D1);

    		// dual step
    		Ltrans(D1, width, height, Q1, Q2);
    		
    		// Dual step of size 1/(8*lambda), followed by clipping each difference separately to
    		// [-1,1].
    		for (int k=0; k<P1.length; k++)
    			P1[k] = R1[k] + 1/(8*lambda)*Q1[k];
    		for (int k=0; k<P2.length; k++)
    			P2[k] = R2[k] + 1/(8*lambda)*Q2[k];

    		for (int k=0; k<P1.length; k++){
    			if(P1[k] > 1)
    				P1[k]=1;
    			else if(P1[k] < -1)
    				P1[k]= -1;
    		}
    		for (int k=0; k<P2.length; k++){
    			if(P2[k] > 1)
    				P2[k]=1;
    			else if(P2[k] < -1)
    				P2[k]= -1;
    		}

    		// update variable tk and Rk 
    		tkp1 = (1.0 + Math.sqrt(1.0+4.0*tk*tk))/2.0;
    		// Extrapolated dual point for the next iteration, built from the new and previous
    		// projections.
    		for (int k=0; k<R1.length; k++){
    			R1[k] = P1[k] + (tk-1)/tkp1*(P1[k] - P1old[k]);
    		}
    		for (int k=0; k<R2.length; k++){
    			R2[k] = P2[k] + (tk-1)/tkp1*(P2[k] - P2old[k]);
    		}
 
    		//convergence
    		double froebD = 0.0;
    		for (int k=0; k<D1.length; k++)
    			froebD = froebD +D1[k]*D1[k];
    		
    		double froebDold = 0;
    		for (int k=0; k<Dold.length; k++)
    			froebDold = froebDold +Dold[k]*Dold[k];
    		
    		if (Math.sqrt(froebD/froebDold)<epsilon)
    			cnt++;
    		else
    			cnt = 0;
    	}
      
    	// D1 is the image computed at the start of the last iteration, from R before its final
    	// update.
    	return D1;

    }

    
    //input X = im-lambda*L(r)
    //output X
	private static void smoothPartGradient (double[] im, double lambda, double[] r1, int width1, int height1, double[] r2, int width2, int height2, double[] output){
    	//L(r)
    	lForward(r1, width1, height1, r2, width2, height2, output);
    
    	// output holds L(R) from lForward here and is overwritten in place with im - lambda*L(R).
    	for (int k=0; k<im.length; k++)
    		output[k] = im[k] - lambda*output[k];
    }

    //call it output = L(P1, P2) = LP
    private static void lForward(double[] P1, int width1, int height1, double[] P2, int width2, int height2, double[] output){
    	int m,n;
    	m = height1+1;
    	n = width1;
    	    	
    	// The first height-1 rows take P1; the last row is cleared next because output is a reused
    	// buffer that still holds old values.
    	System.arraycopy(P1, 0, output, 0, height1*width1); 
    	
    	for(int x=0; x<n;x++)
    		output[x+(m-1)*n]=0;
    	
    	// Adds P2 to every column but the last, then subtracts P1 shifted down one row and P2
    	// shifted right one column, which makes this the adjoint of Ltrans.
    	for(int y=0;y<m;y++)
    		for(int x=0;x<n-1;x++)
    			output[x+y*n] += P2[x+y*width2];	
    	
    	for(int y=1;y<m;y++)
    		for(int x=0;x<n;x++)
    			output[x+y*n] -= P1[x+(y-1)*width1];
	
    	for(int y=0;y<m;y++)
    		for(int x=1;x<n;x++)
    			output[x+y*n] -= P2[(x-1)+y*width2];		       
    }
  
    // output P1 = X(i) - X(i+1), P2 = X(j) - X(j+1)
	private static void Ltrans(double[] X, int width, int height, double[] P1, double[] P2){
    	
    	for(int y=0;y<height-1;y++)
    		for(int x=0; x<width; x++)
    			P1[x+y*width] = X[x+y*width] - X[x+(y+1)*width];
    	
    	// P2 has width-1 columns, hence the row stride of width-1.
    	for(int y=0;y<height;y++)
    		for(int x=0; x<width-1; x++)
    			P2[x+y*(width-1)] = X[x+y*width] -X[(x+1)+y*width];    	
    }
    
}
