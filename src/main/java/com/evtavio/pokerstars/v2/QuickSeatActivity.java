/*
 * Shows quick-seat pages as a wrapping carousel in a ViewPager and lets the user edit each page's
 * criteria, such as game, buy-in, stakes, speed, entrants and seats. Each page's views are built
 * once into a QuickSeatPageHolder2 and are then rebound from the page's criteria. Toggles, the
 * seek bar and clicks write into the current page's criteria and then call bindPage, so the views
 * always follow criteria state. A native facade is created in onCreateActivity, resumed and paused
 * with the activity, and destroyed in onDestroy. currentPage and refreshTimer are first set in
 * onResume, and the pause, click and page callbacks rely on them.
 */
package com.evtavio.pokerstars.v2;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.lobby.ControllableViewPager;
import com.evtavio.pokerstars.lobby.PageTransformer;
import com.evtavio.pokerstars.lobby.PageTransformerParams;
import com.evtavio.pokerstars.lobby.ViewPagerOverlay;
import com.evtavio.pokerstars.compat.DisplayHelper;
import com.evtavio.pokerstars.compat.ViewAlphaHelper;

import java.util.Timer;

/**
 * Handles every listener role itself: toggle selections arrive through onItemSelected, the seek
 * bar through onProgressChanged, pager events through the OnPageChangeListener methods, and tablet
 * page effects through transformPage.
 */
public class QuickSeatActivity extends PokerStarsActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener, PageTransformer, QuickSeatRefreshListener
{
    LayoutInflater inflater;
    ControllableViewPager viewPager;
    /**
     * Loaded once from QuickSeatManager; the real page index is the pager position modulo
     * pages.length, and pageHolders uses the same indexing.
     */
    QuickSeatPage[] pages;
    QuickSeatPage currentPage;
    QuickSeatPage secondaryPage;
    QuickSeatPagerAdapter2 pagerAdapter;
    ViewPagerOverlay pageOverlay;
    /**
     * Same length as pages; refreshAllPages skips any slot that is still null.
     */
    QuickSeatPageHolder2[] pageHolders;
    QuickSeatPageHolder2 currentHolder;
    boolean playMoney;
    SegmentedToggle moneySwitch;
    Timer refreshTimer;
    int pageWidth;
    final Handler handler = new Handler();

    /**
     * Zero means no native facade exists, and onDestroy then skips destroyCPPFacade.
     */
    long cppFacade = 0;

    /**
     * Virtual pager item that onResume is stepping towards; zero means no such move is in progress
     * and page selections are handled normally.
     */
    int pendingPage = 0;
    
    /**
     * Set on ACTION_DOWN when that touch hid the info popup, so the info click in the same gesture
     * does not reopen it.
     */
    boolean popupWasVisible = false;

    void refreshAllPages() {
        // Pages without a holder have no views yet, so only pages with a holder are rebound.
        for ( int i=0; i<pages.length;i++) {
            if ( pageHolders[i] != null ) {
                bindPage(pageHolders[i],pages[i]);
            }
        }
    }
    
    private void startRefreshing() {
        // Index 1 is play money and index 0 is real money, matching the item order set in
        // onCreateActivity.
        moneySwitch.setSelectedItem(playMoney?1:0);
        refreshAllPages();
        // periodic refreshes every 250ms and 500ms
        refreshTimer.schedule( new RefreshTask(this), 0, 250 );
        refreshTimer.schedule( new RefreshTask(this), 0, 500 );
    }

    private QuickSeatPageHolder2 currentPageHolder() {
        // Maps the virtual pager item to a holder. For example, with 4 pages, item 1073741820
        // gives 1073741820 % 4 = 0.
        return pageHolders[ viewPager.getCurrentItem() % pages.length  ];
    }
    
    private View addSeparator(ViewGroup layout) {
        // Returns the view so callers can keep it, as bindPage does for the speed and seats
        // separators.
        View view = inflater.inflate(R.layout.quickseat_separator, null);
        layout.addView( view, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        return view;
    }

    private View addCriteriaText(ViewGroup layout, QuickSeatCriteria criteria) {
        View view = null;
        // A null criteria adds nothing and returns null, so holder fields for absent criteria stay
        // null.
        if ( criteria != null ) {
            view = inflater.inflate(R.layout.quickseat_criteria_text, null);
            bindText( criteria, (TextView)view.findViewWithTag("text") );
            addChildView(layout, view);
        }
        return view;
    }

    private View addToggle(ViewGroup layout, QuickSeatCriteria criteria, String text, final int requestId) {
        return addToggleWithLayout(layout, criteria, text, requestId, R.layout.quickseat_criteria_toggle );
    }

    /**
     * requestId becomes the toggle's id and comes back in onItemSelected, which routes 0, 4, 5 and
     * 6 to the game, seats, speed and entrants criteria.
     */
    private View addToggleWithLayout(ViewGroup layout, QuickSeatCriteria criteria, String text, final int requestId, int layoutId) {
        View view = null;
        if ( criteria != null ) {
            view = inflater.inflate(layoutId, null);
            SegmentedToggle toggle = (SegmentedToggle) view.findViewById(R.id.toggle); 
            bindToggle( criteria, requestId, toggle );
            toggle.setSelectionListener(this);
            toggle.setOnClickListener(this);
            ((TextView)view.findViewWithTag("text")).setText( PokerStarsApp.getInstance().translateTag0(text) );
            addChildView(layout, view);
        }
        return view;
    }
    
    private static void addChildView(ViewGroup layout, View view) {
        layout.addView( view, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
    }
    
    // builds the layout of a quickseat page on first use, then refreshes it
    void bindPage( QuickSeatPageHolder2 holder, QuickSeatPage page ) {

        View view = holder.pageView;
        
        // Tournament (2) and special (3) pages show the prize-pool criteria where other pages show
        // stakes.
        boolean isSpecialPage = page.getPageId() == 3;
        boolean isTournamentPage = page.getPageId() == 2;
        
        QuickSeatCriteria buyInCriteria = page.getBuyInCriteria();
        QuickSeatCriteria stakesCriteria = isTournamentPage || isSpecialPage ? page.getPrizePoolCriteria() : page.getStakesCriteria();
        
        // A null titleText marks a holder whose layout is not built yet; the block sets titleText,
        // so later binds skip straight to the refresh steps.
        if ( holder.titleText == null ) {
            holder.contentLayout = (ViewGroup) view.findViewById(R.id.content);
            holder.titleText = (TextView)view.findViewById(R.id.text1);
            ((TextView)view.findViewById(R.id.popup_text)).setText(page.getPageDescription());
            holder.popupContainer = view.findViewById(R.id.popup_container);
            view.findViewById(R.id.info).setOnClickListener(this);

            holder.playNowText = (TextView)view.findViewById(R.id.playnow);

            // setup texts
            holder.titleText.setText( page.getTitle() );
            String actionTitle = page.getActionTitle();
            holder.playNowText.setText( actionTitle );
            // INVISIBLE rather than GONE keeps the space of an empty action title.
            holder.playNowText.setVisibility( actionTitle.length() > 0 ? View.VISIBLE : View.INVISIBLE );
            
            // build layout
            final QuickSeatCriteria gameCriteria = page.getGameCriteria();
            // Both a toggle and a text view are built for the game criteria and kept in the
            // holder.
            holder.gameToggleView = addToggle( holder.contentLayout, gameCriteria, "TXTCLI_Game", 0 );
            holder.gameTextView = addCriteriaText(holder.contentLayout, gameCriteria);
            addSeparator( holder.contentLayout );
            
            // Only page ids 0 and 1 pass fixedStakes = true to updateStakes, which allows the
            // stake button to be selectable.
            final boolean isCashPage = page.getPageId() == 0 || page.getPageId() == 1;
            
            if ( buyInCriteria != null ) {
                View buyinLayout = inflater.inflate(R.layout.quickseat_criteria_buyin_stake_less, null);
                holder.stakeButton = (LinearLayout)buyinLayout.findViewById(R.id.stakebutton);
                holder.stakeText = (TextView)buyinLayout.findViewById(R.id.text2);
                holder.stakeGrayText = (TextView)buyinLayout.findViewById(R.id.text2gray);
                holder.ticker1 = (LinearLayout)buyinLayout.findViewById(R.id.ticker1);
                holder.ticker2 = (LinearLayout)buyinLayout.findViewById(R.id.ticker2);
                holder.buyInText = (TextView)buyinLayout.findViewById(R.id.text1);
                holder.minText = (TextView)buyinLayout.findViewById(R.id.text3);
                holder.maxText = (TextView)buyinLayout.findViewById(R.id.text4);
                holder.seekBar = (SeekBar)buyinLayout.findViewById(R.id.seekbar);
                // Tag 1 is parsed back in onProgressChanged to route seek bar changes to the
                // buy-in criteria.
                holder.seekBar.setTag(Integer.valueOf(1)); // id
                holder.seekBar.setOnSeekBarChangeListener(this);
                updateStakes(holder, buyInCriteria, isCashPage, stakesCriteria);
                addChildView( holder.contentLayout, buyinLayout );
            }
            addSeparator( holder.contentLayout );
            
            if ( isTournamentPage ) {
                final QuickSeatCriteria entrantsCriteria = page.getEntrantsCriteria();
                final QuickSeatCriteria gameSpeedCriteria = page.getGameSpeedCriteria();
                holder.speedToggleView = addToggle( holder.contentLayout, gameSpeedCriteria, "TXTCLI_Speed", 5 );
                holder.speedSeparator = addSeparator(holder.contentLayout); 
                holder.entrantsToggleView = addToggle( holder.contentLayout, entrantsCriteria, "TXTCLI_Entrants", 6 );
                holder.entrantsTextView = addCriteriaText(holder.contentLayout, entrantsCriteria);
                addSeparator( holder.contentLayout );
            }

            if ( !isSpecialPage && !isTournamentPage ) {
                final QuickSeatCriteria tableSizeCriteria = page.getTableSizeCriteria();
                // The seats toggle uses the single-line layout; the speed and entrants toggles use
                // the default one.
                holder.seatsToggleView = addToggleWithLayout( holder.contentLayout, tableSizeCriteria, "TXTMOB_Seats_per_table", 4, R.layout.quickseat_criteria_toggle_singleline  );
                holder.seatsSeparator = addSeparator(holder.contentLayout);
            }

            // Inflating with a root attaches the expand row directly to contentLayout, so its
            // views are then found through the page view.
            inflater.inflate(R.layout.quickseat_expand, holder.contentLayout);
            holder.expandIcon = (ImageView)view.findViewById(R.id.expandicon);
            holder.expandText = (TextView)view.findViewById(R.id.expandtext);
            holder.showAllText = (TextView)view.findViewById(R.id.showallgames);

            holder.expandText.setOnClickListener(this);
            holder.expandIcon.setOnClickListener(this);
            holder.showAllText.setOnClickListener(this);
            
            // Special pages hide the expand controls, while the show-all text stays visible.
            holder.expandText.setVisibility(isSpecialPage ? View.GONE : View.VISIBLE);
            holder.expandIcon.setVisibility(isSpecialPage ? View.GONE : View.VISIBLE);
        }

        // Runs on every bind, not only the first, so each call installs a fresh transition with no
        // start delay and 100 ms durations. The API check is needed because LayoutTransition needs
        // Honeycomb.
        if ( holder.contentLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            // setup animations
            LayoutTransition lt = new LayoutTransition();
            lt.setStartDelay(LayoutTransition.APPEARING, 0);
            lt.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
            lt.setStartDelay(LayoutTransition.CHANGING, 0);
            lt.setStartDelay(LayoutTransition.DISAPPEARING, 0);
            lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING,0);
            lt.setDuration(LayoutTransition.APPEARING, 100);
            lt.setDuration(LayoutTransition.CHANGE_APPEARING, 100);
            lt.setDuration(LayoutTransition.CHANGING, 100);
            lt.setDuration(LayoutTransition.DISAPPEARING, 100);
            lt.setDuration(LayoutTransition.CHANGE_DISAPPEARING,100);
            
            holder.contentLayout.setLayoutTransition(lt);
        }
        
        // Runs on every bind, so rows added during the build are localized too.
        PokerStarsApp.getInstance().localizeView( holder.contentLayout );

        // The rest of the per-bind work is posted to the pager's message queue, so it runs later
        // on the UI thread with the values already computed here.
        viewPager.post( new PageSetupTask(this, page, view, holder, isSpecialPage, isTournamentPage, buyInCriteria, stakesCriteria) );
    }

    private native void openLobby( long facade, long pageId );
    
    static void bindToggle(QuickSeatCriteria criteria, int id, SegmentedToggle toggle) {
        // One label per criteria value, formatted with the flag set to true; the toggle reports
        // the chosen index through the given id.
        String[] values = new String[criteria.getValuesCount()];
        for ( int i=0;i<values.length;i++) {
            values[i] = criteria.formatValueAtIndex(i, true);
        }
        toggle.setItems( id, values );
        toggle.setSelectedItem( criteria.getSelectedValueIndex() );
    }
    
    static void bindText( QuickSeatCriteria criteria, TextView textView ) {
        // Uses the flag set to false, unlike toggle labels.
        textView.setText( criteria.formatSelectedValue(false) );
    }

    void updateStakes(QuickSeatPageHolder2 holder, final QuickSeatCriteria criteria, boolean fixedStakes, final QuickSeatCriteria stakesCriteria) {
        // The seek bar range is 0 to count - 1, so progress equals the criteria index. For
        // example, 5 values give a max of 4.
        holder.buyInText.setText( criteria.formatSelectedValue(false) );
        
        holder.minText.setText( criteria.formatValueAtIndex(0, true) );
        holder.maxText.setText( criteria.formatValueAtIndex(criteria.getValuesCount()-1, true) );
        
        holder.seekBar.setMax( criteria.getValuesCount() - 1 );
        holder.seekBar.setProgress( criteria.getSelectedValueIndex() );
        // The stake button is selectable only for fixed-stakes pages with at least two stakes
        // values whose holder has stakeSelectable set. Otherwise it shows the selected stake as
        // grey read-only text and its click listener is cleared.
        if (fixedStakes && stakesCriteria.getValuesCount() >= 2 && holder.stakeSelectable) {
        	holder.ticker1.setVisibility(View.VISIBLE);
        	holder.ticker2.setVisibility(View.VISIBLE);
        	holder.stakeButton.setBackgroundResource(R.drawable.blue_tile);
        	// Re-selects the current stakes index, which sets the tickers and the stake text to
        	// match it.
        	updateToggle(holder, stakesCriteria, stakesCriteria.getSelectedValueIndex());
        	holder.stakeText.setVisibility(View.VISIBLE);
            holder.stakeGrayText.setVisibility(View.GONE);
            holder.stakeButton.setOnClickListener(new StakeClickListener(this, holder, stakesCriteria));

        } else {
            holder.stakeButton.setBackgroundColor( Color.TRANSPARENT );
            holder.stakeGrayText.setText( stakesCriteria.formatSelectedValue(false) );
            holder.stakeGrayText.setVisibility(View.VISIBLE);
            holder.stakeText.setVisibility(View.GONE);
            holder.ticker1.setVisibility(View.GONE);
            holder.ticker2.setVisibility(View.GONE);
            holder.stakeButton.setOnClickListener( null );
        }
    }
    
    /**
     * The two tickers highlight index 0 or 1. Any other index leaves both light blue. The index is
     * kept in the stake button's tag and written into the stakes criteria.
     */
    void updateToggle( QuickSeatPageHolder2 holder, QuickSeatCriteria criteria, int value ) {
        // These are color resource ids, passed to setBackgroundResource.
        final int bluecolor = R.color.QuickSeatBlue;
        final int lightbluecolor = R.color.QuickSeatLightBlue;
        
        holder.ticker1.setBackgroundResource( value == 0 ? bluecolor : lightbluecolor );
        holder.ticker2.setBackgroundResource( value == 1 ? bluecolor : lightbluecolor );
        holder.stakeButton.setTag(Integer.valueOf(value));
        holder.stakeText.setText( criteria.formatValueAtIndex(value, true) );
        // The criteria is updated after the views, so the selection stored in the native object
        // matches what is shown.
        criteria.selectValueAtIndex(value);
    }
    
    @Override
    public final void onItemSelected(final int id, final int value) {
        // The holder is taken from the pager's current item before any criteria change, and the
        // same holder is rebound at the end.
        QuickSeatPageHolder2 holder = currentPageHolder();
        
        switch ( id ) {
            case 0: {
                currentPage.getGameCriteria().selectValueAtIndex( value );
            }
            break;
            case 4:
                currentPage.getTableSizeCriteria().selectValueAtIndex(value);
                break;
            case 5:
                currentPage.getGameSpeedCriteria().selectValueAtIndex(value);
                break;
            case 6:
                currentPage.getEntrantsCriteria().selectValueAtIndex(value);
                break;
            // The money switch was given R.id.moneyswitch as its id. Only a real change acts: for
            // example, if playMoney is false and value is 1, it becomes true, the manager is told,
            // and refreshing restarts.
            case R.id.moneyswitch:
                if ( ( playMoney && value == 0 ) || (!playMoney && value == 1) ) {
                    playMoney = !playMoney;
                    QuickSeatManager.getInstance().setPlayMoney(playMoney);
                    startRefreshing();
                }
                break;
        }

        // Runs for every id, including the money switch, so the current page always shows the new
        // selection.
        bindPage(holder,currentPage);
    }

    @Override
    public final void onCreateActivity(Bundle bundle) {
        cppFacade = createCPPFacade();
        
        // get width
        Point displaySize = new Point();
        DisplayHelper.getDisplaySize(getWindow().getWindowManager().getDefaultDisplay(), displaySize);
        // A third of the display width. For example, 1200 px gives (int)399.9996 = 399. It is the
        // tablet side padding and the scale for pixel offsets in transformPage.
        pageWidth = (int) ( displaySize.x * 0.333333 );
        
        // build layout
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.quickseatactivity, null);
        PokerStarsApp.getInstance().localizeView( root );
        setContentView( root );

        // pages
        pages = QuickSeatManager.getInstance().getPageList();
        pageHolders = new QuickSeatPageHolder2[pages.length];
        
        // cash/play chips button
        String license = PokerStarsApp.getInstance().getLicense();
        moneySwitch = (SegmentedToggle) findViewById( R.id.moneyswitch );
        moneySwitch.setItems( R.id.moneyswitch, new String[]{ PokerStarsApp.getInstance().translateTag0("TXTCLI_Real_Money"), PokerStarsApp.getInstance().translateTag0("TXTCLI_Play_Money") });
        moneySwitch.setSelectionListener(this);
        
        // For the "NET" license the money switch is hidden.
        if ( "NET".equals( license ) ) {
            moneySwitch.setVisibility( View.GONE );
        }
        
        // viewpager
        viewPager = (ControllableViewPager)findViewById(R.id.viewpager);

        // 10 dp converted to pixels; paddings and margins are multiples of it.
        final int width10 = (int) ( 1.0f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, this.getResources().getDisplayMetrics()) );
        
        pageOverlay = ( ViewPagerOverlay ) findViewById( R.id.viewpageroverlay );
        // The overlay is given an array as long as the page count, with every entry null.
        pageOverlay.setItems(new String[pages.length]);
        
        viewPager.setClipToPadding(false);

        // With clipping off, 30 dp of padding per side lets neighbouring pages show at the edges.
        viewPager.setPadding(3*width10, 0, 3*width10, 0);
        viewPager.setPageMargin( 2 * width10 );

        pagerAdapter = new QuickSeatPagerAdapter2(this);
        viewPager.setAdapter(pagerAdapter);
        // Starts near the middle of the int range on a multiple of the page count, so the real
        // index is 0. For example, with 4 pages: 4 * (2147483647 / 2 / 4) = 1073741820.
        viewPager.setCurrentItem( pages.length * ( Integer.MAX_VALUE / 2 / pages.length ) ); // start in the middle so the pager can scroll both ways
        viewPager.setOnPageChangeListener(this);
        
        // tablet version
        viewPager.setScrollDuration( 250 );
        // On tablets, padding of pageWidth per side makes the centre page fill the middle third. A
        // -20 dp margin overlaps the pages, and this activity becomes the page transformer.
        if ( DeviceInfoAndroid.getInstance()._isTablet() ) {
            viewPager.setPadding(pageWidth, 0, pageWidth, 0);
            viewPager.setPageMargin( -2 * width10 );
            PageTransformerParams pageTransformerParams = new PageTransformerParams();
            pageTransformerParams.transformer = this;
            viewPager.setPageTransformer(pageTransformerParams);
        } else {
            viewPager.setPadding(3*width10, 0, 3*width10, 0);
            viewPager.setPageMargin( 2 * width10 );
        }

        // On tablets the money switch is as wide as the centre page.
        if ( DeviceInfoAndroid.getInstance()._isTablet() )  {
            ((LinearLayout)findViewById(R.id.moneyswitch)).getLayoutParams().width = pageWidth;

        }
    }

    @Override
    protected void onDestroy() {
        // Only a facade that was created is destroyed, before the superclass teardown.
        if (cppFacade != 0 ) {
            destroyCPPFacade(cppFacade);
        }
        super.onDestroy();
    }

    @Override
    public final void transformPage( View view, float position, PageTransformerParams params ) {
        
        // 20 dp in pixels; the triangle fades out over this distance.
        final int width20 = (int) ( 1.0f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, this.getResources().getDisplayMetrics()) );
        
        // offset from the centred page
        float curValue = position - 1;
        // 1 at the centre and 0 one page away. For example, curValue 0.5 gives 0.5, and -1 gives
        // 0.
        float curVis = Math.abs( 1 - Math.abs( curValue ) );
        
        final Button button = (Button) view.findViewById(R.id.playnow);
        // Under 0.1 the button is forced to alpha 0 and hidden, so a faint button cannot be
        // tapped.
        if (curVis < 0.100) {
            curVis = 0;
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
        
        ViewAlphaHelper.setAlpha( button, curVis );        
        // Covers side pages so a tap moves the pager instead of reaching their controls. Beyond
        // 0.8 left it goes to the previous page, and beyond 0.8 right to the next. Within 0.1 of
        // the centre it is removed; in between, the last listener stays.
        final ViewGroup sideTileEventHandlingView = (ViewGroup) view.findViewById(R.id.sideTileEventHandlingView);
        sideTileEventHandlingView.setVisibility(View.VISIBLE);
        sideTileEventHandlingView.setEnabled( true );
        
        if ( curValue < -0.80 ) {
            sideTileEventHandlingView.setOnClickListener( new PreviousPageClickListener(this) );
        } else if ( curValue > 0.80 ) {
            sideTileEventHandlingView.setOnClickListener( new NextPageClickListener(this) );
        } else if ( curValue < 0.100 && curValue > -0.100 ) {
            sideTileEventHandlingView.setVisibility( View.GONE );
        }
        
        // Near the centre it moves the money switch's triangle. For example, with width20 = 40 px
        // and x = 10, remaining is 30 and the factor is 0.75; any |x| of 40 or more gives 0.
        if ( curValue < 0.400 && curValue > -0.400 ) {
            final float x = pageWidth * ( curValue - params.offset );
            final float remaining = width20 - Math.min( width20, Math.abs(x) );
            final float curVis2 = remaining / width20;
            moneySwitch.setTriangleTranslation(curVis2,x);
        }
    }

    /**
     * True only while the user drags; the snap logic in onPageScrolled checks it.
     */
    boolean scrolling = true;
    float previousOffset = 0;
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// dispatchTouchEvent sees the touch before child views do, so the flag is set before the
    	// info button's onClick reads it.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // check for popup hiding
            popupWasVisible = false;
            if ( currentPageHolder().popupContainer.getVisibility() == View.VISIBLE ) {
            	// tapping info must not display it
            	popupWasVisible = true;
            	
            	// tapping outside of popup must hide it
            	currentPageHolder().popupContainer.setVisibility(View.INVISIBLE);
            }
    	}

    	return super.dispatchTouchEvent( ev );
    }
    
    @Override
    public void onClick(View view) {

        switch ( view.getId() ) {
            case R.id.playnow:
                currentPage.playNowOrRegister();
                break;
            case R.id.info:
            	if ( !popupWasVisible ) {
            		// Toggles the popup when this touch did not just hide it.
            		currentPageHolder().popupContainer.setVisibility( currentPageHolder().popupContainer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE );
            	} else {
            		// this tap already hid the popup
            		popupWasVisible = false;
            	}
                break;
            case R.id.expandicon:
            case R.id.expandtext:
                // Flips the page's show-more flag and rebinds so the holder reflects it.
                currentPage.setShowMore( !currentPage.getShowMore() );
                bindPage( currentPageHolder(), currentPage );
                break;
            case R.id.showallgames:
            case R.id.showallgamesForTournament:
                // Opens the lobby for the current page's id; the int is widened to the native
                // long.
                openLobby( cppFacade, currentPage.getPageId() );
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pageOverlay.onPageScrollStateChanged(state);
        // The idle and settling states clear the flag, so snapping happens only during a drag.
        if (state == ViewPager.SCROLL_STATE_DRAGGING ) {
        	// dragging
        	scrolling = true;
        } else { 
        	scrolling = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pageOverlay.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (scrolling) {
        	// track previous offset to infer swipe direction
        	if (positionOffset < previousOffset && positionOffset < 0.4) {
        		// snap back to the current page
        		viewPager.setCurrentItem(position);
        	} else if (positionOffset > previousOffset && positionOffset > 0.6) {
        		// snap to the next page
        		viewPager.setCurrentItem(position+1);
        	}
        	previousOffset = positionOffset;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While onResume's move is pending, each selection posts a PageScrollTask with the
        // distance left. For example, pending 102 at position 101 posts (1, 101). On arrival,
        // pages are rebound and pendingPage is cleared; currentPage was already set in onResume.
        if (pendingPage != 0 ) {
            
            if ( position != pendingPage ) {
                handler.post( new PageScrollTask(this,pendingPage - position,position) );
            } else {
                refreshAllPages();
                pendingPage = 0;
            }
        } else {
            
            pageOverlay.onPageSelected(position);
            
        	// Converts the virtual pager position to a real page index.
        	int realPageIndex = position % pages.length;
        	
            // The old page is frozen before currentPage is replaced, so the call reaches the page
            // being left; the manager records the new index.
            currentPage.freezeListConnections();
            currentPage = pages[ realPageIndex ]; 
            QuickSeatManager.getInstance().selectPage( realPageIndex );
            currentPage.restoreListConnections();
            
        }
    }

    @Override
    protected void onPause() {
        // A cancelled Timer cannot be reused, which is why onResume creates a new one.
        refreshTimer.cancel();
        pauseCPPFacade( cppFacade );
        currentPage.freezeListConnections();
        super.onPause();
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean isTouch) {
        // Only user drags act. The setProgress call in updateStakes passes false, so binding does
        // not loop back here.
        if ( isTouch ) {
            // Tag 1 marks the buy-in seek bar; other tags only cause the rebind below.
            switch ( Integer.parseInt(seekBar.getTag().toString()) ) {
                case 1: { // 1 buy in
                    currentPage.getBuyInCriteria().selectValueAtIndex(value);
                }
                break;
            }
            
            bindPage( currentPageHolder(),currentPage );
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle( PokerStarsApp.getInstance().translateTag0("TXTMOB_Choose_Game") );

        resumeCPPFacade( cppFacade );
        
        // The selection comes from the manager and may differ from the pager's current page.
        int selectedIndex = QuickSeatManager.getInstance().getSelectedPageIndex();
        currentPage = pages[selectedIndex];
        currentPage.restoreListConnections();
                
        int currentItemPrecisely = viewPager.getCurrentItem();
        
        // Takes the shorter way round the ring. For example, with 5 pages, selected 4 and current
        // 0 give dir 4; since 4 > 2, dir becomes -1.
        int dir = ( selectedIndex - ( currentItemPrecisely % pages.length ) );
        if ( dir != 0 ) {
            if ( dir > ( pages.length / 2 ) ) {
                dir -= pages.length;
            }
            else if ( dir < ( -pages.length / 2 ) ) {
                dir += pages.length;
            }

            pendingPage = currentItemPrecisely + dir;
            
            // Moves one item without animation; onPageSelected then steps on until pendingPage is
            // reached.
            viewPager.setCurrentItem( dir > 0 ? ( currentItemPrecisely + 1 ) : currentItemPrecisely-1, false );
            pageOverlay.onPageSelected(selectedIndex);
        } else {
            refreshAllPages();
        }
        
        
        // money
        playMoney = QuickSeatManager.getInstance().isPlayMoney();

        QuickSeatManager.getInstance().setQuickSeatEditVisited();
        // Each resume gets a fresh timer. This 3 s fixed-rate task and the two tasks from
        // startRefreshing share it until onPause cancels it.
        refreshTimer = new Timer();
        // periodic refresh
        refreshTimer.scheduleAtFixedRate( new RefreshTask(this), 0, 3000 );         
        startRefreshing();
    }

    private native long createCPPFacade();
    private native void resumeCPPFacade( long facade );
    private native void pauseCPPFacade( long facade );
    private native void destroyCPPFacade( long facade );
    private native void runAction( int action );
    
    public final void onActionRequested() {
        // Forwards to the native action with code 1.
        runAction(1);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false consumes the search key without opening search.
        return false;
    }
    
}
