/*
 * Shows a full-screen dialog with one text field and a confirm button, and hands the entered text
 * to a listener the caller supplies. The caller sets the hint and listener through setInputParams
 * before the fragment builds its view. onCreateView then inflates the layout, and initViews reads
 * those fields and wires the handlers. Confirm is enabled only while the field holds non-blank
 * text, and tapping either confirm or the area above the content dismisses the dialog.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaoming.R;

public class InputDialogFragment extends DialogFragment {

    private View rootView;
    private EditText input;
    private OnInputListener listener;
    private String hint;
    private TextView confirmButton;
    private Context context;

    private void initViews(){
        input = rootView.findViewById(R.id.input);
        confirmButton = rootView.findViewById(R.id.confirm);
        input.setHint(hint);
        // Touching above the content area closes the dialog
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = rootView.findViewById(R.id.root).getTop();
                int action = event.getAction();
                int y = (int)event.getY();
                // getY is relative to rootView and getTop of R.id.root is measured from its
                // parent, so a release above the content's top edge dismisses. Returning true for
                // every event consumes ACTION_DOWN, which is what lets the later ACTION_UP arrive
                // here.
                if(action== MotionEvent.ACTION_UP&&y<top){
                    dismiss();
                }
                return true;
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input such as three spaces trims to length 0, so confirm stays
                // disabled.
                if (s.toString().trim().length()>0){
                    confirmButton.setEnabled(true);
                }else{
                    confirmButton.setEnabled(false);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The listener receives the untrimmed text, so leading and trailing spaces
                    // reach it.
                    listener.onInput(input.getText().toString());
                }
                dismiss();
            }
        });
    }


    public void setInputParams(Context context,String hint,OnInputListener listener){
        this.listener = listener;
        this.hint = hint;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resizing the window for the soft keyboard keeps the field and confirm button visible
        // while typing, and the transparent background below lets only the layout's own drawing
        // show.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.view_input_dialog,null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
        return rootView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }



    public interface OnInputListener {
        void onInput(String content);
    }
}
