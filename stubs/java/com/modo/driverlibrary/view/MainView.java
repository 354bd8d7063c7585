// Replacement of the driver library's main view helper: keeps the loading, debug and logo views.
package com.modo.driverlibrary.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainView {
    private final Activity activity;
    private ProgressBar progressBar;
    private TextView tvCurrent;
    private TextView tvMessage;
    private RelativeLayout logoBg;
    private ImageView logo;

    public MainView(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingView(ProgressBar progressBar, TextView tvCurrent, TextView tvMessage) {
        this.progressBar = progressBar;
        this.tvCurrent = tvCurrent;
        this.tvMessage = tvMessage;
    }

    public void setDebugView(TextView tvMemory, Button consoleBtn, String version) {
        if (tvMemory != null) {
            tvMemory.setText(version);
        }
    }

    public void setLogoView(RelativeLayout logoBg, ImageView logo, boolean hasNotch) {
        this.logoBg = logoBg;
        this.logo = logo;
    }

    // loading progress: plus of max, with a message
    public void showProgress(int plus, int max, String msg) {
        if (progressBar != null) {
            progressBar.setMax(max);
            progressBar.setProgress(plus);
        }
        if (tvCurrent != null && max > 0) {
            tvCurrent.setText(plus * 100 / max + "%");
        }
        if (tvMessage != null) {
            tvMessage.setText(msg);
        }
    }

    public void hideLoading() {
        View[] views = {progressBar, tvCurrent, tvMessage, logoBg, logo};
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }
}
