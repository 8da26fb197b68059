import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

//*****************************************************************************
// DotProduct side of line test demo app
//
//	Uses Vec3 and Line classes to explain how a dot product can be used to determine
// which side of a line a point lies.
//
//*****************************************************************************


public class Lines2 extends Applet
    implements Runnable,MouseListener,MouseMotionListener
{
    Thread  threadAnim = null;
    int     text_height=0;
    int     appWidth = 0;
    int     appHeight = 0;
	Vec3 vec3Start,vec3End,vec3Point;
	Line line,lineNormal,lineNormalNormalised;

    public String getAppletInfo()
    {
        return "DotProduct to determine side of line a point lies v1.0 by Pat Example and his mum";
    }

    public String[][] getParameterInfo()
    {
        String[][] info = {
            // Parameter Name   Kind of Value   Description
            // none
        };

        return info;
    }

    void DebugPrint( String errmesg )
    {
        if (debug)
            System.out.println( errmesg );
    }

    Image fetchImageAndWait( URL filename, int id )
        throws InterruptedException
    {
        Image img = getImage( filename );
        tracker.addImage( img, id );
        tracker.waitForID( id );
        return img;
    }

    public String getParam( String paramName )
    {
        String param = getParameter( paramName );
        DebugPrint( "getParameter(" + paramName + ") = " + param );
        return param;
    }

    Dimension getImageDimensions( Image img )
    {
        return new Dimension( img.getWidth( null ), img.getHeight( null ) );
    }

    static public final int defaultPause = 3900;
    int globalPause = defaultPause;
    boolean userPause = false;
	boolean boolGfxLoaded = false;
    MediaTracker tracker;
    String StrStatus = "No messages";

    Image imageBuffer = null;
    Graphics offScrGC;
    Image image = null;

    boolean debug = false;
    public void init()
    {

        tracker = new MediaTracker( this );
        appWidth = getSize().width;
        appHeight = getSize().height;

		color = new Color(0,0,0);

		addMouseListener(this);
		addMouseMotionListener(this);

        imageBuffer = createImage( appWidth, appHeight );
        offScrGC = imageBuffer.getGraphics();
        offScrGC.setColor( Color.black );
        offScrGC.fillRect( 0, 0, appWidth,appHeight );


        Font font =new Font( "Serif", Font.PLAIN, 18);
        text_height = getFontMetrics(font).getHeight();
        offScrGC.setFont( font );

		// Create some test data

		vec3Start = new Vec3(50.0f,0.0f,50.0f);
		vec3End = new Vec3(350.0f,0.0f,350.0f);
		// (10, 10) lies on the same diagonal as the line, just beyond its start.
		vec3Point = new Vec3(10.0f,0.0f,10.0f);

		// Create the line

		line = new Line(vec3Start,vec3End);

		// Generate an unnormalised normal to the line

		lineNormal = line.GetLineNormal(false);

		// Generate an normalised normal to the line

		lineNormalNormalised = line.GetLineNormal(true);

        DebugPrint( "Succesful applet startup" );
    }

    /**
     * Accepts "0x" or "#" hex, a leading "0" as octal and anything else as decimal. It returns
     * null when the digits do not parse. For example, "#00FF00" gives 0x00FF00.
     */
    Color decodeColor( String p )
    {
        int color = 0x0;

        try
        {
        if ( p.startsWith( "0x" ) )
        {
            color = Integer.parseInt( p.substring( 2 ), 16 );
        }
        else if ( p.startsWith( "#" ) )
        {
            color = Integer.parseInt( p.substring( 1 ), 16 );
        }
        else if ( p.startsWith( "0" ) && p.length() > 1 )
        {
            color = Integer.parseInt( p.substring( 1 ), 8 );
        }
        else
            color = Integer.parseInt( p, 10 );
        }
        catch ( NumberFormatException e )
        {
            return null;
        }

        return new Color( color );
    }

    void tellLoadingMsg( String filename, String gfxType )
    {
        showStatus( "Info: loading " + gfxType + " " + filename );
    }

    void tellLoadingMsg( URL url, String gfxType )
    {
        tellLoadingMsg( url.toExternalForm(), gfxType );
    }

    void clearLoadingMessage()
    {
        showStatus( "" );
    }

    void showParseError( Exception e )
    {
        String errStr = "Info: Parse error: " + e;
        showStatus( errStr );
        System.err.println( errStr );
        repaint();
    }

	// Text drawing colour
	Color color;


    public void run()
    {
        Thread thisThread = Thread.currentThread();
        thisThread.setPriority( Thread.MIN_PRIORITY );

        // 33 ms between repaints gives about 30 frames a second.
        globalPause = 33;
        DebugPrint( "Commencing main loop" );
        // Ends once stop() clears threadAnim or start() replaces it.
        while (threadAnim == thisThread)
        {
            // Main loop - repaints at a fixed interval

            repaint();



            try
            {
                Thread.sleep( globalPause );
            }
            catch ( Exception e )
            {
                DebugPrint( e.toString() );
            }
        }

    }

    /** method to override from Component for paint()
     **
     ** Simply handles updating the screen without wiping first
     ** which prevents flicker */
    public void update( Graphics g )
    {
        paint( g );
    }

    public void paint( Graphics g )
    {

        appWidth = getSize().width;
        appHeight = getSize().height;

        offScrGC.setColor( new Color(192,192,192));
        offScrGC.fillRect( 0, 0, appWidth, appHeight );

		offScrGC.setColor(color);

		offScrGC.drawString("Dotproduct side of line test",10,100);


		// Get dotproduct of point relative to line

		// Get a line from linestart to the point

		Line pt = new Line(line.start,vec3Point);

		// Dot product of the start-to-point line with the unit normal, shown as the label beside
		// the point. Its sign tells the side, and it is 0 on the line.
		float dotProduct = pt.DotProduct(lineNormalNormalised);
		String dotproductStr = new String("dotproduct = " + String.valueOf(dotProduct));

		vec3Point.DrawPoint(offScrGC,dotproductStr);

		offScrGC.setColor( new Color(0,192,0));
		pt.Draw(offScrGC);

		offScrGC.setColor( new Color(0,0,0));
		line.DrawWithEndsHighlighted(offScrGC);

		// Draw the normal to it


		lineNormal.Draw(offScrGC);

        // The whole frame is copied at once, so no partly drawn buffer is shown.
        g.drawImage( imageBuffer, 0, 0, this );

    }

    public void start()
    {
        DebugPrint( "Started" );

        // Only one animation thread is started, even when start() repeats without stop().
        if ( threadAnim == null ) {
            threadAnim = new Thread( this );
            threadAnim.start();
        }

        showStatus( getAppletInfo() );
    }

    /** Applet method to stop the applet */
    public void stop()
    {
        if ( threadAnim != null && threadAnim.isAlive() )
        {
            threadAnim.stop();
        }
        threadAnim = null;
    }



//***************************************************************
// MouseListener interface handlers
//***************************************************************

    public void mousePressed( MouseEvent e )
    {
    }

	/**
	 * Index of the dragged target: 0 and 1 are the line's start and end, 2 is the test point, and
	 * -1 means nothing held.
	 */
	int MousePoint = -1;
    /**
     * A click toggles dragging. With nothing held it picks the nearest of the three points,
     * however far away it is. Otherwise it releases. Ties go to the earlier point because each
     * test uses a strict less-than.
     */
    public void mouseClicked( MouseEvent e )
    {

		float nearestPointDist = 10e6f;
		Point pt = e.getPoint();
		float mx = pt.x;
		float my = pt.y;

		if (MousePoint == -1)
		{

			// Test if mouse is near start or end point
			float checkPointDist = line.start.DistanceTo2DPoint(mx,my);
			if (checkPointDist < nearestPointDist)
			{
				nearestPointDist = checkPointDist;
				MousePoint = 0;
			}
			checkPointDist = line.end.DistanceTo2DPoint(mx,my);
			if (checkPointDist < nearestPointDist)
			{
				nearestPointDist = checkPointDist;
				MousePoint = 1;
			}
			checkPointDist = vec3Point.DistanceTo2DPoint(mx,my);
			if (checkPointDist < nearestPointDist)
			{
				nearestPointDist = checkPointDist;
				MousePoint = 2;
			}
		}
		else
			MousePoint = -1;
    }

    public void mouseReleased( MouseEvent e )
    {
    }

    public void mouseEntered( MouseEvent e )
    {
        showStatus( getAppletInfo() );
    }

    public void mouseExited( MouseEvent e )
    {
        showStatus( "" );
    }

//***************************************************************
// MouseMotionListener interface handlers
//***************************************************************

    public void mouseDragged( MouseEvent e )
    {
    }

    /**
     * The held point follows the pointer with no button down. Screen y goes into vz, matching the
     * x against z plotting.
     */
    public void mouseMoved( MouseEvent e )
    {

		float mx,my;
		Point pos = e.getPoint();
		mx = pos.x;
		my = pos.y;

		if (MousePoint > -1)
		{
			switch (MousePoint)
			{
				// Moving either end changes the line's direction, so both normals are regenerated
				// here. Without this they would stay at right angles to the old line.
				case 0:
					line.start.vx = mx;
					line.start.vz = my;

					// Get a normalised normal to the line

					lineNormalNormalised = line.GetLineNormal(true);

					// Get an unnormalised normal to the line

					lineNormal = line.GetLineNormal(false);
				break;

				case 1:
					line.end.vx = mx;
					line.end.vz = my;

					// Get a normalised normal to the line

					lineNormalNormalised = line.GetLineNormal(true);

					// Get an unnormalised normal to the line

					lineNormal = line.GetLineNormal(false);
				break;

				// The normals depend only on the line, so moving the test point leaves them as
				// they are.
				case 2:
					vec3Point.vx = mx;
					vec3Point.vz = my;
				break;
			}
		} // end if valid moving point

    }

}
