package img;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.WindowEvent;

/**
 * displays a String in a window
 *  
 */
public class ImgTextDisplay extends ImgMyFrame {
	int width, height, xPos, yPos; 
    String text = "";
	
	/**
	 * constructor1
	 * @param w
	 * @param h
	 * @param x - location  upper left
	 * @param y - location  upper left
	 */
	public ImgTextDisplay(int w, int h, int x, int y) {
        width = w;
        height = h;
        xPos = x;
        yPos = y;
		initWindow();
	}
	
	/**
	 * initialization of the display parameters
	 */
	private void initWindow() {
		setBackground(Color.white);
		setSize(width, height);
		setLocation(xPos, yPos);
		setLayout(new FlowLayout());
		addWindowListener(this);
		setVisible(true);
		repaint();
	}

	/**
	 * transfer text in a global member of class
	 * @param text
	 */
	public void displayText(String text) {
		this.text = text;
		repaint();
	}
	
	/**
	 * displays a text in a blank frame
	 */
	public void paint(Graphics g) {
	    g.setColor(Color.BLACK);
	    // The text is drawn as a single line with its baseline at x=10, y=40.
	    g.drawString(text, 10, 40);
	}

	/**
	 * close the window
	 */
	public void windowClosing(WindowEvent e) {
	    // This only closes this window. It does not end the program, unlike the file-name window.
	    dispose();
    }

}
