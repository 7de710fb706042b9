/*
 * Builds the reference graph's context menu and tracks which layout is chosen in it. populateMenu
 * fills a navigation section and a graph section with actions from the owning ReferenceGraphView,
 * its GraphNavigator and the graph, and adds Zoom and Layout submenus plus an info checkbox. The
 * Layout items share one ButtonGroup kept in layoutGroup, which selectAction and getSelectedAction
 * read, so both need populateMenu to have run first.
 */
package com.zendeno.frontend.heapwalker.refgraph;

import com.welneria.framework.gui.LabelBase;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.export.ui.ContextMenuSupport;
import com.zendeno.frontend.export.ui.graph.LayoutAction;
import com.zendeno.frontend.heapwalker.ui.views.references.actions.ToggleAction;

import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class GraphPopupMenu extends ContextMenuSupport {
   /**
    * Gives populateMenu the owning view it draws its actions from; it is assigned before buildMenu
    * runs.
    */
   private ReferenceGraph graph;
   /**
    * Replaced by a new group each time populateMenu runs, so the lookups below see only the latest
    * Layout submenu's radio items.
    */
   private ButtonGroup layoutGroup;

   public GraphPopupMenu(ReferenceGraph graph) {
      this.graph = graph;
      this.buildMenu();
   }

   /**
    * Selects the Layout radio item whose action is the given one, compared by identity; if no item
    * matches, the current selection stays as it is.
    */
   public void selectAction(LayoutAction action) {
      Enumeration items = this.layoutGroup.getElements();

      while(items.hasMoreElements()) {
         JRadioButtonMenuItem item = (JRadioButtonMenuItem)items.nextElement();
         if(action == item.getAction()) {
            this.layoutGroup.setSelected(item.getModel(), true);
            break;
         }
      }

   }

   /**
    * Returns the action of the selected Layout item, or null when no item in the group is
    * selected.
    */
   public LayoutAction getSelectedAction() {
      Enumeration items = this.layoutGroup.getElements();

      while(items.hasMoreElements()) {
         JRadioButtonMenuItem item = (JRadioButtonMenuItem)items.nextElement();
         if(item.isSelected()) {
            return (LayoutAction)item.getAction();
         }
      }

      return null;
   }

   @Override
   protected void populateMenu(MenuBuilder builder) {
      // Most entries come from this view or its navigator; items show in the order they are added,
      // with separators splitting related groups.
      ReferenceGraphView view = this.graph.getOwner();
      builder.addAction(view.getInfoProvider().getSettingsAction(), MenuBuilder.SECTION_NAVIGATION);
      GraphNavigator navigator = view.getNavigator();
      builder.addAction(navigator.getExpandAllAction(), MenuBuilder.SECTION_NAVIGATION);
      builder.addAction(navigator.getShowIncomingAction(), MenuBuilder.SECTION_NAVIGATION);
      builder.addAction(navigator.getShowOutgoingAction(), MenuBuilder.SECTION_NAVIGATION);
      builder.addAction(navigator.getShowPathToRootAction(), MenuBuilder.SECTION_NAVIGATION);
      builder.addSeparator(MenuBuilder.SECTION_NAVIGATION);
      builder.addAction(view.getShowReferencesAction(), MenuBuilder.SECTION_GRAPH);
      builder.addAction(view.getShowFieldsAction(), MenuBuilder.SECTION_GRAPH);
      builder.addAction(view.getUseSelectedAction(), MenuBuilder.SECTION_GRAPH);
      builder.addSeparator(MenuBuilder.SECTION_GRAPH);
      builder.addAction(view.getRemoveSelectedAction(), MenuBuilder.SECTION_GRAPH);
      builder.addAction(view.getRemoveOthersAction(), MenuBuilder.SECTION_GRAPH);
      builder.addAction(view.getCopyAction(), MenuBuilder.SECTION_GRAPH);
      builder.addSeparator(MenuBuilder.SECTION_GRAPH);
      builder.addAction(view.getFindPathAction(), MenuBuilder.SECTION_GRAPH);
      builder.addSeparator(MenuBuilder.SECTION_GRAPH);
      builder.addAction(navigator.getSelectInTreeAction(), MenuBuilder.SECTION_GRAPH);
      builder.addAction(navigator.getShowInTableAction(), MenuBuilder.SECTION_GRAPH);
      builder.addSeparator(MenuBuilder.SECTION_GRAPH);
      JMenu zoomMenu = new LabelBase("Zoom");
      zoomMenu.setIcon(Dialogs.ZOOM_ICON);
      zoomMenu.add(view.getZoomInAction());
      zoomMenu.add(view.getZoomOutAction());
      zoomMenu.add(view.getFitContentAction());
      zoomMenu.add(view.getResetZoomAction());
      builder.addComponent(zoomMenu, MenuBuilder.SECTION_GRAPH);
      JMenu layoutMenu = new LabelBase("Layout");
      layoutMenu.setIcon(ReferenceGraphView.LAYOUT_ICON);
      // A fresh group lets at most one of the four layout items below be selected at a time.
      this.layoutGroup = new ButtonGroup();
      this.layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(view.getHierarchicLayoutAction())));
      this.layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(view.getOrganicLayoutAction())));
      this.layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(view.getOrthogonalLayoutAction())));
      this.layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(view.getCircularLayoutAction())));
      builder.addComponent(layoutMenu, MenuBuilder.SECTION_GRAPH);
      builder.addSeparator(MenuBuilder.SECTION_GRAPH);
      ToggleAction infoAction = navigator.getShowInfoAction();
      // The checkbox takes the toggle action's own button model, so its checked state follows the
      // toggle wherever else that action changes it.
      JMenuItem infoItem = new JCheckBoxMenuItem(infoAction);
      infoItem.setModel(infoAction.getButtonModel());
      builder.addComponent(infoItem, MenuBuilder.SECTION_GRAPH);
      builder.addSeparator(MenuBuilder.SECTION_GRAPH);
      builder.addComponent(view.getOptionsMenuItem(), MenuBuilder.SECTION_GRAPH);
      builder.addSeparator(MenuBuilder.SECTION_GRAPH);
      builder.addAction(this.graph.getExportAction(), MenuBuilder.SECTION_GRAPH);
      builder.addSeparator(MenuBuilder.SECTION_GRAPH);
      // The help action comes from the heap walker's frame, which is cast to SessionFrame here.
      builder.addAction(((SessionFrame)view.getHeapWalker().getFrame()).getHelpAction(), MenuBuilder.SECTION_GRAPH);
      // The hierarchic layout starts selected each time the menu is populated, so
      // getSelectedAction returns it until another layout item is chosen.
      this.selectAction(view.getHierarchicLayoutAction());
   }
}
