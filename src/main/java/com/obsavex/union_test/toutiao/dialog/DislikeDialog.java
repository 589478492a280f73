/*
 * A dialog that lists an ad's filter words by name in a plain ListView built in code. Tapping a
 * row passes the FilterWord at that position to the registered listener, if there is one, and then
 * closes the dialog. The list is read in onCreate, so it must not be null by the time the dialog
 * is shown.
 */
package com.obsavex.union_test.toutiao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom "not interested" dialog of an express ad: lists the ad's filter words; tapping one
 * reports it to the listener and closes the dialog.
 */
public class DislikeDialog extends Dialog {
    private final List<FilterWord> mList;
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> list) {
        super(context);
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names are collected in list order, so a row's position indexes the same FilterWord in
        // mList.
        List<String> names = new ArrayList<>();
        for (FilterWord word : mList) {
            names.add(word.getName());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnDislikeItemClick != null) {
                    // The lookup relies on mList still matching the names shown; changing its
                    // contents after onCreate would misalign positions.
                    mOnDislikeItemClick.onItemClick(mList.get(position));
                }
                // The dialog closes whether or not a listener is set.
                dismiss();
            }
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
