/*
 * Shows a table of contents, given as the "toc" parameter, as a tree of TOCEntry nodes hung under
 * an unnamed root, and adds a vertical scroll bar when the tree is taller than the applet. init
 * reads the colours, font and target window and parses the tree. The first paint computes the font
 * metrics that ComputeSize, Indent and YOffset rely on, then sizes the content. Mouse clicks go to
 * the entries' Click, scroll events re-run Layout at a new vertical offset, and visit moves the
 * highlight and opens an entry's link in the target window.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.net.MalformedURLException;
import java.net.URL;

public class TOC extends Applet
{
  public Color textColor,		// normal text color
      backgroundColor,
      highlightColor;

  /**
   * Entry drawn with highlightColor; visit replaces it.
   */
  public TOCEntry highlight;

  public Font textFont;			// normal text font
  /**
   * Null until the first paint; the null check there makes the metric setup run once.
   */
  public FontMetrics fm;
  /**
   * vInc is the height of one line in pixels and is also the scroll unit used by YOffset and
   * ComputeSize.
   */
  public int ascent,descent,hInc,vInc,bSize;

  private Dimension dimensions = new Dimension();
  private Scrollbar sb = new Scrollbar(Scrollbar.VERTICAL);
  /**
   * True while sb is added to the applet; Indent and YOffset both depend on it, so every flip is
   * followed by a fresh Layout.
   */
  private boolean sbActive = false;

  private String target,msg;
  private TOCEntry root;

  /**
   * Repaints from y to the bottom, since entries below a change may move, then rechecks whether
   * the scroll bar is needed.
   */
  public void changed(int y)
  {
    Rectangle bbox = bounds();
    repaint(bbox.x,y,bbox.width,bbox.height);  // repaint below y
    ComputeSize();
  }  

  public void paint(Graphics g)
  {
    if (fm == null)
      {
	fm = g.getFontMetrics(textFont);
	ascent = fm.getAscent();
	// Descent is taken as a quarter of the ascent rather than read from the metrics.
	descent = ascent/4;
	bSize = 9;
	hInc = 15;
	vInc = ascent + descent + fm.getLeading();
	if (vInc <= 0) fm = null;

	System.out.println("vInc=" + vInc + " ascent=" + ascent + " descent=" + fm.getDescent() + " leading=" + fm.getLeading());

	sb.setLineIncrement(1);
	// A page step is the number of whole visible lines less two, e.g. a 300-pixel applet with vInc
	// 20 pages by 13 lines.
	sb.setPageIncrement(size().height/vInc - 2);
	ComputeSize();
      }
	
    g.clearRect(0,0,size().width,size().height);
    if (root != null && root.children != null)
      {
	root.children.Draw(g,this);
      }
  }

  public String[][] getParameterInfo()
  {
    String[][] info = {
      { "background_color", "#rrggbb", "background color" },
      { "text_color", "#rrggbb", "text color" },
      { "highlight_color", "#rrggbb", "background color for current entry" },
      { "text_font", "<name>-<style>-<size>", "text font" },
      { "toc", "String", "table of contents" },
      { "target", "String", "target window for viewing links" },
      { "highlight", "String", "initial TOC entry to be highlighted" },
    };
    return info;
  }

  /**
   * Builds the tree from entries ended by ';', each written as leading '-' marks for depth, a
   * name, then ',' and a link; "Intro,a.html;-Part,b.html;" makes Intro a top entry and Part its
   * child, and text after the last ';' is never added.
   */
  private TOCEntry ParseTOC(String toc)
  {
    int i = 0,		
    state = 0,
    level = 0;

    StringBuffer name = new StringBuffer(), link = new StringBuffer();
    TOCEntry root = new TOCEntry(null,null,null),
    current = root;
    // Level of current; the root sits at -1 so a level-0 entry becomes its child.
    int currentLevel = -1;

    while (i < toc.length())
    {
      char ch = toc.charAt(i++);
      // Before a name starts, spaces and control characters are skipped, so entries may be split
      // across lines.
      if (state == 0 & ch <= ' ') continue;

      if (ch == ';')
      {
        String n = (name.length() == 0) ? null : name.toString(),
	l = (link.length() == 0) ? null : link.toString();

        // Climbs back up until current is at the new entry's level, so it becomes a sibling at
        // that depth.
        while (level < currentLevel && current.parent != null)
        {
          currentLevel--;
          current = current.parent;
        }

        // Same level gives a sibling and one level deeper gives a child; an entry more than one
        // level below current matches neither branch and is dropped.
        if (level == currentLevel)
        {
          current = new TOCEntry(current.parent,n,l);
        }
        else if (level == currentLevel+1)
        {
          currentLevel = level;
          current = new TOCEntry(current,n,l);
        }

	level = state = 0;
        name.setLength(0);
	link.setLength(0);
      }
      else
      {
        switch (state)
        {
          case 0:
            if (ch == '-')
            {
              level += 1;
            }
            else
            {
              state = 1;
      	      // A ',' right after the dashes leaves the name empty, which is stored as null.
      	      if (ch == ',')
              {
		state = 2;
	      }
              else if (ch == '\\' && i < toc.length())
              {
      	        // A backslash takes the next character literally, so ',' or ';' can be part of a
      	        // name; a trailing backslash is kept as is.
      	        name.append(toc.charAt(i++));
              }
              else if (ch >= ' ')
              {
      	        name.append(ch);
              }
            }
            break;
          case 1:
            if (ch == ',')
            {
	      state = 2;
            }
            else if (ch == '\\' && i < toc.length())
            {
      		name.append(toc.charAt(i++));
            }
            else if (ch >= ' ')
            {
      		name.append(ch);
            }
            break;
          // Links have no escapes, so a link ends at the next ';' and may itself contain commas.
          case 2:
      	    if (ch >= ' ')
            {
              link.append(ch);
            }
	  break;
        }
      }
    }

    return root;
  }

  /**
   * Always reports the click as handled, even when there is no tree.
   */
  public boolean mouseDown(Event evt, int x, int y)
  {
    if (root != null && root.children != null)
    {
      root.children.Click(x,y,this);
    }
    return true;
  }

  /**
   * Reads "name-style-size", e.g. "Courier-bold-12" gives Courier, bold, 12; an empty part falls
   * back to Helvetica, plain or 10, and text after a third '-' is ignored.
   */
  private Font ParseFont(String font)
  {
    StringBuffer name = new StringBuffer(), style = new StringBuffer();
    int state = 0;
    int fontStyle = Font.PLAIN;
    int size = 0;

    if (font == null) return new Font("Helvetica",Font.PLAIN,10);

    for (int i = 0; i < font.length(); i++)
    {
      char ch = font.charAt(i);
      if (ch == '-')
      {
	state++;
      }
      else
      {
	switch (state)
    	{
	  case 0:
	    name.append(ch);
	    break;
	  case 1:
	    style.append(ch);
	    break;
	  case 2:
	    // Non-digits in the size are skipped, so "12pt" reads as 12.
	    if (ch >= '0' && ch <= '9')
	    {
	      size = 10*size + ch - '0';
	    }
	    break;
    	}
      }
    }

    String s = style.toString();
    // Style names must match exactly in lower case; anything else gives plain.
    if (s.equals("italic"))
    {
      fontStyle = Font.ITALIC;
    }
    else if (s.equals("bold"))
    {
      fontStyle = Font.BOLD;
    }
    else if (s.equals("bolditalic"))
    {
      fontStyle = Font.BOLD + Font.ITALIC;
    }
    else
    {
      fontStyle = Font.PLAIN;
    }

    if (size <= 0) size = 10;

    if (name.length() == 0)
    {
      s = "Helvetica";
    }
    else
    {
      s = name.toString();
    }

    return new Font(s,fontStyle,size);
  }

  public String getAppletInfo()
  {
    return "Name: TOC\r\n" +
           "Author: Alex Sample (author@lab.example), Example Lab\r\n" +
           "Copyright: 1997 (C) Alex Sample";
  }

  /**
   * Lays out and measures the entries, adding or removing the scroll bar when the content height
   * crosses the applet height; vInc must already be set by paint because the line counts divide by
   * it.
   */
  public void ComputeSize()
  {
    int h = size().height;

    dimensions.width = 0;
    dimensions.height = 0;

    if (root != null && root.children != null)
    {
      root.children.Layout(this,Indent(),YOffset());
      root.children.Dimensions(dimensions);
      dimensions.height += YOffset();

      if (dimensions.height > h && !sbActive)
      {
	// turn on scroll bar
	sbActive = true;
	add(sb);
	// The value runs up to the number of hidden lines, a part line counting as one, so the
	// maximum is that plus the visible amount. Content of 500 in a 300-pixel window with vInc 20
	// gives 10 + 15.
	sb.setValues(0,h/vInc,0,(dimensions.height-h+vInc-1)/vInc + h/vInc);
	sb.reshape(0,0,10,h);
      }
      else if (dimensions.height < h && sbActive)
      {
	// turn off scroll bar
	sbActive = false;
	remove(sb);
      }
      else
      {
	// Nothing toggled, so the layout just done still holds.
	return;				// no change
      }

      // Laid out again because turning the scroll bar on or off changes Indent and YOffset.
      root.children.Layout(this,Indent(),YOffset());
      repaint();
    }
  }

  private Color ParseColor(String s, Color dflt)
  {
    int c = 0;

    // Only an exact "#rrggbb" string is accepted; any other length, a missing '#' or a non-hex
    // digit yields dflt.
    if (s == null || s.length() != 7 || s.charAt(0) != '#') return dflt;

    for (int i = 1;; i++)
    {
      char ch = s.charAt(i);
      // Each hex digit adds four bits, so "#1A2b3C" builds 0x1A2B3C over six steps.
      c = c << 4;

      if (ch >= '0' && ch <= '9')
	c += ch - '0';
      else if (ch >= 'A' && ch <= 'F')
	c += 10 + (ch - 'A');
      else if (ch >= 'a' && ch <= 'f')
	c += 10 + (ch - 'a');
      else
	return dflt;

      if (i == 6) break;
    }

    return new Color(c);
  }

  /**
   * Keeps the 10-pixel scroll bar as tall as the applet when it is resized.
   */
  public synchronized void layout()
  {
    if (sbActive)
    {
      sb.reshape(0,0,10,size().height);
    }
  }

  public void destroy() {}

  /**
    * Initialize the Applet from its parameters.
    */
  public void init()
  {
    // The background is changed only when the parameter parses; text colour falls back to black.
    backgroundColor = ParseColor(getParameter("background_color"),null);
    if (backgroundColor != null)
    {
      setBackground(backgroundColor);
      repaint();
    }

    textColor = ParseColor(getParameter("text_color"),Color.black);

    highlightColor = ParseColor(getParameter("highlight_color"),null);
    
    textFont = ParseFont(getParameter("text_font"));

    target = getParameter("target");

    String param = getParameter("toc");
    if (param != null)
      root = ParseTOC(param);
    else
      root = null;

    highlight = null;
  }

  private int Indent()
  {
    // Left margin for entries; 10 more pixels clear the scroll bar placed at x 0.
    return ascent + 4 + (sbActive?10:0);
  }

  private int YOffset()
  {
    // Shifts content up by whole lines, e.g. a scroll value of 3 with vInc 20 gives -60.
    if (sbActive)
      return -sb.getValue() * vInc;
    else
      return 0;
  }

  public boolean handleEvent(Event evt)
  {
    // Any scroll bar movement re-lays the entries at the new offset; the event is consumed so it
    // is not passed on.
    if (evt.target == sb)
    {
      switch (evt.id)
      {
	case Event.SCROLL_LINE_UP:
	case Event.SCROLL_LINE_DOWN:
	case Event.SCROLL_PAGE_UP:
	case Event.SCROLL_PAGE_DOWN:
	case Event.SCROLL_ABSOLUTE:
	  if (root != null && root.children != null)
	  {
    	    root.children.Layout(this,Indent(),YOffset());
    	    repaint();
	  }
	  return true;
      }
    }

    return super.handleEvent(evt);
  }

  public void visit(TOCEntry entry, String link)
  {
    // Both old and new highlight repaint so the old one loses its colour.
    if (highlight != null)
      highlight.Repaint(this);

    highlight = entry;
    highlight.Repaint(this);

    // The link resolves against the document's base URL and opens only when a target parameter was
    // given; otherwise a click just moves the highlight.
    if (target != null)
    {
      try
      {
        URL url = new URL(getDocumentBase(), link);
	getAppletContext().showDocument(url,target);
      }
      catch(MalformedURLException e)
      {
	System.out.println("Malformed link URL: " + link);
      }
    }	   
  }
}
