/*
 * Draws one frame of a change from one image to another, chosen by EffectNumber and driven by a
 * countdown. A caller gives size and effect to the constructor, sets the column count before
 * setCurrentImage (which derives col_width from it), sets both images and the start count with
 * setCounter, then alternates draw and update until update returns false.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Transition extends Canvas
{
  Image imageBuffer,
        imageCurrent,
        imageNext;

  int Width,Height,
      Counter,CounterStart,
      num_cols = 20,
      col_width;
  
  int EffectNumber;	// 0 = vertical wipe, 1 = column slide

  Transition(int width, int height, int effect_id)
  {
    Width = width;
    Height = height;
    EffectNumber = effect_id;
  }
  
  // Draws the current stage of the transition from the current to the next image.

  public void draw(int x, int y, Graphics g)
  {
    if (EffectNumber == 0)
    {
      // The current image is squeezed into the top comp rows and the next image fills the rest,
      // e.g. Height 200, CounterStart 10, Counter 4 gives comp 80.
      int comp = Counter*Height/CounterStart;

      g.drawImage(imageCurrent,0,0,Width,comp,
                               0,0,Width,Height,Color.black, null);
      g.drawImage(imageNext,0,comp,Width,Height,
                            0,0,Width,Height,Color.black, null);
      return;
    }

    if (EffectNumber == 1)
    {
      // Elapsed steps modulo column width: in each column the current image slides right by offset
      // while the next image's last offset pixels appear at the column's left edge.
      int offset = (CounterStart-Counter)%col_width;

      if (Counter == 0)
      {
        g.drawImage(imageNext,0,0,num_cols*col_width,Height,
        			   0,0,num_cols*col_width,Height,
        			   Color.black, null);
      }
      else
      {
        for (int i = 0; i < num_cols; i++)
        {
          g.drawImage(imageCurrent,i*col_width+offset ,0,(i+1)*col_width,Height-1,
                                   i*col_width        ,0,col_width-offset+i*col_width,Height-1,
                                   Color.black, null);
          g.drawImage(imageNext,i*col_width,0,i*col_width+offset,Height-1,
                                col_width-offset+i*col_width,0,col_width+i*col_width,Height-1,
                                Color.black, null);
        }
      }
      return;
    }

  }

  // Counts down one step; returns false once the transition has finished.
  public boolean update()
  {
    // Counter reaches 0 on a call that still returns true, so draw gets one last frame of the
    // whole next image.
    if (--Counter == -1)
        return false;
    else
        return true;
  }


  public int getCounter()
  {
    return Counter;
  }

  public void setCounter(int x)
  {
    CounterStart = Counter = x;
  }

  public void setCurrentImage(Image currentImage)
  {
    imageCurrent = currentImage;
    col_width=Width/num_cols;
  }

  public void setNextImage(Image nextImage)
  {
    imageNext = nextImage;
  }

  public void setNumberOfColumns(int number)
  {
    num_cols=number;
  }
}
