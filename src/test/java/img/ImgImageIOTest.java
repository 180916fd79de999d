/*
 * Tests reading and writing images: a JPEG written by write is read back, a file that holds no
 * image makes ImgExample print a message and exit, and read() with no name opens a window whose
 * text field takes the file name. Files live in a temporary folder that the rule removes after
 * each test.
 */
package img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImgImageIOTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   // left half (200,40,40), right half (30,160,220)
   private String writeTwoColours() throws Exception {
      // Two flat halves keep their colours under lossy JPEG coding away from the seam at x = 20;
      // the samples at x = 8 and x = 32 lie 12 pixels from it.
      Img i = new Img(40, 30, Img.RGB);
      for (int y = 0; y < 30; y++)
         for (int x = 0; x < 40; x++) {
            i.pix[y][x].c0 = (short) (x < 20 ? 200 : 30);
            i.pix[y][x].c1 = (short) (x < 20 ? 40 : 160);
            i.pix[y][x].c2 = (short) (x < 20 ? 40 : 220);
         }
      String name = new File(folder.getRoot(), "two.jpg").getPath();
      i.write(name, "jpeg");
      return name;
   }

   private static void assertNear(int expected, int actual) {
      // JPEG coding shifts channel values slightly, so each value may differ by up to 12, e.g. 200
      // read back as 191 still passes.
      assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 12);
   }

   private static void assertTwoColours(Img i) {
      assertEquals(40, i.width);
      assertEquals(30, i.height);
      assertEquals(Img.RGB, i.getColorMap());
      assertNear(200, i.pix[15][8].c0);
      assertNear(40, i.pix[15][8].c1);
      assertNear(40, i.pix[15][8].c2);
      assertNear(30, i.pix[15][32].c0);
      assertNear(160, i.pix[15][32].c1);
      assertNear(220, i.pix[15][32].c2);
   }

   @Test
   public void jpegWrittenIsReadBack() throws Exception {
      Img back = new Img();
      back.read(writeTwoColours());
      assertTwoColours(back);
   }

   @Test
   public void fileThatIsNoImageEndsTheProgram() throws Exception {
      File text = folder.newFile("notes.txt");
      FileWriter out = new FileWriter(text);
      out.write("no image");
      out.close();
      // The failure ends the program with exit code 1, so it runs in a child JVM with the same
      // class path instead of stopping the test JVM; its error output is merged into its standard
      // output.
      Process example = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "ImgExample", text.getPath())
            .redirectErrorStream(true).start();
      try {
         // waitFor returns false if the child is still running after 30 seconds, e.g. when it
         // opened a window instead of exiting.
         assertTrue(example.waitFor(30, TimeUnit.SECONDS));
         InputStream printed = example.getInputStream();
         // After the child has exited, its whole output is already buffered, so what available
         // reports can be read at once.
         byte[] buffer = new byte[printed.available()];
         printed.read(buffer);
         assertTrue(new String(buffer).contains("*** no image read from file " + text.getPath() + " ***"));
         assertEquals(1, example.exitValue());
      } finally {
         example.destroy();
      }
   }

   @Test
   public void fileWindowReadsTheTypedName() throws Exception {
      String name = writeTwoColours();
      final Img back = new Img();
      // read() blocks until a file has been read, so it runs on its own thread while this thread
      // waits up to 5 seconds for the window to appear.
      Thread reader = new Thread() {
         public void run() { back.read(); }
      };
      reader.start();

      List<ImgImageIO> windows;
      long end = System.currentTimeMillis() + 5000;
      while ((windows = ImgDisplayTest.visible(ImgImageIO.class)).isEmpty()
             && System.currentTimeMillis() < end)
         Thread.sleep(50);
      assertEquals(1, windows.size());
      ImgImageIO window = windows.get(0);
      TextField field = null;
      // The window's text field is looked up among its components; if there is more than one, the
      // last is used.
      for (Component c : window.getComponents())
         if (c instanceof TextField) field = (TextField) c;

      // A name that does not exist is answered in the field itself, and the window stays open for
      // another try.
      field.setText(new File(folder.getRoot(), "missing.jpg").getPath());
      field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
      assertEquals("file does not exist", field.getText());
      assertTrue(window.isVisible());

      // A valid name ends read: the reader thread must finish within 5 seconds and the window must
      // be disposed.
      field.setText(name);
      field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
      reader.join(5000);
      assertFalse(reader.isAlive());
      assertFalse(window.isDisplayable());
      assertTwoColours(back);
   }
}
