/*
 * Tests Img directly: the colour conversions and their thresholds, deep copying, resizing, taking
 * pixels from a BufferedImage, the curve image built from an int signal, and the sleep and
 * console-wait helpers. filled gives the other test classes a flat RGB image.
 */
package img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class ImgTest {

   static Img filled(int w, int h, int r, int g, int b) {
      Img i = new Img(w, h, Img.RGB);
      for (int y = 0; y < h; y++)
         for (int x = 0; x < w; x++) {
            i.pix[y][x].c0 = (short) r;
            i.pix[y][x].c1 = (short) g;
            i.pix[y][x].c2 = (short) b;
         }
      return i;
   }

   @Test
   public void conversionsFollowWeightsAndThresholds() {
      // 0.30*100 + 0.59*200 + 0.11*50 = 153.5
      Img i = filled(2, 2, 100, 200, 50);
      i.rgb2gray();
      assertEquals(Img.GRAY, i.getColorMap());
      // The weighted sum 153.5 is stored as 153.
      assertEquals(153, i.pix[1][1].c0);
      // At a threshold equal to the gray level 153 the pixel becomes bB; with threshold 99 the
      // same level becomes bW.
      i.gray2bin(153);
      assertEquals(Img.BINARY, i.getColorMap());
      assertEquals(Img.bB, i.pix[0][0].c0);

      i = filled(1, 1, 100, 200, 50);
      i.gray2bin(99);
      assertEquals(Img.bW, i.pix[0][0].c0);

      i = filled(1, 1, 100, 200, 50);
      // rgb2bin gives bW at 153 and bB at 154, so for this pixel its boundary lies between 153 and
      // 154, not at the truncated 153 of rgb2gray.
      i.rgb2bin(153);
      assertEquals(Img.BINARY, i.getColorMap());
      assertEquals(Img.bW, i.pix[0][0].c0);
      i = filled(1, 1, 100, 200, 50);
      i.rgb2bin(154);
      assertEquals(Img.bB, i.pix[0][0].c0);

      // setColorMap only relabels the map; no pixel is converted.
      i.setColorMap(Img.GRAY);
      assertEquals(Img.GRAY, i.getColorMap());
   }

   @Test
   public void copyIsDeepAndImagesAreTakenFromAwtImages() {
      Img a = filled(3, 2, 10, 20, 30);
      // Gray of (10, 20, 30) is 3 + 11.8 + 3.3 = 18.1, stored as 18; changing a afterwards must
      // leave b at 18, so copy makes new pixels.
      a.rgb2gray();
      Img b = new Img();
      b.copy(a);
      a.pix[1][2].c0 = 99;
      assertEquals(3, b.width);
      assertEquals(2, b.height);
      assertEquals(Img.GRAY, b.getColorMap());
      assertEquals(18, b.pix[1][2].c0);

      // set allocates pix as rows of height by columns of width, with new pixels at 0.
      b.set(4, 5, Img.RGB);
      assertEquals(5, b.pix.length);
      assertEquals(4, b.pix[0].length);
      assertEquals(0, b.pix[4][3].c1);

      // getPixelsFromImage takes the size of the AWT image and sets the RGB map, splitting
      // 0x123456 into 0x12, 0x34 and 0x56.
      BufferedImage awt = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
      awt.setRGB(5, 3, 0x123456);
      b.getPixelsFromImage(awt);
      assertEquals(6, b.width);
      assertEquals(4, b.height);
      assertEquals(Img.RGB, b.getColorMap());
      assertEquals(0x12, b.pix[3][5].c0);
      assertEquals(0x34, b.pix[3][5].c1);
      assertEquals(0x56, b.pix[3][5].c2);
   }

   @Test
   public void curveHasAxesAndMarker() {
      // The signal 2i peaks at 510, and the 300 by 300 image has its y axis at x = 22 and its x
      // axis at y = 290, so index i is drawn at x = 22 + i.
      int[] sig = new int[256];
      for (int i = 0; i < sig.length; i++) sig[i] = 2 * i;
      Img c = new Img(sig, 100);
      assertEquals(300, c.width);
      assertEquals(300, c.height);
      assertEquals(Img.RGB, c.getColorMap());
      assertRgb(c, 10, 10, 255, 255, 255);   // background
      assertRgb(c, 22, 100, 0, 0, 0);        // y axis
      assertRgb(c, 200, 290, 0, 0, 0);       // x axis
      assertRgb(c, 122, 288, 255, 0, 0);     // marker at the index
      // At index 200 the value 400 is scaled against the peak 510 to a height of 200 on a 255
      // scale, giving y = 290 - 200 = 90.
      assertRgb(c, 222, 90, 128, 128, 128);  // curve at 290 - 255*400/510

      // An all-zero signal with index 0 draws no pixel with red 255 and green 0 anywhere.
      Img none = new Img(new int[256], 0);
      for (int y = 0; y < 300; y++)
         for (int x = 0; x < 300; x++)
            assertFalse(none.pix[y][x].c0 == 255 && none.pix[y][x].c1 == 0);
   }

   private static void assertRgb(Img i, int x, int y, int r, int g, int b) {
      assertEquals(r, i.pix[y][x].c0);
      assertEquals(g, i.pix[y][x].c1);
      assertEquals(b, i.pix[y][x].c2);
   }

   @Test
   public void consoleHelpersWait() {
      long start = System.currentTimeMillis();
      Img.sleep(200);
      assertTrue(System.currentTimeMillis() - start >= 200);

      InputStream in = System.in;
      // waitAndContinue must consume the typed line from System.in, which is restored afterwards
      // even if the call throws.
      ByteArrayInputStream typed = new ByteArrayInputStream("\n".getBytes());
      System.setIn(typed);
      try {
         Img.waitAndContinue();
      } finally {
         System.setIn(in);
      }
      assertEquals(0, typed.available());
   }
}
