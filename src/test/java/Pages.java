import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.DebugGraphics;

// What the tests share: starting a page through the stand-in browser, sending it the events a
// user would, reading what it prints and draws.

class Pages
{
  interface Step
  {
    void Run() throws Exception;
  }

  static AppletViewer Open(String page) throws Exception
  {
    return AppletViewer.Open("examples/" + page);
  }

  /** opens a copy of the page, beside it, with each match of regex replaced */
  static AppletViewer OpenChanged(String page, String regex, String replacement) throws Exception
  {
    Path copy = Files.createTempFile(Paths.get("examples"),"changed-",".html");
    try
    {
      Files.writeString(copy,Files.readString(Paths.get("examples",page)).replaceAll(regex,replacement));
      return AppletViewer.Open(copy.toString());
    }
    finally
    {
      Files.delete(copy);
    }
  }

  static void Close(AppletViewer viewer)
  {
    viewer.applet.stop();
    viewer.frame.dispose();
  }

  /** runs step on the event thread, so that it does not race the applet's paint */
  static void OnEdt(Step step) throws Exception
  {
    Exception[] failed = new Exception[1];
    EventQueue.invokeAndWait(() -> {
      try
      {
        step.Run();
      }
      catch (Exception e)
      {
        failed[0] = e;
      }
    });
    if (failed[0] != null) throw failed[0];
  }

  static void Mouse(Component c, int id, int x, int y) throws Exception
  {
    OnEdt(() -> c.dispatchEvent(new MouseEvent(c,id,System.currentTimeMillis(),0,x,y,1,false)));
  }

  /** what step prints on standard output */
  static String Printed(Step step) throws Exception
  {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out,true));
    try
    {
      step.Run();
    }
    finally
    {
      System.setOut(old);
    }
    return out.toString();
  }

  static boolean WaitFor(BooleanSupplier condition, long millis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) return false;
      Thread.sleep(10);
    }
    return true;
  }

  static Object Get(Object o, String name) throws Exception
  {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static Object Call(Object o, String name, Class<?> type, Object arg) throws Exception
  {
    Method m = o.getClass().getDeclaredMethod(name,type);
    m.setAccessible(true);
    return m.invoke(o,arg);
  }

  /** a Graphics that keeps the strings drawn through it */
  static class Recorder extends DebugGraphics
  {
    List<String> strings = Collections.synchronizedList(new ArrayList<>());

    Recorder(Graphics g)
    {
      super(g);
    }

    public void drawString(String s, int x, int y)
    {
      strings.add(s);
      super.drawString(s,x,y);
    }

    /** the number after prefix in the last string drawn that starts with it */
    float Number(String prefix)
    {
      String found = null;
      for (String s : new ArrayList<>(strings))
        if (s.startsWith(prefix)) found = s;
      if (found == null) throw new AssertionError("nothing drawn starting with " + prefix);
      return Float.parseFloat(found.substring(prefix.length()).split(",")[0].trim());
    }
  }
}
