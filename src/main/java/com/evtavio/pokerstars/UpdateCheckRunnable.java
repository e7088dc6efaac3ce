/*
 * Runs the update check off the UI thread by loading the definitions. It then either lets the app
 * continue, toasting when an optional update exists, or shows the update dialog.
 */
package com.evtavio.pokerstars;

class UpdateCheckRunnable implements Runnable {
    final UpdateChecker owner;

    UpdateCheckRunnable(UpdateChecker checker) {
        super();
        owner = checker;
    }

    public void run() {
        // A failed load shows the dialog for a mandatory check but lets an optional check continue
        // without a prompt.
        if (!this.owner.loadDefinitions()) {
            if (this.owner.optional) {
                this.owner.notifyListener(false);
                return;
            } else {
                this.owner.showUpdateDialog();
                return;
            }
        } else if (this.owner.optional && this.owner.isVersionAllowed(this.owner.versionCode)) {
            if (this.owner.shouldUpdate()) {
                this.owner.activity.runOnUiThread(new OptionalUpdateToast(this));
            }
            this.owner.notifyListener(false);
        } else {
            if (this.owner.shouldUpdate()) {
                this.owner.resolveMarketLabels();
            }
            this.owner.showUpdateDialog();
        }
    }
}
