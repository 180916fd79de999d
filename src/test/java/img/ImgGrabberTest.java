/*
 * Checks that ImgGrabber turns frames of the vfw webcam source into an RGB Img of the source's
 * size, and that grabFrame replaces the pixels with a later frame.
 */
package img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sun.media.protocol.vfw.DataSource;

public class ImgGrabberTest {

   // red rises by one with x from the frame's shift, green is y, blue 128
   private static int shift(Img i) {
      // Every pixel must match the source pattern; the red is masked to 8 bits because the pattern
      // wraps past 255.
      for (int y = 0; y < i.height; y++)
         for (int x = 0; x < i.width; x++) {
            assertEquals((i.pix[y][0].c0 + x) & 0xff, i.pix[y][x].c0);
            assertEquals(y, i.pix[y][x].c1);
            assertEquals(128, i.pix[y][x].c2);
         }
      return i.pix[0][0].c0;
   }

   @Test
   public void framesAreGrabbedFromTheCamera() {
      Img i = new Img(new ImgGrabber(""));
      assertEquals(DataSource.WIDTH, i.width);
      assertEquals(DataSource.HEIGHT, i.height);
      assertEquals(Img.RGB, i.getColorMap());
      int first = shift(i);

      // At 15 frames a second 300 ms spans several frames, and the red shift moves with each
      // frame, so the next grab must start at another red value.
      Img.sleep(300);
      i.grabFrame();
      assertTrue(first != shift(i));
   }
}
