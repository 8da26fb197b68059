/*
 * Checks Avoider inside the Obstacle page and on its own. The page test stops the animation and
 * steps the vehicle by hand on the event thread. The unit tests use Car to set the static wrap
 * area to 40 by 20, which puts the obstacle at (20,10), then call update. The wrap area is static
 * and shared by every Avoider, so each Car call overwrites whatever was there before.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ObstacleTest
{
  static float FromObstacle(Avoider v)
  {
    float dx = v.position.x - (Avoider.wrapLeft + Avoider.wrapRight)/2;
    float dy = v.position.y - (Avoider.wrapTop + Avoider.wrapBottom)/2;
    return (float)Math.sqrt(dx*dx + dy*dy);
  }

  @Test
  public void PageVehicleMovesRoundTheObstacle() throws Exception
  {
    AppletViewer v = Pages.Open("obstacle.html");
    Obstacle a = (Obstacle)v.applet;
    try
    {
      a.stop();
      Avoider car = a.avoider;
      assertEquals(515/15f,Avoider.wrapRight,1e-3);
      assertEquals(300/15f,Avoider.wrapBottom,1e-3);
      Pages.OnEdt(() -> {
        // The start can lie outside the window, and the first update wraps it in
        car.update();
        float startX = car.position.x, startY = car.position.y;
        // The test that the vehicle never enters the obstacle applies only to steps that begin
        // outside it. A start inside the circle is allowed to stay inside for a while.
        boolean outside = FromObstacle(car) > Avoider.obstacleRadius;
        for (int n = 0; n < 600; n++)
        {
          car.update();
          assertTrue(car.position.x >= 0 && car.position.x <= Avoider.wrapRight);
          assertTrue(car.position.y >= 0 && car.position.y <= Avoider.wrapBottom);
          // Every one of the 600 steps must stay inside the area and keep the speed at maxSpeed.
          assertEquals(car.maxSpeed,car.velocity.length(),1e-4);
          // Once clear of it, it never enters it
          if (outside) assertTrue(FromObstacle(car) > Avoider.obstacleRadius);
          outside = FromObstacle(car) > Avoider.obstacleRadius;
        }
        assertTrue(car.position.x != startX || car.position.y != startY);
      });
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void RunsOnItsOwn() throws Exception
  {
    // main opens the demo in its own window. The loop finds it as the showing frame whose first
    // component is an Obstacle, then stops and disposes of it.
    Obstacle.main(new String[0]);
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if (f.isShowing() && f.getComponent(0) instanceof Obstacle)
      {
        Obstacle a = (Obstacle)f.getComponent(0);
        assertNotNull(a.canvasimage);
        assertTrue(a.wxsize > 0 && a.wysize > 0);
        a.stop();
        f.dispose();
        return;
      }
    fail("no window shows the demo");
  }

  static Avoider Car(float x, float y, float vx, float vy)
  {
    Avoider.wrapLeft = 0;
    Avoider.wrapRight = 40;
    Avoider.wrapTop = 0;
    Avoider.wrapBottom = 20;
    Avoider car = new Avoider();
    car.position = new Vector3(x,y,0);
    car.velocity = new Vector3(vx,vy,0);
    return car;
  }

  @Test
  public void WrapsAtEachEdge()
  {
    // 39.9 + 0.3 = 40.2 passes 40 and wraps to 0.2. Here, and in the three cases below, the
    // obstacle lies behind the path (ahead is negative), so nothing steers and each step is a
    // straight 0.3.
    Avoider car = Car(39.9f,5,0.3f,0);
    car.update();
    assertEquals(0.2f,car.position.x,1e-4);

    car = Car(0.1f,5,-0.3f,0);
    car.update();
    assertEquals(39.8f,car.position.x,1e-4);

    car = Car(30,19.9f,0,0.3f);
    car.update();
    assertEquals(0.2f,car.position.y,1e-4);

    car = Car(30,0.1f,0,-0.3f);
    car.update();
    assertEquals(19.8f,car.position.y,1e-4);
  }

  @Test
  public void TurnsAwayFromAnObstacleAhead()
  {
    // The obstacle is at (20,10), a little to the left of the path
    Avoider car = Car(12,10.5f,0.3f,0);
    car.update();
    assertTrue(car.velocity.y > 0);

    // Head on, it still turns and gets by
    car = Car(12,10,0.3f,0);
    float nearest = 100;
    for (int n = 0; n < 100; n++)
    {
      car.update();
      nearest = Math.min(nearest,FromObstacle(car));
    }
    assertTrue(nearest > Avoider.obstacleRadius);
    assertTrue(car.position.x > 20);

    // Far away or behind, it goes straight on
    car = Car(2,10,0.3f,0);
    car.update();
    assertEquals(0,car.velocity.y,0);
    car = Car(25,10,0.3f,0);
    car.update();
    assertEquals(0,car.velocity.y,0);
  }
}
