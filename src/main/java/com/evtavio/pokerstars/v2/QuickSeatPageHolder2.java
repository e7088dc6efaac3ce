/*
 * Holds the view references of one quick-seat card, so they are looked up once and not on every
 * refresh. PageSetupTask reads them. Fields for rows a card does not have may stay null, which
 * PageSetupTask allows for the seats toggle and any text row.
 */
package com.evtavio.pokerstars.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of one quick-seat card; bindPage builds them once (titleText stays null until then).
 */
class QuickSeatPageHolder2 {
    View pageView;
    TextView titleText;
    ViewGroup contentLayout;
    View popupContainer;
    TextView playNowText;
    View gameToggleView;
    View gameTextView;
    LinearLayout stakeButton;
    TextView stakeText;
    TextView stakeGrayText;
    LinearLayout ticker1;
    LinearLayout ticker2;
    TextView buyInText;
    TextView minText;
    TextView maxText;
    SeekBar seekBar;
    View speedToggleView;
    View speedSeparator;
    View entrantsToggleView;
    View entrantsTextView;
    View seatsToggleView;
    View seatsSeparator;
    ImageView expandIcon;
    TextView expandText;
    TextView showAllText;
    boolean stakeSelectable;
}
