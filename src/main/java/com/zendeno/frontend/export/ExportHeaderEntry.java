package com.zendeno.frontend.export;

import javax.swing.Icon;

/**
 * A row of the table at the top of an HTML export: a label, an optional icon and a value.
 */
public class ExportHeaderEntry {
   private String label;
   private String value;
   private Icon icon;

   public ExportHeaderEntry(String label, String value) {
      // Same as passing a null icon.
      this(label, value, null);
   }

   /**
    * An icon that is an ExportableIcon is written before the value.
    */
   public ExportHeaderEntry(String label, String value, Icon icon) {
      this.label = label;
      this.value = value;
      this.icon = icon;
   }

   public String getLabel() {
      return this.label;
   }

   public String getValue() {
      return this.value;
   }

   public Icon getIcon() {
      return this.icon;
   }
}
