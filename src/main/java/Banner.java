import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class Banner extends Applet implements Runnable, MouseListener, ActionListener
{
    Thread threadAnim; // The thread to drive the animation
    int appWidth;
    int appHeight;
    MediaTracker tracker;

    Transition transition;

    public static final int defaultPause = 500;
    int globalPause = defaultPause;
    boolean userPause = false;
    
    boolean boolGfxLoaded = false;

    Image imageBuffer; // final view that's copied to screen

    // I'm using two temporary loading buffers,
    // one for the backmost image on the stack, one for the next.
    // Then I use this as input to the transition routine
    Image imageAd1, imageAd2;
    
    static final int FPS = 30;     // target fps for transitions

    // unabstacted data
    Vector image_names;
    Vector images;
    int num_images;     // number of images in vector images
    Vector url_names = new Vector(); // stays empty when the page gives no urls
    int num_urls;

    int transition_time = 20;

    // Pause between adverts
    int wait_time = 100;

    // Even values are transitions between adverts, odd values are pauses
    int ImageStatus = -1;
    // AdOn
    boolean bInterfaceOn = false;
    boolean debug = true;
    // Think the only way to keep an offscreen buffer between
    // paint() calls is to create the Graphics outside
    Graphics offScrGC;
    Button buttonCancel;
    Button buttonGo;

    // Background colour for advert location. Used to 
    // tell if the places that show underneath the
    // central advert on 2 background images when it gets
    // diagonal is okay
    Color backgroundColor;

    int EffectCode;

    public String getAppletInfo()
    {
      return "Rolling Banner v1.0 from AdvertTools";
    }

    // define names for apples spec
    public String[][] getParameterInfo() {
      // Each row gives a parameter name, its value type and a description.
      String[][] info = {
       {"pictures",	"URLs",	"Images to load for adverts seperated by |'s"},    
       {"urls",	"URLs",	"Advert jump addresses seperated by |'s"},    
       {"advertpausetenths",	"int",	"Pause time in tenths of a second. One second = 10"},    
       {"backgroundcolor",	"int",	"Color (24-bit RGB number) where image does not cover background"},    
       {"numslats",	"int",	"Number of rotating slats making up the banner"},    
       {"effectnumber",	"int",	"Code number of effect to run"}
      };
      return info;
   }

    void debug_print(String Str)
    {
        if(debug)
          System.out.println("> " + Str);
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
        debug_print(" getParameter(" + name+ ") = "+strValue);
        return strValue;
    }

    Dimension getImageDimensions(Image img)
    {                         
        Dimension dim = new Dimension(img.getWidth(null), img.getHeight(null));
        return (dim);
    }

    // Initialise applet, most work done when graphics are loaded in paint routine
    public void init()
    {
        debug_print("Doing init...");

      tracker = new MediaTracker (this);

      // Get applet size
      appWidth = getSize().width;
      appHeight = getSize().height;
      // Transition length in frames scales with width, so a 400 pixel applet gives 20 frames.
      transition_time = appWidth / 20; // setup defaults

        try
        {
            // Parse list of image URL's
            String paramPictures = getParam("pictures"); // eg "/logo.gif"
            image_names = paramparseToStringVector(paramPictures,"|");
        }
        catch (Exception e)
        {
              debug_print(e.toString());
        }
        num_images = image_names.size();

        try
        {
            // Parse list of url jump URL's
            String paramUrls = getParam("urls");
            url_names = paramparseToStringVector(paramUrls,"|");
        }
        catch (Exception e)
        {
            debug_print(e.toString());
        }

      // Get background colour, used as empty space for diagonal move images
        String paramBackgroundColor = getParam("backgroundcolor"); // eg 0xFFFFFF
        // backgroundColor stays null when the parameter is absent, and decodeColor also gives null
        // for text that does not parse.
        if (paramBackgroundColor != null){backgroundColor=decodeColor(paramBackgroundColor);}
        debug_print("backgroundcolor "+backgroundColor);

      // Get pause time in 10th's of a second
      try {wait_time = Integer.parseInt(getParam("advertpausetenths"));} catch (Exception e) {debug_print(e.toString());}
      // Convert pause from tenths of a second to frames at 30 a second, so the default 100 tenths
      // becomes 300 frames. This is done here once, as run starts again on each visit to the page.
      wait_time = ((FPS*wait_time)/10);

      // Get number of slats
      int numslats = 20;
      try {numslats = Integer.parseInt(getParam("numslats"));} catch (Exception e) {debug_print(e.toString());}
      debug_print("numslats = "+numslats);

      // Get effect code
      try {EffectCode = Integer.parseInt(getParam("effectnumber"));} catch (Exception e) {debug_print(e.toString());}


        // url_names is matched to image_names by position, since GoCurrentAdvert picks the URL at
        // the index of the current advert.
        num_urls = url_names.size();

      addMouseListener(this); // Allows Go and Cancel to work

        transition = new Transition(appWidth,appHeight,EffectCode);
        transition.setNumberOfColumns(numslats);

        // Create images
      imageBuffer = createImage(appWidth,appHeight);
        imageAd1 = createImage(appWidth,appHeight);
        imageAd2 = createImage(appWidth,appHeight);

        offScrGC = imageBuffer.getGraphics();

        // Fill in buffer with black
        offScrGC.setColor(Color.black);
        offScrGC.fillRect(0,0,appWidth,appHeight);

        Font font = new Font("Serif", Font.PLAIN, 40);
        offScrGC.setFont(font);

        // AdOn
        buttonGo = new Button("Go");
        // The buttons are added to the applet's layout but kept hidden until ReplyInterfaceOn
        // shows them.
        add(buttonGo);
        buttonGo.addActionListener(this);
        buttonGo.setVisible(false);

        buttonCancel = new Button("Cancel");
        add(buttonCancel);
        buttonCancel.addActionListener(this);
        buttonCancel.setVisible(false);

        debug_print("Done init");
    }

    /**
     * StringTokenizer skips empty tokens, so "a.gif||b.gif" yields two entries, and leading or
     * trailing separators add none.
     */
    Vector paramparseToStringVector(String Delimited, String seperator)
    throws MalformedURLException
	{
        Vector blobs = new Vector(10);
        StringTokenizer st = new StringTokenizer(Delimited, seperator);

        while(st.hasMoreTokens())
        {
            blobs.addElement(new String(st.nextToken()));
        }
        return blobs;
    }

    /**
     * The prefixes "0x" and "#" read hex, a leading 0 reads octal and anything else reads decimal.
     * So "0xFF0000" and "#FF0000" give red, "010" gives 8, and "0" alone is decimal zero. Returns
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

    // This is the main execution loop 
    public void run()
    {
 	    Thread me = Thread.currentThread();
      // Lowest priority, so the animation loop yields to the browser and the AWT event thread.
      me.setPriority(Thread.MIN_PRIORITY);

    	// Only load images for now
	    if (boolGfxLoaded == false)
	    {
            try
            {
            images = new Vector(10);
		URL target_url;

            // Load up new image from server
            for(int i = 0;i < image_names.size();i++)
            {
                target_url = new URL(getDocumentBase() ,(String)image_names.elementAt(i));
                debug_print("Loading image "+target_url.toString());
                // Each image is waited for in turn under ID 0, so its width and height are known
                // before DrawImageCentredInTargetImage reads them.
                Image loaded_image = fetchImageAndWait(target_url, 0); // returns Image from URL
                images.addElement(loaded_image);
            }                 

            }
            catch (Exception e)
            {
                debug_print(e.toString());
            }
            // Loading stops at the first name that is not a URL; only the adverts before it are shown
            num_images = images.size();
            // paint shows the loading message until this is set, and only then starts driving the
            // transition.
            boolGfxLoaded = true;
            }

            // The first countdown uses the transition length. When it ends, paint moves
            // ImageStatus from -1 to 0 and loads the first pair of adverts.
            transition.setCounter(transition_time);

      // 1000/30 is 33 ms per frame.
      globalPause = 1000/FPS;

        debug_print("Commencing main loop");

    	// The loop ends once stop() clears threadAnim, or once start() has replaced it with a new
    	// thread.
    	while (threadAnim == me)
        {
            repaint();
            try
            {
                Thread.sleep(globalPause);
            }
            catch (Exception e)
            {
                debug_print(e.toString());
            }
        }
    }

    /**
     * This skips the default clear to background because paint covers the whole area with
     * imageBuffer; clearing first would flicker.
     */
    public void update(Graphics g)
    {
 	    paint(g);
    }

    // Main rendering routine, usually offscreen then this is blitted
    // to screen with graphics
    public void paint(Graphics g)
    {
        // AdOn
        if(boolGfxLoaded == true)
        {
            // While the Go and Cancel buttons are shown, the transition neither advances nor
            // draws, so the current frame stays frozen.
            if(bInterfaceOn == false)
            {

        if(transition.update() == false)
                {
                    // updating has finished, either because we are 
                    // finished speed-wise or because it's out
                    // of slats to move

                ImageStatus++;
                // ImageStatus runs from 0 to 2*num_images-1 and then wraps to 0. With 3 images, 0
                // moves advert 0 to 1, 1 is a pause, 2 moves 1 to 2, 3 is a pause, 4 moves advert
                // 2 back to 0 and 5 is a pause.
                if(ImageStatus == num_images*2)
                    {
                    // This gives a duplicate image check between
                    // the first and last images to rotate
                    ImageStatus = 0;
                    }
                
                    // Status 2k moves from advert k to advert k+1. The last advert (k =
                    // num_images-1) is paired with advert 0 so the cycle closes.
                    if(ImageStatus% 2 == 0)
                {
                    // Even numbers are for advert indicies
                    // Last advert wraps round to the first
                    if(ImageStatus/2 == num_images-1)
                    {
                        // Centre images on the background colour and load them
                        // as input for the transition
                        DrawImageCentredInTargetImage( (Image)images.elementAt(num_images-1), imageAd1, backgroundColor);
                        DrawImageCentredInTargetImage((Image)images.elementAt(0), imageAd2, backgroundColor);
                        transition.setCurrentImage(imageAd1);
                        transition.setNextImage(imageAd2);
                    }
                    else
                    {
                        // Intermediate image
                        DrawImageCentredInTargetImage( (Image)images.elementAt(ImageStatus/2), imageAd1, backgroundColor);
                        DrawImageCentredInTargetImage((Image)images.elementAt(ImageStatus/2+1), imageAd2, backgroundColor);
                        transition.setCurrentImage(imageAd1);
                        transition.setNextImage(imageAd2);
                    }
                    transition.setCounter(transition_time);
                }
                else
                {
                    // Odd numbers are for pauses between adverts
                    transition.setCounter(wait_time);
                }
            }

            // ImageStatus starts at -1, and -1 % 2 is -1 in Java, so nothing is drawn during the
            // first countdown set in run. Pauses also skip drawing, which leaves the last
            // transition frame in the buffer.
            if(ImageStatus% 2 == 0)
                {
                // Only draw while a transition is running
                    transition.draw(0,0,offScrGC);
                }
            }
            }
            else
            {
            // Images not ready yet
            offScrGC.setColor(Color.black);
            offScrGC.drawString("Loading graphics ...",0,50);            
            }

      // The buffer is copied on every call, including while loading and while the buttons are
      // shown.
      g.drawImage(imageBuffer,0,0,this);
      super.paint(g);
    }
	
    // Initialise animation
    public void start()
	{
        // No AWT calls in here 
        debug_print("Started");
 
    	if (threadAnim == null)
	        {
		    threadAnim = new Thread(this);
    		threadAnim.start();
            }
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

    // This define the Cancel and Go buttons that pop up on top
    // of the cenral advert and get through to the advert withought
    // having to wait for its image to advanced. Implementation included
    // mouseClicked, ReplyInterfaceOn/Off ans GoCurrentAdvert,
    // button vars etc. (init) and the AdOn section
    void ReplyInterfaceOn()
    {
        // Show buttons
        buttonCancel.setVisible(true);
        buttonGo.setVisible(true);
        // While this is on the paint loop stops animating
        bInterfaceOn = true;
        // This re-lays out the applet so the buttons just shown or hidden are placed.
        validate();
    }

    void ReplyInterfaceOff()
    {
        // Remove interface items  
        buttonCancel.setVisible(false);
        buttonGo.setVisible(false);
        // return user input to paint
        bInterfaceOn = false;
        validate();
    }

    void GoCurrentAdvert()
    {
        AppletContext context = getAppletContext();

        // Status 2k moves advert k away, and during the pause 2k+1 advert k+1 is shown (advert
        // 0 after the last).
        int i = ((ImageStatus+1)/2) % num_images;
        if(i < 0)
            i = 0;
        try
		{
            String strUrl = (String)url_names.elementAt(i);
            URL url = new URL(strUrl);
            // With a named target, later Go clicks reuse the same browser window instead of
            // opening new ones.
            context.showDocument(url, "Ad window");
    	}       

        catch (Exception anError)
        {
            debug_print(anError.toString());
        }
    }

    public void mousePressed(MouseEvent e) 
    {
        showStatus("mousePressed");
    }

    public void mouseClicked(MouseEvent e) 
    {
        showStatus("mouseClicked");
        // Display Go and Cancel buttons, Go jumps to the current
        // advert's address
        ReplyInterfaceOn();

    }

    public void mouseReleased(MouseEvent e) 
    {
    showStatus("mouseReleased");
    }

    public void mouseEntered(MouseEvent e) 
    {
        showStatus("mouseEntered");
    }

    public void mouseExited(MouseEvent e) 
    {
        showStatus("mouseExited");
    }

    public void actionPerformed(ActionEvent e) 
    {
        String Str = e.getActionCommand();
        // Action commands default to the button labels, so these strings must match the labels set
        // in init.
        if(Str.equals("Cancel"))
        {
        ReplyInterfaceOff();
        }
        else
        if(Str.equals("Go"))
        {
        // The page is opened before the buttons are hidden, and the animation resumes once they
        // are hidden.
        GoCurrentAdvert();
        ReplyInterfaceOff();
        }
    }

    // Image manipulation code

    // Clip image store in src to the boundaries of dest, centring it
    // and putting the misc background colour pixels in where previous
    // image had none
    void DrawImageCentredInTargetImage(Image src, Image dst, Color BackgroundColour)
    {
        // The centring offset is half the size difference. A 300 wide image in a 400 wide buffer
        // starts at x = 50, and a 500 wide one starts at x = -50 and loses 50 pixels on each side.
        // An odd difference loses a pixel to integer halving.
        int dst_width = dst.getWidth(null);
        int dst_height = dst.getHeight(null);

    int src_width = src.getWidth(null);
    int src_height = src.getHeight(null);

        // Get transition drawing routine buffer context
        Graphics offScrGC_dest = dst.getGraphics();

        // Fill in imgTransition with background colour
        offScrGC_dest.setColor(BackgroundColour);
        // The fill comes first so that areas the advert does not cover show the background colour
        // instead of the previous advert.
        offScrGC_dest.fillRect(0,0,dst_width,dst_height);

        // Hope that drawimage will use clipping rules to accept
        // any offset passed to it to get the clip it wants
        // also works for +ve or -ve overflow off any edge
        offScrGC_dest.drawImage(src, dst_width/2-src_width/2, dst_height/2-src_height/2, 
            BackgroundColour, null);
        offScrGC_dest.dispose();
    // I'm assuming the border half pixels always clip correctly
    // so all all of data is not lost from dest image

    // Need to check out what happens with transparent colours
    }
}
