/*
 * Prints snapshot preparation progress to the console as one line per phase, with a bar of up to
 * 50 stars, one star for each 2 percent. Each event either starts a new phase or extends the
 * current bar to the new percentage. A new phase finishes the previous bar, prints the title if it
 * changed, and prints the phase name.
 */
package com.zendeno.frontend;

import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.protocol.events.ProgressEvent;

/**
 * Listener for prepare snapshot progress.
 */
class ProgressListener implements com.zendeno.core.protocol.events.ProgressListener {

    /**
     * Number of stars printed to the console.
     */
    int printedStars;

    /**
     * Current progress step.
     */
    ProgressPhase currentStep;

    /**
     * Whether the current step reports a percentage.
     */
    boolean hasProgress;

    /**
     * The last printed title.
     */
    String lastTitle;
    final AnalyzeHeapDumpApplication owner;

    /**
     * Constructs a ProgressListener.
     */
    ProgressListener(AnalyzeHeapDumpApplication owner) {
        this.owner = owner;
        printedStars = 0;
        currentStep = null;
        hasProgress = false;
        lastTitle = null;
    }

    @Override
    public void progressChanged(ProgressEvent progressEvent) {
        // A phase change is detected by the identity of the step object. The previous bar is
        // padded to 50 stars only when it had any stars, so phases without percentages end with
        // just a line break.
        if (progressEvent.getStep() != this.currentStep) {
            if (this.currentStep != null) {
                if (this.printedStars > 0) {
                    for (int i = this.printedStars; i < 50; i++)
                        System.out.print("*");
                }
                System.out.println();
            }
            this.printedStars = 0;
            currentStep = progressEvent.getStep();
            if (progressEvent.getTitle() != null && !progressEvent.getTitle().equals(lastTitle)) {
                lastTitle = progressEvent.getTitle();
                System.out.println(lastTitle);
            }
            System.out.print(currentStep.getName() + " ");
            // A percent of -1 marks a phase without a percentage, which then prints no stars.
            this.hasProgress = progressEvent.getPercent() != -1;
            if (this.hasProgress)
                System.out.println();
            System.out.flush(); 
        }

        if (hasProgress) {
            // Only the stars between the last count and percent / 2 are printed. At 37 percent 18
            // stars are shown, and a later 50 percent adds 7 more to reach 25; a lower percentage
            // prints nothing but lowers the stored count.
            for (int i = this.printedStars; i < progressEvent.getPercent() / 2; i++)
                System.out.print("*");
        this.printedStars = progressEvent.getPercent() / 2;
            System.out.flush();
        }
    }

}
