/*
 * Holds one SpinAndGo entry: an integer id, display strings for price, maximum prize, game and
 * long and brief descriptions, and maintenance and promo flags.
 */
package com.evtavio.pokerstars.lobby;

//##################################################################################################

public class SpinAndGoItem {
    int id;
    public String priceString, maxPrizeString, game, description, briefDescription;
    public boolean maintenance, promo;

//==============================================================================================
    public SpinAndGoItem(int id, String price, String max_prize, String game, String description,
                         String brief_description, boolean maintenance, boolean is_promo) {
        // Each argument is stored as given, with no checks, so null strings stay null. Only id is
        // package-private; the other fields are public.
        this.id = id;
        this.priceString = price;
        this.maxPrizeString = max_prize;
        this.game = game;
        this.description = description;
        this.briefDescription = brief_description;
        this.maintenance = maintenance;
        this.promo = is_promo;
    }
}

//##################################################################################################
