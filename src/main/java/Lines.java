/*
 * Shows two editable line segments. Each frame it writes the values that Line.get_r and Line.get_s
 * return for them, writes the point that Line.GetIntersection returns, and marks that point with a
 * small green circle. Each frame, paint recomputes everything from the endpoints' current
 * coordinates into an off-screen image and then copies that image to the screen. A background
 * thread started in start calls repaint about every 33 ms until stop clears threadAnim. A mouse
 * click picks or drops an endpoint, and moving the mouse drags the picked one, with screen x in vx
 * and screen y in vz.
 */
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

public class Lines extends Applet
    implements Runnable,MouseListener,MouseMotionListener
{
    /**
     * run loops only while this still refers to the running thread, so setting it to null in stop
     * ends the loop.
     */
    Thread  threadAnim = null;
    int     text_height=0;
    int     appWidth = 0;
    int     appHeight = 0;
	/**
	 * These start with y at 0, and the mouse handlers change only vx and vz, so y stays at 0.
	 */
	Vec3 vec3A,vec3B,vec3C,vec3D;
	Line lineA,lineB;

    public String getAppletInfo()
    {
        return "Double buffer basic applet v1.0 by Pat Example";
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

    /**
     * Blocks until the MediaTracker reports that the image under this id has finished loading, so
     * its size is known when it returns.
     */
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

    /**
     * With a null observer, a size that is not yet known comes back as -1, so call this only after
     * the image has loaded.
     */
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

		vec3A = new Vec3(50.0f,0.0f,50.0f);
		// In x and z, line A runs from (50,50) to (350,350) and line B from (350,50) to (50,350),
		// so the two diagonals start out crossing at (200,200).
		vec3B = new Vec3(350.0f,0.0f,350.0f);
		vec3C = new Vec3(350.0f,0.0f,50.0f);
		vec3D = new Vec3(50.0f,0.0f,350.0f);

		// Create line A and line B

		lineA = new Line(vec3A,vec3B);
		lineB = new Line(vec3C,vec3D);

        DebugPrint( "Succesful applet startup" );
    }

    Color decodeColor( String p )
    {
        int color = 0x0;

        try
        {
        // The prefix picks the base: "0x" or "#" means hex, so "#FF0000" gives red; a leading 0
        // with more digits means octal, so "010" gives 8; anything else, including "0" alone, is
        // decimal.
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
            // Unparseable text gives null rather than a default colour, so callers must check the
            // result.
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

        // Replaces the 3900 ms default, so the loop repaints about 30 times a second.
        globalPause = 33;
        DebugPrint( "Commencing main loop" );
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
        // Skipping the default clear avoids flicker, because paint redraws the whole buffer
        // anyway.
        paint( g );
    }

    public void paint( Graphics g )
    {

        appWidth = getSize().width;
        appHeight = getSize().height;

        offScrGC.setColor( new Color(192,192,192));
        offScrGC.fillRect( 0, 0, appWidth, appHeight );

		offScrGC.setColor(color);

		offScrGC.drawString("Line intersect test",10,100);

		// Get r

		String rText = new String("r = " + String.valueOf(Line.get_r(lineA,lineB)));
		offScrGC.drawString(rText,10,130);

		// Get s

		String sText = new String("s = " + String.valueOf(Line.get_s(lineA,lineB)));
		offScrGC.drawString(sText,10,160);

		// Get intersection point

		Vec3 vecInter;
		// This is recomputed every frame, so dragging an endpoint updates the text and the marker
		// at once.
		vecInter = Line.GetIntersection(lineA,lineB);
		String intersectionText = new String("Intersection " + String.valueOf(vecInter.vx) + ", " + String.valueOf(vecInter.vy) + ", " + String.valueOf(vecInter.vz));
		offScrGC.drawString(intersectionText,10,190);

		lineA.DrawWithEndsHighlighted(offScrGC);
		lineB.DrawWithEndsHighlighted(offScrGC);
		offScrGC.setColor( new Color(0,192,0));
		// Offsetting a 6 by 6 oval by 3 centres it on the intersection, with vz used as the
		// vertical screen axis.
		offScrGC.drawOval((int)vecInter.vx-3,(int)vecInter.vz-3, 6,6);

        g.drawImage( imageBuffer, 0, 0, this );

    }

    public void start()
    {
        DebugPrint( "Started" );

        // Guarding on null keeps repeated calls to start from launching a second animation thread.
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
	 * Index of the endpoint being dragged: 0 and 1 are lineA's start and end, 2 and 3 are lineB's
	 * start and end, and -1 means none.
	 */
	int MousePoint = -1;
    public void mouseClicked( MouseEvent e )
    {

		// 10e6f is 10,000,000, larger than any distance inside the applet, so the first endpoint
		// tested always becomes the candidate and a click anywhere picks some endpoint.
		float nearestPointDist = 10e6f;
		Point pt = e.getPoint();
		float mx = pt.x;
		float my = pt.y;

		// Clicks alternate: with nothing picked, a click picks the nearest endpoint; with one
		// picked, any click drops it where it is.
		if (MousePoint == -1)
		{

			// Test if mouse is near start or end point
			float checkPointDist = lineA.start.DistanceTo2DPoint(mx,my);
			// Strict less-than means that on equal distances the endpoint tested first, in the
			// order 0 to 3, is kept.
			if (checkPointDist < nearestPointDist)
			{
				nearestPointDist = checkPointDist;
				MousePoint = 0;
			}
			checkPointDist = lineA.end.DistanceTo2DPoint(mx,my);
			if (checkPointDist < nearestPointDist)
			{
				nearestPointDist = checkPointDist;
				MousePoint = 1;
			}
			checkPointDist = lineB.start.DistanceTo2DPoint(mx,my);
			if (checkPointDist < nearestPointDist)
			{
				nearestPointDist = checkPointDist;
				MousePoint = 2;
			}
			checkPointDist = lineB.end.DistanceTo2DPoint(mx,my);
			if (checkPointDist < nearestPointDist)
			{
				nearestPointDist = checkPointDist;
				MousePoint = 3;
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

    public void mouseMoved( MouseEvent e )
    {

		float mx,my;
		Point pos = e.getPoint();
		mx = pos.x;
		my = pos.y;

		// Because picking happens on a click, the picked point follows plain mouse movement with
		// no button held; mouseDragged does nothing.
		if (MousePoint > -1)
		{
			switch (MousePoint)
			{
				case 0:
					// Mouse x goes into vx and mouse y into vz, matching how paint draws the
					// endpoints; vy is left untouched.
					lineA.start.vx = mx;
					lineA.start.vz = my;
				break;

				case 1:
					lineA.end.vx = mx;
					lineA.end.vz = my;
				break;

				case 2:
					lineB.start.vx = mx;
					lineB.start.vz = my;
				break;

				case 3:
					lineB.end.vx = mx;
					lineB.end.vz = my;
				break;
			}
		} // end if valid moving point

    }

}
