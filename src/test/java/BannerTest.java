/*
 * Drives the Banner applet in two ways: through its page in the viewer, and directly on new
 * objects with no page. The page tests wait for the advert cycle to reach a status, click to show
 * Go and Cancel, press Go, and read the showDocument line the applet prints. They check advert
 * colours by grabbing single pixels from its images. Changes to status and counter go through
 * Pages.OnEdt after stop(), so they do not race the animation or paint. The last three tests call
 * decodeColor, paramparseToStringVector and Transition on their own.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.Arrays;
import org.junit.Test;

public class BannerTest
{
  /**
   * Advert and background colours as 24 bit RGB with no alpha: red is the first advert, green the
   * second and blue the third. Pixel strips alpha, so its result compares directly with these.
   */
  static final int RED = 0xC03030, GREEN = 0x30A040, BLUE = 0x3040C0, BACKGROUND = 0xFFFFC0;

  /**
   * Grabs a 1 by 1 region into a one-int array with scansize 1. grabPixels blocks until that pixel
   * has been delivered.
   */
  static int Pixel(Image image, int x, int y) throws Exception
  {
    int[] pixel = new int[1];
    new PixelGrabber(image,x,y,1,1,pixel,0,1).grabPixels();
    // The top byte is alpha, so masking with 0xFFFFFF leaves only RGB.
    return pixel[0] & 0xFFFFFF;
  }

  /** presses Go as a user would and returns what the browser was asked to do */
  static String PressGo(Banner a) throws Exception
  {
    // Printed swaps System.out for the whole call, so text printed on the event thread inside
    // invokeAndWait is caught as well.
    return Pages.Printed(() -> Pages.OnEdt(() ->
      a.buttonGo.dispatchEvent(new ActionEvent(a.buttonGo,ActionEvent.ACTION_PERFORMED,"Go"))));
  }

  @Test
  public void PageCyclesAndGoOpensTheShownAdvert() throws Exception
  {
    AppletViewer v = Pages.Open("banner.html");
    Banner a = (Banner)v.applet;
    try
    {
      // Status 1 is the pause after the slide from the first advert to the second
      assertTrue(Pages.WaitFor(() -> a.ImageStatus == 1,10000));
      // A click in the middle of the banner during the pause brings up the buttons. The status
      // must stay 1, and the buffer must still show the second advert: green at (60,15) and
      // background at (10,50).
      Pages.Mouse(a,MouseEvent.MOUSE_CLICKED,200,50);
      assertEquals(1,a.ImageStatus);
      assertEquals(GREEN,Pixel(a.imageBuffer,60,15));
      assertEquals(BACKGROUND,Pixel(a.imageBuffer,10,50));
      assertTrue(a.buttonGo.isVisible() && a.buttonCancel.isVisible());

      // The banner holds while the buttons are shown
      int counter = a.transition.getCounter();
      // Finding the counter unchanged after 300 ms shows the transition is held while the buttons
      // are up.
      Thread.sleep(300);
      assertEquals(counter,a.transition.getCounter());

      String printed = PressGo(a);
      assertTrue(printed,printed.contains("showDocument http://example.com/two.html Ad window"));
      assertFalse(a.buttonGo.isVisible());
      // After Go the buttons hide, and the counter must start moving again within 2 seconds.
      assertTrue(Pages.WaitFor(() -> a.transition.getCounter() != counter,2000));
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void RestartKeepsThePause() throws Exception
  {
    AppletViewer v = Pages.Open("banner.html");
    Banner a = (Banner)v.applet;
    try
    {
      assertTrue(Pages.WaitFor(() -> a.ImageStatus >= 0,10000));
      // Leaving the page and coming back: 20 tenths of a second stay 60 frames
      a.stop();
      a.start();
      Thread.sleep(300);
      // 20 tenths is 2 seconds, so 60 frames means 30 frames a second. The value must be the same
      // after stop and start.
      assertEquals(60,a.wait_time);
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void PageWithoutUrlsRotatesAndGoOpensNothing() throws Exception
  {
    // Removes the urls param tag, whatever its attributes, from a temporary copy of the page.
    AppletViewer v = Pages.OpenChanged("banner.html","<param name=\"urls\"[^>]*>","");
    Banner a = (Banner)v.applet;
    try
    {
      assertTrue(Pages.WaitFor(() -> a.ImageStatus == 1,10000));
      Pages.Mouse(a,MouseEvent.MOUSE_CLICKED,200,50);
      String printed = PressGo(a);
      // With no URLs, Go must print no showDocument request, yet it must still hide the buttons.
      assertFalse(printed,printed.contains("showDocument"));
      assertFalse(a.buttonGo.isVisible());
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void LastAdvertWrapsToTheFirst() throws Exception
  {
    AppletViewer v = Pages.Open("banner.html");
    Banner a = (Banner)v.applet;
    try
    {
      // The images must be loaded before they are read. stop() then keeps the animation from
      // moving status or counter while the test drives paint by hand.
      assertTrue(Pages.WaitFor(() -> a.boolGfxLoaded,10000));
      a.stop();
      Pages.OnEdt(() -> {
        // Status 3 with counter 0 makes the next paint advance to the following status, as if the
        // pause had run out.
        a.ImageStatus = 3;
        a.transition.setCounter(0);
        a.paint(a.getGraphics());
      });
      // Status 4 slides from the third advert to the first
      assertEquals(4,a.ImageStatus);
      assertEquals(BLUE,Pixel(a.transition.imageCurrent,10,50));
      assertEquals(RED,Pixel(a.transition.imageNext,10,50));

      Pages.OnEdt(() -> { a.transition.setCounter(0); a.paint(a.getGraphics()); });
      assertEquals(5,a.ImageStatus);
      // Status 5 follows the slide onto the first advert, and Go now opens one.html, so the advert
      // index has wrapped round.
      String printed = Pages.Printed(() -> a.GoCurrentAdvert());
      assertTrue(printed,printed.contains("showDocument http://example.com/one.html Ad window"));

      Pages.OnEdt(() -> { a.transition.setCounter(0); a.paint(a.getGraphics()); });
      // One more step wraps the status to 0, a slide from red to the green second advert.
      assertEquals(0,a.ImageStatus);
      assertEquals(RED,Pixel(a.transition.imageCurrent,10,50));
      assertEquals(GREEN,Pixel(a.transition.imageNext,60,15));
      assertEquals(BACKGROUND,Pixel(a.transition.imageNext,10,50));
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void DecodeColorForms()
  {
    Banner b = new Banner();
    assertEquals(new Color(0xFF0000),b.decodeColor("0xFF0000"));
    assertEquals(new Color(0x00FF00),b.decodeColor("#00FF00"));
    // A leading 0 reads as octal, so 010 gives 8. Hex needs 0x or #. Text that does not parse
    // gives null, not a default.
    assertEquals(new Color(8),b.decodeColor("010"));
    assertEquals(new Color(0),b.decodeColor("0"));
    assertEquals(new Color(255),b.decodeColor("255"));
    assertNull(b.decodeColor("#GG0000"));
    assertNull(b.decodeColor("red"));
  }

  @Test
  public void ListsSkipEmptyEntries() throws Exception
  {
    // Empty pieces before, between and after separators are dropped, leaving only the two names.
    assertEquals(Arrays.asList("a.png","b.png"),new Banner().paramparseToStringVector("|a.png||b.png|","|"));
  }

  static BufferedImage Fill(int rgb)
  {
    BufferedImage image = new BufferedImage(40,10,BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 10; y++)
      for (int x = 0; x < 40; x++)
        image.setRGB(x,y,rgb);
    return image;
  }

  static void Check(Transition t, int rgb) throws Exception
  {
    // Draws onto a black image and samples every third pixel of the middle row. With 4 columns of
    // 10 pixels each, every column gets at least three samples.
    BufferedImage out = Fill(0);
    t.draw(0,0,out.getGraphics());
    for (int x = 0; x < 40; x += 3)
      assertEquals("x " + x,rgb,Pixel(out,x,5));
  }

  @Test
  public void TransitionsRunFromTheCurrentToTheNextImage() throws Exception
  {
    // Effects 0 and 1 go through the same countdown.
    for (int effect = 0; effect <= 1; effect++)
    {
      Transition t = new Transition(40,10,effect);
      t.setNumberOfColumns(4);
      t.setCurrentImage(Fill(RED));
      t.setNextImage(Fill(BLUE));
      // With the counter at 3 the current image still shows. Three updates return true and reach
      // 0, showing the next image, and a fourth update returns false.
      t.setCounter(3);
      Check(t,RED);
      assertTrue(t.update());
      assertTrue(t.update());
      assertTrue(t.update());
      assertEquals(0,t.getCounter());
      Check(t,BLUE);
      assertFalse(t.update());
    }
  }
}
