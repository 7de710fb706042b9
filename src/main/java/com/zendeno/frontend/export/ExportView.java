/*
 * Base class for views that can write themselves to an HTML, CSV or XML file. export() runs the
 * whole flow: the shared ExportDialog picks a format, promptExport picks a non-clashing file in
 * the last output directory, and writeExport streams the view through the matching writer,
 * notifies the listener and optionally opens the result. Subclasses supply writeBody and may
 * override isFormatSupported (HTML only by default), addOptions and hasMoreRows for CSV rows,
 * writeXml and the option lists. The static ExportOption constants pair option names with their
 * allowed values and help text, and lastOutputDir is shared by every instance.
 */
package com.zendeno.frontend.export;

import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.framework.gui.filechooser.FileAccessType;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.welneria.framework.icons.ExportableIcon;
import com.welneria.framework.util.StringUtil;
import com.install4j.api.Util;
import com.zendeno.core.data.aggregation.AllocationSummary;
import com.zendeno.core.model.view.NamedOption;
import com.zendeno.core.model.view.ThreadStatus;
import com.zendeno.core.model.view.ViewMode;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.views.export.ui.ExportButton;
import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.ExportDirectorySettings;
import com.zendeno.settings.export.ExportFormat;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class ExportView extends BaseView {
   /**
    * Property keys read during export; each equals the name of an ExportOption built in the static
    * block, and width and height are used as suffixes after a component prefix.
    */
   public static final String THREAD_STATUS_PARAM = "threadstatus";
   public static final String THREAD_GROUP_PARAM = "threadgroup";
   public static final String WIDTH_PARAM = "width";
   public static final String THREAD_PARAM = "thread";
   public static final String AGGREGATION_PARAM = "aggregation";
   public static final String VIEW_FILTERS_PARAM = "viewfilters";
   public static final String HEIGHT_PARAM = "height";
   public static final String LIVENESS_PARAM = "liveness";
   public static final ExportOption AGGREGATION_METHODS_OPTION;
   public static final ExportOption AGGREGATION_CLASSES_OPTION;
   public static final ExportOption LIVENESS_MODE_OPTION;
   public static final ExportOption THREAD_GROUP_OPTION;
   public static final ExportOption THREAD_OPTION;
   public static final ExportOption THREAD_STATUS_OPTION;
   public static final ExportOption VIEW_FILTERS_OPTION;
   /**
    * Static, so every view starts its file chooser in the directory of the last export; seeded
    * from the persisted export directory on first prompt and also passed to the HTML writers as
    * the directory for extra files.
    */
   private static File lastOutputDir;
   /**
    * Created on the first export and reused for later ones, so its settings reload on each
    * showing.
    */
   private ExportDialog exportDialog;
   private boolean exportSupported;
   private List options;
   private ExportButton exportButton;
   private ExportListener listener;
   /**
    * True only while writeExport runs; reset in its finally block even when writing throws.
    */
   private boolean exporting;

   /**
    * A holder yields the export view it wraps; any other view that is not an ExportView gives
    * null.
    */
   public static ExportView asExportView(BaseView view) {
      if(view instanceof ExportViewHolder) {
         return ((ExportViewHolder)view).getExportView();
      } else {
         return view instanceof ExportView?(ExportView)view:null;
      }
   }

   /**
    * A missing key gives the default; any value other than "true" in any letter case gives false,
    * e.g. "yes" yields false.
    */
   public static boolean readBoolean(Properties properties, String key, boolean defaultValue) {
      return Boolean.valueOf(properties.getProperty(
              key, Boolean.toString(defaultValue))).booleanValue();
   }

   public static String joinWithPipes(NamedOption[] values) {
      return join(values, '|');
   }

   public static String joinWithCommas(NamedOption[] values) {
      return join(values, ',');
   }

   // joins the option names of the given values with the separator
   private static String join(NamedOption[] values, char separator) {
      // The separator goes only between names, so an empty array gives "" and three values give
      // "a|b|c" style output.
      StringBuilder builder = new StringBuilder();
      for(NamedOption value : values) {
         if(builder.length() > 0) {
            builder.append(separator);
         }
         builder.append(value.getOptionName());
      }
      return builder.toString();
   }

   public ExportView(ViewContext context) {
      super(context);
   }

   public ExportView(ViewContext context, ViewOptions extra) {
      super(context, extra);
   }

   public ExportButton getExportButton() {
      return this.exportButton;
   }

   /**
    * Needs exportButton, which exists only after createComponents has run.
    */
   @Override
   public void setExportEnabled(boolean enabled) {
      super.setExportEnabled(enabled);
      this.exportButton.setEnabled(enabled);
   }

   /**
    * The export button holds the state, since the view may enable it directly.
    */
   @Override
   public boolean isExportEnabled() {
      return this.exportButton.isEnabled();
   }

   protected boolean isExportSupported() {
      return this.exportSupported;
   }

   protected void setExportSupported(boolean exportSupported) {
      this.exportSupported = exportSupported;
   }

   public void setListener(ExportListener listener) {
      this.listener = listener;
   }

   public ExportListener getListener() {
      return this.listener;
   }

   /**
    * Accepts any properties by default.
    */
   public boolean checkOptions(Properties properties, ExportFormat format) {
      return true;
   }

   /**
    * Only HTML is resized. Keys are the prefix plus "width" or "height", e.g. "chart" gives
    * "chartwidth"; missing or non-positive values keep 800 by 600, so width "1024" with no height
    * gives 1024 by 600. A non-numeric value prints a message and returns false before anything is
    * resized.
    */
   protected boolean applySize(Properties properties, ExportFormat format, String exportComponent) {
      if(format == ExportFormat.HTML) {
         int parsedWidth;
         int parsedHeight;
         try {
            parsedWidth = Integer.parseInt(properties.getProperty(exportComponent + "width", "0"));
         } catch (NumberFormatException e) {
            System.err.println("Invalid value for width");
            return false;
         }

         try {
            parsedHeight = Integer.parseInt(properties.getProperty(exportComponent + "height", "0"));
         } catch (NumberFormatException e) {
            System.err.println("Invalid value for height");
            return false;
         }

         Dimension d = new Dimension(800, 600);
         if(parsedWidth > 0) {
            d.width = parsedWidth;
         }

         if(parsedHeight > 0) {
            d.height = parsedHeight;
         }

         // Invalidate and validate re-lay out the view at its new size before writeBody draws it.
         this.setSize(d);
         this.invalidate();
         this.validate();
      }

      return true;
   }

   public boolean isExporting() {
      return this.exporting;
   }

   protected void setExporting(boolean exporting) {
      this.exporting = exporting;
   }

   /**
    * Nothing happens when the dialog or chooser is canceled. Opening the file and
    * restoreAfterExport happen only when writeExport returns a file.
    */
   public void export() {
      ExportResult exportResult = this.showExportDialog();
      if(exportResult != null) {
         JComponent contentPane = (JComponent)this.getParentFrame().getContentPane();
         // Repaints the whole content pane at once, so the area left by the dialog and chooser is
         // redrawn before the export starts.
         contentPane.paintImmediately(0, 0, contentPane.getWidth(), contentPane.getHeight());
         this.onDispose();
         File file = this.writeExport(exportResult);
         if(file != null) {
            if(AppSettings.getInstance().getSessionConfig().getExportSettings().isOpenExportedFile()) {
               try {
                  // The file is opened through its URL, so a conversion failure is reported in a
                  // dialog and does not stop the export flow.
                  Util.showUrl(file.toURI().toURL());
               } catch (MalformedURLException e) {
                  Dialogs.showMessage(this.getParentFrame(), "Error when showing file", e.getMessage(), JOptionPane.ERROR_MESSAGE);
               }
            }

            this.restoreAfterExport();
         }
      }
   }

   private ExportResult showExportDialog() {
      if(this.exportDialog == null) {
         this.exportDialog = this.createDialog(this.getOwnerWindow());
      }

      this.exportDialog.setVisible(true);
      // isCanceled is read after setVisible returns; otherwise the file chooser opens for the
      // format selected in the dialog.
      return this.exportDialog.isCanceled()?null:this.promptExport(this.exportDialog.getSelectedFormat());
   }

   protected Window getOwnerWindow() {
      return SwingUtilities.getWindowAncestor(this);
   }

   protected ExportDialog createDialog(Window owner) {
      return ExportDialog.create(owner, this);
   }

   /**
    * lastOutputDir is updated before writing starts. The HTML body can abort, and an unsupported
    * format shows a message; both return null and skip the listener. A caught IOException shows an
    * error dialog, after which the listener is still notified and the file still returned.
    */
   public File writeExport(ExportResult exportResult) {
      this.exporting = true;

      File exportedFile;
      try {
         File file = exportResult.getFile();
         lastOutputDir = file.getParentFile();
         FileOutputStream fileOutputStream = null;

         try {
            fileOutputStream = new FileOutputStream(file);
            // Output is always UTF-8, whatever the platform's default encoding.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
            ExportFormat format = exportResult.getFormat();
            if(this.isFormatSupported(format)) {
               switch(format) {
               case HTML:
                  if(!this.writeHtml(writer)) {
                     this.closeQuietly(fileOutputStream);
                     return null;
                  }
                  break;
               case CSV:
                  this.writeCsv(writer);
                  break;
               case XML:
                  this.writeXml(writer);
                  break;
               default:
                  throw new RuntimeException("Unsupported export format " + format);
               }

               // The PrintWriter and OutputStreamWriter buffer text, so it must be flushed before
               // the raw stream is closed or the tail of the file would be lost.
               writer.flush();
               fileOutputStream.close();
            } else {
               Dialogs.showMessage(this.getParentFrame(), "The format '" + format.getDisplayName() + "' is not supported by this view.", null, JOptionPane.ERROR_MESSAGE);
               return null;
            }
         } catch (IOException e) {
            this.closeQuietly(fileOutputStream);
            Dialogs.showMessage(this.getParentFrame(), "Export failed", "Error while writing " + file.toString(), JOptionPane.ERROR_MESSAGE);
         }

         if(this.listener != null) {
            this.listener.onFileExported(exportResult);
         }

         exportedFile = file;
      } finally {
         this.exporting = false;
      }

      return exportedFile;
   }

   /**
    * Accepts null and ignores close errors, so the outcome already reached stands.
    */
   private void closeQuietly(FileOutputStream fileOutputstream) {
      if(fileOutputstream != null) {
         try {
            fileOutputstream.close();
         } catch (IOException ignored) {
            ;
         }
      }

   }

   @Override
   protected void initOptionList() {
      super.initOptionList();
      // A fresh list on each call, always starting with the format option.
      this.options = new LinkedList();
      this.addFormatOption(this.options);
   }

   /**
    * Joins the option values of the supported formats in enum order with '|', e.g. two supported
    * formats give "a|b"; a view supporting none gets an empty value list.
    */
   protected void addFormatOption(List options) {
      StringBuilder formats = new StringBuilder();
      ExportFormat[] allFormats;
      int count = (allFormats = ExportFormat.values()).length;

      for(int i = 0; i < count; ++i) {
         ExportFormat format = allFormats[i];
         if(this.isFormatSupported(format)) {
            if(formats.length() > 0) {
               formats.append('|');
            }

            formats.append(format.getOptionValue());
         }
      }

      options.add(new ExportOption("format", formats.toString(), "Determines the output format of the exported file. If not present, the export format will be determined from the extension of the output file."));
   }

   /**
    * The option names match the keys applySize reads, and the 800 and 600 defaults in the help
    * text match its fallback size.
    */
   protected void addSizeOptions(List options, String componentName, String exportComponent, String additionalHint) {
      options.add(new ExportOption(exportComponent + "width", "[number of pixels]", "Minimum width of the " + componentName + " in pixels. The default value is 800." + additionalHint));
      options.add(new ExportOption(exportComponent + "height", "[number of pixels]", "Minimum height of the " + componentName + " in pixels. The default value is 600." + additionalHint));
   }

   /**
    * The footer is written only when writeBody succeeds; on false the caller discards the file.
    */
   private boolean writeHtml(PrintWriter writer) {
      this.writeHtmlHeader(writer, lastOutputDir);
      if(!this.writeBody(writer, lastOutputDir)) {
         return false;
      } else {
         this.writeHtmlFooter(writer);
         return true;
      }
   }

   /**
    * The first row comes from addOptions, so with the default no-op it is a blank line.
    * hasMoreRows gets the row index and a fresh list to fill; empty lists are skipped, and a list
    * filled on the call that returns false is never written. E.g. row 0 fills [a, b] and returns
    * true, so it is written; row 1 returns false and the loop ends.
    */
   private void writeCsv(PrintWriter writer) {
      LinkedList exportHeaderData = new LinkedList();
      this.addOptions(exportHeaderData);
      this.writeRow(exportHeaderData, writer);

      List rowData;
      for(int row = 0; this.hasMoreRows(row, rowData = new LinkedList()); ++row) {
         if(rowData.size() > 0) {
            this.writeRow(rowData, writer);
         }
      }

   }

   protected void writeXml(PrintWriter writer) throws IOException {
   }

   /**
    * Numeric cells are written bare, others in double quotes, and newlines become spaces in both;
    * the separator is read from the settings between cells. E.g. ["Foo", "12"] with ";" gives
    * "Foo";12 and a newline.
    */
   private void writeRow(List list, PrintWriter writer) {
      Iterator iterator = list.iterator();
      while(iterator.hasNext()) {
         String cell = (String)iterator.next();
         boolean isNumber = this.isNumeric(cell);
         // numeric cells are written without quotes
         if(isNumber) {
            // Removes group separators from numbers unless a subclass turns this off.
            if(this.shouldStripSeparators()) {
               cell = this.stripSeparator(cell);
            }
         } else {
            writer.print('"');
         }

         writer.print(cell.replaceAll("\n", " "));
         if(!isNumber) {
            writer.print('"');
         }

         if(iterator.hasNext()) {
            writer.print(AppSettings.getInstance().getSessionConfig().getExportSettings().getCsvSeparator());
         }
      }

      writer.print('\n');
   }

   protected boolean shouldStripSeparators() {
      return true;
   }

   // removes all group separator characters from the text
   private String stripSeparator(String text) {
      if(text.indexOf(FrontendApplication.GROUP_SEPARATOR) > -1) {
         StringBuilder builder = new StringBuilder();
         for(char c : text.toCharArray()) {
            if(c != FrontendApplication.GROUP_SEPARATOR) {
               builder.append(c);
            }
         }
         return builder.toString();
      } else {
         return text;
      }
   }

   /**
    * True when every character is a digit or one of the three listed character codes; an empty
    * cell has no characters and so counts as numeric and is written unquoted.
    */
   private boolean isNumeric(String cell) {
      char[] chars;
      int count = (chars = cell.toCharArray()).length;

      for(int i = 0; i < count; ++i) {
         char c = chars[i];
         if(!Character.isDigit(c) && c != 45 && c != 46 && c != 44) {
            return false;
         }
      }

      return true;
   }

   @Override
   protected void createComponents() {
      super.createComponents();
      // The export button exists only from here on, so setExportEnabled and isExportEnabled need
      // this to have run.
      this.exportButton = new ExportButton(this);
   }

   public String getSubtitle() {
      return null;
   }

   public List getOptionList() {
      return this.options;
   }

   /**
    * The part of the view that draws its chart. A view without a chart part answers for itself and
    * has no chart options.
    */
   public ExportView getChart() {
      return this;
   }

   /**
    * The command line options of the chart, or null when there is no chart.
    */
   public List getChartOptions() {
      return null;
   }

   /**
    * Consulted by the dialog, by writeExport, by addFormatOption and when resolving the stored
    * format, so overriding it changes all of them together.
    */
   protected boolean isFormatSupported(ExportFormat format) {
      return format == ExportFormat.HTML;
   }

   protected void addOptions(List row) {
   }

   protected void onExportChosen(ExportFormat format) {
   }

   /**
    * With this default a CSV export holds only the options row.
    */
   protected boolean hasMoreRows(int row, List list) {
      return false;
   }

   protected abstract boolean writeBody(PrintWriter writer, File dir);

   protected String getViewName() {
      return this.getName();
   }

   protected void addTableRows(List rows) {
   }

   /**
    * Entries with a null label write nothing. An exportable icon writes its own HTML, using
    * tempDir, before the value, which is printed as given.
    */
   public static void writeTableRow(PrintWriter writer, ExportHeaderEntry exportData, File tempDir) {
      if(exportData.getLabel() != null) {
         writer.print("<td><b>");
         writer.print(exportData.getLabel());
         writer.print(":&nbsp;</b></td> ");
         writer.print("<td>");
         Icon icon = exportData.getIcon();
         if(icon instanceof ExportableIcon) {
            ExportableIcon customIcon = (ExportableIcon)icon;
            customIcon.exportHtml(writer, tempDir);
         }

         writer.print(exportData.getValue());
         writer.print("</td></tr>\n");
      }
   }

   /**
    * On first use the start directory comes from the persisted export directory. Accepting a file
    * stores and saves its directory before the onExportChosen hook runs; canceling returns null
    * and saves nothing.
    */
   private ExportResult promptExport(ExportFormat format) {
      ExportDirectorySettings settings = AppSettings.getInstance().getSessionConfig().getExportDirectorySettings();
      if(lastOutputDir == null) {
         lastOutputDir = new File(settings.getDirectory());
      }

      MultiFileChooser fileChooser = (MultiFileChooser)((MultiFileChooser)((MultiFileChooser)MultiFileChooser
              .create()
              .setParentComponent(this))
              .setAccessType(FileAccessType.SAVE)
              .addFilter(new ExtensionFileFilter(format.getFilterExtension(), format.getFilterDescription()))
              .setSelectedFile(this.nextAvailableFile(lastOutputDir, format)))
              .setTitle("Choose Output File");
      if(fileChooser.show()) {
         File file = fileChooser.getSelectedFile();
         ExportResult result = new ExportResult(file, format);
         lastOutputDir = file.getParentFile();
         settings.setDirectory(lastOutputDir.getPath());
         AppSettings.getInstance().save();
         this.onExportChosen(format);
         return result;
      } else {
         return null;
      }
   }

   /**
    * Spaces become underscores and "_-_" collapses to "_", e.g. "Call Tree - All" gives
    * "Call_Tree_All". It tries that name with the format's extension, then _2, _3 and so on until
    * a name does not exist. A null directory means the current directory, and a null format leaves
    * the extension empty.
    */
   private File nextAvailableFile(File dir, ExportFormat format) {
      if(dir == null) {
         dir = new File(".");
      }

      String ext = format == null?"":format.getExtension();
      String safeViewName = this.getViewName();
      safeViewName = StringUtil.replace(safeViewName.replace(' ', '_'), "_-_", "_");

      File file;
      for(int i = 1; (file = new File(dir, safeViewName + (i == 1?"":"_" + i) + "." + ext)).exists(); ++i) {
         ;
      }

      return file;
   }

   /**
    * The header table holds the frame's own rows first, then the view's rows after a blank spacer
    * row that appears only when the view adds rows; a rule closes the header before the body.
    */
   private void writeHtmlHeader(PrintWriter writer, File tempDir) {
      String viewName = this.getViewName();
      writer.print("<html>\n");
      writer.print("<head>\n");
      writer.print("<title>");
      writer.print(viewName);
      writer.print("</title>\n");
      writer.print("<style>body, td, th, p, ul, ol, div {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt;}</style>");
      writer.print("</head>\n");
      writer.print("<body>\n");
      writer.print("<h2>");
      writer.print(viewName);
      writer.print("</h2>\n");
      writer.print("<table border=\"0\">\n");
      this.getFrame().writeExportHeader(writer);
      ArrayList data = new ArrayList();
      this.addTableRows(data);
      if(data.size() > 0) {
         writer.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>\n");
      }

      Iterator iterator = data.iterator();

      while(iterator.hasNext()) {
         ExportHeaderEntry exportData = (ExportHeaderEntry)iterator.next();
         writeTableRow(writer, exportData, tempDir);
      }

      writer.print("</table>\n");
      writer.print("\n<hr size=\"1\"/><br />\n");
   }

   /**
    * Closes the body and html elements opened by writeHtmlHeader.
    */
   private void writeHtmlFooter(PrintWriter writer) {
      writer.print("</body>\n");
      writer.print("</html>\n");
   }

   public void prepareForExport() {
   }

   static {
      // Allowed values come from the option names of each enum joined with '|'; both aggregation
      // options share the name "aggregation" and differ in their values and stated default.
      AGGREGATION_METHODS_OPTION = new ExportOption("aggregation", joinWithPipes(AllocationSummary.values()), "Selects the aggregation level for the export. The default value is methods.");
      AGGREGATION_CLASSES_OPTION = new ExportOption("aggregation", joinWithPipes(AllocationSummary.classAggregationLevels()), "Selects the aggregation level for the export. The default value is classes.");
      LIVENESS_MODE_OPTION = new ExportOption("liveness", joinWithPipes(ViewMode.values()), "Selects the liveness mode for the export, i.e. whether to display live objects, garbage collected objects or both. The default value is live objects.");
      THREAD_GROUP_OPTION = new ExportOption("threadgroup", "[name of thread group]", "Selects the thread group for the export. If you specify thread as well, the thread will only be searched in this thread group, otherwise the entire thread group will be shown.");
      THREAD_OPTION = new ExportOption("thread", "[name of thread]", "Selects the thread for the export. By default, the call tree is merged for all threads.");
      THREAD_STATUS_OPTION = new ExportOption("threadstatus", joinWithPipes(ThreadStatus.values()), "Selects the thread status for the export. The default value is the runnable state.");
      VIEW_FILTERS_OPTION = new ExportOption("viewfilters", "[comma-separated list]", "Sets view filters for the export. If you set view filters, only the specified packages and their sub-packages will be displayed by the exported view.");
   }
}
