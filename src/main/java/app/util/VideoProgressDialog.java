/*
 * A dialog with a message, a progress bar and a percentage label, which download code updates
 * through setMessage and setProgress. The views exist only after onCreate, so both setters check
 * for null. A message set before then is kept in a field and applied when the views are built.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.box.R;

public class VideoProgressDialog extends Dialog {

    private String message;
    private TextView messageView;
    private TextView percentageView;
    private ProgressBar progressBar;
    private View contentView;
    /**
     * Applied in initViews; false keeps back presses and outside taps from closing the dialog,
     * leaving the close icon as the only way out.
     */
    private boolean cancelable = true;

    public VideoProgressDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        this.cancelable = cancelable;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {

        contentView = getLayoutInflater().inflate(R.layout.dialog_video_progress, null);

        setContentView(contentView);
        setCancelable(cancelable);

        messageView = (TextView) contentView.findViewById(R.id.tvShow);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        percentageView = (TextView) contentView.findViewById(R.id.tvPercentage);
        messageView.setText(message);

        // The close icon dismisses the dialog directly, whatever the progress.
        View viewById = this.findViewById(R.id.iv_dialog_close);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setProgress(int progress) {
        // Reaching exactly 100 closes the dialog by itself; the bar and label are still updated
        // after that.
        if (progress == 100 && isShowing()) {
            dismiss();
        }

        if (progressBar != null) {
            progressBar.setProgress(progress);
        }

        if (percentageView != null) {
            percentageView.setText(progress + "%");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
