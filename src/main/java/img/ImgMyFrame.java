package img;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * frame of the img windows: listens to its window and to its actions,
 * doing nothing unless a subclass overrides the listener
 */
public class ImgMyFrame extends Frame implements WindowListener, ActionListener {

	public void actionPerformed(ActionEvent event) {}

	public void windowOpened(WindowEvent event) {}

	/**
	 * Empty here. AWT never closes a Frame by itself, so closing one takes a subclass override
	 * that disposes it.
	 */
	public void windowClosing(WindowEvent event) {}

	public void windowClosed(WindowEvent event) {}

	public void windowIconified(WindowEvent event) {}

	public void windowDeiconified(WindowEvent event) {}

	public void windowActivated(WindowEvent event) {}

	public void windowDeactivated(WindowEvent event) {}
}
