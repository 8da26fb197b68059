// A 3 component float vector, used by Obstacle and Avoider for positions and velocities.

public class Vector3
{
	public float x, y, z;

	public Vector3(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** set to a random direction of length 1 */
	public void setUnitRandom()
	{
		// Picks points in the cube until one lies inside the unit sphere, so that every
		// direction is equally likely.
		float len;
		do
		{
			x = (float)Math.random()*2 - 1;
			y = (float)Math.random()*2 - 1;
			z = (float)Math.random()*2 - 1;
			len = length();
		} while (len > 1 || len < 0.01f);
		setScale(1/len, this);
	}

	/** this = v * s */
	public void setScale(float s, Vector3 v)
	{
		x = v.x*s;
		y = v.y*s;
		z = v.z*s;
	}

	/** this = a + b */
	public void setSum(Vector3 a, Vector3 b)
	{
		x = a.x + b.x;
		y = a.y + b.y;
		z = a.z + b.z;
	}

	public float length()
	{
		return (float)Math.sqrt(x*x + y*y + z*z);
	}
}
