/*
 * A fragment dialog whose values all come from setup, which stores them in fields that
 * onCreateView reads when the view is built. onCreateView fills in the title, hint and text, shows
 * the insert link only when inserting is allowed and currentInput is non-empty, and wires cancel
 * and save. Only save reaches the callback.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaoming.R;

/**
 * 备注输入框：标题（有则显示）、提示和原有文字。保存非空内容时回调 onNoteSaved，空内容不保存。
 * canInsertInput 为 true 时可把计算器当前输入插入备注。setup 须在显示前调用。
 */
public class NoteDialog extends DialogFragment {

    private String title;
    private String hint;
    private String text;
    private String currentInput;
    private boolean canInsertInput;
    /**
     * Called without a null check when saving, so setup must pass a non-null callback.
     */
    private NoteCallback callback;

    public void setup(Context context, String title, String hint, String text, String currentInput,
                      boolean canInsertInput, NoteCallback callback) {
        this.title = title;
        this.hint = hint;
        this.text = text;
        this.currentInput = currentInput;
        this.canInsertInput = canInsertInput;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog window is created; theme 0 keeps the default dialog
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_note, container, false);
        TextView tvTitle = rootView.findViewById(R.id.tv_note_title);
        final EditText etNote = rootView.findViewById(R.id.et_note);
        TextView tvInsert = rootView.findViewById(R.id.tv_note_insert);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        etNote.setHint(hint);
        etNote.setText(text);
        // Puts the cursor after the existing text so that typing appends to it.
        etNote.setSelection(etNote.length());
        if (canInsertInput && !TextUtils.isEmpty(currentInput)) {
            tvInsert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inserts at the selection start without replacing any selection: with text
                    // abc, the cursor after a and input 1+2, the note becomes a1+2bc.
                    etNote.getText().insert(etNote.getSelectionStart(), currentInput);
                }
            });
        } else {
            tvInsert.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.tv_note_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_note_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A note of only spaces trims to empty, so save returns and the dialog stays open.
                String note = etNote.getText().toString().trim();
                if (TextUtils.isEmpty(note)) {
                    return;
                }
                callback.onNoteSaved(note);
                dismiss();
            }
        });
        return rootView;
    }

    public interface NoteCallback {
        void onNoteSaved(String note);
    }
}
