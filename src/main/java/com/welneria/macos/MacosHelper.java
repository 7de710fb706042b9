package com.welneria.macos;

/**
 * Native macOS helpers. The native library is not part of this build, so nothing here is
 * available; callers only use it on macOS when native dialogs are enabled.
 */
public class MacosHelper {

    /**
     * Shows the native file dialog. Type 1 opens files, 3 saves a file and 4 chooses a
     * directory; filters are given as extension lists with names, and options as check boxes.
     */
    public static Result showFileChooser(int type, String title, String directory, String approveText,
                                         String fileName, boolean hideFiles, String[][] filterPatterns,
                                         String[] filterNames, int defaultFilter, boolean[] caseSensitive,
                                         String[] optionNames, boolean[] optionValues) {
        // Always throws. UnsatisfiedLinkError is an Error, so catch (Exception) blocks do not stop
        // it.
        throw new UnsatisfiedLinkError("The native macOS helper library is not available");
    }

    /**
     * The answer of the native file dialog.
     */
    public static class Result {
        private final String[] selectedPaths;
        private final boolean[] answers;

        public Result(String[] selectedPaths, boolean[] answers) {
            // The arrays are kept as given, not copied; the getters return these same arrays.
            this.selectedPaths = selectedPaths;
            this.answers = answers;
        }

        public String[] getSelectedPaths() {
            return selectedPaths;
        }

        public boolean[] getAnswers() {
            return answers;
        }
    }
}
