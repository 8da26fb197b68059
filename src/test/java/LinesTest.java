/*
 * Checks the Lines and Lines2 applets through their pages, and the Line geometry directly. Paint
 * installs a Recorder as the applet's off-screen graphics on the event thread and paints once. The
 * values the applet writes as text, such as r, s, the intersection and the dot product, can then
 * be read back with Number. Points live in the x-z plane with y zero, as L builds them.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import org.junit.Test;

public class LinesTest
{
  /**
   * The Recorder wraps the image buffer's own Graphics, so drawing still reaches the buffer while
   * the strings are kept.
   */
  static Pages.Recorder Paint(Lines a) throws Exception
  {
    Pages.Recorder r = new Pages.Recorder(a.imageBuffer.getGraphics());
    Pages.OnEdt(() -> { a.offScrGC = r; a.paint(a.getGraphics()); });
    return r;
  }

  static Pages.Recorder Paint(Lines2 a) throws Exception
  {
    Pages.Recorder r = new Pages.Recorder(a.imageBuffer.getGraphics());
    Pages.OnEdt(() -> { a.offScrGC = r; a.paint(a.getGraphics()); });
    return r;
  }

  @Test
  public void LinesDragsTheNearestEndpointAndShowsTheIntersection() throws Exception
  {
    AppletViewer v = Pages.Open("lines.html");
    Lines a = (Lines)v.applet;
    try
    {
      // (345,55) is nearest the start of line B, at (350,50)
      Pages.Mouse(a,MouseEvent.MOUSE_CLICKED,345,55);
      Pages.Mouse(a,MouseEvent.MOUSE_MOVED,350,150);
      assertEquals(350,a.lineB.start.vx,0);
      assertEquals(150,a.lineB.start.vz,0);
      assertEquals(350,a.lineA.end.vx,0);

      // B now runs from (350,150) to (50,350) and crosses A (y = x) at (230,230)
      Pages.Recorder r = Paint(a);
      // Taking A as running from (50,50) to (350,350), 0.6 of the way along gives 50 + 0.6*300 =
      // 230. B is 0.4 of the way from (350,150) to (50,350): x = 350 - 0.4*300 = 230 and z = 150 +
      // 0.4*200 = 230.
      assertEquals(0.6,r.Number("r = "),1e-4);
      assertEquals(0.4,r.Number("s = "),1e-4);
      // Number reads only the text before the first comma, so this checks the x of the
      // intersection.
      assertEquals(230,r.Number("Intersection "),1e-3);

      // A second click lets go
      Pages.Mouse(a,MouseEvent.MOUSE_CLICKED,350,150);
      Pages.Mouse(a,MouseEvent.MOUSE_MOVED,300,300);
      assertEquals(350,a.lineB.start.vx,0);
      assertEquals(150,a.lineB.start.vz,0);
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void Lines2DotProductChangesSignAcrossTheLine() throws Exception
  {
    AppletViewer v = Pages.Open("lines2.html");
    Lines2 a = (Lines2)v.applet;
    try
    {
      // The point starts at (10,10), on the line from (50,50) to (350,350)
      assertEquals(0,Paint(a).Number("dotproduct = "),1e-3);

      // A click near (10,10) picks the point up. Moving it to either side of the line must flip
      // the sign: negative at (300,100), positive at (100,300).
      Pages.Mouse(a,MouseEvent.MOUSE_CLICKED,12,12);
      Pages.Mouse(a,MouseEvent.MOUSE_MOVED,300,100);
      float above = Paint(a).Number("dotproduct = ");
      Pages.Mouse(a,MouseEvent.MOUSE_MOVED,100,300);
      float below = Paint(a).Number("dotproduct = ");
      assertTrue(above + " and " + below,above < 0 && below > 0);
      // Its size is the distance from the line
      assertEquals(200/Math.sqrt(2),below,1e-2);
    }
    finally
    {
      Pages.Close(v);
    }
  }

  static Line L(float x0, float z0, float x1, float z1)
  {
    return new Line(new Vec3(x0,0,z0),new Vec3(x1,0,z1));
  }

  @Test
  public void IntersectionParameters()
  {
    Line a = L(0,0,2,0), b = L(1,-1,1,1);
    // a runs along x from 0 to 2, and b crosses it at x 1, halfway along both.
    assertEquals(0.5,Line.get_r(a,b),1e-6);
    assertEquals(0.5,Line.get_s(a,b),1e-6);
    Vec3 p = Line.GetIntersection(a,b);
    assertEquals(1,p.vx,1e-6);
    assertEquals(0,p.vz,1e-6);

    // Off the ends of both segments
    Line c = L(0,0,1,1), d = L(4,0,3,1);
    // At 2, c gives (2,2). d runs from (4,0) toward (3,1), so at 2 it gives 4 - 2 = 2 and 0 + 2 =
    // 2.
    assertEquals(2,Line.get_r(c,d),1e-6);
    assertEquals(2,Line.get_s(c,d),1e-6);
    p = Line.GetIntersection(c,d);
    assertEquals(2,p.vx,1e-6);
    assertEquals(2,p.vz,1e-6);

    // Parallel lines do not meet
    assertFalse(Float.isFinite(Line.get_r(L(0,0,1,0),L(0,1,1,1))));
  }

  @Test
  public void LineNormalIsAtTheMidpoint()
  {
    // The normal starts at the midpoint (2,0). With true it is 1 long, ending at (2,1). With false
    // it ends at (2,2), 2 long for this 4 long line.
    Line unit = L(0,0,4,0).GetLineNormal(true);
    assertEquals(2,unit.start.vx,1e-6);
    assertEquals(0,unit.start.vz,1e-6);
    assertEquals(2,unit.end.vx,1e-6);
    assertEquals(1,unit.end.vz,1e-6);

    Line half = L(0,0,4,0).GetLineNormal(false);
    assertEquals(2,half.end.vx,1e-6);
    assertEquals(2,half.end.vz,1e-6);

    // A line of no length gives a normal of no length
    Line none = L(3,3,3,3).GetLineNormal(true);
    assertEquals(3,none.end.vx,1e-6);
    assertEquals(3,none.end.vz,1e-6);
  }

  @Test
  public void SideOfLineByTheNormal()
  {
    Line line = L(50,50,350,350);
    Line normal = line.GetLineNormal(true);
    // For the line from (50,50) to (350,350), a point at (300,100) gives a negative dot product
    // with the normal. One at (100,300) gives a positive one, and a point on the line gives zero.
    assertTrue(new Line(line.start,new Vec3(300,0,100)).DotProduct(normal) < 0);
    assertTrue(new Line(line.start,new Vec3(100,0,300)).DotProduct(normal) > 0);
    assertEquals(0,new Line(line.start,new Vec3(200,0,200)).DotProduct(normal),1e-3);
  }
}
