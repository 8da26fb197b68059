import java.awt.Color;
import java.awt.Graphics;

// A vehicle that drives straight on, steers round the obstacle at the centre of the wrap area
// and wraps round at the edges of it.

public class Avoider
{
	// Wrap area in world units, set by Obstacle.resetVehicles
	static float wrapTop, wrapBottom, wrapLeft, wrapRight;

	Vector3 position = new Vector3(0, 0, 0);
	Vector3 velocity = new Vector3(0, 0, 0);

	// Units a frame; at 30 frames a second this crosses a 34 unit window in about 4 seconds.
	float maxSpeed = 0.3f;

	// The obstacle is a circle of this radius at the centre of the wrap area
	static final float obstacleRadius = 3.0f;
	// How far past the obstacle's edge it is looked for, and how wide a path is kept clear
	static final float lookAhead = 6.0f;
	static final float clearance = 1.0f;
	// Turn in radians a frame while the obstacle is ahead
	static final float turnRate = 0.15f;

	float obstacleX()
	{
		return (wrapLeft + wrapRight)/2;
	}

	float obstacleY()
	{
		return (wrapTop + wrapBottom)/2;
	}

	/** steer, move and wrap */
	public void update()
	{
		float dx = obstacleX() - position.x;
		float dy = obstacleY() - position.y;
		float speed = velocity.length();

		// Distance to the obstacle's centre along the path, and to one side of it
		float ahead = (dx*velocity.x + dy*velocity.y)/speed;
		float side = (dx*velocity.y - dy*velocity.x)/speed;

		if (ahead > 0 && ahead < lookAhead + obstacleRadius
			&& Math.abs(side) < obstacleRadius + clearance)
		{
			// Turn away from the side the obstacle is on
			float turn = (side > 0) ? turnRate : -turnRate;
			float c = (float)Math.cos(turn), s = (float)Math.sin(turn);
			float vx = velocity.x*c - velocity.y*s;
			velocity.y = velocity.x*s + velocity.y*c;
			velocity.x = vx;
		}

		// If the next step would still end inside the obstacle, drop the part of the velocity
		// that heads into it, so that it slides round the edge
		float dist = (float)Math.sqrt(dx*dx + dy*dy);
		float in = (dx*velocity.x + dy*velocity.y)/dist;
		if (in > 0 && dist - in < obstacleRadius)
		{
			velocity.x -= in*dx/dist;
			velocity.y -= in*dy/dist;
			if (velocity.length() == 0)
			{
				velocity.x = -dy;
				velocity.y = dx;
			}
		}

		// Keep the speed at maxSpeed
		velocity.setScale(maxSpeed/velocity.length(), velocity);

		position.setSum(position, velocity);

		// Out past one edge, in at the opposite one
		float width = wrapRight - wrapLeft;
		float height = wrapBottom - wrapTop;
		if (position.x > wrapRight) position.x -= width;
		if (position.x < wrapLeft) position.x += width;
		if (position.y > wrapBottom) position.y -= height;
		if (position.y < wrapTop) position.y += height;
	}

	/** draw the obstacle and the vehicle, world units times scale */
	public void draw(Graphics g, float scale)
	{
		int r = (int)(obstacleRadius*scale);
		g.setColor(Color.gray);
		g.fillOval((int)(obstacleX()*scale) - r, (int)(obstacleY()*scale) - r, 2*r, 2*r);

		// A triangle pointing along the velocity
		float speed = velocity.length();
		float hx = velocity.x/speed*scale, hy = velocity.y/speed*scale;
		float px = position.x*scale, py = position.y*scale;
		int[] xs = { (int)(px + hx), (int)(px - hx/2 - hy/2), (int)(px - hx/2 + hy/2) };
		int[] ys = { (int)(py + hy), (int)(py - hy/2 + hx/2), (int)(py - hy/2 - hx/2) };
		g.setColor(Color.blue);
		g.fillPolygon(xs, ys, 3);
	}
}
