/*
 * Tests the water ripple. The page tests check that the applet builds a 200 by 150 WaterImage2d
 * whose pixels change after a drop, and that the animation thread keeps running when the picture
 * is missing. The unit tests build a WaterImage2d over a one-colour picture with Water. They call
 * RandomWaterDrop and WaterUpdate directly and read water1, water2 and pixels.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class WaterTest
{
  @Test
  public void PagePictureRipples() throws Exception
  {
    AppletViewer v = Pages.Open("water.html");
    JHJApplet a = (JHJApplet)v.applet;
    try
    {
      WaterImage2d w = a.water_image_2d;
      assertNotNull(w);
      assertEquals(200,w.width);
      assertEquals(150,w.height);
      // Once new_water is set, stop() keeps the animation thread from changing the arrays between
      // the two paints.
      assertTrue(Pages.WaitFor(() -> w.new_water != null,5000));
      a.stop();

      int[][] drawn = new int[2][];
      // pixels is cloned after each paint so the comparison sees two separate copies, not one
      // array read twice.
      Pages.OnEdt(() -> { a.paint(a.getGraphics()); drawn[0] = w.pixels.clone(); });
      Pages.OnEdt(() -> {
        w.RandomWaterDrop();
        w.WaterUpdate();
        w.WaterUpdate();
        a.paint(a.getGraphics());
        drawn[1] = w.pixels.clone();
      });
      assertFalse(java.util.Arrays.equals(drawn[0],drawn[1]));
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void PageWithoutItsPictureKeepsRunning() throws Exception
  {
    // The picture is not named, or names a file that is not there
    String[][] changes = {{"<param name=\"picture\"[^>]*>",""},{"water.png","missing.png"}};
    for (String[] change : changes)
    {
      AppletViewer v = Pages.OpenChanged("water.html",change[0],change[1]);
      JHJApplet a = (JHJApplet)v.applet;
      try
      {
        assertNull(a.water_image_2d);
        Thread.sleep(300);
        assertTrue(a.threadAnim.isAlive());
        Pages.OnEdt(() -> a.paint(a.getGraphics()));
      }
      finally
      {
        Pages.Close(v);
      }
    }
  }

  static WaterImage2d Water(int width, int height, int rgb)
  {
    JHJApplet a = new JHJApplet();
    a.setBackground(Color.gray);
    BufferedImage picture = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
        picture.setRGB(x,y,rgb);
    return new WaterImage2d(a,picture);
  }

  @Test
  public void DropsStayInsideAndTheBorderStaysFlat()
  {
    WaterImage2d w = Water(40,30,0);
    // After 500 rounds of drop and update, every cell on the outer border of both buffers must
    // still be 0.
    for (int n = 0; n < 500; n++)
    {
      w.RandomWaterDrop();
      w.WaterUpdate();
    }
    for (int i = 0; i < w.size; i++)
    {
      int x = i % w.width, y = i / w.width;
      if (x == 0 || y == 0 || x == w.width-1 || y == w.height-1)
      {
        assertEquals(0,w.water1[i]);
        assertEquals(0,w.water2[i]);
      }
    }

    WaterImage2d fresh = Water(40,30,0);
    // Drops alone, with no updates, may only set cells with x from 10 to 30 and y from 10 to 20,
    // the middle of the 40 by 30 grid.
    for (int n = 0; n < 500; n++) fresh.RandomWaterDrop();
    for (int i = 0; i < fresh.size; i++)
    {
      int x = i % fresh.width, y = i / fresh.width;
      if (fresh.water1[i] != 0)
        assertTrue(x + "," + y,x >= 10 && x <= 30 && y >= 10 && y <= 20);
    }
  }

  @Test
  public void WaveSpreadsAndDiesAway()
  {
    WaterImage2d w = Water(40,30,0);
    // 15*40 + 20 is the cell (20,15). After two updates its four neighbours in water2 are
    // non-zero, while the cell three to the right is still 0.
    int centre = 15*40 + 20;
    w.water1[centre] = WaterImage2d.StandardWaveDepth;
    w.WaterUpdate();
    w.WaterUpdate();
    assertTrue(w.water2[centre-1] != 0 && w.water2[centre+1] != 0);
    assertTrue(w.water2[centre-40] != 0 && w.water2[centre+40] != 0);
    assertEquals(0,w.water2[centre+3]);

    // 300 more updates must bring every cell of both buffers back to exactly 0, so the wave dies
    // out completely.
    for (int n = 0; n < 300; n++) w.WaterUpdate();
    for (int i = 0; i < w.size; i++)
    {
      assertEquals(0,w.water1[i]);
      assertEquals(0,w.water2[i]);
    }
  }

  @Test
  public void FlatWaterDrawsAtHalfBrightness()
  {
    WaterImage2d w = Water(20,20,0xC86432);
    w.WaterUpdate();
    w.Draw(0,0,new BufferedImage(20,20,BufferedImage.TYPE_INT_RGB).getGraphics());
    // Flat water draws the picture at half brightness: 0xC8, 0x64 and 0x32 halve to 0x64, 0x32 and
    // 0x19, with alpha 0xFF. This is checked mid-grid and near the corner.
    assertEquals(0xFF643219,w.pixels[5*20+5]);
    assertEquals(0xFF643219,w.pixels[18*20+18]);
  }
}
