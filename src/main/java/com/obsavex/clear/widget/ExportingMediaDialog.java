/*
 * A non-cancelable dialog with a progress bar and a "done/total" label. setProgress may be called
 * before the dialog is created: the value is stored and applied in onCreate once the views exist.
 */
package com.obsavex.clear.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsavex.clear.R;

/**
 * Progress of an export: how many of the given number of files are done.
 */
public class ExportingMediaDialog extends Dialog {

    private int total;
    private int progress;
    private ProgressBar progressBar;
    private TextView progressTV;

    public ExportingMediaDialog(Context context, int total) {
        super(context);
        this.total = total;
        // Back presses and outside taps cannot close it, so the caller must dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exporting_media_dialog);
        progressBar = findViewById(R.id.exporting_media_progress);
        progressTV = findViewById(R.id.exporting_media_count);
        progressBar.setMax(total);
        // Replays any progress set before the views existed.
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // For example, progress 3 of total 10 shows "3/10".
            progressTV.setText(progress + "/" + total);
        }
    }
}
