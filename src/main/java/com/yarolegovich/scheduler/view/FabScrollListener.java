/*
 * Hides a floating action button and a menu button while content scrolls one way and shows them
 * when it scrolls back, for both RecyclerView and AbsListView. RecyclerView scrolling adds pixel
 * deltas to scrollY and acts only once the change since the last action reaches a threshold of
 * 4dp. AbsListView scrolling compares first visible positions with no threshold. Each call checks
 * the button and the menu for null before touching them.
 */
package com.yarolegovich.scheduler.view;

import android.support.v7.widget.RecyclerView;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.yarolegovich.scheduler.R;
import com.yarolegovich.scheduler.util.AppUtils;

public class FabScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

    private FloatingActionButton fab;
    private FloatingActionMenu menu;

    private int scrollY;
    private int lastScrollY;
    private int threshold;

    private int lastFirstVisibleItem;

    public FabScrollListener(FloatingActionMenu menu) {
        this.menu = menu;
        this.menu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(
                menu.getContext(), R.anim.scale_hide
        ));
        this.menu.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(
                menu.getContext(), R.anim.scale_show
        ));
        // The threshold is 4dp converted to pixels for this context.
        threshold = AppUtils.dpToPx(4.0F, menu.getContext());
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollY = scrollY + dy;
        // lastScrollY is left unchanged on this early return, so small deltas add up. Example with
        // a threshold of 8: dy 3 and 3 reach 6 and do nothing; a third 3 reaches 9 and acts, and
        // lastScrollY becomes 9.
        if (Math.abs(scrollY - lastScrollY) < threshold)
            return;
        // A growing scrollY takes the first branch and a shrinking one the second; calls depend on
        // isHidden() and isMenuButtonHidden() as well as direction.
        if (scrollY > lastScrollY) {
            if (fab != null && !fab.isHidden())
                fab.hide(true);
            if (menu != null && !menu.isMenuButtonHidden())
                menu.hideMenuButton(true);
        } else if (scrollY < lastScrollY) {
            if (fab != null && fab.isHidden())
                fab.show(true);
            if (menu != null && menu.isMenuButtonHidden())
                menu.showMenuButton(true);
        }
        lastScrollY = scrollY;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A larger first visible index hides and a smaller one shows, whatever the current state;
        // an unchanged index does nothing.
        if (firstVisibleItem > lastFirstVisibleItem) {
            if (fab != null)
                fab.hide(true);
            if (menu != null)
                menu.hideMenuButton(true);
        } else if (firstVisibleItem < lastFirstVisibleItem) {
            if (fab != null)
                fab.show(true);
            if (menu != null)
                menu.showMenuButton(true);
        }

        lastFirstVisibleItem = firstVisibleItem;
    }
}
