package com.zendeno.frontend.export;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.menu.ToolBarBuilder;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of every view in a session window. The constructor builds the view in four steps that
 * subclasses extend: createComponents, initOptionList, layoutView and addListeners. The view shows
 * one card at a time; the content panel is the card named "enabled", and views add their own cards
 * for other states.
 */
public abstract class BaseView extends JPanel {
   /**
    * Name of the card that shows the content panel.
    */
   public static final String CONTENT_CARD = "enabled";
   /**
    * Property fired by refreshAction, with the action as the new value, so the window can update
    * its own copy of the action.
    */
   public static final String ACTION_PROPERTY = "viewAction";
   /**
    * Property fired by setExportEnabled, so the window's export action follows the view.
    */
   public static final String EXPORT_PROPERTY = "exportEnabled";

   private ViewContext context;
   private String title;
   private boolean exportEnabled;
   private CardLayout cardLayout;
   private JPanel contentPanel;

   public BaseView(ViewContext context) {
      this(context, null);
   }

   /**
    * The view options are not kept. The four steps run from the constructor, so an override runs
    * before the subclass's own fields are initialized. layoutView needs the card layout and
    * content panel from createComponents, so an override of either step must call super.
    */
   public BaseView(ViewContext context, ViewOptions viewOptions) {
      this.context = context;
      this.createComponents();
      this.initOptionList();
      this.layoutView();
      this.addListeners();
   }

   /**
    * The session window of the view's context.
    */
   public FrontendContext getFrame() {
      return this.context.getFrame();
   }

   /**
    * The group or controller the view belongs to.
    */
   protected ViewContext getViewContext() {
      return this.context;
   }

   /**
    * The frame that shows this view, also when the view sits in a dialog owned by that frame.
    * Null while the view is not shown.
    */
   public JFrame getParentFrame() {
      Window window = SwingUtilities.getWindowAncestor(this);
      // A view in a dialog has a dialog as its window ancestor, so the owners are followed up to
      // the frame.
      while(window != null && !(window instanceof JFrame)) {
         window = window.getOwner();
      }

      return (JFrame)window;
   }

   /**
    * The view that contains this one, or this view when it is not nested in another view.
    */
   public BaseView getOwnerView() {
      // Starts at the parent, so a view is returned as its own owner only when no ancestor is a
      // BaseView.
      for(Container parent = this.getParent(); parent != null; parent = parent.getParent()) {
         if(parent instanceof BaseView) {
            return (BaseView)parent;
         }
      }

      return this;
   }

   /**
    * The title is also the component name, which names the exported files.
    */
   public void setTitle(String title) {
      this.title = title;
      // Exported files are named after the component name, so it must follow the title.
      this.setName(title);
   }

   public String getTitle() {
      return this.title;
   }

   /**
    * Key under which the view keeps its settings and help; null when it has none.
    */
   public String getTitleKey() {
      return null;
   }

   public void setExportEnabled(boolean enabled) {
      this.exportEnabled = enabled;
      // The old value is always the opposite of the new one, so the event fires even when the
      // value did not change.
      this.firePropertyChange(EXPORT_PROPERTY, !enabled, enabled);
   }

   public boolean isExportEnabled() {
      return this.exportEnabled;
   }

   protected void createComponents() {
      this.cardLayout = new CardLayout();
      this.contentPanel = new JPanel();
   }

   protected void initOptionList() {
   }

   protected void layoutView() {
      // The content panel is the first card added, so CardLayout shows it until showCard picks
      // another.
      this.setLayout(this.cardLayout);
      this.add(this.contentPanel, CONTENT_CARD);
   }

   protected void addListeners() {
   }

   /**
    * Called after the views have been laid out; the new layout is shown at once.
    */
   protected void completeLayout() {
      this.revalidate();
      this.repaint();
   }

   protected JPanel getContentPanel() {
      return this.contentPanel;
   }

   protected void addCard(Component component, String name) {
      this.add(component, name);
   }

   public void showCard(String name) {
      // A name that matches no card added with addCard or CONTENT_CARD leaves the shown card
      // unchanged.
      this.cardLayout.show(this, name);
   }

   /**
    * Clears the data of the view.
    */
   public void reset() {
   }

   public void sessionStarted() {
   }

   public void sessionStopped() {
   }

   /**
    * Brings the state of the view's actions up to date, for example when the view is activated.
    */
   public void updateActions() {
   }

   protected void refreshAction(Action action) {
      // With a null old value the event fires on every call, even for the same action.
      this.firePropertyChange(ACTION_PROPERTY, null, action);
   }

   protected void populateViewMenu(MenuBuilder builder) {
   }

   protected void populateToolbar(ToolBarBuilder builder) {
   }

   /**
    * Adds the view's items to the View menu and to the view section of the window's tool bar.
    */
   public void populate(MenuBuilder menu, ToolBarBuilder toolbar) {
      this.populateViewMenu(menu);
      this.populateToolbar(toolbar);
   }

   /**
    * Called before a file is written from the view, after the export dialog has closed.
    */
   protected void onDispose() {
   }

   /**
    * Called after a file has been exported from the view.
    */
   protected void restoreAfterExport() {
   }
}
