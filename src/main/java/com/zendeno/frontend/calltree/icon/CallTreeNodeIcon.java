/*
 * Composes a node icon from a base icon, an optional filter underlay, an optional overlay icon and
 * an optional percentage bar, and exports the same composite as HTML image files. paintIcon also
 * serves as a dry run: with null graphics it draws nothing but records in extraParts which
 * variations applied. writeHtml turns that list into a distinct file name per variant, so each
 * variant is rendered to disk once. setNode must be called before painting, because most methods
 * read the node. highlight reports the parts that a legend should match.
 */
package com.zendeno.frontend.calltree.icon;

import com.welneria.framework.export.SizeFormatter;
import com.welneria.framework.gui.DisabledIconFactory;
import com.welneria.framework.gui.UrlIcon;
import com.zendeno.session.data.TreeDataSource;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.heap.ClassKind;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.view.calltree.annotation.AnnotationNode;
import com.zendeno.frontend.tree.legend.NodeHighlighter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class CallTreeNodeIcon extends CallTreeIconBase implements NodeHighlighter {

    protected static final ImageIcon filterUnderlayIcon = Dialogs.loadIcon("filter_underlay_16.png");
    /**
     * Marker added to file names and icon part lists when the grouped underlay applies.
     */
    protected static final String groupSuffix = "g_";
    private static final int ICON_SIZE = 16;
    private static final int ICON_GAP = 2;
    
    private CallTreeNode node;
    /**
     * Filled by paintIcon and cleared only at the start of writeHtml.
     */
    private List extraParts = new ArrayList();

    public void setNode(CallTreeNode node) {
        this.node = node;
    }

    protected CallTreeNode getNode() {
        return node;
    }
    
    @Override
    public int getIconWidth() {
        // For example, with the bar visible, a percent bar of 40 and an overlay present: 16 + 2 +
        // 40 + 16 = 74.
        int w = 16;
        if (isExpandable())
            w += ICON_GAP + Math.abs(getPercentBar());
        if (node != null && node.getOverlayIcon() != null)
            w += 16;
        return w;
    }
    
    protected abstract TreeDataSource getRenderSettings();
    protected abstract boolean isFilterEnabled();
    protected abstract AllocationSummary getLevel();
    protected abstract com.zendeno.core.data.tree.ClassMapping getClassMapping(CallTreeNode node);
    protected abstract boolean isUnprofiledClass(CodeLocation cls);
    
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Icon icon = getBaseIcon();
        // Painted before the base icon so that the base icon is drawn on top of it.
        paintUnderlayIfNeeded(c, g, x, y);

        // The disabled form is swapped in only when really painting; the marker is recorded either
        // way, so the dry run sees it.
        if (shouldUnderlay()) {
            if (g != null)
                icon = DisabledIconFactory.getDisabledIcon(icon, c);
            extraParts.add(groupSuffix);
        }
        if (g != null)
            icon.paintIcon(c, g, x, y);
        
        // The overlay starts right after the 16-pixel base icon, and the bar follows after any
        // overlay plus a 2-pixel gap.
        int xOffset = ICON_SIZE;
        icon = getOverlayIcon();
        if (icon != null) {
            if (g != null)
                icon.paintIcon(c, g, x + xOffset, y);
            xOffset += ICON_SIZE;
        }
        
        if (isExpandable())
            paintBar(g, x + xOffset + ICON_GAP, y);
    }

    protected boolean isExpandable() {
        TreeDataSource settings = getRenderSettings();
        return settings != null && settings.isBarVisible();
    }

    protected Icon getOverlayIcon() {
        return node.getOverlayIcon();
    }

    protected boolean isStandardIcon(Icon icon) {
        return node.isStandardIcon(icon);
    }
    
    protected Icon getBaseIcon() {
        return node.getIcon();
    }

    protected boolean shouldUnderlay() {
        // All four conditions must hold; a node whose children are all annotations, including a
        // node with no children, gets no underlay.
        return isFilterEnabled() && !hasOnlyAnnotationChildren() && node.hasUnderlay() 
                && isStandardIcon(getBaseIcon());
    }

    private boolean paintUnderlayIfNeeded(Component c, Graphics g, int x, int y) {
        if (isFilteredNode()) {
            paintFilterIcon(filterUnderlayIcon, c, g, x, y);
            return true;
        }
        return false;
    }

    private void paintFilterIcon(ImageIcon icon, Component c, Graphics g, int x, int y) {
        // There are three cases: with no component but a graphics context, the image is drawn
        // directly; with neither, the icon is only recorded as a file-name part; with a component,
        // the icon is painted normally.
        if (c == null) {
            if (g != null)
                g.drawImage(icon.getImage(), x, y, null);
            else
                extraParts.add(icon);
        }
        else
            icon.paintIcon(c, g, x, y);
    }

    /**
     * Also returns true for a node with no children, because the loop never runs.
     */
    private boolean hasOnlyAnnotationChildren() {
        for (int i = 0, length = node.getChildCount(); i < length; i++) {
            if (!(node.getChildAt(i) instanceof AnnotationNode))
                return false;
        }
        return true;
    }

    protected boolean isFilteredNode() {
        CodeLocation cls = node.getClassInfo();
        // The root and nodes without class info are never treated as filtered.
        if (node.getParent() == null || cls == null)
            return false;

        ClassKind classKind = cls.getKind();
        // At CLASS level, the child class is looked up by method id and counts only if it is a
        // plain, unprofiled class. At PACKAGE level, the method name is checked against the
        // exclusion filter. At any other level the result is false.
        if (classKind == ClassKind.CUMULATION_CLASS) {
            AllocationSummary level = getLevel();
            if (level == AllocationSummary.CLASS) {
                com.zendeno.core.data.tree.ClassMapping childClassCounter = getClassMapping(node);
                CodeLocation childClass = (CodeLocation) childClassCounter.getClassMap().get(node.getMethodInfo().getId());
                if (childClass == null)
                    return false;
                return childClass.getKind() == ClassKind.NONE && isUnprofiledClass(childClass);
            }
            else if (level == AllocationSummary.PACKAGE)
                return node.getNodeSettings().getFilterSettings().isExcluded(node.getMethodInfo().getMethodName());
        }
        else if (classKind == ClassKind.NONE)
            return isUnprofiledClass(cls);
        return false;
    }

    @Override
    public void writeHtml(PrintWriter writer, File dir) {
        // The base icon must be a UrlIcon; its file name is the starting point for the exported
        // name.
        String fileName = ((UrlIcon) getBaseIcon()).getFileName();
        // Cleared before the dry run so that parts recorded by earlier paints do not end up in
        // this name.
        extraParts.clear();

        // a dry run without graphics collects the parts that make up the file name
        paintIcon(null, null, 0, 0);

        // With no variation the stock icon file is copied. Otherwise a derived name is built, and
        // the composite is rendered only if that file does not exist yet.
        if (extraParts.size() == 0)
            SizeFormatter.copyIcon(fileName, dir);
        else {
            fileName = buildFileName(fileName);
            if (!SizeFormatter.fileExists(fileName, dir))
                saveIcon(dir, fileName, this);
        }
        SizeFormatter.writeImageTag(writer, fileName, ICON_SIZE, ICON_SIZE, true, "left");
        UrlIcon overlayIcon = (UrlIcon) getOverlayIcon();
        if (overlayIcon != null) {
            fileName = overlayIcon.getFileName();
            saveIcon(dir, fileName, overlayIcon);
            SizeFormatter.writeImageTag(writer, fileName, ICON_SIZE, ICON_SIZE, true, "baseline");
        }
        if (isExpandable())
            super.writeHtml(writer, dir);
    }

    protected void saveIcon(File dir, String fileName, Icon icon) {
        // An RGB image has no alpha, so the icon is painted over a white fill; the null component
        // takes the direct-draw path when this class paints itself.
        BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, ICON_SIZE, ICON_SIZE);
        icon.paintIcon(null, g, 0, 0);
        SizeFormatter.saveImage(image, fileName, dir);
    }

    private String buildFileName(String baseFileName) {
        StringBuilder builder = new StringBuilder();
        // The base name must contain a dot. For example, "node.png" with the filter icon and then
        // the marker recorded becomes "node_filter_underlay_16_g_.png".
        builder.append(baseFileName.substring(0, baseFileName.lastIndexOf('.')));
        for (Iterator iter = extraParts.iterator(); iter.hasNext();) {
            Object part = iter.next();
            builder.append('_');
            if (part instanceof UrlIcon) {
                String name = ((UrlIcon) part).getFileName();
                builder.append(name.substring(0, name.lastIndexOf('.')));
            }
            else if (part instanceof String)
                builder.append((String) part);
        }
        builder.append(".png");
        return builder.toString();
    }
    
    @Override
    public void highlight(DefaultMutableTreeNode n, Set generated) {
        // When both conditions apply, two separate part lists are added instead of one combined
        // list.
        boolean underlay = shouldUnderlay();
        boolean filtered = isFilteredNode();
        if (underlay && filtered) {
            generated.add(getIconParts(true, false));
            generated.add(getIconParts(false, true));
        }
        else
            generated.add(getIconParts(underlay, filtered));
        
        Icon icon = getOverlayIcon();
        if (icon != null)
            generated.add(icon);

        // The empty bar part is added when the drawn bar width is less than the percentage bar,
        // and the filled part when it is positive.
        int l = getPercentBar();
        int level = getBarWidth(l);
        if (l - level > 0)
            generated.add(emptyBar);
        if (level > 0)
            generated.add(filledBar);
    }

    /**
     * The list holds the base icon first, then the marker if the underlay applies, then the filter
     * icon if the node is filtered.
     */
    protected List getIconParts(boolean underlay, boolean filtered) {
        List icons = new ArrayList();
        icons.add(getBaseIcon());
        if (underlay)
            icons.add(groupSuffix);
        if (filtered)
            icons.add(filterUnderlayIcon);
        return icons;
    }
}
