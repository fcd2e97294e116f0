/*
 * Sharpens a w*h ARGB pixel buffer as a background task. run first blurs src into blur with a
 * Gaussian of radius sigma, then mixes src and blur into dest, weighted by amount. Set sigma and
 * amount before run, since both start at 0. getProgress can be polled from another thread while
 * run works, and getImage wraps dest once run has finished.
 */
package com.dorletec.bordermaker;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class UnsharpMaskProc implements Runnable {
	private int w;
	private int h;
	private int[] src;
	private int[] dest;
	private int[] blur;
	private float sigma,amount;
	private float progress = 0;
	public UnsharpMaskProc(Image source){
		int w = source.getWidth(null);
		int h = source.getHeight(null);
		int[] src = new int[w*h];
		int[] dest = new int[w*h];
		// PixelGrabber fills src in default ARGB layout, row-major, with scan width w.
		PixelGrabber pg = new PixelGrabber(source,0,0,w,h,src,0,w);
		// If the grab throws, the exception is discarded and processing goes on with src as it
		// stands.
		try {pg.grabPixels();} catch (Exception err) {}
		this.src = src;
		this.dest = dest;
		this.w = w;
		this.h = h;
		blur = new int[w*h];
	}
	public Image getImage(){
		MemoryImageSource mis = new MemoryImageSource(w,h,dest,0,w);
		return Toolkit.getDefaultToolkit().createImage(mis);
	}
	/**
	 * Keeps the caller's arrays rather than copying them, so dest must hold at least w*h ints and
	 * receives the result.
	 */
	public UnsharpMaskProc(int[] src, int[] dest, int w, int h){
		this.src = src;
		this.dest = dest;
		this.w = w;
		this.h = h;
		blur = new int[w*h];
	}
	private void unsharpMask(int[] src, int[] blur, int[] dest, int w, int h, float amt){

		int r0, r1, g0, g1, b0, b1;
		// Each channel becomes amt*src + (1-amt)*blur, so an amount above 1 pushes pixels away
		// from the blurred value: amt 1.5, src 200 and blur 100 give 300 - 50 = 250.
		float amtn = 1 - amt;
		for(int y = 0; y < h; y++) {
			for(int x = 0; x < w; x++){
				int src0 = src[y*w + x];
				int blu0 = blur[y*w + x];
				r0 =(int) ((amt*((src0 >> 16) & 255)) + (amtn*((blu0 >> 16) & 255)));
				g0 =(int) ((amt*((src0 >> 8) & 255)) + (amtn*((blu0 >> 8) & 255)));
				b0 =(int) ((amt*(src0 & 255)) + (amtn*(blu0 & 255)));

				// Overshoot is clamped to 0..255: src 250, blur 100 and amt 1.5 give 325, which is
				// stored as 255; alpha is forced opaque.
				if (r0 > 255) r1 = 255; else if(r0<0) r1=0; else r1= r0;
				if (g0 > 255) g1 = 255; else if(g0<0) g1=0; else g1= g0;
				if (b0 > 255) b1 = 255; else if(b0<0) b1=0; else b1= b0;
				dest[y*w + x] = 255<<24|r1<<16|g1<<8|b1;
			}
		}
	}
	public void setAmount(float amount){
		this.amount = amount;
	}
	public void setSigma(float r){
		sigma = r;
	}
	private void gaussianBlur(int[] src, int[] dest, int w, int h, float radius) {
		int[][] kernel = createKernel(radius);
		if (kernel == null) {
			System.arraycopy(src, 0, dest, 0, w*h);
			return;
		}
		kernelSum(kernel);
		int kSize = kernel.length;
		int kRadius = kSize >> 1;
		int dstIndex = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++, dstIndex++){
				progress = ((y*100)/h);
				long r = 0, g = 0, b = 0;
				// Sums only the weights actually used, so pixels whose kernel hangs off the image
				// edge are renormalised. The centre weight is always in range and at least 1, so
				// sx is never 0.
				float sx = 0.0f;
				// source index of the kernel's top-left pixel
				int pos = (y - kRadius)*w + x - kRadius;
				// After each kernel row, pos jumps w - kSize ahead to the next row's start, so
				// whenever px and py are in range pos equals py*w + px.
				for(int row = 0; row < kSize; row++, pos += w - kSize){
					int[] krow = kernel[row];
					for(int col = 0; col < kSize; col++, pos++){
						int k = krow[col];
						if (k == 0)
							continue;
						int px = x + (col - kRadius);
						int py = y + (row - kRadius);
						if (px >= 0 && py >= 0 && px < w && py < h) {
							int argb = src[pos];
							r += (argb>>16 & 0xff) * k;
							g += (argb>>8 & 0xff) * k;
							b += (argb & 0xff) * k;
							sx += k;
						}
					}
				}
				// The blurred pixel carries no alpha bits; unsharpMask reads only its RGB
				// channels.
				dest[dstIndex] = ((int)(r/sx)<<16)|((int)(g/sx)<<8)|(int)(b/sx);
			}
		}
	}
	@Override
	public void run() {
		try {
			gaussianBlur(src, blur, w, h, sigma);
			unsharpMask(src, blur, dest, w, h, amount);	    	
		} finally {
			// Set in finally so a poller sees completion even if a pass throws.
			progress = 100;
		}
	}
	private int[][] createKernel(float radius) {
		// Half-width at which the normalised Gaussian falls to 0.01: radius 1 gives sqrt(-2 ln
		// 0.0251) = 2.7, truncated to 2. Radius 0, small radii such as 0.3, or radii of about 40
		// and up give 0 or NaN, which casts to 0, so gaussianBlur just copies.
		int r = (int)(radius * Math.sqrt(-2*Math.log(0.01 * radius * Math.sqrt(2*Math.PI))));
		if (r == 0) {
			return null;
		}
		// Width becomes 2r+1, odd so there is a centre cell: r 2 gives a 5x5 kernel with r2 = 2.
		r <<= 1;
		if ((r & 1) == 0) { r++; }
		int r2 = r >> 1;
		float sigma22 = (2 * radius * radius);
		float norm = 1 / (radius * (float)Math.sqrt(2 * Math.PI));
		int[][] matrix = new int[r][r];
		// Only the top rows down to the centre row are computed, each mirrored across its centre
		// column.
		for (int x = -r2, x2 = x*x, i = 0; x <= 0; x++, i++, x2 = x*x) {
			int[] row = matrix[i];
			for (int y = -r2, y2 = y*y; y <= 0; y++, y2 = y*y) {
				// Weights are scaled by 100 and truncated, so far tails become 0 and are skipped
				// by the blur; radius 1 gives a centre weight of 39.
				int val = (int)(norm * Math.exp(-(x2 + y2) / sigma22)* 100);
				row[y+r2] = val;
				row[r2-y] = val;
			}
		}
		for (int i =1; i <= r2; i++) {
			// Copies row i-1 into row r-i, mirroring the top half onto the bottom.
			System.arraycopy(matrix[i-1],0,matrix[r-i],0,r);
		}
		return matrix;
	}
	private int kernelSum(int[][] kernel) {
		int sum = 0;
		int kl = kernel.length;
		for(int x = 0; x<kl;x++){
			int[] row = kernel[x];
			for(int y=0;y<kl;y++){
				sum+=row[y];
			}
		}
		return sum;
	}
	public float getProgress(){
		return progress;
	}	
}
