/*
 * Holds an image as a row-major grid of three-channel pixels, pix[y][x], plus a colorMap tag that
 * says how to read them, and converts between that grid and packed ARGB int arrays. Pixels come
 * from files through ImgImageIO, from a frame grabber through getPixelsFromImage, or from a drawn
 * signal curve, and pix2rgb unpacks them and tags the image RGB. rgb2gray, rgb2bin and gray2bin
 * rewrite channel c0 in place and retag colorMap, and img2pix uses that tag to pack pixels for
 * display, writing and printing. Several error paths print a message and end the process with
 * System.exit.
 */
package img;

import java.awt.Image;
import java.awt.image.PixelGrabber;

public class Img {

   /**
    * Color-map tags: allocate sets ZEROED on a fresh all-zero grid, but img2pix only packs RGB,
    * GRAY and BINARY.
    */
   public static final int UNDEF  =  0,
                           ZEROED =  1,
                           RGB    =  2,
                           GRAY   =  3,
                           BINARY =  4;
   /**
    * setColorMap accepts only values below this bound.
    */
   private static final int LASTMAP=  5;
   /**
    * Binary pixel values stored in c0; img2pix paints any c0 other than bB white.
    */
   public static final short bB = (short)0x00,
                             bW = (short)0xFFFF ;

   private static final int
		  redMask = 0xff0000,
		  greenMask = 0x00ff00,
		  blueMask = 0x0000ff ;

   /**
    * When true, display reuses one window through updateDisplay instead of opening a new window on
    * each call.
    */
   private boolean singleWindowDisplay = false;
   private int colorMap = UNDEF;
   private ImgDisplay iD = null;
   private ImgGrabber imgG = null;
   private int xPos = 0, yPos = 0; 
   
   /**
    * pix is indexed [row][column], so its outer length is height and its inner length is width.
    */
   public int height=0, width=0;
   public ImgData [][] pix = null;


//-------------------------------------------------
//-------------- Constructors ---------------------
//-------------------------------------------------
   public Img(){
	 colorMap = UNDEF;
   }

   public Img(int width, int height, int cm){
	 this.width= width;
     this.height= height;
     // allocate sets colorMap to ZEROED, so cm must be assigned after it to take effect.
     allocate(width, height);
	 colorMap = cm;
   }
   
   /**
    * Fills the image from one frame at once; getPixelsFromImage then sets the size to the frame's
    * size and the tag to RGB.
    */
   public Img(ImgGrabber ig){
	 colorMap = RGB; 
	 imgG = ig;

	 // Single-window mode lets repeated grabFrame and display calls show each frame in the same
	 // window.
	 singleWindowDisplay = true;
	 
	 grabFrame();
   }
   
   /**
    * curve reads sig[0] to sig[255] and whitens 300 columns, so sig needs at least 256 samples,
    * which also makes width at least 300.
    */
   public Img(int [] sig, int index){
	 colorMap = RGB;
	 width = sig.length+44;
	 height = 300;
	 allocate(width,height);
	 curve(sig,index);
   }

//-------------------------------------------------
//-------------- Methods --------------------------
//-------------------------------------------------
   public void read(){
	   // An empty name makes readImageFromFile use ImgImageIO's constructor that takes no file
	   // name.
	   readImageFromFile("");
   }
   
   public void read(String f){
	   readImageFromFile(f);
   }
   
   public void write(String fName, String fFormat ){
	   // Only the exact string "jpeg" is accepted; any other format ends the process.
	   if ("jpeg".equals(fFormat)){
	      writeImageToFile(pix,fName);
	   }
	   else{
		  System.err.println("*** only \"jpeg\" supported ***");
		  System.exit(0);
       }	   
   }

   /**
    * Without single-window mode every call opens a new window; in that mode the first call creates
    * the window at xPos,yPos and later calls redraw it.
    */
   public void display(){
	  int [] pixels = new int [width*height];
      	
	  img2pix(pix,pixels);
	  
	  if(!singleWindowDisplay){
		 iD = new ImgDisplay(pixels, width, height);
	  }
	  else
		 if (iD == null)
			iD = new ImgDisplay(pixels, width, height, xPos, yPos, 's');
		 else
			iD.updateDisplay(pixels, width, height);

	  // Only a nonzero position is applied, so a window at (0,0) keeps the placement ImgDisplay
	  // chose.
	  if (xPos!=0 || yPos!=0)
	     iD.setWindowPosition( xPos, yPos);
   }
   
   public void setSingleWindowDisplay(){
	 singleWindowDisplay = true;
	 xPos = 512;
	 yPos = 10; 
   }

   public void setSingleWindowDisplay(int xPos, int yPos){
	 singleWindowDisplay = true;
	 this.xPos = xPos;
	 this.yPos = yPos; 
   }
   
   public void setWindowPosition(int xPos, int yPos){
	 this.xPos = xPos;
	 this.yPos = yPos; 
   }
   
   public void closeWindow(){
	 if (iD != null) iD.closeWindow();
   }
   
   /**
    * Copies size, color map and all three channels into new ImgData objects, but shares the
    * grabber reference; exits if the source has no pixels.
    */
   public void copy (Img i){
	   
	  if (i.pix == null){
		 System.err.println("source image data does not exist");
		 System.exit(0);
	  }
	   
	  width  = i.width; 
	  height = i.height;
	  allocate(width,height);

	  // Taken after allocate, which would otherwise leave colorMap as ZEROED.
	  colorMap = i.colorMap;
	  imgG = i.imgG;
	  
	  for (int y = 0; y < height; y++)
		 for (int x = 0; x < width; x++) {
		   pix[y][x].c0 = i.pix[y][x].c0;  
		   pix[y][x].c1 = i.pix[y][x].c1;  
		   pix[y][x].c2 = i.pix[y][x].c2;
		 }
   }
   
   /**
    * Replaces the grid with a zeroed w by h one, discarding old pixels, then tags it cM.
    */
   public void set (int w, int h, int cM){
	 width  = w; height = h;
	 allocate(width,height);
	 colorMap = cM;
   }

   public void getPixelsFromImage( Image img){

	 int [] pixels = null;
	  
	  // Image.getWidth and getHeight return -1 while the size is not yet known, so img should
	  // already be fully loaded.
	  width = img.getWidth(null);
	  height = img.getHeight(null);
	  // allocateImage takes rows first, hence height before width.
	  allocateImage(height,width);
	  pixels = new int [height*width];
	  
      PixelGrabber pg = new PixelGrabber( img, 0, 0, width, height,
	  		  	  			                             pixels, 0, width);  
	  // Any exception is ignored and pix2rgb still runs on whatever the array holds.
	  try{
         pg.grabPixels();
	  }catch( Exception e){}
 
 	  pix2rgb(pixels);
   }
   
   public void grabFrame(){
	 if (imgG == null) {
		System.err.println("*** no frame grabber defined ***");
		System.exit(0);
	 }
	 // The grabber fills this image through getPixelsFromImage, resizing it to the frame.
	 imgG.grabOneFrame(this);
   }
   
   public void rgb2gray(){
      float g;  
	  for (int y = 0; y < height; y++) {
	     for (int x = 0; x < width; x++) {
		    // Weighted sum with 0.30, 0.59 and 0.11; for (100,150,200) it is 30 + 88.5 + 22 =
		    // 140.5, stored as 140.
		    g =   0.30f*pix[y][x].c0 
				+ 0.59f*pix[y][x].c1
				+ 0.11f*pix[y][x].c2;
			  
		    if(g>255) g=255;
		    if(g<=0) g=0;
		 
	        // Only c0 is rewritten; c1 and c2 keep their color values, and GRAY packing reads c0
	        // alone.
	        pix[y][x].c0 = (short)g;
		 }
	  }
	  colorMap = GRAY;
   }

   public void rgb2bin(int t){

      for (int y = 0; y < height; y++) {
	    for (int x = 0; x < width; x++) {
          float red   = 0.30f*pix[y][x].c0,
				green = 0.59f*pix[y][x].c1,
				blue  = 0.11f*pix[y][x].c2;
			  
		  // Strictly above t gives white: with t = 128, (100,150,200) sums to 140.5 and becomes
		  // bW.
		  if ((red+green+blue) > t)
             pix[y][x].c0 = bW;
	      else
             pix[y][x].c0 = bB;
	    }
      }	
      colorMap = BINARY;
   }
   
   public void gray2bin(int t){
	 
	  for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
          			  
		    // Expects gray levels in c0; a value equal to t becomes black.
		    if (pix[y][x].c0 > t)
               pix[y][x].c0 = bW;
	        else
               pix[y][x].c0 = bB;
	     }
      }	
      colorMap = BINARY;
   }
   
   public int getColorMap(){
	   return colorMap;
   }


   public void setColorMap(int cm){
	   if (cm < LASTMAP)
		   colorMap = cm;
	     else{
		   colorMap = UNDEF;
		   System.err.println("*** not a colormap ***");
		   System.exit(0);
	     }
   }
   
   // console helpers
   static public void sleep(int pauseInMiliSeconds){
      
	   // Zero returns at once; an interrupted or failed sleep only prints a message.
	   if ( pauseInMiliSeconds==0) return;
      
	   try{
	 	     Thread.sleep(pauseInMiliSeconds); 
      }catch(Exception e){System.out.println("*** cannot sleep ****");} 
   }
   
   static public void waitAndExit(){
      System.out.print("Enter \"new line\" to terminate program: ");
      try {
		  byte buffer[] = new byte[4];
		  // Blocks until input arrives, reading at most four bytes, so a plain Enter releases it.
		  System.in.read(buffer);
	  }
      catch(Exception e){}
	  System.out.println("Thank you for having chosen jDIP\n");	  
	  System.exit(0);
   }
   
   static public void waitAndContinue(){
	  System.out.print("Enter \"new line\" to proceed: ");
	  try {
		  byte buffer[] = new byte[4];
		  System.in.read(buffer);
	  }catch(Exception e){}
   }

    //------------------------------------------------
    //---- private methods ---------------------------
    //------------------------------------------------
    // draws the signal as a curve on a white 300x300 canvas, with an optional red marker at index
    private void curve(int [] sig, int index){
      
	  colorMap = RGB;
	  // Scales so the largest sample maps to 255, writing back into the caller's array; samples 0,
	  // 50, 100 become 0, 127, 255.
	  int  yMax = 0;
	  
	  for (int i=0; i<sig.length; i++)
	     if (sig[i] > yMax) yMax = sig[i];
	  
	  for (int i=0; i<sig.length; i++)
	     sig[i] = (int)(255.0f*sig[i]/yMax);

	  // White background over the 300 by 300 drawing area.
	  for (int y=0; y<300; y++)
         for (int x=0; x<300; x++){
		    pix[y][x].c0 = 255;
			pix[y][x].c1 = 255;
		    pix[y][x].c2 = 255;
         }

	   
	  for (int x=0; x<255; x++){
		 // Row 290 is the baseline, so value 0 sits at y = 290 and 255 at y = 35; the swap keeps
		 // y1 below y2 on screen for the downward loop.
		 int y1 = 290 - sig[x], y2 = 290 - sig[x+1], yTmp;
		 if (y1<y2){
		   yTmp = y1;
		   y1 = y2;
		   y2 = yTmp;
		 }
		 for (int y=y1; y>=y2; y--){
           // Columns start at 22, leaving room left of the vertical axis; each column joins sample
           // x to sample x+1 with a gray line.
           pix[y][x+22].c0 = 128;
		   pix[y][x+22].c1 = 128;
		   pix[y][x+22].c2 = 128;
		 }
	  }
      
	  // Marker only for index 1 to sig.length-1: rows 286 to 294 of column index+22 turn red.
	  if ((index > 0) && (index < sig.length)){
	     for (int x=1; x<256; x++)
		    for (int y=294; y>285; y--){
			   pix[y][index+22].c0 = 255;
		       pix[y][index+22].c1 = 0;
		       pix[y][index+22].c2 = 0;
		    }
	  }
	  
	  // Black axes: column 22 over rows 34 to 290 and row 290 over columns 22 to 277, drawn last
	  // so they cover the curve.
	  for (int y=34; y<291; y++)
         for (int x=22; x<278; x++){
		   if((x==22) || (y==290)){
			   pix[y][x].c0 = bB;
		       pix[y][x].c1 = bB;
		       pix[y][x].c2 = bB;
		   }
	    }
    }
   
    private void allocate(int w, int h){
	  width  = w; height = h;
	  colorMap = ZEROED;
	  allocateImage(h,w);
    }

    private void allocateImage( int rows, int cols){
		
	  // Every cell gets its own ImgData with all channels zero.
	  pix = new ImgData[rows][cols];
   	  	  
	  for(int i=0; i<rows; i++)
		 for(int j=0; j<cols; j++){
     	   pix[i][j] = new ImgData();
		   pix[i][j].c0 = pix[i][j].c1 = pix[i][j].c2 = 0;
					 }
    }

    private void readImageFromFile(String fName){
	
 	  ImgImageIO io;
	  Image img = null;

	  if ("".equals(fName))
	     io = new ImgImageIO("r");
	  else
         io = new ImgImageIO(fName,"r");
	  img = io.imgGetImage();
	  
	  // The ImgImageIO instance serves as image observer for the size queries.
	  width = img.getWidth(io);
	  height = img.getHeight(io);
	  allocateImage(height,width);

	  int [] pixels = new int [height*width];
	  
      PixelGrabber pg = new PixelGrabber( img, 0, 0, width, height,
	  		  	  			                             pixels, 0, width);  
	  try{
         pg.grabPixels();
	  }catch( Exception e){}

	  pix2rgb(pixels);
    }

    private void writeImageToFile(ImgData[][] pix, String fName){
      
	  int [] pixels = new int [width*height];
	     
	  img2pix(pix,pixels);
	  
      // ImgImageIO in "w" mode receives the packed pixels and the file name.
      new ImgImageIO(pixels,width,height, fName, "w"); 
    }
    
    private void pix2rgb(int [] pixels){
	    for (int y = 0; y < height; y++)
		  for (int x = 0; x < width; x++){
            // Unpacks ARGB words, dropping alpha: 0xFF336699 gives c0 = 51, c1 = 102, c2 = 153.
            pix[y][x].c0 = (short)((pixels[y*width + x] & redMask  ) >> 16);
            pix[y][x].c1 = (short)((pixels[y*width + x] & greenMask) >> 8);
            pix[y][x].c2 = (short)((pixels[y*width + x] & blueMask ) );
		}
		colorMap = RGB;
    }
    
    private void img2pix(ImgData[][] pix, int [] pixels){
      
	  switch (colorMap){
	     case RGB:
                for (int y = 0; y < height; y++)
	               for (int x = 0; x < width; x++){
        	         // Masks keep 8 bits per channel and 0xff000000 makes every pixel opaque.
        	         pixels[y*width + x] = 0xff000000
        				  | ((pix[y][x].c0 << 16)   & redMask  )
	                      | ((pix[y][x].c1 << 8)  & greenMask)
        				  | ( pix[y][x].c2         & blueMask );
				  }
             break;
		 case GRAY:
			    for (int y = 0; y < height; y++)
                   for (int x = 0; x < width; x++){
            	     // Gray c0 is copied into all three channels: c0 = 140 packs to 0xff8c8c8c.
            	     pixels[y*width + x] = 0xff000000
                                | ((pix[y][x].c0 << 16)   & redMask  )
                                | ((pix[y][x].c0 << 8)    & greenMask)
                                | ( pix[y][x].c0        & blueMask );
				  }
			 break;
		 case BINARY:
			    for (int y = 0; y < height; y++)
                   for (int x = 0; x < width; x++){
            	     if (pix[y][x].c0 != bB)
					   pixels[y*width + x] = 0xffffffff;
					 else
					   pixels[y*width + x] = 0xff000000;
				  }
			 break;
		 // For ZEROED or UNDEF only a message is printed and the array stays all zero.
		 default:
                System.err.println("*** image has no valid color map ("
				                    +(colorMap)+") ***");
     } 
	}

	public void print(){
	   int [] pixels = new int [width*height];
	   
	   img2pix(pix,pixels);
	   
       // Packs per colorMap and passes the pixels to ImgImageIO for printing.
       new ImgImageIO(pixels,width,height).printImage();	
    }
}
