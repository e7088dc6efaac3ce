/*
 * Computes the pixel geometry of a poker table screen from a window size and screen density, and
 * stores every result in public fields for other code to read. applyLayout first picks a base
 * table size and header height, using the exact 1024x768 window as one case and everything else as
 * the other. It then derives one scale factor that fits the table below the header, and multiplies
 * fixed base-unit sizes by it. The header pieces are instead sized as fractions of the header
 * height. Each call overwrites all the fields, so values read before the first call are unset.
 */
package com.evtavio.pokerstars;

import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Class for performing game layout.
 */
public class ScreenLayout
{
    /**
     * Besides holding the support address, applyLayout later compares this value to choose the
     * object sizes, so that choice tracks the window-size branch only while the two addresses
     * differ.
     */
    public String supportEmail;
    /**
     * Converts base table units to window pixels; it is exactly 1 for a 1024x768 window, since 768
     * - 64 = 704 matches the table height.
     */
    public float scale;

    public String layoutVariant;
    public int tableWidth, tableHeight, headerHeight;
    public int buttonX, buttonY, seatY, chatX;
    /**
     * These Rect objects are created once, and applyLayout writes their edges in place, so code
     * holding these arrays sees the new values after each call.
     */
    public Rect[] lowerSeatRects = new Rect[] {new Rect(), new Rect(), new Rect(), new Rect()};
    public Rect[] lowerButtonRects = new Rect[] {new Rect(), new Rect()};
    public Rect[] upperSeatRects = new Rect[] {new Rect(), new Rect(), new Rect(), new Rect()};
    public Rect[] upperButtonRects = new Rect[] {new Rect(), new Rect()};

    public int headerSize, headerWidth, cornerRadius;
    public float borderWidth;
    public int borderPadding;

    public int scaledWidth, scaledHeight;
    public int boardWidth, boardHeight, cardSpacingX, cardSpacingY;
    public int potWidth, potHeight;
    public int dealerOffsetX, dealerOffsetY;
    public int chatWidth, chatHeight, chatRightMargin, chatBottomMargin;
    public int sliderWidth, sliderHeight, sliderRightMargin, sliderBottomMargin;
    public int touchLeft, touchRight, touchTop, touchBottom;

    /**
     * For any window other than 1024x768, this needs DeviceInfoAndroid.getInstance() to return an
     * instance, because its large-screen flag is read.
     */
    public void applyLayout(int densityDpi, int windowWidth, int windowHeight)
    {
        // Game table dimensions.
        if (windowWidth == 1024 && windowHeight == 768)
        {
            // iPad
            supportEmail = "ipad@mail.example";
            layoutVariant = "default";
            headerHeight = 64;
            tableWidth = 1024;
            tableHeight = 704;
        }
        else
        {
            // Android
            if (DeviceInfoAndroid.getInstance()._isLargeScreen())
            {
                supportEmail = "android-tablet@mail.example";
                layoutVariant = "default";
            }
            else
            {
                supportEmail = "android@mail.example";
                layoutVariant = "large";
            }
            // The test is strictly greater than, so a density of exactly 280 dpi still gets the 64
            // pixel header.
            headerHeight = densityDpi > DisplayMetrics.DENSITY_280 ? 96 : 64;
            tableWidth = 800;
            tableHeight = 416;
        }

        // Generic table scale.
        scale = Math.min(windowWidth * 1.0f / tableWidth, (windowHeight - headerHeight) * 1.0f / tableHeight);
        // The scale computed above is the smaller of the width and height ratios, so the whole
        // table fits. For example, 1600x960 at 320 dpi gives a header of 96, ratios 2.0 and
        // 864/416 ≈ 2.077, and a scale of 2.0, so the table is 1600x832.
        scaledWidth = Math.round(tableWidth * scale);
        scaledHeight = Math.round(tableHeight * scale);

        // Object scaling and positioning.
        if (supportEmail.equals("ipad@mail.example"))
        {
            // This branch is reached only with a scale of 1, so these base sizes are the final
            // pixel sizes.
            boardWidth = Math.round(505 * scale);
            boardHeight = Math.round(92 * scale);
            cardSpacingX = Math.round(1 * scale);
            cardSpacingY = Math.round(1 * scale);
            potWidth = Math.round(520 * scale);
            potHeight = Math.round(112 * scale);
            dealerOffsetX = Math.round(-5 * scale);
            dealerOffsetY = Math.round(-8 * scale);
            chatX = Math.round(200 * scale);
            buttonX = Math.round(500 * scale);
            buttonY = Math.round(200 * scale);
            seatY = Math.round(824 * scale);
        }
        else
        {
            boardWidth = Math.round(414 * scale);
            boardHeight = Math.round(72 * scale);
            cardSpacingX = Math.round(3 * scale);
            cardSpacingY = Math.round(3 * scale);
            potWidth = Math.round(420 * scale);
            potHeight = Math.round(78 * scale);
            dealerOffsetX = 0;
            dealerOffsetY = Math.round(-5 * scale);
            chatX = Math.round(80 * scale);
            buttonX = Math.round(280 * scale);
            buttonY = Math.round(180 * scale);
            seatY = Math.round(620 * scale);
        }

        // Chat and bet slider sit in the table's bottom-right corner.
        chatWidth = Math.round(260 * scale);
        chatHeight = Math.round(96 * scale);
        chatRightMargin = Math.round(8 * scale);
        chatBottomMargin = Math.round(8 * scale);
        sliderWidth = Math.round(300 * scale);
        sliderHeight = Math.round(96 * scale);
        sliderRightMargin = Math.round(8 * scale);
        sliderBottomMargin = Math.round(8 * scale);

        // A swipe between tables may start anywhere on the page above the chat and slider row.
        touchLeft = 0;
        touchRight = windowWidth;
        touchTop = 0;
        // Continuing the 1600x960 example: the slider height is 192 and its margin is 16, so
        // touchBottom = 960 - 96 - 192 - 16 = 656.
        touchBottom = windowHeight - headerHeight - sliderHeight - sliderBottomMargin;

        // Header dimensions, scaled relative to a 64 pixel header.
        headerSize = headerHeight;
        // These use integer arithmetic on the header height. A 96 pixel header gives a width of
        // 192, a radius of 30, and a border and padding of 24.
        headerWidth = headerSize * 128 / 64;
        cornerRadius = headerSize * 20 / 64;
        // The product is divided as an int before it is widened to float, so any fraction is
        // dropped.
        borderWidth = headerSize * 16 / 64;
        borderPadding = headerSize * 16 / 64;

        // upper left button
        upperButtonRects[0].top = headerSize * 13 / 64;
        // The upper row ends at 33/64 of the header, exactly where the lower row starts. With a 96
        // pixel header, the upper row spans 19 to 49 and the lower row spans 49 to 79.
        upperButtonRects[0].bottom = headerSize * 33 / 64;
        upperButtonRects[0].left = headerSize * 37 / 64;
        upperButtonRects[0].right = headerSize * 57 / 64;
        // upper right button
        upperButtonRects[1].top = headerSize * 13 / 64;
        upperButtonRects[1].bottom = headerSize * 33 / 64;
        upperButtonRects[1].left = headerSize * 70 / 64;
        upperButtonRects[1].right = headerSize * 90 / 64;

        // lower left button
        lowerButtonRects[0].top = headerSize * 33 / 64;
        lowerButtonRects[0].bottom = headerSize * 53 / 64;
        lowerButtonRects[0].left = headerSize * 37 / 64;
        lowerButtonRects[0].right = headerSize * 57 / 64;
        // lower right button
        lowerButtonRects[1].top = headerSize * 33 / 64;
        lowerButtonRects[1].bottom = headerSize * 53 / 64;
        lowerButtonRects[1].left = headerSize * 70 / 64;
        lowerButtonRects[1].right = headerSize * 90 / 64;

        // upper seat 1
        upperSeatRects[0].top = headerSize * 13 / 64;
        upperSeatRects[0].bottom = headerSize * 33 / 64;
        // Each seat is 20 units wide and starts 24 units after the previous one: 18, 42, 66 and
        // 90.
        upperSeatRects[0].left = headerSize * 18 / 64;
        upperSeatRects[0].right = headerSize * 38 / 64;
        // upper seat 2
        upperSeatRects[1].top = headerSize * 13 / 64;
        upperSeatRects[1].bottom = headerSize * 33 / 64;
        upperSeatRects[1].left = headerSize * 42 / 64;
        upperSeatRects[1].right = headerSize * 62 / 64;
        // upper seat 3
        upperSeatRects[2].top = headerSize * 13 / 64;
        upperSeatRects[2].bottom = headerSize * 33 / 64;
        upperSeatRects[2].left = headerSize * 66 / 64;
        upperSeatRects[2].right = headerSize * 86 / 64;
        // upper seat 4
        upperSeatRects[3].top = headerSize * 13 / 64;
        upperSeatRects[3].bottom = headerSize * 33 / 64;
        upperSeatRects[3].left = headerSize * 90 / 64;
        upperSeatRects[3].right = headerSize * 110 / 64;

        // lower seat 1
        lowerSeatRects[0].top = headerSize * 33 / 64;
        lowerSeatRects[0].bottom = headerSize * 53 / 64;
        lowerSeatRects[0].left = headerSize * 18 / 64;
        lowerSeatRects[0].right = headerSize * 38 / 64;
        // lower seat 2
        lowerSeatRects[1].top = headerSize * 33 / 64;
        lowerSeatRects[1].bottom = headerSize * 53 / 64;
        lowerSeatRects[1].left = headerSize * 42 / 64;
        lowerSeatRects[1].right = headerSize * 62 / 64;
        // lower seat 3
        lowerSeatRects[2].top = headerSize * 33 / 64;
        lowerSeatRects[2].bottom = headerSize * 53 / 64;
        lowerSeatRects[2].left = headerSize * 66 / 64;
        lowerSeatRects[2].right = headerSize * 86 / 64;
        // lower seat 4
        lowerSeatRects[3].top = headerSize * 33 / 64;
        lowerSeatRects[3].bottom = headerSize * 53 / 64;
        lowerSeatRects[3].left = headerSize * 90 / 64;
        lowerSeatRects[3].right = headerSize * 110 / 64;
    }
}
