/*
 * A dialog offering copy, move or cancel for a given number of files. onCreate inflates the
 * layout, puts the count into the message and routes all three buttons to onClick. Copy and move
 * call the listener, with isMove true only for move. Cancel just dismisses. The dialog stays open
 * after copy or move, so closing it is up to the listener.
 */
package com.obsavex.clear.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;

/**
 * Asks how the checked files go to the album: copy or move. The choice goes to
 * OnExportMediaSuerClick; cancel only closes the dialog.
 */
public class ExportMediaDialog extends Dialog implements View.OnClickListener {

    private int count;
    private OnExportMediaSuerClick onExportMediaSuerClick;

    public ExportMediaDialog(Context context, int count) {
        super(context);
        this.count = count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_media_dialog);
        TextView messageTV = findViewById(R.id.export_media_message);
        // The count fills the format argument of the export_media_message string resource.
        messageTV.setText(getContext().getString(R.string.export_media_message, count));
        findViewById(R.id.export_media_copy).setOnClickListener(this);
        findViewById(R.id.export_media_move).setOnClickListener(this);
        findViewById(R.id.export_media_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.export_media_cancel) {
            dismiss();
        } else if (onExportMediaSuerClick != null) {
            onExportMediaSuerClick.onClick(view.getId() == R.id.export_media_move);
        }
    }

    public void setOnExportMediaSuerClick(OnExportMediaSuerClick onExportMediaSuerClick) {
        this.onExportMediaSuerClick = onExportMediaSuerClick;
    }

    public interface OnExportMediaSuerClick {
        void onClick(boolean isMove);
    }
}
