/*
 * Builds the update prompt's view, choosing which store buttons, direct-download button and
 * message become visible from the checker's version data. It calls shouldUpdate and
 * isVersionAllowed once per creation and wires every shown button to the UpdateChecker, whose
 * onClick handles the press; the checker's optional flag selects between two layouts.
 */
package com.evtavio.pokerstars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.dialog.DialogScroll;
import com.evtavio.pokerstars.dialog.fragment.ThemedDialog;

class UpdateDialog extends ThemedDialog {
    final ShowUpdateDialogRunnable owner;

    UpdateDialog(ShowUpdateDialogRunnable runnable) {
        super();
        owner = runnable;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogScroll dialogScroll = (DialogScroll) inflater.inflate(
                owner.owner.optional ? R.layout.dialog__start : R.layout.dialog__update, null);
        PokerStarsApp.getInstance().localizeView(dialogScroll);
        dialogScroll.applyStyle();
        boolean needsUpdate = owner.owner.shouldUpdate();
        boolean mandatory = !owner.owner.isVersionAllowed(owner.owner.versionCode);
        boolean storeShown = false;
        boolean hasStoreLabel = false;
        if (needsUpdate) {
            MarketLink links[] = owner.owner.marketLinks;
            int count = links.length;
            int index = 0;
            while (index < count) {
                MarketLink link = links[index];
                // A store takes part only if an '@' line gave it a version; its button also needs
                // an installed store app, an allowed version, and a version newer than installed
                // or a mandatory update. Example: installed 60 and store version 61 gives a
                // button; store version 60 gives one only if 60 is disallowed.
                if (link.version > 0) {
                    if (link.label != null)
                        hasStoreLabel = true;
                    // a store without a resolved label is not installed and gets no button
                    if (link.label != null && owner.owner.isVersionAllowed(link.version)
                            && (link.version > owner.owner.versionCode || mandatory)) {
                        Button storeButton = (Button) dialogScroll.findViewById(link.viewId);
                        storeButton.setText(PokerStarsApp.stripAccents(link.label.toString()));
                        storeButton.setVisibility(View.VISIBLE);
                        storeButton.setOnClickListener(owner.owner);
                        storeShown = true;
                    }
                }
                index++;
            }

        }
        // The direct download is offered when a mandatory update has no store button, or when an
        // update is needed but none of the listed stores is installed.
        if (mandatory && !storeShown || needsUpdate && !hasStoreLabel) {
            String text = ((Button) dialogScroll.findViewById(R.id.direct)).getText().toString();
            ((Button) dialogScroll.findViewById(R.id.direct)).setText(PokerStarsApp.stripAccents(text));
            dialogScroll.findViewById(R.id.direct).setVisibility(View.VISIBLE);
            dialogScroll.findViewById(R.id.direct).setOnClickListener(owner.owner);
        }
        Button okButton = (Button) dialogScroll.findViewById(R.id.ok);
        // ok and cancel are null-checked because a layout may lack them; exit is used unchecked,
        // so both layouts must contain it.
        if (okButton != null) {
            okButton.setText(PokerStarsApp.stripAccents(okButton.getText().toString()));
            okButton.setOnClickListener(owner.owner);
        }
        Button cancelButton = (Button) dialogScroll.findViewById(R.id.cancel);
        if (cancelButton != null) {
            cancelButton.setText(PokerStarsApp.stripAccents(cancelButton.getText().toString()));
            cancelButton.setOnClickListener(owner.owner);
        }
        Button exitButton = (Button) dialogScroll.findViewById(R.id.exit);
        exitButton.setText(PokerStarsApp.stripAccents(exitButton.getText().toString()));
        exitButton.setOnClickListener(owner.owner);
        // Example: update needed, not mandatory, a listed store installed but not newer than the
        // app; there is no store button and hasStoreLabel is true, so the 'none' text with ok is
        // shown instead of the optional text.
        if (needsUpdate && (mandatory || storeShown || !hasStoreLabel)) {
            if (mandatory) {
                dialogScroll.findViewById(R.id.mandatory).setVisibility(View.VISIBLE);
                dialogScroll.findViewById(R.id.locations).setVisibility(View.VISIBLE);
                dialogScroll.findViewById(R.id.exit).setVisibility(View.VISIBLE);
            } else {
                dialogScroll.findViewById(R.id.optional).setVisibility(View.VISIBLE);
                dialogScroll.findViewById(R.id.locations).setVisibility(View.VISIBLE);
                dialogScroll.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            }
        } else {
            dialogScroll.findViewById(R.id.none).setVisibility(View.VISIBLE);
            dialogScroll.findViewById(R.id.ok).setVisibility(View.VISIBLE);
        }
        return dialogScroll;
    }
}
