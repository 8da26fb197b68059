/*
 * Exercises TOC and TOCEntry. The page tests wait for the first paint to measure the font, then
 * press the mouse on boxes and names and drive the scroll bar, checking the positions that Layout
 * sets. Private members of TOC (root, sb, ParseTOC, ParseFont and ParseColor) are reached by
 * reflection. The parse tests build trees from strings and compare the sibling names at each
 * level.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class TOCTest
{
  /**
   * ParseTOC is private, so it is called by reflection on a new TOC. Its result is the root, and
   * the root's children are the top level.
   */
  static TOCEntry Parse(String toc) throws Exception
  {
    return (TOCEntry)Pages.Call(new TOC(),"ParseTOC",String.class,toc);
  }

  static List<String> Names(TOCEntry first)
  {
    List<String> names = new ArrayList<>();
    for (TOCEntry e = first; e != null; e = e.next) names.add(e.name);
    return names;
  }

  /** the page, once its first paint has measured the font and laid out the entries */
  static AppletViewer OpenPainted() throws Exception
  {
    AppletViewer v = Pages.Open("toc.html");
    TOC toc = (TOC)v.applet;
    // fm is set while painting. The empty OnEdt step then waits until the event work queued before
    // it has finished, so the positions are laid out before they are read.
    assertTrue(Pages.WaitFor(() -> toc.fm != null,5000));
    Pages.OnEdt(() -> {});
    return v;
  }

  /**
   * Collects every entry that has children, depth first, whether or not it is open.
   */
  static void Parents(TOCEntry first, List<TOCEntry> parents)
  {
    for (TOCEntry e = first; e != null; e = e.next)
      if (e.children != null)
      {
        parents.add(e);
        Parents(e.children,parents);
      }
  }

  @Test
  public void OpenAnEntryAndVisitAChild() throws Exception
  {
    AppletViewer v = OpenPainted();
    TOC toc = (TOC)v.applet;
    try
    {
      TOCEntry intro = ((TOCEntry)Pages.Get(toc,"root")).children;
      assertEquals("Introduction",intro.name);
      assertNotEquals("Getting started",intro.next.name);

      // The box sits left of the name
      Pages.Mouse(toc,MouseEvent.MOUSE_PRESSED,intro.x - 8,intro.y + 8);
      assertTrue(intro.open);
      TOCEntry hints = intro.children.next;
      assertEquals("Hints, tips",hints.name);
      // Opening lays the children below their parent, each hInc further right. Hints, the second
      // child, is two lines down.
      assertEquals(intro.y + 2*toc.vInc,hints.y);
      assertEquals(intro.x + toc.hInc,hints.x);

      // A press inside the name's width calls visit. visit must highlight the entry and print
      // showDocument with a file: URL ending in examples/hints.html and target main.
      String printed = Pages.Printed(() -> Pages.Mouse(toc,MouseEvent.MOUSE_PRESSED,hints.x + 3,hints.y + 8));
      assertSame(hints,toc.highlight);
      assertTrue(printed,printed.matches("(?s).*showDocument file:.*/examples/hints.html main.*"));

      BufferedImage shown = new BufferedImage(200,300,BufferedImage.TYPE_INT_RGB);
      Pages.OnEdt(() -> toc.paint(shown.getGraphics()));
      // The highlight rectangle starts 2 pixels left of the name, so the pixel just left of hints
      // has the highlight colour and the pixel left of intro does not.
      assertEquals(0xC0D0FF,shown.getRGB(hints.x - 1,hints.y + 1) & 0xFFFFFF);
      assertNotEquals(0xC0D0FF,shown.getRGB(intro.x - 1,intro.y + 1) & 0xFFFFFF);

      // A second click on the box closes it again
      Pages.Mouse(toc,MouseEvent.MOUSE_PRESSED,intro.x - 8,intro.y + 8);
      assertFalse(intro.open);
      assertEquals(intro.y + toc.vInc,intro.next.y);
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void ScrollBarScrollsToTheLastEntryAndGoes() throws Exception
  {
    AppletViewer v = OpenPainted();
    TOC toc = (TOC)v.applet;
    try
    {
      Scrollbar sb = (Scrollbar)Pages.Get(toc,"sb");
      TOCEntry root = (TOCEntry)Pages.Get(toc,"root");
      List<TOCEntry> parents = new ArrayList<>();
      Parents(root.children,parents);
      TOCEntry end = root.children;
      while (end.next != null) end = end.next;

      Pages.OnEdt(() -> {
        // Opening every parent and calling changed(0) makes the list taller than 300 pixels, which
        // must add the scroll bar to the TOC.
        for (TOCEntry p : parents) p.open = true;
        toc.changed(0);
      });
      assertSame(toc,sb.getParent());

      // The last entry's line number plus one, minus the whole lines that fit in 300 pixels. For
      // example, with vInc 20 and end.y 400: 21 - 15 = 6.
      int hidden = end.y/toc.vInc + 1 - 300/toc.vInc;
      assertTrue(hidden > 0);
      Pages.OnEdt(() -> {
        // Scrolling to the maximum must stop after exactly those hidden lines. That leaves the
        // last entry fully inside 300 pixels and the first above the top.
        sb.setValue(sb.getMaximum());
        toc.handleEvent(new Event(sb,Event.SCROLL_ABSOLUTE,null));
      });
      assertEquals(hidden,sb.getValue());
      assertTrue(end.y + " " + toc.vInc,end.y + toc.vInc <= 300);
      assertTrue(root.children.y < 0);

      Pages.OnEdt(() -> {
        // Closing every parent must remove the scroll bar and bring the first entry back to y 0.
        for (TOCEntry p : parents) p.open = false;
        toc.changed(0);
      });
      assertNull(sb.getParent());
      assertEquals(0,root.children.y);
    }
    finally
    {
      Pages.Close(v);
    }
  }

  @Test
  public void ParseLevelsAndEscapes() throws Exception
  {
    // The number of leading dashes gives the level, and ';' ends an entry. An escaped comma in a
    // name becomes a plain comma, but in a link the backslash is kept. The space and newline
    // before a name do not become part of it.
    TOCEntry root = Parse(" A,a.html;\n-B,b.html;--C\\,c,c.html;-D,d\\,x.html;E,e.html;");
    assertEquals(List.of("A","E"),Names(root.children));
    TOCEntry a = root.children;
    assertEquals(List.of("B","D"),Names(a.children));
    assertEquals("a.html",a.link);
    assertSame(a,a.children.parent);
    assertEquals("C,c",a.children.children.name);
    assertEquals("d\\,x.html",a.children.next.link);
  }

  @Test
  public void ParseDropsTooDeepAndUnterminatedEntries() throws Exception
  {
    // B, two levels under a top-level entry, is too deep and is dropped. D, with no closing ';',
    // is dropped too.
    TOCEntry root = Parse("A,a.html;--B,b.html;C,c.html;D,d.html");
    assertEquals(List.of("A","C"),Names(root.children));
    assertNull(root.children.children);

    // An entry without name or link keeps nulls
    TOCEntry empty = Parse(",;").children;
    assertNull(empty.name);
    assertNull(empty.link);
  }

  @Test
  public void ParseFontAndColor() throws Exception
  {
    TOC toc = new TOC();
    // Name, style and size with pt, separated by dashes. With no size the font is 10, and with a
    // null string the name is Helvetica.
    Font f = (Font)Pages.Call(toc,"ParseFont",String.class,"Courier-bold-12pt");
    assertEquals("Courier",f.getName());
    assertEquals(Font.BOLD,f.getStyle());
    assertEquals(12,f.getSize());
    f = (Font)Pages.Call(toc,"ParseFont",String.class,"Serif-bolditalic-");
    assertEquals(Font.BOLD + Font.ITALIC,f.getStyle());
    assertEquals(10,f.getSize());
    f = (Font)Pages.Call(toc,"ParseFont",String.class,null);
    assertEquals("Helvetica",f.getName());

    java.lang.reflect.Method color = TOC.class.getDeclaredMethod("ParseColor",String.class,Color.class);
    color.setAccessible(true);
    // ParseColor needs # and six hex digits, in either case. Otherwise it returns the default
    // passed in, null included.
    assertEquals(new Color(0xFF8000),color.invoke(toc,"#ff8000",Color.black));
    assertEquals(Color.black,color.invoke(toc,"#FF80G0",Color.black));
    assertEquals(Color.black,color.invoke(toc,"FF8000",Color.black));
    assertNull(color.invoke(toc,null,null));
  }
}
