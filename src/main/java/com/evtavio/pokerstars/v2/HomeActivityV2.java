/*
 * Runs the home screen: a paging carousel of quick-seat pages, a real/play money toggle with
 * balance and deposit actions, a news panel, and license-dependent links. onCreateActivity creates
 * a native handle and sets up all views and the pager. onResume restores the selected page and
 * money mode from QuickSeatManager, seeks the pager to that page and starts a periodic Reporter
 * timer; onPause freezes the current page's connection and cancels the timer. Pager callbacks keep
 * currentPage in step with the shown position, freezing the old page's connection before restoring
 * the new one. On tablets, transformPage fades page controls and moves the money-switch triangle.
 */
package com.evtavio.pokerstars.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.ActivityAction;
import com.evtavio.pokerstars.DeviceInfoAndroid;
import com.evtavio.pokerstars.PokerStarsActivity;
import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.casino.CasinoLibManager;
import com.evtavio.pokerstars.com.R;
import com.evtavio.pokerstars.compat.DisplayHelper;
import com.evtavio.pokerstars.compat.ViewAlphaHelper;
import com.evtavio.pokerstars.lobby.ControllableViewPager;
import com.evtavio.pokerstars.lobby.PageTransformer;
import com.evtavio.pokerstars.lobby.PageTransformerParams;
import com.evtavio.pokerstars.lobby.ViewPagerOverlay;
import com.evtavio.pokerstars.room.RoomActivity;
import com.evtavio.pokerstars.sports.SportsLobbyActivity;
import com.evtavio.pokerstars.widget.NewsView;

import java.util.Timer;

public class HomeActivityV2 extends PokerStarsActivity implements View.OnClickListener, PageTransformer, ViewPager.OnPageChangeListener
{
    //----------------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------------
    long cppFacade = 0;

    LayoutInflater layoutInflater;

    ControllableViewPager viewPager;

    ViewPagerOverlay viewPagerOverlay;

    QuickSeatPagerAdapter pagerAdapter;

    /**
     * Page list from QuickSeatManager; a pager position maps to pages[position % pages.length], so
     * the list must not be empty.
     */
    QuickSeatPage[] pages;

    QuickSeatPage currentPage;

    QuickSeatPage otherPage;

    /**
     * Parallel to pages, with the same length; entries can be null, and refreshPages skips those.
     */
    QuickSeatPageHolder[] pageHolders;

    QuickSeatPageHolder currentHolder;

    /**
     * Adapter position that a multi-step seek started in onResume is heading for; 0 means no seek
     * is running, and onPageSelected then does normal selection.
     */
    int targetItem = 0;

    NewsView newsView;

    FrameLayout newsFrame;

    TextView depositView;

    TextView depositButton;

    TextView balanceView;

    TextView sessionTimerView;

    /**
     * Read from QuickSeatManager in onResume; it picks the balance string, the deposit texts and
     * icon, and which screen a deposit click opens.
     */
    boolean playMoney;

    SegmentedToggle moneySwitch;

    Timer timer;

    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING; it starts true, so scroll callbacks
     * before the first state change are treated as a drag.
     */
    boolean isDragging = true;

    /**
     * Offset from the previous drag callback, compared with the new offset to tell the drag
     * direction.
     */
    float lastOffset = 0;

    /**
     * One third of the display width in pixels, set in onCreateActivity; used for tablet padding,
     * control widths and the triangle shift.
     */
    int columnWidth;

    ViewGroup rootView;


    //----------------------------------------------------------------------------------------------
    // Native functions
    //----------------------------------------------------------------------------------------------
    private native long createCPPFacade();

    private native void resumeCPPFacade(long cppFacade);

    private native void pauseCPPFacade(long cppFacade);

    private native void destroyCPPFacade(long cppFacade);

    private native String getBalanceString(boolean playMoney);

    private native void reportMakeDepositAnalyticEvent();

    private native void reportBuyPlayChipsAnalyticEvent();

    private native void lobbyAction_activate();

    private native void selectTab(int tab);


    //----------------------------------------------------------------------------------------------
    // PokerStarsActivity overrides
    //----------------------------------------------------------------------------------------------
    protected final ActivityAction getActionType()
    {
        return ActivityAction.ACTION_HOME;
    }

    private void _chipsInfoUpdated()
    {
        // Re-reads the balance for whichever money mode is active now.
        balanceView.setText(getBalanceString(playMoney));
    }

    private void _sessionTimeUpdated(String sessionTime)
    {
        sessionTimerView.setText(sessionTime);
    }

    private void _showNews(String news)
    {
        newsView.setContent(news);
    }

    public final void onHomeTabSelected()
    {
        selectTab(1);
    }

    private void updateSectionVisibility()
    {
        // If casino or sports is available, the plain deposit link is hidden and the buttons row
        // is shown with only the available sections; otherwise only the deposit link shows. Each
        // call registers the click listeners again.
        boolean casinoAvailable = PokerStarsApp.getInstance().isCasinoAvailable();
        boolean sportsAvailable = PokerStarsApp.getInstance().isSportsAvailable();

        if (casinoAvailable || sportsAvailable)
        {
            depositView.setVisibility(View.GONE);
            rootView.findViewById(R.id.buttons).setVisibility(View.VISIBLE);

            ViewGroup casinoContainer = (ViewGroup) rootView.findViewById(R.id.casinoContainer);
            casinoContainer.setVisibility(casinoAvailable? View.VISIBLE : View.GONE );
            casinoContainer.setOnClickListener(this);

            ViewGroup sportsContainer = (ViewGroup) rootView.findViewById(R.id.sportsContainer);
            sportsContainer.setVisibility(sportsAvailable? View.VISIBLE : View.GONE );
            sportsContainer.setOnClickListener(this);
        }
        else
        {
            depositView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.buttons).setVisibility(View.GONE);
        }
    }

    public final void onAfterLayout()
    {
        // Runs the visibility check again after layout, so availability that changes later is
        // reflected.
        updateSectionVisibility();
    }

    private void openRoomActivity()
    {
        startActivity(new Intent(this, RoomActivity.class));
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState)
    {
        // The handle is created first because onPause, onResume and onDestroy pass this value to
        // native code.
        cppFacade = createCPPFacade();

        ViewGroup contentView;

        Point size = new Point();
        DisplayHelper.getDisplaySize(getWindow().getWindowManager().getDefaultDisplay(), size);
        // For example, a 1080 px wide display gives 1080 * 0.333333 = 359.99964, which is
        // truncated to 359.
        columnWidth = (int) (size.x * 0.333333);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) layoutInflater.inflate(R.layout.homeactivityv2, null);
        PokerStarsApp.getInstance().localizeView(rootView = contentView);
        setContentView(contentView);

        // pageHolders is sized from this list, and the adapter start position below divides by
        // that length.
        pages = QuickSeatManager.getInstance().getPageList();
        pageHolders = new QuickSeatPageHolder[pages.length];

        String license = PokerStarsApp.getInstance().getLicense();
        balanceView = (TextView) findViewById(R.id.balance);
        // The NET license hides the money switch and makes the balance invisible, so its space is
        // kept.
        if ("NET".equals(license))
        {
            rootView.findViewById(R.id.moneyswitch).setVisibility(View.GONE);
            balanceView.setVisibility(View.INVISIBLE);
        }

        depositView = (TextView) findViewById(R.id.deposit);
        depositView.setOnClickListener(this);

        depositButton = (TextView) findViewById(R.id.depositButton);
        // Guests also get an invisible balance.
        if(true == PokerStarsApp.getInstance().isGuest())
        {
            balanceView.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.depositContainer).setOnClickListener(this);

        sessionTimerView = (TextView) findViewById(R.id.session_timer);

        moneySwitch = (SegmentedToggle) findViewById(R.id.moneyswitch);
        // Item 0 is real money and item 1 is play money, matching the index that updateDepositUi
        // selects.
        moneySwitch.setItems(R.id.moneyswitch, new String[]{
            PokerStarsApp.getInstance().translateTag0("TXTCLI_Real_Money"),
            PokerStarsApp.getInstance().translateTag0("TXTCLI_Play_Money") });
        moneySwitch.setSelectionListener(new MoneySwitchListener(this));
        if ("NET".equals(license))
            moneySwitch.setVisibility(android.view.View.GONE);

        // playMoney still has its default of false here, so the real-money texts show until
        // onResume reads the stored mode.
        updateDepositUi();

        TextView responsibleButton = (TextView) findViewById(R.id.responsible);
        responsibleButton.setOnClickListener(this);
        responsibleButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Only one of the following branches runs: IT, ES and FR show the responsible link, BE
        // shows the help button, DK and EE show the session timer, and every other license shows a
        // spacer.
        View btnAideAuXJoueurs = rootView.findViewById(R.id.beAideAuxJoursButton);
        btnAideAuXJoueurs.setOnClickListener(this);
        // Responsible goes here
        if ("IT".equals(license) || "ES".equals(license) || "FR".equals(license))
        {
            responsibleButton.setVisibility(View.VISIBLE);
        }
        else if ("BE".equals(license))
        {
            btnAideAuXJoueurs.setVisibility(View.VISIBLE);
        }
        // Session timer goes here
        else if ("DK".equals(license) || "EE".equals(license))
            sessionTimerView.setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.responsible_spacer).setVisibility(View.VISIBLE);

        // Store the frame
        newsFrame = (FrameLayout) findViewById(R.id.newsview);
        viewPager = (ControllableViewPager) findViewById(R.id.viewpager);

        // 10 dp in pixels; for example, at density 2.0 this is 20 px.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // Initialise the overlay
        viewPagerOverlay = (ViewPagerOverlay) findViewById(R.id.viewpageroverlay);
        // The overlay gets an array of pages.length null entries, one per page.
        viewPagerOverlay.setItems(new String[pages.length]);

        // With clipping off, the neighbouring pages drawn in the padding area stay visible beside
        // the centred page.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);

        pagerAdapter = new QuickSeatPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Start near the middle of the repeated page range so the pager can scroll both ways
        int repeatCount = 1073741823 / pagerAdapter.activity.pageHolders.length;
        // The start item is a multiple of the page count, so page 0 shows first; with 4 pages,
        // 1073741823 / 4 = 268435455 and the start item is 1073741820. With zero pages, the
        // integer division throws ArithmeticException.
        viewPager.setCurrentItem(repeatCount * pagerAdapter.activity.pageHolders.length);
        viewPager.setOnPageChangeListener(this);
        viewPager.setScrollDuration(250);

        // Page layout depends on the device type
        if(DeviceInfoAndroid.getInstance()._isTablet())
        {
            // The centred page fills the middle third, and the side thirds show the neighbours;
            // the negative margin makes pages overlap by 2 * offset. transformPage is registered
            // only in this branch.
            viewPager.setPadding(columnWidth, 0, columnWidth, 0);
            viewPager.setPageMargin(-2 * offset);
            PageTransformerParams pageTransformerParams = new PageTransformerParams();
            pageTransformerParams.transformer = this;
            viewPager.setPageTransformer(pageTransformerParams);
        }
        else
        {
            // On phones, with offset 20 px, this gives 60 px side padding and a 40 px gap between
            // pages.
            viewPager.setPadding(3 * offset, 0, 3 * offset, 0);
            viewPager.setPageMargin(2 * offset);
        }

        if(DeviceInfoAndroid.getInstance()._isTablet())
        {
            // Size the controls to the column width
            LinearLayout layout = (LinearLayout) findViewById(R.id.moneyswitch);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // These widths line the money switch, buttons row and deposit button up with the
            // centre page column.
            params.width = columnWidth;

            layout = (LinearLayout) findViewById(R.id.buttons);
            params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.width = columnWidth;

            Button button = (Button) findViewById(R.id.deposit);
            params = (LinearLayout.LayoutParams) button.getLayoutParams();
            params.width = columnWidth;
        }

        // Runs after depositView and rootView are set, since both are used inside.
        updateSectionVisibility();

        // Acts on the launch intent that onCreate stored.
        handleViewIntent();

        // Navigate to the room activity.
        if (((((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) || getIntent().getBooleanExtra("fromNotification", false))) && PokerStarsApp.getInstance().hasOpenedTables())
        {
            overridePendingTransition(0, 0);
            openRoomActivity();
        }
    }

    @SuppressLint("DefaultLocale")
    private void handleViewIntent()
    {
        // Reads the stored launch intent; a VIEW intent with data is either passed on as a deep
        // link, with news then blocked, or triggers the lobby action when links cannot be handled
        // yet.
        Intent intent = PokerStarsApp.getInstance().getLaunchIntent();
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
        {
            if (PokerStarsApp.getInstance().canHandleLinks())
            {
                PokerStarsApp.getInstance().handleDeepLink(intent.getData(), intent.getBooleanExtra("pushNotification", false));
                setBlockNews(true);
            }
            else
            {
                lobbyAction_activate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
        {
            // Stored before the base class runs, so that handleViewIntent can find it during
            // creation.
            PokerStarsApp.getInstance().setLaunchIntent(intent);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // A value of 0 means no native handle was created, so there is nothing to destroy.
        if (cppFacade != 0)
        {
            destroyCPPFacade(cppFacade);
        }

        super.onDestroy();
    }

    final void updateDepositUi()
    {
        // The switch index, deposit texts, balance and button icon all follow playMoney, so call
        // this after playMoney changes.
        moneySwitch.setSelectedItem(playMoney ? 1 : 0);

        depositView.setText(PokerStarsApp.getInstance().translateTag0(playMoney ? "TXTCLI_Buy_Play_Chips" : "TXTCLI_Make_a_Deposit"));
        balanceView.setText(getBalanceString(playMoney));

        depositButton.setText(PokerStarsApp.getInstance().translateTag0(playMoney ? "TXTCLI_Buy_Chips" : "TXTCLI_Deposit"));
        // Set the image here

        int drawable = playMoney ? R.drawable.homeicon_buy_chips : R.drawable.homeicon_cashier;
        depositButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawable), null, null);
    }

    final void refreshPages()
    {
        // Rebinds each holder that exists to the page at the same index.
        for(int i = 0; i < pages.length; i++)
        {
            if (pageHolders[i] != null)
            {
                bindPageHolder(pageHolders[i], pages[i]);
            }
        }
    }


    @Override
    public void updateUrl(String placeholder, String type, String url)
    {
        // Uses the same type key that the responsible button passes to getResolveURL; such URLs
        // open in the in-app web activity.
        if ("mc_responsible".equals(type))
        {
            PokerStarsApp.getInstance()._startWebActivity(url, false, false);
        }
        else
            super.updateUrl(placeholder, type, url);
    }

    private static void bindPageHolder(QuickSeatPageHolder holder, QuickSeatPage quickSeatPage)
    {
        // getActionTitle must not return null, because its length is read. An empty title makes
        // the button invisible but keeps its space.
        View content = holder.view;

        // Set the values here
        TextView text1 = (TextView) content.findViewById(R.id.text1);
        text1.setText(quickSeatPage.getTitle());

        TextView text2 = (TextView) content.findViewById(R.id.text2);
        text2.setText(quickSeatPage.getFilterDescription1());

        TextView text3 = (TextView) content.findViewById(R.id.text3);
        text3.setText(quickSeatPage.getFilterDescription2());

        TextView playnow = (TextView) content.findViewById(R.id.playnow);

        String action = quickSeatPage.getActionTitle();
        playnow.setText(action);
        playnow.setVisibility(action.length() > 0 ? View.VISIBLE : View.INVISIBLE);

        // Action type 1 gets the red background, and any other type gets the green one.
        if(quickSeatPage.getActionType() == 1)
            playnow.setBackgroundResource(R.drawable.red_buttonv2_enabled_always);
        else
            playnow.setBackgroundResource(R.drawable.green_buttonv2_enabled_always);
    }

    //----------------------------------------------------------------------------------------------
    // Page change listener overrides
    //----------------------------------------------------------------------------------------------
    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Any state other than dragging, such as settling or idle, ends the snapping that
        // onPageScrolled does.
        viewPagerOverlay.onPageScrollStateChanged(state);

        if (ViewPager.SCROLL_STATE_DRAGGING == state)
        {
            isDragging = true;
        }
        else
        {
            isDragging = false;
        }
    }

    @Override
    public void onPageScrolled(int pos, float offset, int offsetPixels)
    {
        viewPagerOverlay.onPageScrolled(pos, offset, offsetPixels);

        // While dragging, the pager snaps early. For example, lastOffset 0.55 and offset 0.65 go
        // to pos + 1, and lastOffset 0.45 and offset 0.35 go back to pos; between 0.4 and 0.6
        // nothing happens.
        if (isDragging)
        {
            if (offset < lastOffset && offset < 0.4)
            {
                viewPager.setCurrentItem(pos);
            }
            else if (offset > lastOffset && offset > 0.6)
            {
                viewPager.setCurrentItem(pos + 1);
            }
            lastOffset = offset;
        }
    }

    @Override
    public void onPageSelected(final int position)
    {
        // During a seek, each selection posts a PageSeekRunnable with the remaining distance.
        // Following the resume example, target 1073741825 and selected 1073741824 post a distance
        // of 1. When the target is reached, the pages are rebound and the seek ends. The overlay
        // and currentPage are not touched here, because onResume has set them.
        if (targetItem != 0)
        {
            if (position != targetItem)
            {
                rootView.post(new PageSeekRunnable(this, targetItem - position, position));
            }
            else
            {
                refreshPages();
                targetItem = 0;
            }
        }
        else
        {
            viewPagerOverlay.onPageSelected(position);

            // For example, with 4 pages, position 1073741822 maps to page 2.
            int realPage = position % pages.length;

            // Freeze the current active connection
            if (currentPage != null)
            {
                // The old page is frozen before the new one is restored, so only one page's
                // connection is active at a time.
                currentPage.freezeActiveConnection();
            }

            currentPage = pages[realPage];
            // Recording the index lets onResume restore the same page.
            QuickSeatManager.getInstance().selectPage(realPage);

            // Resume the page's active connection.
            currentPage.restoreActiveConnection();
        }
    }

    @Override
    protected void onPause()
    {
        // Clear the news content
        _showNews("");

        // currentPage must be set, which onResume does before any pause.
        pauseCPPFacade(cppFacade);
        currentPage.freezeActiveConnection();
        super.onPause();
        // A cancelled Timer cannot be reused, so onResume creates a new one.
        if (timer != null)
        {
            timer.cancel();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumeCPPFacade(cppFacade);

        int selectedIndex = QuickSeatManager.getInstance().getSelectedPageIndex();
        // The stored index decides which page's connection resumes, even before the pager has
        // moved to it.
        currentPage = pages[selectedIndex];
        currentPage.restoreActiveConnection();

        // Set the play money setting here.
        playMoney = QuickSeatManager.getInstance().isPlayMoney();
        QuickSeatManager.getInstance().setPlayMoney(playMoney);

        updateDepositUi();

        int curr = viewPager.getCurrentItem();
        int shownIndex = curr % pages.length;
        // The distance from the page shown to the stored page. If it is not zero, the pager moves
        // one step without animation and onPageSelected continues the seek. For example, with 3
        // pages, curr 1073741823 (page 0) and selectedIndex = 2, targetItem becomes 1073741825 and curr moves
        // to 1073741824.
        int distance = selectedIndex - shownIndex;

        if (distance != 0)
        {
            targetItem = curr + distance;
            if (distance > 0)
            {
                curr = curr + 1;
            }
            else
            {
                curr = curr - 1;
            }
            // This moves one step without animation; onPageSelected then continues toward
            // targetItem.
            viewPager.setCurrentItem(curr, false);
            viewPagerOverlay.onPageSelected(selectedIndex);
        }
        else
        {
            refreshPages();
        }

        timer = new Timer();
        // Reporter runs at once and then every 2000 ms on the Timer's own thread, until onPause
        // cancels it.
        timer.scheduleAtFixedRate(new Reporter(this), 0, 2000);
    }

    @Override
    public boolean onSearchRequested()
    {
        // Returning false blocks the search UI on this screen.
        return false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Each start creates a new NewsView, and onStop removes and destroys it. If its database
        // is unavailable, the frame is made invisible but keeps its space.
        newsView = new NewsView(new ContextWrapper(this));
        newsFrame.addView(newsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (newsView.isDatabaseUnavailable())
        {
            newsFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop()
    {
        newsFrame.removeAllViews();
        // The view is removed from the frame first, then stopped and destroyed before the base
        // onStop runs.
        newsView.stopLoading();
        newsView.destroy();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent newIntent)
    {
        super.onNewIntent(newIntent);

        //Intent may contain URL
        if (Intent.ACTION_VIEW.equals(newIntent.getAction()) && newIntent.getData() != null)
        {
            PokerStarsApp.getInstance().setLaunchIntent(newIntent);
        }

        // This follows the same steps as onCreate and onCreateActivity, so a reused activity
        // handles deep links and history launches too.
        handleViewIntent();

        // Navigate to the room activity.
        if (((((newIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) || newIntent.getBooleanExtra("fromNotification", false))) && PokerStarsApp.getInstance().hasOpenedTables())
        {
            overridePendingTransition(0, 0);
            openRoomActivity();
        }
    }

    protected native void setBlockNews(boolean block);

    @Override
    public void onClick(View button)
    {
        switch (button.getId())
        {
            case R.id.tile:

                startActivity(new Intent(this, QuickSeatActivity.class));
                break;

            case R.id.deposit:
            case R.id.depositContainer:

                // A deposit click in play-money mode opens the free chips screen; in real-money
                // mode it opens the cashier. Each path logs its own analytics event.
                if (playMoney)
                {
                    PokerStarsApp.getInstance().openFreemium();
                    reportBuyPlayChipsAnalyticEvent();
                }
                else
                {
                    PokerStarsApp.getInstance().openCashier();
                    reportMakeDepositAnalyticEvent();
                }
                break;

            case R.id.casinoContainer:
            case R.id.casinoButton:
                // Open the casino screen
                CasinoLibManager.getInstance().openCasinoScreen();
                break;

            case R.id.sportsContainer:
            case R.id.sportsButton:
               // Open the sports lobby
               startActivity(new Intent(this, SportsLobbyActivity.class));
               break;

            case R.id.responsible:

                // The resolved URL comes back through updateUrl with the same type.
                PokerStarsApp.getInstance().getResolveURL("mc_responsible", "mc_responsible");
                break;

            case R.id.beAideAuxJoursButton:

                PokerStarsApp.getInstance().resolveOpenURLExternal("aide-aux-jouers");

                break;

            case R.id.playnow:
                // Acts on the page that was selected last.
                currentPage.playNowOrRegister();
                break;
            default:
                break;
        }
    }

    @Override
    public final void transformPage(View view, float pagePosition, PageTransformerParams pageTransformerParams)
    {
        // 20 dp in pixels, which is also the distance at which the triangle fades out completely.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // position is 0 for the centred page and about ±1 for its neighbours. alpha = |1 -
        // |position||, so 0 gives 1 and 0.95 gives 0.05, which is then hidden.
        float position = pagePosition -1;

        float alpha = Math.abs(1 - Math.abs(position));

        Button button = (Button) view.findViewById(R.id.playnow);
        ImageView pencil = (ImageView) view.findViewById(R.id.v2_icon_pencil);

        // Below 0.1, the controls are hidden and get no clicks. For example, position 0.85 gives
        // alpha 0.15 and stays shown, while 0.92 gives 0.08 and is hidden.
        if (alpha < 0.1)
        {
            alpha = 0;
            button.setVisibility(View.INVISIBLE);
            pencil.setVisibility(View.INVISIBLE);
        }
        else
        {
            button.setVisibility(View.VISIBLE);
            pencil.setVisibility(View.VISIBLE);
        }
        ViewAlphaHelper.setAlpha(button, alpha);
        ViewAlphaHelper.setAlpha(pencil, alpha);

        // Beyond ±0.8 a page counts as the left or right neighbour; everything nearer counts as
        // the centre. A new listener is set on each transform call.
        if (position < -0.8)
        {
            view.setOnClickListener(new LeftPageClickListener(this));
        }
        else if (position > 0.8)
        {
            view.setOnClickListener(new RightPageClickListener(this));
        }
        else
        {
            view.setOnClickListener(new CenterPageClickListener(this));
        }

        // Near the centre, the money-switch triangle follows the page. For example, with 20 dp =
        // 40 px, columnWidth 359 and a 0.05 shift, shift = 17.95, remaining = 22.05 and
        // triangleAlpha = 0.55. triangleAlpha falls to 0 once |shift| reaches 40 px.
        if (position < 0.4 && position > -0.4)
        {
            // pageTransformerParams.offset is taken away from position before it is scaled to
            // pixels. Outside ±0.4, the triangle keeps its last values.
            float shift = (position - pageTransformerParams.offset) * columnWidth;
            float remaining = Math.abs(shift);
            remaining = Math.min(offset, remaining);
            remaining = offset - remaining;
            float triangleAlpha = remaining / offset;
            moneySwitch.setTriangleTranslation(triangleAlpha, shift);
        }
    }
}
