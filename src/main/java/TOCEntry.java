import java.awt.Dimension;
import java.awt.Graphics;

/**
 * One line of the table of contents, a node of the tree that TOC.ParseTOC builds. The calls
 * other than the constructor are made on the first of a list of entries; each covers that entry,
 * the entries after it and, under an open entry, its children.
 */
public class TOCEntry
{
  public TOCEntry parent,
      children,			// first child
      next;			// next entry with the same parent

  public String name, link;
  public boolean open = false;
  public int x, y, width, height;	// place, text width and line height, set by Layout

  /**
    * Adds the new entry as the last child of parent; the root has a null parent.
    */
  public TOCEntry(TOCEntry parent, String name, String link)
  {
    this.parent = parent;
    this.name = name;
    this.link = link;

    if (parent != null)
    {
      if (parent.children == null)
      {
	parent.children = this;
      }
      else
      {
	TOCEntry last = parent.children;
	while (last.next != null) last = last.next;
	last.next = this;
      }
    }
  }

  /**
    * Places the entries one under another from y down, the children of an open entry below it
    * and hInc further right. Returns the y below the last one placed.
    */
  public int Layout(TOC toc, int x, int y)
  {
    for (TOCEntry e = this; e != null; e = e.next)
    {
      e.x = x;
      e.y = y;
      e.width = (e.name == null) ? 0 : toc.fm.stringWidth(e.name);
      e.height = toc.vInc;
      y += toc.vInc;
      if (e.open && e.children != null)
      {
	y = e.children.Layout(toc,x + toc.hInc,y);
      }
    }
    return y;
  }

  /**
    * Grows d to the width and height that the laid out entries take, from the top of this one.
    */
  public void Dimensions(Dimension d)
  {
    Grow(d,y);
  }

  private void Grow(Dimension d, int top)
  {
    for (TOCEntry e = this; e != null; e = e.next)
    {
      if (e.x + e.width > d.width) d.width = e.x + e.width;
      if (e.y + e.height - top > d.height) d.height = e.y + e.height - top;
      if (e.open && e.children != null) e.children.Grow(d,top);
    }
  }

  private static int BoxX(TOCEntry e, TOC toc)
  {
    // The box sits in the indent to the left of the name
    return e.x - toc.bSize - 4;
  }

  /**
    * Draws each shown entry: a box with + (closed) or - (open) when it has children, then its
    * name, on the highlight color when it is the highlighted entry.
    */
  public void Draw(Graphics g, TOC toc)
  {
    for (TOCEntry e = this; e != null; e = e.next)
    {
      if (e == toc.highlight && toc.highlightColor != null)
      {
	g.setColor(toc.highlightColor);
	g.fillRect(e.x - 2,e.y,e.width + 4,toc.vInc);
      }
      g.setColor(toc.textColor);
      if (e.children != null)
      {
	int bx = BoxX(e,toc), by = e.y + (toc.vInc - toc.bSize)/2, mid = toc.bSize/2;
	g.drawRect(bx,by,toc.bSize - 1,toc.bSize - 1);
	g.drawLine(bx + 2,by + mid,bx + toc.bSize - 3,by + mid);
	if (!e.open) g.drawLine(bx + mid,by + 2,bx + mid,by + toc.bSize - 3);
      }
      if (e.name != null)
      {
	g.setFont(toc.textFont);
	g.drawString(e.name,e.x,e.y + toc.ascent);
      }
      if (e.open && e.children != null) e.children.Draw(g,toc);
    }
  }

  /**
    * A click on an entry's box opens or closes it, a click on its name visits its link.
    * Returns true once the line clicked on is found.
    */
  public boolean Click(int x, int y, TOC toc)
  {
    for (TOCEntry e = this; e != null; e = e.next)
    {
      if (y >= e.y && y < e.y + toc.vInc)
      {
	if (e.children != null && x >= BoxX(e,toc) && x < BoxX(e,toc) + toc.bSize)
	{
	  e.open = !e.open;
	  toc.changed(e.y);
	}
	else if (x >= e.x && x < e.x + e.width)
	{
	  toc.visit(e,e.link);
	}
	return true;
      }
      if (e.open && e.children != null && e.children.Click(x,y,toc)) return true;
    }
    return false;
  }

  public void Repaint(TOC toc)
  {
    toc.repaint(0,y,toc.size().width,toc.vInc);
  }
}
