/*
 * Lays out a container as a single column. preferredLayoutSize adds up the visible children's
 * preferred heights and gaps. layoutContainer takes that sum from the container's real height to
 * find the free space, then shifts the whole column down by none, half or all of it. Hidden
 * children get no row. No children are tracked, so the add and remove callbacks do nothing.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the children in add order, one per row with 5 px gaps, each at its preferred height and
 * as wide as the container. The alignment places the column: 0 top, 1 middle, 2 bottom.
 */
public class VerticalFlowLayout implements LayoutManager
{
    private static final int GAP = 5;
    private int alignment = 0;

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        // h starts at one gap for the top margin, and each visible child adds its height plus the
        // gap below it. For example, two children 20 high give 5 + 25 + 25 = 55, plus insets.
        int w = 0, h = GAP;
        for (Component c : parent.getComponents())
        {
            if (!c.isVisible()) continue;
            Dimension d = c.getPreferredSize();
            w = Math.max(w, d.width);
            h += d.height + GAP;
        }
        return new Dimension(w + 2 * GAP + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        // free is negative when the container is shorter than preferred, and then alignment 1 or 2
        // moves the column up past the top inset.
        int free = parent.getHeight() - preferredLayoutSize(parent).height;
        int y = in.top + GAP + (alignment == 1 ? free / 2 : alignment == 2 ? free : 0);
        // Every child gets this width, the inner width less one gap on each side, whatever its own
        // preferred width.
        int w = parent.getWidth() - in.left - in.right - 2 * GAP;
        for (Component c : parent.getComponents())
        {
            if (!c.isVisible()) continue;
            int h = c.getPreferredSize().height;
            c.setBounds(in.left + GAP, y, w, h);
            y += h + GAP;
        }
    }
}
