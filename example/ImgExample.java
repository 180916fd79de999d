import img.Img;
import img.ImgGrabber;
import img.ImgTextDisplay;

/**
 * reads an image, shows it, its gray version, its gray-level histogram
 * and its binary version, writes the binary image as JPEG, then shows
 * a few webcam frames
 * usage: ImgExample [image file [binary JPEG file]]
 */
public class ImgExample {

	public static void main(String[] args) {
		Img image = new Img();
		if (args.length > 0)
			image.read(args[0]);
		else
			image.read();
		image.display();

		image.rgb2gray();
		image.display();

		// gray-level histogram, threshold at the mean gray level
		int[] histogram = new int[256];
		long sum = 0;
		for (int y = 0; y < image.height; y++)
			for (int x = 0; x < image.width; x++) {
				// Indexing by c0 needs gray levels in 0..255, so this must run after rgb2gray and
				// before gray2bin overwrites them.
				histogram[image.pix[y][x].c0]++;
				sum += image.pix[y][x].c0;
			}
		// Integer mean, so gray levels 0 and 255 give 127. An image with no pixels would divide by
		// zero here.
		int threshold = (int) (sum / (image.width * image.height));
		new Img(histogram, threshold).display();

		image.gray2bin(threshold);
		image.display();
		image.write(args.length > 1 ? args[1] : "binary.jpg", "jpeg");

		new ImgTextDisplay(300, 60, 20, 500).displayText("threshold: " + threshold);

		// a few webcam frames in one window
		Img frame = new Img(new ImgGrabber(""));
		frame.setSingleWindowDisplay();
		for (int i = 0; i < 5; i++) {
			frame.grabFrame();
			frame.display();
			Img.sleep(500);
		}

		Img.waitAndExit();
	}
}
