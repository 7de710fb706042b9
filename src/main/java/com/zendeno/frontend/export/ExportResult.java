/*
 * Pairs the file picked in the chooser with its format, for writeExport and for the listener's
 * file-exported callback.
 */
package com.zendeno.frontend.export;

import java.io.File;

import com.zendeno.settings.export.ExportFormat;

public class ExportResult {
   private File file;
   private ExportFormat format;

   public ExportResult(File file, ExportFormat format) {
      this.file = file;
      this.format = format;
   }

   public File getFile() {
      return this.file;
   }

   public ExportFormat getFormat() {
      return this.format;
   }

   @Override
   public String toString() {
      // Throws NullPointerException if either field is null.
      return "file: " + this.file.getPath() + ", " + "format: " + this.format.toString();
   }
}
