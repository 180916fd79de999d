/*
 * Shows a packed ARGB pixel array or an Image in an AWT frame, drawing it 20 pixels below the
 * frame top in a frame 40 pixels taller than the image. The static relPosition is shared by all
 * windows: the first three constructors step it by 40 to cascade new windows diagonally,
 * windowClosing steps it back once and closeWindow resets it. The 's' constructor places the
 * window at a given point and leaves relPosition alone, and updateDisplay swaps new pixels into an
 * existing window.
 */
package img;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;

public class ImgDisplay extends ImgMyFrame{

   private static final int POSITION = 40, DHEIGHT = 20;

   /**
    * Shared by every ImgDisplay, so each cascaded window opens 40 pixels further down and right
    * than the previous one.
    */
   private static int relPosition = POSITION;  
   
   private Image img = null;
   private int [] img1D = null;
   private int width, height;
   private float scale;
 
   //--- constructors -----------------------------------

   public ImgDisplay(Image img){
     relPosition+=POSITION;
     this.img = img;
     this.width = img.getWidth(this);
     this.height = img.getHeight(this);
     scale=1.0f;
     
     imgDisplayGUI();	
   }
   
   public ImgDisplay(Image img, float scale){
     relPosition+=POSITION;
     this.img = img;
     this.scale=scale;
     this.width = img.getWidth(this);
     this.height = img.getHeight(this);

     imgDisplayGUI();	
   }
   
   /**
    * The pixel array is row-major with scan width imgWidth, matching Img.img2pix.
    */
   public ImgDisplay(int [] img1D, int imgWidth, int imgHeight){
   
     relPosition+=POSITION;
     img = createImage(
     		  new MemoryImageSource(imgWidth, imgHeight,
     								      img1D, 0, imgWidth));
     
	 this.width = img.getWidth(this);
     this.height = img.getHeight(this);
	 scale=1.0f;

     imgDisplayGUI();	
   }

   public ImgDisplay(
   		int [] pixels, int imgWidth, int imgHeight, int x, int y, char m){
      
	  // Any mode other than 's' ends the process.
	  if (m!='s') {
		System.out.println("must be s");
		System.exit(0);
	  }

      img = createImage(
     		  new MemoryImageSource(imgWidth, imgHeight,
     								      pixels, 0, imgWidth));

	  width = img.getWidth(this);
      height = img.getHeight(this);
      scale=1.0f;

	  imgDisplayGUI(x, y);	
   }

   //--- methods ----------------------------------------
   
   private void imgDisplayGUI(){
		
     float  dY, dX;
	   
	 Point screenPosition = getLocation();
	 Dimension screenResolution = Toolkit.getDefaultToolkit().getScreenSize();
	   
	   dY = 1;
	   if(screenResolution.width+screenPosition.y < width)
		  dY=(float)(screenResolution.width+screenPosition.y)/screenResolution.height;
		
	   dX = 1;
	   if(screenResolution.height+screenPosition.x < height)
		  dX=(float)(screenResolution.width+screenPosition.x)/screenResolution.height;
		
	   // The larger of the two screen ratios divides scale, and width and height are then scaled
	   // and truncated to whole pixels.
	   if(dY>dX) scale/=dY;
	      else scale/=dX;
	   
	   width =(short) (scale*width);
	   height=(short) (scale*height);

	   setSize(width, height+POSITION);
	   setLocation(relPosition,relPosition);
           
	   // Registers the frame itself as window listener, so windowClosing below runs when the user
	   // closes it.
	   addWindowListener(this);
	   setVisible(true);
	   
	   toFront();
 	   repaint(); // must be last in constructor
   }

   /**
    * Rebuilds the image from new pixels and resizes the frame without recomputing scale.
    */
   public void updateDisplay (int [] pixels, int width, int height){
	   
	   this.width =  width;
       this.height = height;
       img = createImage(
       		  new MemoryImageSource(width, height, pixels, 0, width));
       
	   setSize(width, height+POSITION);
       repaint();
   }

   private void imgDisplayGUI(int x, int y){
		
	   setSize(width, height+POSITION);
	   setLocation(x,y);
           
	   addWindowListener(this);
	   setVisible(true);
	   
	   toFront();
 	   repaint(); // must be last in constructor
   }

   public void setWindowPosition(int x, int y){
	 setLocation(x,y);
	}
	 
   public void paint(Graphics g){
    /*****************************************************************
	     Positions of pixels in <Image> source are indiced from 
	     left top as (0,0) to (height-1,width-1), whereas
		 painting coordinates in Graphics is (x,y), that is,
		 left top corner is (0,0) and right bottom (width-1,height-1).
	     This must be taken into account when painting the array. 
     ******************************************************************/
       if(img != null){
		  // Draws below a DHEIGHT strip at the frame top.
		  g.drawImage(img, 0, DHEIGHT, width, height+DHEIGHT, this);
       }
    }
	
    public void update(Graphics g){ 
      paint(g); 
	}
   
	public void windowClosing(WindowEvent e){
		dispose();
		// Moves the cascade origin back one step, so the next window reuses this slot.
		relPosition -= POSITION;
	}

	public void closeWindow(){
		dispose();
		relPosition = POSITION;
	}
}
