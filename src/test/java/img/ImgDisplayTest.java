/*
 * Tests the img windows by finding visible AWT frames before and after each display call, and
 * checks what they show by painting a frame into an off-screen image and sampling its middle
 * pixel. The helpers visible and painted are also used by the other img tests. After each test
 * every frame is disposed, so the next test starts its lists of visible windows without leftovers.
 */
package img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ImgDisplayTest {

   /**
    * Frame.getFrames also returns frames that are hidden or disposed, so only visible frames of
    * the asked class count; ImgImageIOTest uses this to find the file window.
    */
   static <T extends Frame> List<T> visible(Class<T> type) {
      List<T> found = new ArrayList<T>();
      for (Frame f : Frame.getFrames())
         if (type.isInstance(f) && f.isVisible()) found.add(type.cast(f));
      return found;
   }

   // the one window opened since before
   private static ImgDisplay opened(List<ImgDisplay> before) {
      List<ImgDisplay> now = visible(ImgDisplay.class);
      // Frames compare by identity, so removing the earlier list leaves only the windows opened
      // since then; asserting exactly one fails whether display opened no window or several.
      now.removeAll(before);
      assertEquals(1, now.size());
      return now.get(0);
   }

   // the colour that a window paints at the middle of its image
   static int painted(Frame f) {
      // The snapshot covers the whole frame and the middle pixel is sampled, so it lands on the
      // image when the image has one flat colour. The mask drops the alpha byte that getRGB adds,
      // e.g. 0xffc86432 becomes 0xc86432.
      BufferedImage shot = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g = shot.getGraphics();
      f.paint(g);
      g.dispose();
      return shot.getRGB(f.getWidth() / 2, f.getHeight() / 2) & 0xffffff;
   }

   @After
   public void closeWindows() {
      // Disposes every frame, text and file windows included, not only the image windows.
      for (Frame f : Frame.getFrames()) f.dispose();
   }

   @Test
   public void displayShowsEachColorMapInCascadingWindows() {
      // Red 200, green 100 and blue 50 are 0xc8, 0x64 and 0x32, which is why the first window must
      // paint 0xc86432.
      Img i = ImgTest.filled(30, 20, 200, 100, 50);
      List<ImgDisplay> before = visible(ImgDisplay.class);
      i.display();
      ImgDisplay rgb = opened(before);
      assertEquals(30, rgb.getWidth());
      assertEquals(0xc86432, painted(rgb));

      // In the gray map c0 alone gives all three channels, so c0 of 200 paints 0xc8c8c8, and the
      // new window is placed 40 pixels to the right of the previous one.
      i.setColorMap(Img.GRAY);
      before = visible(ImgDisplay.class);
      i.display();
      ImgDisplay gray = opened(before);
      assertEquals(0xc8c8c8, painted(gray));
      assertEquals(rgb.getX() + 40, gray.getX());

      // In the binary map c0 of 200 paints white, while c0 set to bB below paints black.
      i.setColorMap(Img.BINARY);
      before = visible(ImgDisplay.class);
      i.display();
      assertEquals(0xffffff, painted(opened(before)));
      for (int y = 0; y < 20; y++)
         for (int x = 0; x < 30; x++) i.pix[y][x].c0 = Img.bB;
      before = visible(ImgDisplay.class);
      // An explicit position replaces the cascade, so the next window opens at x = 100.
      i.setWindowPosition(100, 120);
      i.display();
      ImgDisplay moved = opened(before);
      assertEquals(100, moved.getX());
      assertEquals(0x000000, painted(moved));

      i.closeWindow();
      assertTrue(!moved.isDisplayable());
   }

   @Test
   public void singleWindowDisplayUpdatesOneWindow() throws InterruptedException {
      // A new gray image has every c0 at 0, so the single window first paints black at the given x
      // of 50.
      Img i = new Img(30, 20, Img.GRAY);
      i.setSingleWindowDisplay(50, 60);
      List<ImgDisplay> before = visible(ImgDisplay.class);
      i.display();
      ImgDisplay window = opened(before);
      assertEquals(50, window.getX());
      assertEquals(0x000000, painted(window));

      // set resizes the image to 40 by 25; in single-window mode the next display reuses the open
      // window rather than adding one, and 77 is painted as 0x4d4d4d.
      i.set(40, 25, Img.GRAY);
      for (int y = 0; y < 25; y++)
         for (int x = 0; x < 40; x++) i.pix[y][x].c0 = 77;
      i.display();
      assertEquals(1, visible(ImgDisplay.class).size() - before.size());
      // the first size may still come back from the display before the new one
      long end = System.currentTimeMillis() + 5000;
      while (window.getWidth() != 40 && System.currentTimeMillis() < end) Thread.sleep(50);
      assertEquals(40, window.getWidth());
      assertEquals(0x4d4d4d, painted(window));
   }

   @Test
   public void imageIsShownAtTheScaleAsked() {
      BufferedImage image = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
      // The window width is the image width times the scale: 50 * 2.0 = 100, 50 * 0.5 = 25, and 50
      // without a scale.
      assertEquals(100, new ImgDisplay(image, 2.0f).getWidth());
      assertEquals(25, new ImgDisplay(image, 0.5f).getWidth());
      assertEquals(50, new ImgDisplay(image).getWidth());
   }

   @Test
   public void textDisplayPaintsItsText() {
      ImgTextDisplay text = new ImgTextDisplay(300, 60, 20, 500);
      text.displayText("threshold: 128");
      BufferedImage shot = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
      Graphics g = shot.getGraphics();
      g.setColor(java.awt.Color.WHITE);
      g.fillRect(0, 0, 300, 60);
      // The text window is painted over a white background, so dark pixels can only come from the
      // drawn text.
      text.paint(g);
      int dark = 0;
      // Pixels in the band x 10 to 119 and y 25 to 44 whose blue byte is below 100 count as dark;
      // more than 20 of them shows that text was drawn there.
      for (int y = 25; y < 45; y++)
         for (int x = 10; x < 120; x++)
            if ((shot.getRGB(x, y) & 0xff) < 100) dark++;
      assertTrue(dark > 20);
   }
}
