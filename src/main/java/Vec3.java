/*
 * Holds a float point whose x and z serve as screen coordinates, both for planar distance and for
 * drawing a labelled red circle; y is ignored.
 */
import java.awt.Color;
import java.awt.Graphics;

class Vec3
  {
  float vx, vy, vz;

  float DistanceTo2DPoint(float x, float y)
    {
    float dx=(vx-x), dz=(vz-y);
    return (float)Math.sqrt(dx*dx+dz*dz);
    }

  public void DrawPoint(Graphics g, String s)
    {
    g.setColor(new Color(0,0,0));
    g.drawString(s, (int)(vx+10), (int)(vz));
    g.setColor(new Color(192,0,0));
    g.drawOval((int)(vx-3), (int)(vz-3), 6, 6);
    }

  Vec3 (float xx, float yy, float zz)
    {
    vx = xx;
    vy = yy;
    vz = zz;
    }
  }
