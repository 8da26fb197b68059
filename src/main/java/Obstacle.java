/*
 * Runs one Avoider in a window drawn through an off-screen image. init sizes the buffer and a view
 * centre in world units, resetVehicles gives the Avoider a random start, and a thread repaints
 * about every 33 ms. Each paint clears the buffer, lets the Avoider update and draw itself at 15
 * pixels per unit, adds a border and copies the image to the screen through the Graphics fetched
 * in init.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

public class Obstacle extends Applet implements Runnable
{
	private Thread update;

	// Game variables
	Avoider avoider;
	float scale = 15.0f;
	Vector3 viewCenter;
	int framesSinceTouch;

	// double buffering variables
	Image canvasimage;
	Graphics canvasG,myG;
	int wxsize,wysize;

	public void init()
	{
		super.init();

		wxsize = size().width;
		wysize = size().height;
		resize(wxsize, wysize);
		canvasimage = createImage(wxsize, wysize);
		canvasG = canvasimage.getGraphics();
		myG = this.getGraphics();

		// The centre in world units is the pixel size divided by twice the scale, so a 450 by 300
		// pixel applet gives (15, 10).
		viewCenter = new Vector3( wxsize/(2*scale), wysize/(2*scale), 0 );

		avoider = new Avoider();

		resetVehicles();
	}

	/**
	 * Returning false marks every event as unhandled here, leaving it to default processing.
	 */
	public boolean handleEvent(Event e) {
		boolean returnValue = false;


		return returnValue;
	}



	public static void main(String args[])
	{
		Frame f = new Frame();
		Obstacle sandbox = new Obstacle();
		f.add("Center", sandbox);
		f.resize(515, 300);
		// init needs the applet sized and able to make images, before it is first painted
		f.addNotify();
		f.validate();
		sandbox.init();
		sandbox.start();
		f.show();
	}

	public void start()
	{
		if (update == null)
		{
			update = new Thread(this);
			update.start();
		}
	}

	public void stop()
	{
		if (update != null)
		{
			if (update.isAlive()) update.stop();
		}
		update = null;
	}

	public void run()
	{
		while (true)
		{
			repaint();

			try { Thread.sleep(33); }
			catch (InterruptedException e){}
		}

	}

	private void showbuffer()
	{
		myG.drawImage(canvasimage, 0, 0, this);
	}

	static final Color bgColor = new Color( 0.9f, 0.9f, 0.6f );

	public void paint( Graphics g )
	{
		canvasG.setColor( bgColor );
		canvasG.fillRect(0, 0, wxsize, wysize);
		updateVehicles();
			// add frame border
		canvasG.setColor( Color.black );
		// One is subtracted because drawRect spans one pixel past its width and height, which
		// keeps the right and bottom edges visible.
		canvasG.drawRect(0, 0, wxsize-1, wysize-1);
		showbuffer();
	}

	/** move and draw the vehicles */
	public void updateVehicles()
	{
		avoider.update();
		avoider.draw( canvasG, scale );
	}

	/** randomize vehicles */
	public void resetVehicles()
	{
		avoider.position.setUnitRandom();
		avoider.position.setScale(17,avoider.position);
		avoider.position.setSum(viewCenter,avoider.position);
		// Zeroing z keeps the start position in the drawn plane, and the velocity's z is zeroed
		// below for the same reason.
		avoider.position.z = 0;

		avoider.velocity.setUnitRandom();
		avoider.velocity.setScale(avoider.maxSpeed,avoider.velocity);
		avoider.velocity.z = 0;

		// The wrap bounds run from 0 to twice the centre, covering the whole applet in world
		// units, which is 30 by 20 for the 450 by 300 example.
		Avoider.wrapTop = 0;
		Avoider.wrapBottom = viewCenter.y*2;
		Avoider.wrapLeft = 0;
		Avoider.wrapRight = viewCenter.x*2;
	}

	public void update( Graphics g )
	{
		paint( g );
	}

}
