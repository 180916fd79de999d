/*
 * Thread that takes one frame from the processor's FrameGrabbingControl and turns the buffer into
 * an AWT Image in img; callers read img only after join returns, as ImgGrabber.grabOneFrame does.
 */
package img;

import java.awt.Image;

import javax.media.Buffer;
import javax.media.Processor;
import javax.media.control.FrameGrabbingControl;
import javax.media.format.VideoFormat;
import javax.media.util.BufferToImage;

public class ImgGrab extends Thread{
	
  public Image img;
  private Processor p;
  
  public ImgGrab(){
	super();
  }  

  public ImgGrab(Processor p){
	super();
	this.p = p;
  }
  
  public void run(){

     Buffer buf;
	  
     FrameGrabbingControl fgc =(FrameGrabbingControl)
	                   p.getControl("javax.media.control.FrameGrabbingControl");
     buf = fgc.grabFrame();
     img = (new BufferToImage((VideoFormat)buf.getFormat())). 
			                                        createImage(buf);
  
    }
  }
