/*
 * A task to run later that presses the panel's first integration wizard button, so its action
 * fires as if the user had clicked it.
 */
package com.zendeno.frontend.startcenter;

class IntegrationButtonClicker implements Runnable {
    final NewSessionPanel owner;

    IntegrationButtonClicker(NewSessionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.firstWizardButton.doClick();
    }
}
