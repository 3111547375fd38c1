/*
 * Lets the user pick one blue number from 0 to 59 in an eight-column grid, by tapping a cell or
 * with the random button, and submits it together with the red choices passed in the redList
 * argument. The chosen number lives in the text of bigNumberText, which the item click handler,
 * the submit button image and buildGuessString all read. chooseList holds the grid entries shown
 * by LotteryGuessChooseAdapter. The host activity must implement both FinishListener and
 * SubmitListener, because onAttach casts it to each. A successful submit broadcasts update_home
 * and reports success to the activity.
 */
package com.belvalix.answer.home.joy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.belvalix.answer.home.joy.CardMainFragment;
import com.belvalix.answer.home.joy.adapter.LotteryGuessChooseAdapter;
import com.belvalix.answer.home.joy.entry.LotteryGuessChooseEnter;
import com.belvalix.answer.home.joy.views.GridSpacingItemDecoration;

import app.util.ToastUtils;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNumberkBlueFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backButton;
    private boolean bigChosen = false;
    private LotteryGuessChooseAdapter guessAdapter;
    private ImageView leftButton;
    private TextView bigNumberText;
    private ImageView submitButton;
    private FinishListener finishListener;
    private List<LotteryGuessChooseEnter> chooseList;
    private List<LotteryGuessChooseEnter> redList;
    private SubmitListener submitListener;
    private RecyclerView smallGrid;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_fragment_choose_numberk_blue, container, false);
        // redList is read before the views are built and is used only when the guess string is
        // assembled.
        redList = (List<LotteryGuessChooseEnter>) getArguments().getSerializable("redList");
        initViews(view);
        return view;
    }

    private void initViews(final View view) {
        backButton = (ImageView) view.findViewById(R.id.img_back);
        leftButton = (ImageView) view.findViewById(R.id.guess_buttom_left);
        submitButton = (ImageView) view.findViewById(R.id.guess_buttom_right);
        bigNumberText = (TextView) view.findViewById(R.id.tv_choose_big);

        backButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bigNumberText.setOnClickListener(this);

        initRecyclerView(view);
        // chooseList is created in initRecyclerView, so that call must come before resetNumbers.
        resetNumbers();
        // Needs guessAdapter, which initRecyclerView creates earlier in this method.
        setItemClickListener();
    }

    private void setItemClickListener() {
        guessAdapter.setOnItemClickListener(new LotteryGuessChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LotteryGuessChooseEnter data) {
                int chooseNum = data.getChooseNum();
                String bigNumber = bigNumberText.getText().toString();
                // A tap selects only when no number is chosen yet, and deselects only when the
                // tapped number equals the chosen one. With 7 chosen, tapping 12 changes nothing
                // and tapping 7 clears it.
                if (TextUtils.isEmpty(bigNumber)) {
                    bigNumberText.setText(chooseNum + "");
                    bigNumberText.setBackgroundResource(R.drawable.guess_blue_big);
                    guessAdapter.setChosenAt(position, true);
                } else if (String.valueOf(chooseNum).equals(bigNumber)) {
                    bigNumberText.setText("");
                    bigNumberText.setBackgroundResource(R.drawable.guess_gray_big);
                    guessAdapter.setChosenAt(position, false);
                }

                // The grid refresh and the submit image update run after either branch, including
                // a tap that changed nothing.
                guessAdapter.notifyDataSetChanged();
                updateSubmitButton();
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            boolean isStart = getArguments().getBoolean("isStart");
            Logger2.debug("bobge", "blue isStart=" + isStart);
            // When the arguments carry isStart = true, every resume clears the grid and the chosen
            // number.
            if (isStart) {
                resetNumbers();
            }
        }
    }

    /**
     * Submit shows its active image only while a number is chosen.
     */
    private void updateSubmitButton() {
        String number = bigNumberText.getText().toString();
        if (TextUtils.isEmpty(number)) {
            submitButton.setImageResource(R.drawable.guess_submit_normal);
        } else {
            submitButton.setImageResource(R.drawable.guess_submit);
        }
    }

    /**
     * Replaces all 60 entries with new unselected ones, where number i is labelled "i", rather
     * than clearing flags on the old ones. It needs chooseList and bigNumberText, which initViews
     * sets up first.
     */
    public void resetNumbers() {
        chooseList.clear();
        for (int i = 0; i < 60; i++) {
            LotteryGuessChooseEnter entry = new LotteryGuessChooseEnter(i, i + "", false);
            chooseList.add(entry);
        }
        if (guessAdapter != null) {
            guessAdapter.notifyDataSetChanged();
        }
        bigNumberText.setText("");
        bigNumberText.setBackgroundResource(R.drawable.guess_gray_big);
    }

    private void initRecyclerView(View view) {
        smallGrid = view.findViewById(R.id.rlv_choose_small);
        smallGrid.setHasFixedSize(true);
        smallGrid.setFocusable(false);
        smallGrid.setFocusableInTouchMode(false);

        // Eight columns lay out the 60 cells as seven full rows plus a last row of four (60 = 7 ×
        // 8 + 4).
        GridLayoutManager smallLayout = new GridLayoutManager(getContext(), 8);
        smallGrid.addItemDecoration(new GridSpacingItemDecoration(8, getResources()
                .getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        smallGrid.setLayoutManager(smallLayout);

        chooseList = new ArrayList<>();
        guessAdapter = new LotteryGuessChooseAdapter(getContext(), chooseList, false, false);
        smallGrid.setAdapter(guessAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guess_buttom_left:
                Random r = new Random(); //随机选取号码
                // nextInt(60) yields 0 to 59, matching the grid. All flags are cleared and that
                // entry is replaced with a selected one, so a roll of 23 marks cell 23 and shows
                // 23.
                int i = r.nextInt(60);
                for (LotteryGuessChooseEnter data : chooseList) {
                    data.setChoose(false);
                }

                chooseList.set(i, new LotteryGuessChooseEnter(i, i + "", true));
                bigNumberText.setText(i + "");
                bigNumberText.setBackgroundResource(R.drawable.guess_blue_big);
                guessAdapter.notifyDataSetChanged();
                updateSubmitButton();
                break;
            case R.id.guess_buttom_right:
                // Submitting needs the activity listener; without it, the tap does nothing.
                if (submitListener != null) {
                    submitGuess();
                }
                break;
            case R.id.img_back:
                if (finishListener != null) {
                    finishListener.finish();
                }
                break;
            case R.id.tv_choose_big:
                // Tapping the big number clears the choice and rebuilds the whole grid.
                bigNumberText.setText("");
                bigNumberText.setBackgroundResource(R.drawable.guess_gray_big);
                bigChosen = false;
                resetNumbers();
                updateSubmitButton();
                break;
            default:
                break;
        }
    }

    private void submitGuess() {
        String str = buildGuessString();
        // With nothing chosen, buildGuessString returns null, so a toast is shown and no request
        // is sent.
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToast(BaseApplication.getHostContext(), "请选择一个号码", 1);
            return;
        }

        Logger2.debug("bobge", "CardMainFragment.time=" + CardMainFragment.lotteryCountdown
                + "lucky_guess_status=" + CardMainFragment.luckyGuessStatus);
        // When CardMainFragment.lotteryCountdown is below 30 and luckyGuessStatus is 1, the
        // activity is closed and no request is made. For example, 25 with status 1 closes, while
        // 25 with status 0 goes on to submit.
        if (CardMainFragment.lotteryCountdown < 30L && CardMainFragment.luckyGuessStatus == 1) {
            getActivity().finish();
            return;
        }

        HashMap params = new HashMap<>();
        // The string is built again here instead of reusing str. Both builds read the same text,
        // so they match.
        params.put("guess_number", buildGuessString());
        ((PostRequest) RetrofitHttpManager.post("http://api.example/lottery/guess_number_submit")
                .params(params))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        handleResponse(t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", 1);
                    }

                    public void handleResponse(String result) {
                        Logger2.debug("chenpu", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // optInt returns 0 for a missing code, so only an explicit 1 counts as
                            // success. Any other code shows the server's message field.
                            if (object.optInt("code") == 1) {
                                LocalBroadcastManager.getInstance(BaseApplication.getHostContext())
                                        .sendBroadcast(new Intent("update_home"));
                                if (submitListener != null) {
                                    // onSubmit is only called with true; failures show up as
                                    // toasts instead.
                                    submitListener.onSubmit(true);
                                }
                            } else {
                                String msg = object.optString("message");
                                ToastUtils.showToast(BaseApplication.getHostContext(), msg, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Returns ArrayList.toString output: the red entries' getChoose() values in redList order,
     * then the blue number prefixed with 99. Blue 7 ends the list with 997, and blue 45 ends it
     * with 9945.
     */
    private String buildGuessString() {
        String bigNumber = bigNumberText.getText().toString();
        if (TextUtils.isEmpty(bigNumber)) return null;
        List list = new ArrayList<String>();
        for (int i = 0; i < redList.size(); i++) {
            // Adding at index i appends, because the list has exactly i elements at that point.
            list.add(i, redList.get(i).getChoose());
        }
        list.add("99" + bigNumberText.getText().toString());
        return list.toString();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException if the activity does not implement that interface.
        submitListener = (SubmitListener) getActivity();
        finishListener = (FinishListener) getActivity();
    }

    @Override public String getPageName() {
        return "p_lottery_scratch_blue";
    }

    /**
     * Called by the back button, leaving the closing to the activity.
     */
    public interface FinishListener {
        void finish();
    }

    /**
     * Called once the server accepts a guess.
     */
    public interface SubmitListener {
        void onSubmit(boolean success);
    }
}
