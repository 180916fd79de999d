/*
 * Wraps a JMF processor on one capture device and hands single frames to Img. The one-argument
 * constructor starts asynchronous configuration and then sleeps 4.5 seconds, while
 * controllerUpdate reacts to the processor's events: it installs the pass-through codec on the
 * first video track, realizes, adds any visual components to this frame and starts. grabOneFrame
 * runs an ImgGrab thread, waits for it and loads the resulting image into the given Img. A static
 * counter allows one instance per process; a second construction exits.
 */
package img;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.media.Codec;
import javax.media.ConfigureCompleteEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataSink;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;

/**
 * encapsulation around some of the JMF functions.
 */
public class ImgGrabber extends Frame implements ControllerListener{
	
  private static int instcount = 0; // keeps number of instances of ImgGrabber
	  
  private Processor p;
  private DataSink ds;

  /**
   * Only counts the instance; this constructor never calls initImgGrabber, so p stays unset.
   */
  public ImgGrabber(){
	 super("web cam");
	  
	 instcount++;
	 if (instcount > 1){
	    System.err.println("*** only one frame grabber can be defined ***");
	    System.exit(0);
     }
  }

  public ImgGrabber(String mode){
	 super ("web cam");

	 instcount++;
	 if (instcount > 1){
	    System.err.println("*** only one frame grabber can be defined ***");
	    System.exit(0);
	 }
	 
	 // Closing the camera frame ends the whole program.
	 addWindowListener(
		new WindowAdapter(){
		   public void windowClosing(WindowEvent e){
		     System.out.println("web cam stopped");
		     ImgGrabber.this.dispose();
		     System.exit(0);
		   }
	 
		   public void windowClosed(WindowEvent e){
  	          System.out.println("web cam stopped");	
  	          ImgGrabber.this.dispose();	
		     System.exit(0);
		   }
		}
	 );
		
	 // Only "preview" shows the 176 by 176 frame at (10,10); otherwise it stays hidden but still
	 // receives components.
	 if ("preview".equals(mode)){	  	   
	        setSize(176,176);
  	   	    setLocation(10,10);
  	   	    setVisible(true);
        }

	 initImgGrabber();
  }
    
   public void initImgGrabber(){
   
	  try {
	     p = Manager.createProcessor(new MediaLocator("vfw:\\0"));
		 p.addControllerListener(this);
		 // configure returns at once; the remaining steps run in controllerUpdate. Failures are
		 // printed and the method continues.
		 p.configure();			
	  } catch (Exception e){
			System.out.println("error in init " + e.getMessage());}
	  
      System.out.println("web cam initialized");
	  
      try{
         Thread.sleep(4500); // give the processor time to configure and start
      }
      catch (Exception e){System.err.println("*** couldn't start ImgGrabber ***");}
   }

   /**
    * Blocks the caller until the grab thread finishes, then passes its image to
    * Img.getPixelsFromImage.
    */
   public void grabOneFrame(Img i){
	  ImgGrab ig = new ImgGrab(p);
	  ig.start();
	  
	  try{ ig.join(); } 
	  catch(InterruptedException ex){
		System.err.println("*** grabber error ***");
      }

      i.getPixelsFromImage(ig.img);
   }
   
   public void controllerUpdate(ControllerEvent e){
	
	if (e instanceof ConfigureCompleteEvent) {
	    TrackControl[] tc = p.getTrackControls();
		
	    boolean setvideo = false;
		
        for (int i=0; i < tc.length; i++){
		 // Only the first video track that accepts the codec keeps running; every other track is
		 // disabled, while a video track whose codec setup throws stays enabled and the next one
		 // is tried.
		 if ( (setvideo==false) && (tc[i].getFormat() instanceof VideoFormat)) {
			Codec codec[] = { new ImgGrabberCodec() };
			try {
			   tc[i].setCodecChain(codec);
			   setvideo=true;
			} 
			catch (Exception ex) {
				System.err.println("*** cannot setup processing chai: "+ex.getMessage()+" ***");
			}
		} 
		else tc[i].setEnabled(false);
	    }
        // With a null content descriptor the processor renders its output instead of producing a
        // data stream.
        p.setContentDescriptor(null);

         System.out.println("web cam configured");
	
	    // Realizing only after a codec was installed; otherwise nothing further happens.
	    if (setvideo) { p.realize(); }
        else System.err.println("*** no web cam found ***");
	}	
	else if (e instanceof RealizeCompleteEvent) {
	    try {
			if (p.getVisualComponent() != null)
	 		  add("Center", p.getVisualComponent());
			if (p.getControlPanelComponent() != null)
			  add("South", p.getControlPanelComponent());
			validate();
			p.start();
		} 
        catch (Exception ex) {
			System.err.println("*** error: "+ex.getMessage()+" ***");
		}
	} 
	else if (e instanceof EndOfMediaEvent) {
		System.out.println("web cam stopped");
	    // At end of media the processor is stopped and released.
	    p.stop();
	    p.close();
	}
   }
}
