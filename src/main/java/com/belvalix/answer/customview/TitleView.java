/*
 * Shows the account's gold coins and cash balance side by side and keeps them current while
 * attached, as an AccountManager listener. Account updates always refresh the cash text at once.
 * Coin text is refreshed only while canUpdateCoin is true; otherwise a pending flag is set, and
 * the next setCanUpdateCoin(true) shows the latest balance with a pulse. showCoins remembers the
 * last shown amount, so the pulse plays only when the balance has grown.
 */
package com.belvalix.answer.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AccountManager;
import app.util.TinyRedPackManager;

import java.util.Locale;

/**
 * The page title's balance: the user's gold coins, then the red-packet (cash) balance.
 * It follows the account: a new coin balance is shown with a short pulse, unless coin updates are
 * paused (setCanUpdateCoin(false), while an answer is on its way), in which case it is shown when
 * they are allowed again. hideRedViews hides the red-packet part (dialogs showing a copy of the
 * title).
 */
public class TitleView extends LinearLayout implements AccountManager.AccountListener {

    private final TextView coinText;
    private final TextView redText;
    /**
     * Toggled through setCanUpdateCoin. While false, updateAccountInfo leaves the coin text
     * untouched.
     */
    private boolean canUpdateCoin = true;
    /**
     * Set when a coin update arrives while updates are paused. It is cleared once any path shows
     * the current balance.
     */
    private boolean coinUpdatePending = false;
    /**
     * Starts at -1, meaning no balance has been shown yet, so the first value shown never pulses.
     */
    private long shownCoins = -1;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        coinText = createText(context, Color.parseColor("#E65100"));
        // Both texts share size and padding and differ only in colour.
        redText = createText(context, Color.parseColor("#F5483B"));
        addView(coinText);
        addView(redText);
        // the red-packet part opens the tiny red packets under the title (hidden where dialogs copy the title)
        redText.setOnClickListener(v -> TinyRedPackManager.getInstance().requestData(getContext(), this, true));
    }

    private TextView createText(Context context, int color) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The 6 dp side padding is converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Shows the account's balances now.
     */
    public void updateViews() {
        AccountManager account = AccountManager.getInstance();
        // Shows the coins without a pulse and regardless of canUpdateCoin, because this is a full
        // refresh rather than a change.
        showCoins(account.getGoldCoinBalance(), false);
        // Two decimals: a cash balance of 3.5 is shown as "3.50元". The decimal mark follows the
        // default locale.
        redText.setText(String.format(Locale.getDefault(), "%.2f元", account.getCashBalance()));
        // The balance just shown is current, so any deferred coin update is dropped.
        coinUpdatePending = false;
    }

    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
        // Flushes only if an update arrived during the pause. Turning updates on with nothing
        // pending changes nothing on screen.
        if (canUpdateCoin && coinUpdatePending) {
            coinUpdatePending = false;
            // The balance is read fresh at this point rather than from the moment the update
            // arrived, so several updates during a pause produce a single pulse.
            showCoins(AccountManager.getInstance().getGoldCoinBalance(), true);
        }
    }

    public void hideRedViews() {
        redText.setVisibility(GONE);
    }

    private void showCoins(long coins, boolean animate) {
        // The text changes at once, even when no pulse follows.
        coinText.setText(coins + "金币");
        // Pulses only on an increase over a balance already shown. A drop, an unchanged value or
        // the first display is just written.
        if (animate && shownCoins >= 0 && coins > shownCoins) {
            AnimatorSet pulse = new AnimatorSet();
            // Scales from 1 to 1.3 and back to 1 on both axes over 500 ms, so the text ends at its
            // normal size.
            pulse.playTogether(ObjectAnimator.ofFloat(coinText, "scaleX", 1f, 1.3f, 1f),
                    ObjectAnimator.ofFloat(coinText, "scaleY", 1f, 1.3f, 1f));
            pulse.setDuration(500);
            pulse.start();
        }
        // Updated after the check so that the next call compares against this value.
        shownCoins = coins;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens only while attached, and removal happens in onDetachedFromWindow. The
        // updateViews call that follows catches up on changes missed while detached.
        AccountManager.getInstance().addAccountListener(this);
        updateViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AccountManager.getInstance().removeAccountListener(this);
    }

    @Override
    public void accountStateChange() {
        // A state change refreshes both balances, including coins during a pause, and clears any
        // pending coin update.
        updateViews();
    }

    @Override
    public void updateAccountInfo() {
        // Cash is never deferred. Only the coin text obeys canUpdateCoin.
        redText.setText(String.format(Locale.getDefault(), "%.2f元", AccountManager.getInstance().getCashBalance()));
        if (canUpdateCoin) {
            showCoins(AccountManager.getInstance().getGoldCoinBalance(), true);
        } else {
            // Remembers that the coin text is stale. setCanUpdateCoin(true) later reads the
            // balance again.
            coinUpdatePending = true;
        }
    }
}
