// Stand-in for the web browser that runs applets: no applet host runs on JDK 17 here. It reads
// an applet page, creates the applet that the page names and does the browser's part for it.
// Opening a page or showing a status is printed on standard output instead.
//
//   java -cp target/classes AppletViewer examples/PAGE.html

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext
{
  URL page;
  Map<String,String> params = new HashMap<>();
  Applet applet;
  Frame frame;
  boolean active = false;

  public static void main(String[] args) throws Exception
  {
    if (args.length != 1)
    {
      System.err.println("usage: java -cp target/classes AppletViewer PAGE.html");
      System.exit(2);
    }
    Open(args[0]);
  }

  /** Reads the page, starts its applet in a window and returns the viewer holding it. */
  public static AppletViewer Open(String path) throws Exception
  {
    File file = new File(path);
    String html = Files.readString(file.toPath());
    AppletViewer viewer = new AppletViewer();
    viewer.page = file.getAbsoluteFile().toURI().toURL();

    Matcher tag = Tag("applet").matcher(html);
    if (!tag.find()) throw new IOException("no <applet> tag in " + path);
    String code = Attribute(tag.group(1),"code").replaceFirst("\\.class$","");
    int width = Integer.parseInt(Attribute(tag.group(1),"width"));
    int height = Integer.parseInt(Attribute(tag.group(1),"height"));

    Matcher param = Tag("param").matcher(html);
    while (param.find())
      viewer.params.put(Attribute(param.group(1),"name").toLowerCase(),Attribute(param.group(1),"value"));

    Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
    viewer.applet = applet;
    applet.setStub(viewer);

    // The applet gets the tag's size and a peer before init, and is shown once init returns
    Frame frame = new Frame(code);
    viewer.frame = frame;
    frame.add("Center",applet);
    applet.setPreferredSize(new Dimension(width,height));
    frame.pack();
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        viewer.active = false;
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
      }
    });

    applet.init();
    frame.setVisible(true);
    viewer.active = true;
    applet.start();
    return viewer;
  }

  static Pattern Tag(String name)
  {
    return Pattern.compile("<" + name + "\\s([^>]*)>",Pattern.CASE_INSENSITIVE);
  }

  /** The value of name="..." (or '...', or unquoted) in a tag's text, or null. */
  static String Attribute(String tag, String name)
  {
    Matcher m = Pattern.compile("(?:^|\\s)" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                                Pattern.CASE_INSENSITIVE).matcher(tag);
    if (!m.find()) return null;
    for (int i = 1; i <= 3; i++)
      if (m.group(i) != null) return m.group(i);
    return null;
  }

  // AppletStub

  public boolean isActive()
  {
    return active;
  }

  public URL getDocumentBase()
  {
    return page;
  }

  public URL getCodeBase()
  {
    try
    {
      return new URL(page,".");
    }
    catch (MalformedURLException e)
    {
      return page;
    }
  }

  public String getParameter(String name)
  {
    return params.get(name.toLowerCase());
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int width, int height)
  {
    applet.setPreferredSize(new Dimension(width,height));
    if (frame != null) frame.pack();
  }

  // AppletContext

  public Image getImage(URL url)
  {
    return Toolkit.getDefaultToolkit().createImage(url);
  }

  public void showStatus(String status)
  {
    System.out.println("status: " + status);
  }

  public void showDocument(URL url)
  {
    showDocument(url,"_self");
  }

  public void showDocument(URL url, String target)
  {
    System.out.println("showDocument " + url + " " + target);
  }

  public AudioClip getAudioClip(URL url)
  {
    return null;
  }

  public Applet getApplet(String name)
  {
    return null;
  }

  public Enumeration<Applet> getApplets()
  {
    return Collections.emptyEnumeration();
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return Collections.emptyIterator();
  }
}
