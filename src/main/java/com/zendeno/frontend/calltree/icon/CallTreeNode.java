/*
 * Base class for call-tree nodes. It builds each node's icon once, on first request, from class
 * info, method info, aggregation level, highlight state and icon flags through one shared icon
 * factory, then keeps it. It also exports the node's identity into a property map, choosing keys
 * by the class kind. Subclasses supply the data through the abstract getters; the overlay,
 * underlay, highlight and flag hooks have fixed defaults that subclasses may override.
 */
package com.zendeno.frontend.calltree.icon;

import com.zendeno.config.SessionConfig;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.data.tree.NodeFormatter;
import com.zendeno.core.heap.ClassKind;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.frontend.view.calltree.ExportHelper;

import java.util.Map;

import javax.swing.Icon;

public abstract class CallTreeNode extends com.welneria.framework.gui.model.ExportableTreeNode implements TreeNodeKind {
    
    /**
     * One factory shared by every node instance.
     */
    private static final NodeIcons iconFactory = new NodeIcons();
    
    /**
     * Set on the first getIcon call and never reset here, so later changes to the icon's inputs
     * are not reflected.
     */
    private Icon cachedIcon;

    public Icon getIcon() {
        // If createIcon returns null, it is called again on every getIcon.
        if (cachedIcon == null)
            cachedIcon = createIcon();
        return cachedIcon;
    }

    /**
     * Returns the icon for this node.
     */
    protected Icon createIcon() {
        return iconFactory.createIcon(getClassInfo(), getMethodInfo(), getAggregationLevel(), isHighlighted(), getIconFlags(), null, getFormatter());
    }

    /**
     * Returns an additional icon that is shown next to the node icon.
     */
    public Icon getOverlayIcon() {
        return null;
    }

    /**
     * Returns whether the given icon is one of the standard node icons.
     */
    public boolean isStandardIcon(Icon icon) {
        // Identity comparison against the three shared icons only; CallTreeNodeIcon uses it to
        // decide whether the grouped underlay may apply.
        return icon == NodeIcons.PROFILED_ICON || icon == NodeIcons.UNPROFILED_ICON || icon == NodeIcons.BRIDGE_ICON; 
    }
    
    /**
     * Returns whether the icon for this node can have an underlay icon.
     */
    public boolean hasUnderlay() {
        return false;
    }
    
    public abstract CodeLocation getClassInfo();
    public abstract MethodInfo getMethodInfo();
    public abstract SessionConfig getNodeSettings();
    protected abstract NodeFormatter getFormatter();
    protected abstract AllocationSummary getAggregationLevel();
    protected abstract String getLabel();
    
    protected boolean isHighlighted() {
        return false;
    }
    
    public short getIconFlags() {
        return 0;
    }

    @Override
    protected boolean isSpecialNode() {
        return false;
    }
    
    @Override
    public void addAttributes(Map properties) {
        // Nodes without class info add no attributes.
        if (getClassInfo() != null) {
            CodeLocation classInfo = getClassInfo();
            MethodInfo methodInfo = getMethodInfo();
            // Cumulation nodes export a single property, keyed by the level's key, holding the
            // method name.
            if (classInfo.getKind() == ClassKind.CUMULATION_CLASS) {
                properties.put(getAggregationLevel().getKey(), methodInfo.getMethodName());
            }
            else if (classInfo.getKind() == ClassKind.PAYLOAD_CLASS && methodInfo.getMethodName().startsWith("C1:")) {
                StringBuilder textBuilder = new StringBuilder();
                ExportHelper.appendNodeText(textBuilder, classInfo, methodInfo, 0, AllocationSummary.METHOD, true, true, getFormatter());
                properties.put("class", classInfo.getClassName());
                properties.put("methodName", textBuilder.toString());
            }
            else {
                properties.put("class", classInfo.getClassName());
                properties.put("methodName", methodInfo.getMethodName());
                properties.put("methodSignature", methodInfo.getMethodSignature());
                // originalName is written only when it is present and the kind supports one.
                if (classInfo.getOriginalName() != null && classInfo.getKind().hasOriginalName())
                    properties.put("originalName", classInfo.getOriginalName());
            }
        }
    }
    
    @Override
    public String getKind() {
        return "node";
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
