/*
 * Lets the user pick five numbers from a grid of 60 values, 0 to 59, shown in eight columns, and
 * mirrors each pick into a row of five slots. Two lists are shared by every handler: numberOptions
 * backs the grid and chosenNumbers backs the slots, with selectedCount tracking how many slots are
 * filled. A grid tap adds or removes a number, a slot tap clears that slot, the left button fills
 * all five slots at random, and the right button hands the picks to the host activity once no slot
 * is empty. The host activity must implement both nested interfaces, because onAttach casts it to
 * each. The lists are created in the grid inits, so resetNumbers can only run once the view is
 * built.
 */
package com.belvalix.answer.home.joy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.belvalix.answer.home.joy.adapter.LotteryGuessChooseAdapter;
import com.belvalix.answer.home.joy.entry.LotteryGuessChooseEnter;
import com.belvalix.answer.home.joy.views.GridSpacingItemDecoration;

import app.util.Logger2;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChooseNumberkRedFragment extends BaseFragment implements View.OnClickListener {
    private ChooseResultListener callback;
    private FinishListener finishListener;
    private RecyclerView smallRecycler;
    private LotteryGuessChooseAdapter smallAdapter;
    /**
     * Backs the grid; after resetNumbers it holds 60 entries whose value equals their index.
     */
    private List<LotteryGuessChooseEnter> numberOptions;
    private RecyclerView bigRecycler;
    private LotteryGuessChooseAdapter bigAdapter;
    /**
     * Backs the slot row; an empty slot is an entry with value -1 and label "", which is what the
     * handlers search for and what the right button treats as unfilled.
     */
    private List<LotteryGuessChooseEnter> chosenNumbers;
    private ImageView backButton;
    private ImageView leftButton;
    private ImageView rightButton;
    /**
     * Count of filled slots in chosenNumbers, kept in step by every handler; the limit of 5
     * matches the five placeholder slots built in resetNumbers.
     */
    private int selectedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.lottery_fragment_choose_numberk_red, parent, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        backButton = v.findViewById(R.id.img_back);
        leftButton = v.findViewById(R.id.guess_buttom_left);
        rightButton = v.findViewById(R.id.guess_buttom_right);
        backButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        initSmallGrid(v);
        initBigGrid(v);
        // Must follow both grid inits, because resetNumbers fills the lists those methods create;
        // calling it earlier would hit null lists.
        resetNumbers();
        bindAdapterListeners();
    }

    /**
     * Only swaps the icon; the right-button handler checks the slots itself, so a gray icon
     * doesn't stop taps. For example, a count of 4 shows gray and a count of 5 shows red.
     */
    private void updateNextButton() {
        if (selectedCount >= 5) {
            rightButton.setImageResource(R.drawable.guess_red_next_step);
        } else {
            rightButton.setImageResource(R.drawable.guess_gray_next_step);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            boolean isStart = getArguments().getBoolean("isStart");
            Logger2.debug("dev_log", "red isStart=" + isStart);
            if (isStart) {
                // With isStart set, picks are wiped on each resume, but only while
                // getUserVisibleHint reports the page visible; a page that is not visible keeps
                // its picks.
                if (!getUserVisibleHint()) {
                    return;
                }
                resetNumbers();
            }
        }
    }

    private void bindAdapterListeners() {
        smallAdapter.setOnItemClickListener(new LotteryGuessChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LotteryGuessChooseEnter item) {
                int num = item.getChooseNum();
                if (chosenNumbers != null) {
                    // Looks for the tapped value among the slots; idx stays -1 when the value
                    // isn't placed, so the tap adds it, otherwise the tap removes it.
                    int idx = -1;
                    for (int i2 = 0; i2 < chosenNumbers.size(); i2++) {
                        if (chosenNumbers.get(i2).getChooseNum() == num) {
                            idx = i2;
                        }
                    }
                    if (idx == -1) {
                        // Fills the first placeholder, so picks appear in tap order; tapping 7 and
                        // then 12 puts 7 in slot 0 and 12 in slot 1.
                        for (int i3 = 0; i3 < chosenNumbers.size(); i3++) {
                            if (chosenNumbers.get(i3).getChooseNum() == -1) {
                                chosenNumbers.set(i3, new LotteryGuessChooseEnter(num, num + "", true));
                                break;
                            }
                        }
                        smallAdapter.setChosenAt(position, true);
                        selectedCount++;
                    } else {
                        // A placeholder goes back where the number was, leaving a gap instead of
                        // shifting later slots; the next pick fills the first gap.
                        chosenNumbers.set(idx, new LotteryGuessChooseEnter(-1, "", false));
                        smallAdapter.setChosenAt(position, false);
                        selectedCount--;
                    }
                    // Grid taps are turned off at exactly five picks and back on at any other
                    // count.
                    if (selectedCount == 5) {
                        smallAdapter.setSelectable(false);
                    } else {
                        smallAdapter.setSelectable(true);
                    }
                    updateNextButton();
                    // Both adapters are refreshed because one tap changes both lists.
                    smallAdapter.notifyDataSetChanged();
                    bigAdapter.notifyDataSetChanged();
                }
            }
        });
        bigAdapter.setOnItemClickListener(new LotteryGuessChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LotteryGuessChooseEnter item) {
                int num = item.getChooseNum();
                String chooseResult = item.getChoose();
                // Tapping a slot clears it; only a slot holding a number frees its grid cell and
                // lowers selectedCount.
                item.setChoose(false);
                if (num != -1) {
                    // The grid cell is found by the slot's label instead of by position, since
                    // slot order doesn't follow grid order.
                    smallAdapter.setChosenByLabel(chooseResult, false);
                    selectedCount--;
                }
                chosenNumbers.set(position, new LotteryGuessChooseEnter(-1, "", false));
                if (selectedCount < 5) {
                    smallAdapter.setSelectable(true);
                }
                updateNextButton();
                smallAdapter.notifyDataSetChanged();
                bigAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds both lists in place, keeping the same list objects the adapters were given in the
     * grid inits, and sets the count back to zero.
     */
    public void resetNumbers() {
        numberOptions.clear();
        // Values run 0 to 59, each stored at the index equal to its value.
        for (int i = 0; i < 60; i++) {
            numberOptions.add(new LotteryGuessChooseEnter(i, i + "", false));
        }
        if (smallAdapter != null) {
            smallAdapter.setSelectable(true);
            smallAdapter.notifyDataSetChanged();
        }
        chosenNumbers.clear();
        for (int j = 0; j < 5; j++) {
            chosenNumbers.add(new LotteryGuessChooseEnter(-1, "", false));
        }
        if (bigAdapter != null) {
            bigAdapter.notifyDataSetChanged();
        }
        selectedCount = 0;
    }

    private void initSmallGrid(View v) {
        smallRecycler = v.findViewById(R.id.rlv_choose_small);
        smallRecycler.setHasFixedSize(true);
        smallRecycler.setFocusable(false);
        smallRecycler.setFocusableInTouchMode(false);
        // Eight columns over 60 cells give seven full rows and a last row of four.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 8);
        smallRecycler.addItemDecoration(new GridSpacingItemDecoration(8, getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        smallRecycler.setLayoutManager(layoutManager);
        numberOptions = new ArrayList<>();
        smallAdapter = new LotteryGuessChooseAdapter(getContext(), numberOptions, true, false);
        smallRecycler.setAdapter(smallAdapter);
    }

    private void initBigGrid(View v) {
        bigRecycler = v.findViewById(R.id.rlv_choose_big);
        bigRecycler.setNestedScrollingEnabled(false);
        bigRecycler.setHasFixedSize(true);
        bigRecycler.setFocusable(false);
        bigRecycler.setFocusableInTouchMode(false);
        // Five columns, so the five slots sit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        bigRecycler.addItemDecoration(new GridSpacingItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.lottery_guess_big_item), true));
        bigRecycler.setLayoutManager(layoutManager);
        chosenNumbers = new ArrayList<>();
        bigAdapter = new LotteryGuessChooseAdapter(getContext(), chosenNumbers, true, true);
        bigRecycler.setAdapter(bigAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.img_back) {
            if (id == R.id.guess_buttom_left) {
                // This call yields five distinct values from 1 to 59, so 0 is never picked this
                // way.
                ArrayList<Integer> nums = randomNumbers(5, 60);
                // Old slots and old grid choices are cleared first, so the random set replaces
                // earlier picks instead of adding to them.
                chosenNumbers.clear();
                for (LotteryGuessChooseEnter item : numberOptions) {
                    item.setChoose(false);
                }
                for (int i = 0; i < nums.size(); i++) {
                    Integer n = nums.get(i);
                    chosenNumbers.add(new LotteryGuessChooseEnter(n.intValue(), "" + n, true));
                    // Grid position equals the number here, because resetNumbers adds value i at
                    // index i.
                    smallAdapter.setChosenAt(n.intValue(), true);
                }
                selectedCount = 5;
                updateNextButton();
                smallAdapter.setSelectable(false);
                smallAdapter.notifyDataSetChanged();
                bigAdapter.notifyDataSetChanged();
            } else if (id == R.id.guess_buttom_right) {
                if (callback != null) {
                    // Any slot with an empty label blocks moving on; with three picks and two
                    // placeholders, a toast is shown and onNext is not called.
                    boolean hasEmpty = false;
                    if (chosenNumbers != null) {
                        for (LotteryGuessChooseEnter item : chosenNumbers) {
                            if (TextUtils.isEmpty(item.getChoose())) {
                                hasEmpty = true;
                            }
                        }
                    }
                    if (hasEmpty) {
                        ToastUtils.showToast(BaseApplication.getHostContext(), "请选择一组号码", Toast.LENGTH_LONG);
                        return;
                    }
                    // Size is five after resetNumbers and after a random pick; the check only passes
                    // the list on in that case.
                    if (chosenNumbers.size() == 5) {
                        // The field itself is passed to the host, so the host sees the same list
                        // object this page edits.
                        callback.onNext(true, chosenNumbers);
                    }
                }
            } else {
                return;
            }
        } else if (finishListener != null) {
            finishListener.finish();
        }
    }

    // Picks `count` distinct numbers in 1..maxExclusive-1
    public ArrayList<Integer> randomNumbers(int count, int maxExclusive) {
        // Draws until count distinct nonzero values are found, rejecting 0 and repeats; count must
        // not exceed maxExclusive - 1, or the loop can't finish. For (5, 60), each draw is in
        // 0..59 and only 1..59 is kept.
        Random random = new Random();
        ArrayList<Integer> res = new ArrayList<>();
        int idx = 0;
        while (idx < count) {
            int r = random.nextInt(maxExclusive);
            if (r != 0 && !res.contains(r)) {
                // Since idx always equals the list size here, this insert appends.
                res.add(idx, r);
                idx++;
            }
        }
        return res;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that doesn't implement both interfaces makes these casts throw
        // ClassCastException.
        callback = (ChooseResultListener) getActivity();
        finishListener = (FinishListener) getActivity();
    }

    @Override
    public String getPageName() {
        // Fixed page name for this red-number picker.
        return "p_lottery_scratch_red";
    }

    /**
     * Implemented by the host activity and called when the back button is tapped.
     */
    public interface FinishListener {
        void finish();
    }

    /**
     * Implemented by the host activity; this class only ever passes true for isNext, together with
     * five filled slots.
     */
    public interface ChooseResultListener {
        void onNext(boolean isNext, List<LotteryGuessChooseEnter> chosenNumbers);
    }
}
