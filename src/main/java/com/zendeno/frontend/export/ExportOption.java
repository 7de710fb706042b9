package com.zendeno.frontend.export;

/**
 * An option of the command line export, printed in the usage as "-name=argument" with its
 * description below.
 */
public class ExportOption {
   private String name;
   private String argumentName;
   private String description;

   /**
    * The argument name describes the accepted values, for example "true|false"; null means the
    * option takes no value.
    */
   public ExportOption(String name, String argumentName, String description) {
      this.name = name;
      this.argumentName = argumentName;
      this.description = description;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Null marks an option that takes no value, so callers must handle it.
    */
   public String getArgumentName() {
      return this.argumentName;
   }

   public String getDescription() {
      return this.description;
   }
}
