// Stand-in for huxq17 SwipeCardsView (not served here): a stack of up to three cards inflated from
// the adapter, the top one in front. Dragging the top card sideways past a quarter of the width, or
// slideCardOut, removes it (onCardVanish) and shows the next (onShow); a tap on the top card is
// onItemClick. With retainLastCard the last card cannot be swiped away.
package com.huxq17.swipecardsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeCardsView extends FrameLayout {
    private static final int STACK = 3;

    private BaseCardAdapter adapter;
    private CardsSlideListener listener;
    private int showingIndex;
    private boolean retainLastCard;
    private boolean swipeEnabled = true;
    private View topCard;
    private float downX;
    private float downY;
    private final int touchSlop;

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseCardAdapter adapter) {
        this.adapter = adapter;
        notifyDatasetChanged(0);
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        this.listener = listener;
    }

    public void retainLastCard(boolean retain) {
        retainLastCard = retain;
    }

    public void enableSwipe(boolean enable) {
        swipeEnabled = enable;
    }

    public void notifyDatasetChanged(int index) {
        showingIndex = index;
        showCards();
        if (listener != null && adapter != null && showingIndex < adapter.getCount()) {
            listener.onShow(showingIndex);
        }
    }

    public void slideCardOut(SlideType type) {
        if (!canSlideOut()) {
            return;
        }
        int vanished = showingIndex;
        showingIndex++;
        showCards();
        if (listener != null) {
            listener.onCardVanish(vanished, type);
            if (showingIndex < adapter.getCount()) {
                listener.onShow(showingIndex);
            }
        }
    }

    private boolean canSlideOut() {
        if (adapter == null || showingIndex >= adapter.getCount()) {
            return false;
        }
        return !(retainLastCard && showingIndex == adapter.getCount() - 1);
    }

    private void showCards() {
        removeAllViews();
        topCard = null;
        if (adapter == null) {
            return;
        }
        int visible = Math.min(STACK, adapter.getCount() - showingIndex);
        float step = 8 * getResources().getDisplayMetrics().density;
        for (int i = visible - 1; i >= 0; i--) {
            final int position = showingIndex + i;
            View card = LayoutInflater.from(getContext()).inflate(adapter.getCardLayoutId(), this, false);
            adapter.onBindData(position, card);
            card.setTranslationY(i * step);
            card.setScaleX(1 - 0.05f * i);
            addView(card);
            if (i == 0) {
                topCard = card;
                card.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return swipeEnabled && topCard != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topCard == null || !swipeEnabled) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                topCard.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4f
                        && canSlideOut()) {
                    slideCardOut(dx < 0 ? SlideType.LEFT : SlideType.RIGHT);
                } else {
                    topCard.setTranslationX(0);
                }
                return true;
            default:
                return false;
        }
    }

    public enum SlideType {
        LEFT, RIGHT
    }

    public interface CardsSlideListener {
        void onShow(int index);

        void onCardVanish(int index, SlideType type);

        void onItemClick(View cardImageView, int index);
    }
}
