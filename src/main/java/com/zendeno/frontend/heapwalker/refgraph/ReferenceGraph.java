/*
 * Draws a graph of heap objects and GC-root references and keeps it in step with selection,
 * expansion, removal and path searches. Nodes are made on demand by the two nodeFor methods:
 * nodeObjects and nodeReferences map a node to its object or root reference, nodesByKey maps
 * either back to the node, and edgeLabels maps an edge to its LabelEntry. addReference and its
 * collection and tree variants add edges, and updateGraph then relabels nodes, lays out and
 * repaints. highlightPath searches the shown graph first and falls back to a back-end request,
 * whose answer onSearchResult merges back as red edges.
 */
package com.zendeno.frontend.heapwalker.refgraph;

import b.a.z;
import b.c.e;
import b.c.f;
import b.c.g;
import b.c.h;
import b.c.s;
import b.j.ff;
import b.j.jq;
import b.j.pz;
import b.j.qr;

import com.welneria.framework.gui.SwingHelper;
import com.zendeno.core.comm.data.request.PathBetweenObjectsRequest;
import com.zendeno.core.comm.response.PathBetweenObjectsResponse;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.PathStep;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.export.ui.graph.ExpandNodeAction;
import com.zendeno.frontend.export.ui.graph.ExpandableNodeRealizer;
import com.zendeno.frontend.export.ui.graph.GraphComponent;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.heapwalker.outgoing.actions.FindPathAction;
import com.zendeno.frontend.heapwalker.outgoing.actions.RemoveAllButSelectedAction;
import com.zendeno.frontend.heapwalker.outgoing.actions.RemoveItemAction;
import com.zendeno.frontend.heapwalker.outgoing.actions.RemoveUnconnectedItemsAction;
import com.zendeno.frontend.heapwalker.ui.views.references.refgraph.actions.ShowObjectAction;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ReferenceGraph extends GraphComponent {
   /**
    * Maps each object node to its HeapObject; synchronized because updateLabels holds its lock
    * while copying the entries.
    */
   private final Map nodeObjects = Collections.
         synchronizedMap(new HashMap());
   /**
    * Maps each GC-root node to its HeapReference; nodeFor puts a node into this map or into
    * nodeObjects, never both, which removeNode relies on.
    */
   private Map nodeReferences = new HashMap();
   /**
    * Reverse lookup from a HeapObject or a root HeapReference to its node, so repeated nodeFor
    * calls reuse one node per key.
    */
   private Map nodesByKey = new HashMap();
   /**
    * Maps each edge made by addReference to its LabelEntry, which getEdgeText reads for the drawn
    * label.
    */
   private Map edgeLabels = new HashMap();
   private static final Color SELECTED_COLOR = new Color(114, 161, 240);
   private static final Color PATH_COLOR = new Color(195, 212, 240);
   private static final Color BACKGROUND_COLOR = new Color(210, 210, 210);
   private static final Color LEAF_COLOR = new Color(223, 166, 148);
   private static final Color WARNING_COLOR = new Color(255, 228, 25);
   private static final Color ROOT_COLOR = new Color(153, 204, 102);
   private ReferenceGraphView owner;
   private PathSearchDialog pathFinder;
   private GraphPopupMenu popupMenu;
   private boolean refreshPending = false;
   /**
    * Second node of the last back-end path search; set when a request is sent and cleared when the
    * reply is an error, a cancel or no paths.
    */
   s lastTarget;
   /**
    * Rows for the navigator table, rebuilt on each selection change and dropped by reset.
    */
   private List tableRows;
   /**
    * Filter passed to each of the three local path searches in highlightPath.
    */
   private static final e PATH_FILTER;

   static {
      PATH_FILTER = new PathEdgeFilter();
   }

   public ReferenceGraph(ReferenceGraphView owner) {
      super(owner.getHeapWalker(), 1);
      this.owner = owner;
      // owner is assigned before the popup menu is created, since GraphPopupMenu.populateMenu
      // reaches the view through getOwner.
      this.popupMenu = new GraphPopupMenu(this);
      this.setPopupMenu(this.popupMenu);
      this.setEdgeLabelsEnabled(true);
      ff graph = this.graphView.J();
      qr defaultRealizer = graph.J();
      defaultRealizer.g(defaultRealizer.a() * 1.5D);
      defaultRealizer.a(BACKGROUND_COLOR);
      graph.K().b(b.j.k.b_3);
   }

   /**
    * Clears the drawn graph together with every lookup map, so later nodeFor calls cannot return
    * nodes that are gone.
    */
   public void reset() {
      this.graphView.J().k();
      this.nodeObjects.clear();
      this.nodeReferences.clear();
      this.nodesByKey.clear();
      this.edgeLabels.clear();
      this.tableRows = null;
      this.currentSelection = null;
   }

   public void setHighlightPaths(boolean enabled) {
      this.setPathHighlighting(enabled);
   }

   public void addReference(HeapReference reference, HeapObject target) {
      this.addReference(reference, target, false);
   }

   /**
    * Links the node of the reference's holder, or the root's own node for a GC-root reference, to
    * the target's node with one labelled edge. With highlight set, the edge, new or reused, turns
    * red; onSearchResult uses this for found paths.
    */
   public void addReference(HeapReference reference, HeapObject target, boolean highlight) {
      if(reference == null) {
         throw new IllegalArgumentException("reference must not be null");
      } else {
         ff graph = this.graphView.J();
         s targetNode = this.nodeFor(target);
         s sourceNode = this.nodeFor(reference);
         String label = this.referenceLabel(reference);
         boolean found = false;
         g edges = sourceNode.l();

         // an edge with the same target and label is reused instead of adding a duplicate
         while(edges.d() && !found) {
            f edge = edges.h();
            LabelEntry entry = (LabelEntry)this.edgeLabels.get(edge);
            String existingLabel = entry != null?entry.label:null;
            // Labels match when both are null or equal, so two references labelled next from the
            // same holder to the same target give one edge, while a different label gives a second
            // edge.
            found = edge.d().equals(targetNode) && (label == null && existingLabel == null || label != null && label.equals(existingLabel));
            if(highlight && found) {
               jq edgeRealizer = (jq)graph.k(edge);
               edgeRealizer.a(Color.RED);
            }

            edges.b();
         }

         if(!found) {
            f newEdge = graph.a(sourceNode, targetNode);
            // The reference is stored next to the label so the edge keeps both what is drawn and
            // where it came from.
            this.edgeLabels.put(newEdge, new LabelEntry(label, reference));
            if(highlight) {
               jq edgeRealizer = (jq)graph.k(newEdge);
               edgeRealizer.a(Color.RED);
            }
         }

      }
   }

   /**
    * Marks the given objects as selected, expands each as far as the navigator has entries for it,
    * then relayouts and brings the result into view.
    */
   public void selectObjects(List objects) {
      ff graph = this.graphView.J();
      Iterator iterator = this.nodeObjects.keySet().iterator();

      // Nodes still in SELECTED_COLOR from an earlier call drop to PATH_COLOR, so only the new
      // objects carry the selected color.
      while(iterator.hasNext()) {
         s node = (s)iterator.next();
         qr realizer = graph.l(node);
         if(realizer.r().equals(SELECTED_COLOR)) {
            realizer.a(PATH_COLOR);
         }
      }

      GraphNavigator navigator = this.owner.getNavigator();
      iterator = objects.iterator();

      while(iterator.hasNext()) {
         HeapObject object = (HeapObject)iterator.next();
         // nodeFor creates a node for an object not yet shown, so each listed object ends up in
         // the graph.
         ExpandableNodeRealizer realizer = (ExpandableNodeRealizer)graph.l(this.nodeFor(object));
         realizer.a(SELECTED_COLOR);
         // A negative index means the navigator has nothing to expand on that side, and the node
         // stays collapsed there.
         int incomingIndex = navigator.findIncoming(object);
         if(incomingIndex >= 0) {
            realizer.setIncomingExpanded(true);
            navigator.expandIncoming(object, incomingIndex, 0);
         }

         int outgoingIndex = navigator.findOutgoing(object);
         if(outgoingIndex >= 0) {
            realizer.setOutgoingExpanded(true);
            navigator.expandOutgoing(object, outgoingIndex, 0);
         }
      }

      this.updateGraph();
      // With objects, the first is focused; with an empty list the view is centred on the whole
      // graph and fitted to its bounds plus 50 units each side, so bounds at (100, 100) sized 200
      // by 150 give a view rectangle at (50, 50) sized 300 by 250.
      if(objects.size() > 0) {
         this.focusNode(this.nodeFor((HeapObject)objects.get(0)));
      } else {
         Rectangle bounds = graph.a();
         this.graphView.a(bounds.getCenterX(), bounds.getCenterY());
         this.graphView.a((int)bounds.getX() - 50, (int)bounds.getY() - 50, (int)bounds.getWidth() + 100, (int)bounds.getHeight() + 100);
         this.graphView.F();
      }

   }

   public void addReferences(Collection references, HeapObject target) {
      Iterator iterator = references.iterator();

      while(iterator.hasNext()) {
         HeapReference reference = (HeapReference)iterator.next();
         this.addReference(reference, target);
      }

   }

   /**
    * Walks a reference tree depth first: each child's reference links its holder to the current
    * target, and that holder becomes the target for the child's own children. Recursion stops at
    * GC-root references, so for a root R holding A holding target B, edge A to B is added first,
    * then R to A.
    */
   public void addReferenceTree(ReferenceChain parent, HeapObject target) {
      Iterator children = parent.childIterator();

      while(children.hasNext()) {
         ReferenceChain child = (ReferenceChain)children.next();
         HeapReference reference = (HeapReference)child.getReference();
         this.addReference(reference, target);
         if(!reference.isGcRoot()) {
            this.addReferenceTree(child, reference.getSource());
         }
      }

   }

   public void refreshView() {
      this.updateGraph();
      this.repaint();
   }

   public ReferenceGraphView getOwner() {
      return this.owner;
   }

   public GraphPopupMenu getPopupMenu() {
      return this.popupMenu;
   }

   /**
    * The info provider's export items follow the graph's own, and writeExport below writes in the
    * same order to the same writer.
    */
   @Override
   public void addExportItems(List items) {
      super.addExportItems(items);
      this.owner.getInfoProvider().addExportItems(items);
   }

   @Override
   public void writeExport(PrintWriter writer, File file) {
      super.writeExport(writer, file);
      this.owner.getInfoProvider().writeExport(writer, file);
   }

   @Override
   protected void selectionChanged(boolean adjusting) {
      s selectedNode = this.getSelectedNode();
      boolean hasReferenceNode = false;
      Collection selectedNodes = this.getSelectedNodes();
      this.tableRows = new ArrayList(selectedNodes.size());
      Iterator iterator = selectedNodes.iterator();

      while(iterator.hasNext()) {
         s node = (s)iterator.next();
         HeapObject object = (HeapObject)this.nodeObjects.get(node);
         this.tableRows.add(new ReferenceEntry(object, (HeapReference)this.nodeReferences.get(node)));
         if(object == null) {
            hasReferenceNode = true;
         }
      }

      this.owner.getNavigator().setEntries(this.tableRows);
      HeapObject selectedObject = (HeapObject)this.nodeObjects.get(selectedNode);
      boolean objectSelected = selectedObject != null && !this.isBusy();
      this.owner.getShowReferencesAction().setEnabled(objectSelected);
      this.owner.getUseSelectedAction().setEnabled(objectSelected);
      this.owner.getShowFieldsAction().setEnabled(objectSelected && (selectedObject.getType() == RecordType.INSTANCE_OF_CLASS || selectedObject.getType() == RecordType.OBJECT_ARRAY || selectedObject.getType() == RecordType.CONCRETE_CLASS));
      this.owner.getRemoveSelectedAction().setEnabled(selectedNode != null && !this.isBusy());
      this.owner.getRemoveOthersAction().setEnabled(selectedNode != null && !this.isBusy());
      this.owner.getCopyAction().setEnabled(objectSelected);
      this.owner.getFindPathAction().setEnabled(objectSelected && !hasReferenceNode && selectedNodes.size() == 2);
   }

   @Override
   protected String getExportTitle() {
      return "Heap walker - Reference Graph";
   }

   @Override
   protected String getEdgeText(jq edgeRealizer) {
      // Edges without a LabelEntry, and entries with a null label, draw no text.
      LabelEntry entry = (LabelEntry)this.edgeLabels.get(edgeRealizer.o());
      return entry != null?entry.label:null;
   }

   @Override
   protected void handleDoubleClick() {
      s node = this.getSelectedNode();
      if(node != null && !this.isBusy()) {
         if(node.c() == 0) {
            if(this.owner.getShowFieldsAction().isEnabled()) {
               this.owner.getShowFieldsAction().actionPerformed(new ActionEvent(this, 0, null));
            }
         } else if(this.owner.getShowReferencesAction().isEnabled()) {
            this.owner.getShowReferencesAction().actionPerformed(new ActionEvent(this, 0, null));
         }
      }

   }

   @Override
   protected void performAction(s node, LinkedHashSet selectedNodes, Action action) {
      if(!this.isBusy()) {
         HeapObject object = (HeapObject)this.nodeObjects.get(node);
         if(object != null) {
            if(action instanceof ExpandNodeAction) {
               this.applyNodeAction(node, (ExpandNodeAction)action, object);
            } else if(action instanceof ShowObjectAction) {
               this.owner.getNavigator().showObject(object);
            }
         }

         if(action instanceof RemoveItemAction) {
            Iterator iterator = selectedNodes.iterator();

            while(iterator.hasNext()) {
               s selected = (s)iterator.next();
               this.removeNode(selected);
            }
         } else if(action instanceof RemoveUnconnectedItemsAction) {
            this.removeUnconnected((Collection)selectedNodes);
         } else if(action instanceof RemoveAllButSelectedAction) {
            this.removeAllExcept(selectedNodes);
         } else if(action instanceof FindPathAction) {
            // Path highlighting is posted to the event queue rather than run inside the action
            // handling.
            EventQueue.invokeLater(new HighlightPathTask(this, selectedNodes));
         }
      }
   }

   @Override
   protected void removeNode(s node) {
      Object key = this.nodeReferences.remove(node);
      if(key == null) {
         key = this.nodeObjects.remove(node);
      }

      this.nodesByKey.remove(key);
      this.removeEdges(node.j());
      this.graphView.J().c(node);
   }

   /**
    * For each edge, one end node loses its outgoing-expanded mark and the other its
    * incoming-expanded mark, so both sides can be expanded again.
    */
   private void removeEdges(g edges) {
      ff graph = this.graphView.J();

      while(edges.d()) {
         f edge = edges.h();
         ((ExpandableNodeRealizer)graph.l(edge.c())).setOutgoingExpanded(false);
         ((ExpandableNodeRealizer)graph.l(edge.d())).setIncomingExpanded(false);
         graph.c(edge);
         edges.b();
      }

   }

   /**
    * Marks each side the action asks for as expanded and has the navigator expand it from its
    * index, then updates the graph and schedules a further update.
    */
   private void applyNodeAction(s node, ExpandNodeAction action, HeapObject object) {
      ExpandableNodeRealizer realizer = (ExpandableNodeRealizer)this.graphView.J().l(node);
      GraphNavigator navigator = this.owner.getNavigator();
      if(action.isIncoming()) {
         int incomingIndex = navigator.findIncoming(object);
         if(incomingIndex < 0) {
            return;
         }

         realizer.setIncomingExpanded(true);
         navigator.expandIncoming(object, incomingIndex, 0);
      }

      if(action.isOutgoing()) {
         int outgoingIndex = navigator.findOutgoing(object);
         if(outgoingIndex < 0) {
            return;
         }

         realizer.setOutgoingExpanded(true);
         navigator.expandOutgoing(object, outgoingIndex, 0);
      }

      this.updateGraph();
      this.scheduleUpdate();
   }

   // only root references get a node of their own, other references are drawn from their holder
   private s nodeFor(HeapReference reference) {
      if(reference.isGcRoot()) {
         // Root nodes are keyed by the reference and labelled with its description; ROOT_COLOR
         // marks a known reference type and LEAF_COLOR the UNKNOWN type, and both sides are marked
         // expanded at creation.
         s node = (s)this.nodesByKey.get(reference);
         if(node == null) {
            ff graph = this.graphView.J();
            node = graph.a(0.0D, 0.0D, this.className(reference));
            this.nodeReferences.put(node, reference);
            this.nodesByKey.put(reference, node);
            ExpandableNodeRealizer realizer = (ExpandableNodeRealizer)graph.l(node);
            if(reference.getType() != ReferenceType.UNKNOWN) {
               realizer.a(ROOT_COLOR);
            } else {
               realizer.a(LEAF_COLOR);
            }

            this.configureRealizer(realizer);
            realizer.setIncomingExpanded(true);
            realizer.setOutgoingExpanded(true);
         }

         return node;
      } else {
         return this.nodeFor(reference.getSource());
      }
   }

   private String className(HeapReference reference) {
      return reference.getDescription(this.getOwnerView().getHeapContext(), null, null).getPlainText();
   }

   /**
    * Roots and references with a holder both use the reference's description; a non-root reference
    * with a null holder gets a null label, which addReference's duplicate check treats as a label
    * of its own.
    */
   private String referenceLabel(HeapReference reference) {
      if(reference.isGcRoot()) {
         return reference.getDescription(this.getOwnerView().getHeapContext(), null, null).getPlainText();
      } else {
         HeapObject holder = reference.getSource();
         return holder != null?reference.getDescription(this.getOwnerView().getHeapContext(), null, null).getPlainText():null;
      }
   }

   /**
    * Object nodes start with an empty label, filled in later by updateLabels; an object without
    * references has its outgoing side marked expanded at creation.
    */
   private s nodeFor(HeapObject object) {
      s node = (s)this.nodesByKey.get(object);
      if(node == null) {
         ff graph = this.graphView.J();
         node = graph.a(0.0D, 0.0D, "");
         this.nodeObjects.put(node, object);
         this.nodesByKey.put(object, node);
         ExpandableNodeRealizer realizer = (ExpandableNodeRealizer)graph.l(node);
         this.configureRealizer(realizer);
         if(!object.hasReferences()) {
            realizer.setOutgoingExpanded(true);
         }
      }

      return node;
   }

   /**
    * A pending refresh is carried out synchronously first; the UpdateGraphTask then runs at once
    * on the event dispatch thread or is posted there from any other thread.
    */
   public void scheduleUpdate() {
      if(this.refreshPending) {
         this.updateGraph();
         this.refreshPending = false;
      }

      Runnable task = new UpdateGraphTask(this);
      if(SwingUtilities.isEventDispatchThread()) {
         task.run();
      } else {
         SwingUtilities.invokeLater(task);
      }

   }

   private void updateLabels() {
      ArrayList entries = new ArrayList();
      // A synchronized map must be locked while its entries are iterated; copying under the lock
      // lets the loop below work on a snapshot.
      synchronized(this.nodeObjects) {
         entries.addAll(this.nodeObjects.entrySet());
      }

      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         s node = (s)entry.getKey();
         qr realizer = this.graphView.J().l(node);
         pz label = realizer.z();
         boolean highlighted = this.isHighlighted(realizer);
         HeapObject object = (HeapObject)entry.getValue();
         String text;
         // Class objects are labelled class plus their source class name and turn WARNING_COLOR
         // unless already in the selected or path color.
         if(object instanceof ClassBase) {
            ClassBase classObject = (ClassBase)object;
            text = "class " + classObject.getSource().getClassName();
            if(!highlighted) {
               realizer.a(WARNING_COLOR);
            }
         } else {
            text = this.getOwnerView().getDisplayName(object);
         }

         // For strings, info follows the name after a space and the value goes on a second line;
         // other objects get info on a new line. Values over 70 characters are cut to 70 plus
         // three dots, so a 100-character string shows 73.
         if(object.isString()) {
            String valueText = this.owner.getHeapWalker().getValueText(object);
            if(this.owner.getNavigator().isShowInfo()) {
               text = text + " " + this.owner.getInfoProvider().getInfo(object);
            }

            if(valueText != null) {
               if(valueText.length() > 70) {
                  valueText = valueText.substring(0, 70) + "...";
               }

               text = text + "\n" + valueText;
            }
         } else if(this.owner.getNavigator().isShowInfo()) {
            text = text + "\n" + this.owner.getInfoProvider().getInfo(object);
         }

         label.a(text);
         this.configureRealizer(realizer);
      }

   }

   private boolean isHighlighted(qr realizer) {
      return realizer.r().equals(SELECTED_COLOR) || realizer.r().equals(PATH_COLOR);
   }

   public void updateGraph() {
      this.updateLabels();

      // A RuntimeException from layout is swallowed, so the repaint is still posted with the
      // current node positions.
      try {
         this.layoutGraph();
      } catch (RuntimeException ignored) {
         // layout errors are ignored
      }

      SwingHelper.runOnEventThread(new RepaintGraphTask(this));
   }

   /**
    * Returns the object's source for an object node, the class looked up by id in the heap context
    * for a root node of a class-level reference type, and null otherwise.
    */
   public CodeLocation getSelectedValue() {
      CodeLocation location = null;
      s node = this.getSelectedNode();
      HeapObject object = (HeapObject)this.nodeObjects.get(node);
      if(object != null) {
         location = object.getSource();
      } else {
         HeapReference reference = (HeapReference)this.nodeReferences.get(node);
         if(reference != null && reference.getType().isClassLevel()) {
            location = (CodeLocation)this.getOwnerView().getHeapContext().get(reference.getClassId().longValue());
         }
      }

      return location;
   }

   /**
    * Resets the edges it enumerates to black, then acts only when exactly two nodes are given and
    * both are object nodes.
    */
   public void highlightPath(LinkedHashSet selectedNodes) {
      ff graph = this.graphView.J();
      g edges = graph.M().a();

      while(edges.d()) {
         jq edgeRealizer = (jq)graph.k(edges.h());
         edgeRealizer.a(Color.BLACK);
         edges.b();
      }

      if(selectedNodes.size() == 2) {
         Iterator iterator = selectedNodes.iterator();
         s first = (s)iterator.next();
         s second = (s)iterator.next();
         HeapObject firstObject = (HeapObject)this.nodeObjects.get(first);
         HeapObject secondObject = (HeapObject)this.nodeObjects.get(second);
         if(firstObject != null && secondObject != null) {
            // try the graph that is already shown before asking the back end
            h path = z.a(graph, first, second, true, PATH_FILTER);
            // The searches run first to second, then second to first, then second to first with
            // the flag cleared; each runs only when the one before found nothing.
            if(path.size() == 0) {
               path = z.a(graph, second, first, true, PATH_FILTER);
            }

            if(path.size() == 0) {
               path = z.a(graph, second, first, false, PATH_FILTER);
            }

            if(path.size() == 0) {
               // The dialog is made on first use and then reused, so its settings carry over
               // between searches.
               if(this.pathFinder == null) {
                  this.pathFinder = new PathSearchDialog((SessionFrame)this.owner.getFrame());
               }

               this.pathFinder.display(true);
               // A canceled dialog sends nothing; otherwise the second node is remembered and the
               // request carries both object ids with the dialog's mode, path count, reference
               // types, root filter and depth limit.
               if(!this.pathFinder.isCanceled()) {
                  this.lastTarget = second;
                  PathBetweenObjectsRequest request = new PathBetweenObjectsRequest(firstObject.getId(), secondObject.getId(), this.pathFinder.getSearchMode(), this.pathFinder.getPathCount(), this.pathFinder.getReferenceTypes(), this.pathFinder.getRootFilter(), this.pathFinder.getDepthLimit());
                  this.owner.getHeapWalker().sendRequest(request);
               }
            } else {
               g pathEdges = path.a();

               while(pathEdges.d()) {
                  jq edgeRealizer = (jq)graph.k(pathEdges.h());
                  edgeRealizer.a(Color.RED);
                  pathEdges.b();
               }
            }
         }
      }

   }

   /**
    * Handles the answer to a path request: an error posts an error dialog, a cancel only forgets
    * the target, and null paths post a no-path message, each clearing lastTarget. Otherwise each
    * step's reference is added with highlighting, so new and existing edges on the path turn red,
    * and the graph is updated before a follow-up task is posted.
    */
   public void onSearchResult(PathBetweenObjectsResponse result) {
      List paths = result.getPaths();
      if(result.isError()) {
         SwingUtilities.invokeLater(new RefreshGraphTask(this));
         this.lastTarget = null;
      } else if(result.isCanceled()) {
         this.lastTarget = null;
      } else if(paths == null) {
         SwingUtilities.invokeLater(new NoPathMessageTask(this));
         this.lastTarget = null;
      } else {
         Iterator iterator = paths.iterator();

         while(iterator.hasNext()) {
            PathStep reference = (PathStep)iterator.next();
            this.addReference(GraphNavigator.toHeapReference(reference.getReference()), reference.getReferencedObject(), true);
         }

         this.updateGraph();
         SwingUtilities.invokeLater(new Panel(this));
      }

   }

}
