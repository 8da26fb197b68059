import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.net.URL;

/**
An applet which uses 2d water wave calcuations to ripple
an image.
**/

public class JHJApplet extends Applet implements Runnable, MouseListener, MouseMotionListener
{
	Thread threadAnim; // The thread to drive the animation
    
    // Height of a line of text in the applet font
    int text_height;
    
    WaterImage2d water_image_2d;
	
    int appWidth; // Applet size
    int appHeight;
    
    MediaTracker tracker;
    
    public static final int defaultPause = 3900;
    int globalPause = defaultPause;
    boolean userPause = false;
    
    boolean boolGfxLoaded = false;
    
    String StrStatus = "No messages";
    Image imageBuffer; // final view that's copied to screen
    Graphics offScrGC;
    Image image;        
    
    boolean debug = true;
    
    
    int MousePoint = -1;
    
    Color color;
	
    // define names for apples spec
    public String getAppletInfo()
    {
        return "Water v1.0 by P Example";
    }

    public String[][] getParameterInfo() {
        String[][] info = {
        {"picture",	"URL",	"Image to load and rain on"},    
        };
        return info;
    }
	

    // utility
    void DebugPrint(String Str)
    {
    	if(debug)
			System.out.println(Str);
    }

    Image fetchImageAndWait(URL url, int imageWaitID)
         throws InterruptedException
    {
         Image imgResult = getImage(url);
         tracker.addImage(imgResult,imageWaitID);
         tracker.waitForID(imageWaitID);
         return imgResult;
    }
		
    public String getParam(String name) // Common interface for applet + app.
    {
        String strValue = getParameter(name);
        DebugPrint("getParameter(" + name+ ") = "+strValue);
        return strValue;
    }

    Dimension getImageDimensions(Image img)
    {
        // Duplicate interface if we need a Dimension
        Dimension dim = new Dimension(img.getWidth(null), img.getHeight(null));
        return (dim);
    }

	// Initialise applet animation
    public void init()
    {
        tracker = new MediaTracker (this);

    	// Get applet size
    	appWidth = getSize().width;
        appHeight = getSize().height;

    	color = new Color(0,0,0);
	
    	// Catch the mouse
        addMouseListener(this);
        addMouseMotionListener(this);

    	// Double buffering
    	imageBuffer = createImage(appWidth,appHeight);
        
        offScrGC = imageBuffer.getGraphics();
        
        // Fill in buffer with black
        offScrGC.setColor(Color.black);
        offScrGC.fillRect(0,0,appWidth,appHeight);
        
        Font font = new Font("Serif", Font.PLAIN, 18);
        FontMetrics fmesg = getFontMetrics(font);
        // This is the line height of the 18 point font, leading included.
        text_height = fmesg.getHeight();

        offScrGC.setFont(font);
                
        // Load the picture to ripple
        try
    	{
            String paramPictures = getParam("picture"); // eg "/logo.gif"
            // The name is resolved against the code base, so a relative name is taken from the
            // applet's class directory, not the page's.
            URL image_url = new URL(getCodeBase(), paramPictures);
            // init blocks until the picture has loaded, so WaterImage2d receives an image whose
            // size is known.
            Image image = fetchImageAndWait(image_url, 0);
            // A picture that fails to load is reported below, as a bad name is
            if (tracker.isErrorID(0))
                throw new IOException("cannot load " + image_url);
            water_image_2d = new WaterImage2d(this, image);
        }
    	catch (Exception e)
    	{
    	      DebugPrint(e.toString());
        }
    	DebugPrint("Succesful applet startup");
    }
	
    /**
     * "0x" and "#" read hex, a leading 0 reads octal, and anything else reads decimal. Returns
     * null when the text does not parse.
     */
    Color decodeColor(String nm)
	{
	    int c = 0;
	    Color result = null;
	
	    try
		{
	        if (nm.startsWith("0x"))
                c = Integer.parseInt(nm.substring(2), 16);
            else if (nm.startsWith("#"))
                c = Integer.parseInt(nm.substring(1), 16);
	        else if (nm.startsWith("0") && nm.length() > 1)
                c = Integer.parseInt(nm.substring(1), 8);
	        else
                c = Integer.parseInt(nm, 10);
            
	        result = new Color(c);
		}
	    
        catch (NumberFormatException ignored) {}

        return result;
    }
	
	
    void tellLoadingMsg(String what, String type)
	{
        showStatus("Info: loading " + type + " " + what);
    }
    
    void tellLoadingMsg(URL url, String type)
	{
        tellLoadingMsg(url.toExternalForm(), type);
    }
	
    void clearLoadingMessage()
	{
        showStatus("");
    }

    void showParseError(Exception e)
	{
        String errorMessage = "Info: Parse error: " + e;
        showStatus(errorMessage);
        System.err.println(errorMessage);
        repaint();
    }
    
   // This is the main execution loop 
    public void run()
    {
 	    Thread me = Thread.currentThread();
        // Lowest priority, so the animation yields to the browser and AWT threads.
        me.setPriority(Thread.MIN_PRIORITY);

        // 1000/30 is 33 ms between frames, about 30 frames a second, and it replaces defaultPause.
        globalPause = (1000/30);
        
        DebugPrint("Commencing main loop");
        
    	// The loop ends once stop() clears threadAnim or once start() replaces it.
    	while (threadAnim == me)
        {
           // repaint only queues a paint on the AWT thread, so the frame shown may already include
           // the drop and update below.
           repaint();

           // Add a random drop and advance the ripples, once there is a picture to ripple
           if (water_image_2d != null)
           {
               water_image_2d.RandomWaterDrop();
               water_image_2d.WaterUpdate();
           }
           
           try
            {
           	Thread.sleep(globalPause);
            }
            catch (Exception e)
            {
                DebugPrint(e.toString());
            }
        }
    } // run, main thread
    
    /**
     * This skips the default clear because paint redraws the whole buffer; clearing first would
     * flicker.
     */
    public void update(Graphics g)
    {
        paint(g);

	}    

    // Main rendering routine, usually offscreen then this is blitted
    // to screen with graphics
    public void paint(Graphics g)
    {
        // The size is re-read on each call so the grey fill covers the applet's current area.
        appWidth = getSize().width;
        appHeight = getSize().height;

        offScrGC.setColor(new Color(192,192,192));
        // Grey shows wherever the rippled image does not cover the buffer.
        offScrGC.fillRect(0,0,appWidth,appHeight);

        offScrGC.setColor(color);
        
        // Without a picture (none given, or it failed to load) only the grey shows
        if (water_image_2d != null)
            water_image_2d.Draw(0, 0, offScrGC);
        
        g.drawImage(imageBuffer, 0,0,this);
    }
	
    public void start()
	{
        DebugPrint("Started");
 
    	if (threadAnim == null)
	        {
		    threadAnim = new Thread(this);
    		threadAnim.start();
            }
        
        // Write a message saying we've started!
        showStatus(this.getAppletInfo());        
    }
	
    public void stop()
	{
    	if (threadAnim != null)
    	{
	        if (threadAnim.isAlive())
	        {
		        threadAnim.stop();
            }
        }
	    // Cleared so that a later start() creates a fresh thread.
	    threadAnim = null;
    }

    public void mousePressed(MouseEvent e) 
    {
    }

    public void mouseClicked(MouseEvent e) 
    {
    }

    public void mouseReleased(MouseEvent e) 
    {
    }

    public void mouseEntered(MouseEvent e) 
    {
        showStatus(this.getAppletInfo());
    }

    public void mouseExited(MouseEvent e) 
    {
        showStatus("");
    }

    public void mouseDragged(MouseEvent e) 
    {
    }
    public void mouseMoved(MouseEvent e) 
    {
   
    }
}
