/*
 * Renders a ripple effect over an image: the constructor grabs its pixels, builds an animated
 * MemoryImageSource over an output buffer, and creates two zeroed height fields. RandomWaterDrop
 * presses a dip into water1, WaterUpdate advances the waves by swapping the two fields each step,
 * and Draw shades the source pixels by wave slope and pushes them to the image. If grabbing is
 * interrupted the constructor returns early with imageSource null, and both update and draw then
 * do nothing.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class WaterImage2d
  {
  Image imageWater, imageSource;
  JHJApplet applet;
  int width, height, size;
  int[] pixels, image_pixels;

  static final int StandardWaveDepth = -600;

  MemoryImageSource source;
  PixelGrabber pixgrab;

  int water_updates, wmin, wmax;
  boolean use_water_1 = true;

  int water1[], water2[];
  int old_water[], new_water[];

  /**
   * Fully opaque alpha, ORed into every output pixel.
   */
  static final int alpha	= (255<<24);

  public WaterImage2d(JHJApplet a, Image img)
    {
    applet			= a;
    imageWater			= img;
    width			= imageWater.getWidth(null);
    height			= imageWater.getHeight(null);
    image_pixels		= new int[width*height];

    pixgrab = new PixelGrabber(imageWater, 0, 0, width, height, image_pixels, 0, width);

    try
      {
      pixgrab.grabPixels();
      }
    catch (InterruptedException e)
      {
      System.err.println("Interrupted waiting for pixels!");
      return;
      }

    size = width * height;
    pixels = new int[size];

    source			= new MemoryImageSource(width, height, pixels, 0, width);
    source.setAnimated(true);
    imageSource = applet.createImage(source);

    water1 = new int[size];
    water2 = new int[size];
    for (int i = 0; i < size; ++i)
      {
      water1[i] = 0;
      water2[i] = 0;
      }
    }

  public void RandomWaterDrop()
    {
    // A 10-pixel margin keeps the 2x2 dip inside the interior that WaterUpdate processes.
    int xlen		= width - 20;
    int ylen		= height - 20;
    int x		= 10 + (int)(Math.random() * xlen);
    int y		= 10 + (int)(Math.random() * ylen);
    int i, j;

    for (j = y; j < y + 2; ++j)
      for (i = x; i < x + 2; ++i)
        water1[j*width+i] = StandardWaveDepth;
    }

  public void WaterUpdate()
    {
    int i, j, index;
    int new_wmin, new_wmax;

    new_wmin = new_wmax = 0;

    if (imageSource == null) return;

    if (use_water_1)
      {
      new_water = water1;
      old_water = water2;
      }
    else
      {
      new_water = water2;
      old_water = water1;
      }

    // The one-pixel border is skipped so neighbour indices stay in range; border heights stay 0.
    for (j = 1; j < height-1; ++j)
      for (i = 1; i < width-1; ++i)
        {
        index = j*width+i;
        // The average of four neighbours doubled minus the value from two steps ago (still in
        // new_water), then damped by a sixteenth; e.g. neighbours summing 400 and an old 50 give
        // 150, minus 9, so 141.
        new_water[index] =    (  old_water[index-width]
                               + old_water[index+width]
                               + old_water[index-1]
                               + old_water[index+1]) / 2 - new_water[index];
        new_water[index] -= (new_water[index] >> 4);
        }

    if (use_water_1)
      use_water_1 = false;
    else
      use_water_1 = true;
    }

  public void Draw(int x, int y, Graphics g)
    {
    int i, j, index;
    int red, green, blue;
    int d1, d2;
    int color;

    if (imageSource == null) return;
    // new_water is set only by the first WaterUpdate.
    if (new_water == null) return;

    for (j = 1; j < height-1; ++j)
      for (i = 1; i < width-1; ++i)
        {
        index = j*width+i;

        d1 = new_water[index] - new_water[index + width];
        d2 = new_water[index] - new_water[index + 1];

        // Brightness is 128 minus the vertical height difference, clamped to 0..255; d1 of 40
        // gives 88, so a red of 200 becomes 68.
        color = 128 - d1;
        if (color < 0)
          color = 0;
        else if (color > 255)
          color = 255;

        red   = (image_pixels[index] >> 16) & 0xFF;
        green = (image_pixels[index] >>  8) & 0xFF;
        blue  =  image_pixels[index]        & 0xFF;

        color = alpha | ((((color * red)   / 0x100) << 16) |
                         (((color * green) / 0x100) << 8)  |
                          ((color * blue)  / 0x100));

        pixels[index] = color;
        }

    // Tells the animated source the whole buffer changed so the drawn image shows the new pixels.
    source.newPixels(0, 0, width, height);
    g.drawImage(imageSource, x, y, null);
    }
  }
