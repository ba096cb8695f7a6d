/*
 * Serves the pager one fragment per cell of a two-dimensional CardContent array whose rows may
 * differ in length. setCards swaps the whole array and tells the pager to rebuild.
 */
package com.garvezo.pulsometerforwear;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * The cards of MainActivityWear, by row and column.
 */
class GridPagerAdapter extends android.support.wearable.view.FragmentGridPagerAdapter {
    /**
     * Empty until setCards runs, so the pager sees zero rows.
     */
    private CardContent[][] cards = new CardContent[0][];

    GridPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    void setCards(CardContent[][] cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getFragment(int row, int column) {
        return cards[row][column].fragment;
    }

    @Override
    public int getRowCount() {
        return cards.length;
    }

    @Override
    public int getColumnCount(int row) {
        return cards[row].length;
    }
}
