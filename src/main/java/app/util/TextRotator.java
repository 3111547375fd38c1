/*
 * Cycles through a list of texts on an AutoVerticalScrollTextView. A worker loop picks the next
 * text at a fixed interval, stores it in shared fields and posts message 200; the Handler then
 * applies that text to the view on its own thread. start launches the loop, and stop ends it and
 * drops any queued messages. A click on the view reports the index and text picked most recently.
 */
package app.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.belvalix.answer.customview.AutoVerticalScrollTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 自动滚动切换文字工具类
public class TextRotator {
    private ExecutorService executor;
    private AutoVerticalScrollTextView view;
    private boolean running;// 是否轮询
    private OnTextClickListener listener;// 滚动文字点击事件监听
    private CharSequence currentText;// 当前滚动的文字
    private long interval=1000;//轮询间隔
    /**
     * The handler is created with the object, so it is bound to the looper of the thread that
     * builds the rotator, and it holds the rotator only weakly.
     */
    private TextRotatorHandler handler=new TextRotatorHandler(this);
    private ArrayList<CharSequence> texts=new ArrayList<>();// 轮询文字列表
    private int index=0;//轮询索引
    private int currentIndex=0;//当前轮询到的索引

    public TextRotator(AutoVerticalScrollTextView view,ArrayList<CharSequence> list) {
        this.texts=list;
        this.view=view;
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onTextClick(currentIndex,currentText);
                }
            }
        });
    }

    public TextRotator setInterval(long duration){
        this.interval=duration;
        return this;
    }

    public void start(){
        running=true;
        scheduleNext();
    }

    public void stop(){
        this.running=false;
        if(executor!=null){
            // shutdownNow interrupts the worker's sleep, and the InterruptedException that follows
            // ends the loop even in the middle of an interval.
            executor.shutdownNow();
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 延迟轮询：主要是开启线程轮询载体文字，以Handler形式发送消息通知UI线程更新TextView
     */
    private void  scheduleNext(){
        Thread pollThread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(texts!=null&&texts.size()>0){
                        while (running){
                            int size=texts.size();
                            if(size==0){
                                Thread.sleep(interval);
                                continue;
                            }
                            // The modulo keeps the ever-growing index inside the list: with 3
                            // texts, index 7 gives currentIndex 1.
                            currentIndex=index%size;

                            currentText=texts.get(currentIndex);
                            index++;
                            handler.sendEmptyMessage(200);

                            Thread.sleep(interval);
                        }
                    } else {
                        // A null or empty list at start ends the worker at once and leaves running
                        // false; the size check inside the loop only matters if the list empties
                        // later.
                        running=false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        // stop shuts the executor down, so a later start builds a new single-thread executor
        // instead of submitting to a dead one.
        if(executor==null||executor.isShutdown()){
            executor= Executors.newSingleThreadScheduledExecutor();
        }
        executor.execute(pollThread);
    }

    public interface  OnTextClickListener{
        void onTextClick(int index,CharSequence text);
    }

    // Handler消息处理
    static class TextRotatorHandler extends Handler{
        private final WeakReference<TextRotator> ref;

        TextRotatorHandler(TextRotator rotator){
            this.ref =new WeakReference<>(rotator);
        }

        @Override
        public void handleMessage(final Message msg) {
            TextRotator rotator=this.ref.get();
            // Only message 200, which the worker sends after storing currentText, touches the
            // view; an empty text still triggers next() but skips setText.
            if(msg.what==200){
                rotator.view.next();
                if(!TextUtils.isEmpty(rotator.currentText)){
                    rotator.view.setText(rotator.currentText);
                }
            }
        }
    }
}
