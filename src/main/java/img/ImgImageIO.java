package img;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.PrintJob;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * reads images from files, writes images as JPEG and prints them
 */
public class ImgImageIO extends ImgMyFrame {
	private String fileName; 
	private BufferedImage bImg;
	private String readWrite = "";
	private File file;
	private int[] pixels;
	private int width, height;
	private TextField textFilename;
    /**
     * Constructor for read only
     * @param readWrite
     */
	public ImgImageIO(String readWrite) {
		// Any mode other than "r" ends the JVM with status 0.
		if ("r".equals(readWrite)) { 
			this.readWrite = readWrite; 
		} else {
			System.err.println("can only read");
			System.exit(0);
		} 
		bImg = null;
		fileName = null;
		// Returns at once. The image is read later from the text field's action, so callers get it
		// through imgGetImage.
		FileNameGui();
	}
	
    /**
     * Constructor for read only
     * @param fileName
     * @param readWrite
     */
	public ImgImageIO(String fileName, String readWrite) {
		if ("r".equals(readWrite)) { 
			this.readWrite = readWrite; 
		} else {
			System.err.println("can only read");
			System.exit(0);
		} 
		bImg = null;
		this.fileName = fileName;
        if ("r".equals(this.readWrite)) imgFileReader();
	}
	
    /**
     * Constructor for write only
     * @param pixels
     * @param w
     * @param h
     * @param fileName
     * @param readWrite
     */
	public ImgImageIO(int[] pixels, int w, int h, String fileName, String readWrite) {
 		if ("w".equals(readWrite)) { 
 			this.readWrite = readWrite;
 		} else { 
 			System.err.println("can only write");
 			System.exit(0);
 		}
        this.pixels = pixels;
        this.width  = w;
        this.height = h;
        this.fileName = fileName;
        if ("w".equals(this.readWrite)) imgFileWriter();
	}
	
    /**
     * Constructor without file access, e.g. for printing
     * @param pixels
     * @param w
     * @param h
     */
	public ImgImageIO(int[] pixels, int w, int h) {
        this.pixels = pixels;
        this.width  = w;
        this.height = h;
	}

    /**
     * wait for bImg to be constructed from read
     * @return
     */
	public Image imgGetImage() {
		// Blocks the caller, polling every 200 ms, until a read has stored an image. If no image
		// is ever read, this never returns.
		while (bImg == null) { 
			try { Thread.sleep(200); } catch (InterruptedException e) {} 
		}
		return bImg;
	}
	
    /**
     * lets user set a name of an existing file in GUI
     */
	private void FileNameGui() {
		setBackground(Color.white);
		setSize(360, 65);
		setLocation(20, 20);
		setLayout(new FlowLayout());
		add(new Label("File: "));
		textFilename = new TextField(32);
		textFilename.setBackground(Color.white);
		add(textFilename);
		textFilename.addActionListener(this);
		addWindowListener(this);
		setVisible(true);
	}

    /**
     * imports image from file
     */
	private void imgFileReader() {
		File file = new File(fileName);
		try {
		    bImg = ImageIO.read(file);
		}
		catch (IOException e) {
			System.err.println("*** file " + fileName + " does not exist ***");
			bImg = null;
		}
		// Exits only when no file-name window is showing. The GUI path keeps running after a
		// failed read.
		if (bImg == null && !isDisplayable()) {
			System.err.println("*** no image read from file " + fileName + " ***");
			System.exit(1);
		}
	}
			
    /**
     * exports JPEG to file
     */
	private void imgFileWriter() {
		// TYPE_INT_RGB has no alpha channel, so the alpha bytes of the pixels are dropped before
		// JPEG encoding.
		BufferedImage saveImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// The pixels are read row by row with scan size width, so the array needs at least
		// width*height entries.
		Image dispImage = createImage(new MemoryImageSource(width, height, pixels, 0, width));
		saveImage.createGraphics().drawImage(dispImage, 0, 0, width, height, this);
		try {
		    ImageIO.write(saveImage, "jpeg", new File(fileName));
		}
		catch (IOException e) {
		    System.err.println("failed to save data to file");
		}
  	}
	
    /**
     * listen in GUI window for file name to import
     */
	public void actionPerformed(ActionEvent event) {
		if( event.getSource() == textFilename) {  
			fileName = textFilename.getText();
			file = new File(fileName);
			if (file.exists()) {
				// The window is disposed before the read below. If that read then yields no image,
				// the check in imgFileReader sees no displayable window and exits.
				dispose(); 
			} else {
				textFilename.setText("file does not exist");
			}
		}
		// This runs even when the file does not exist. The read fails, but the window is still
		// displayable, so the user can type another name.
		if ("r".equals(readWrite)) imgFileReader();
	}
	
    /**
     * listen to close the read GUI window
     * @param event
     */
	public void windowClosing(WindowEvent event) {
	    dispose();
	    System.exit(0);
    }

    /**
     * prints the image on a page
     */
    public void printImage() {
        PrintJob job = Toolkit.getDefaultToolkit().getPrintJob(new Frame(), "", null);
        if ( job != null) {
            int pageRes = job.getPageResolution();
            Dimension pageDim = job.getPageDimension();
            System.out.println("Resolution : " + pageRes +"\n" +
                               "Width : "      + pageDim.width +"\n" +
                               "Height : "     + pageDim.height +"\n" +
                               "Pixel on page : " + pageRes*pageDim.width*pageDim.height );
            Graphics graphicsScreen = job.getGraphics();
            Image dispImage = createImage(new MemoryImageSource(width, height, pixels, 0, width));
            // The image is drawn at its own pixel size at the page origin, not scaled to the page.
            graphicsScreen.drawImage(dispImage, 0, 0, width, height, this);
            graphicsScreen.dispose();
            job.end();
        }
    }
}
