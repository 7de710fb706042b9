package com.zendeno.frontend.view.calltree.annotation;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Groups the probe payloads of one probe below a call tree node, for example "JDBC".
 */
public class AnnotationNode extends DefaultMutableTreeNode {

    public AnnotationNode(String probeName) {
        // The probe name is the user object, so the tree shows it as the node text.
        super(probeName);
    }
}
