/*
 * JMF codec that passes 32-bit int-array RGB buffers through unchanged; ImgGrabber installs it as
 * the only codec on the first video track. Format negotiation accepts any RGBFormat handed to it
 * and otherwise falls back to the declared default format, and process simply copies each input
 * buffer into the output.
 */
package img;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.format.RGBFormat;

/**
 * A pass-through codec that copies RGB video buffers unchanged.
 */
public class ImgGrabberCodec implements Codec{

	private Format inputFormat;
	private Format outputFormat;
	private Format inputFormats[];
	private Format outputFormats[];
        private int threashold = 350000;

        // grabs whatever it finds as long as there is a RGB
        // object getting through. 
	public ImgGrabberCodec(){
		// NOT_SPECIFIED leaves size, masks and the remaining fields open; only int-array data and
		// 32 bits per pixel are fixed.
		inputFormats = new Format[] {new RGBFormat(null, RGBFormat.NOT_SPECIFIED, Format.intArray,
                     RGBFormat.NOT_SPECIFIED, 32, RGBFormat.NOT_SPECIFIED,
                     RGBFormat.NOT_SPECIFIED,RGBFormat.NOT_SPECIFIED )};
		outputFormats = new Format[] {new RGBFormat(null, RGBFormat.NOT_SPECIFIED, Format.intArray,
                     RGBFormat.NOT_SPECIFIED, 32, RGBFormat.NOT_SPECIFIED,
                     RGBFormat.NOT_SPECIFIED,RGBFormat.NOT_SPECIFIED )};
	}
	
	public void open(){
	}
	
    public void close() {}
  
    public void reset() {open();}
	
        public synchronized Object getControl (String type){
                return null;
        }

        public synchronized Object [] getControls () {
                return null;
        }

	public synchronized int process(Buffer in, Buffer out) {
		// The output takes the input's contents through Buffer.copy, and success is always
		// reported.
		out.copy(in);
		return BUFFER_PROCESSED_OK;
	}
	
	public Format[] getSupportedInputFormats() {
		return inputFormats;
	}
	
        public Format[] getSupportedOutputFormats(Format input) {
		if (input == null) {
			return outputFormats;
		} else if (input instanceof RGBFormat) { 
			// For RGB input the input format itself is offered first, then the default.
			return new Format[] {	input, outputFormats[0] };
		}
		
		return outputFormats;
	}
	
	public Format setInputFormat(Format format) {
		// A non-RGB format is replaced by the default input format, and the chosen one is
		// returned.
		if (format instanceof RGBFormat)
			inputFormat = format;
		else
			inputFormat = inputFormats[0];
		return inputFormat;
	}
	
	public Format setOutputFormat(Format format) {
		if (format instanceof RGBFormat)
			outputFormat = format;
		else
			outputFormat = outputFormats[0];
		return outputFormat;
	}
	
	public String getName() {
		return "image grabber";
	}

}
