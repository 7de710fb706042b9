package com.zendeno.frontend.export;

/**
 * A view that does not export itself but hands the export to a view it wraps.
 */
public interface ExportViewHolder {

   /**
    * The view that writes the export on behalf of this one.
    */
   ExportView getExportView();
}
