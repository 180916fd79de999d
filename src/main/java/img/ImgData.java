/*
 * Three short channels; Img keeps gray and binary values in c0.
 */
package img;

public class ImgData {

	public short c0, c1, c2;


	public void rgb(){
	    c0 = c1 = c2 = 0;
	}
}
