package com.evtavio.pokerstars.v2;

import android.view.View;

/**
 * The view of one quick-seat page on the home screen.
 */
class QuickSeatPageHolder {
    View view;
}
