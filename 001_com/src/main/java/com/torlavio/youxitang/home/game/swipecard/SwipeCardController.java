/*
 * Drives the discover card stack through ItemTouchHelper. getMovementFlags lets only the real top
 * card be swiped, and onChildDraw passes the drag ratio to drag(). A drag by hand and a fling from
 * a button both end in swiped(), which removes the item before telling the listener. The flying
 * flag stops a second fling, and any drag by hand, while a fling animation runs. drag() restyles
 * the whole stack and the outside like and unlike buttons, so clearView calls it with ratio 0 to
 * put them all back.
 */
package com.torlavio.youxitang.home.game.swipecard;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.torlavio.youxitang.home.game.GameListAdapter;

/**
 * Lets the top card of the stack be swiped left or right, by hand or by the like and unlike
 * buttons. While a card is dragged its like or skip stamp fades in and the cards beneath move up; a
 * swiped card leaves the adapter and the listener hears its position and direction
 * (ItemTouchHelper.LEFT or RIGHT). Placeholder cards do not move.
 */
public class SwipeCardController extends ItemTouchHelper.Callback {

    public interface SwipeListener {
        void onSwiped(int position, int direction);
    }

    private final RecyclerView recyclerView;
    private final GameListAdapter adapter;
    private TextView likeView;
    private TextView unlikeView;
    private SwipeListener swipeListener;
    /**
     * True from the start of a button fling until its animation ends.
     */
    private boolean flying;

    public SwipeCardController(RecyclerView recyclerView, GameListAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    public void setLikeView(TextView likeView) {
        this.likeView = likeView;
    }

    public void setUnlikeView(TextView unlikeView) {
        this.unlikeView = unlikeView;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void swipeRight() {
        fly(ItemTouchHelper.RIGHT);
    }

    public void swipeLeft() {
        fly(ItemTouchHelper.LEFT);
    }

    /**
     * A card that still shows its defaultImg counts as a placeholder and is never the top card.
     * The null check covers a position with no view laid out.
     */
    private boolean isTopCard(RecyclerView.ViewHolder holder) {
        return holder != null && holder.getAdapterPosition() == adapter.getItemCount() - 1
                && ((GameListAdapter.GameViewHolder) holder).defaultImg.getVisibility() != View.VISIBLE;
    }

    /** Moves the top card out of the screen on its side, then takes it as swiped. */
    private void fly(final int direction) {
        // The last adapter position is the top card, matching the layout manager's order.
        final int position = adapter.getItemCount() - 1;
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (flying || !isTopCard(holder)) {
            return;
        }
        flying = true;
        float side = direction == ItemTouchHelper.RIGHT ? 1 : -1;
        drag(holder, side);
        // The card flies one full RecyclerView width out on its side in 300 ms. The end action
        // clears the rotation and stamps before the item is removed.
        holder.itemView.animate().translationX(side * recyclerView.getWidth()).setDuration(300).withEndAction(() -> {
            flying = false;
            clearView(recyclerView, holder);
            swiped(position, direction);
        }).start();
    }

    private void swiped(int position, int direction) {
        // The item is removed before the listener runs, so the listener sees the adapter without
        // the card; position is the index it had.
        adapter.removeItem(position);
        if (swipeListener != null) {
            swipeListener.onSwiped(position, direction);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // No drag directions are given. Swipes left and right are allowed only on the top card,
        // and only while no fling is running.
        return makeMovementFlags(0, !flying && isTopCard(holder) ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        // Cards are never reordered.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        swiped(holder.getAdapterPosition(), direction);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
        // The ratio reaches ±1 when the card is dragged as far as the swipe threshold. For
        // example, with a threshold of 0.5 on a 1000-pixel view, dX 250 gives 0.5, and anything
        // past 500 is clamped to 1.
        float ratio = dX / (recyclerView.getWidth() * getSwipeThreshold(holder));
        drag(holder, Math.max(-1, Math.min(1, ratio)));
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        drag(holder, 0);
    }

    /** Shows the card dragged by ratio of the way to a swipe: -1 left, 1 right. */
    private void drag(RecyclerView.ViewHolder holder, float ratio) {
        GameListAdapter.GameViewHolder card = (GameListAdapter.GameViewHolder) holder;
        // At a full ratio the card leans 15 degrees.
        card.itemView.setRotation(ratio * 15);
        adapter.setViewAlpha(card.likeView, Math.max(0, ratio));
        adapter.setViewAlpha(card.skipView, Math.max(0, -ratio));
        // The dark overlay is at most half opaque.
        adapter.setViewAlpha(card.alphaView, Math.abs(ratio) / 2);
        if (likeView != null) {
            likeView.setSelected(ratio > 0);
        }
        if (unlikeView != null) {
            unlikeView.setSelected(ratio < 0);
        }
        int count = recyclerView.getChildCount();
        // The last child is the top card, since the layout manager adds it last, so only the cards
        // beneath it are moved.
        for (int i = 0; i < count - 1; i++) {
            View below = recyclerView.getChildAt(i);
            // With three children and ratio 0.5, child 0 goes to level 1.5 (scale 0.925) and child
            // 1 to level 0.5 (scale 0.975). At ratio 1 each card reaches the place of the card
            // above it.
            float level = count - 1 - i - Math.abs(ratio);
            below.setScaleX(1 - CardSwipeConfig.SCALE_GAP * level);
            below.setScaleY(1 - CardSwipeConfig.SCALE_GAP * level);
            below.setTranslationY(CardSwipeConfig.TRANS_Y_GAP * level);
        }
    }
}
