/*
 * Asks the slider's inputMethods to show the soft keyboard for a watched view as soon as it gains
 * focus.
 */
package com.evtavio.pokerstars.room;

import android.view.View;

class SoftInputFocusListener implements View.OnFocusChangeListener {
    final TableSliderView slider;

    SoftInputFocusListener(TableSliderView slider) {
        this.slider = slider;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does nothing here, so the keyboard is left as it is.
        if (hasFocus) {
            this.slider.inputMethods.showSoftInput(view, 0);
        }
    }
}
