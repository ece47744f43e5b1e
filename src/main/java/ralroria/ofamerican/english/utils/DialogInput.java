/*
 * Shows a title, one text field and OK / Cancel buttons, and reports the user's choice through a
 * listener. The constructor only stores its arguments and the cancelable flag. onCreate then
 * builds the views from those values, and onClick sends each button press to the listener. The
 * caller is responsible for dismissing the dialog after OK.
 */
package ralroria.ofamerican.english.utils;

import ralroria.ofamerican.english.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog with a title, one text field and OK / Cancel. OK hands the text to click_Ok and leaves
 * the dialog open (the caller dismisses it); Cancel calls click_Cancel and closes the dialog.
 */
public class DialogInput extends Dialog implements View.OnClickListener {

    private String title;
    private String text;
    private boolean showCancel;
    private ProcessDialogInput listener;

    private EditText edInput;

    public DialogInput(Context context, String title, String text, boolean showCancel, boolean cancelable, ProcessDialogInput listener) {
        super(context);
        this.title = title;
        this.text = text;
        this.showCancel = showCancel;
        this.listener = listener;
        // This controls whether the back key or an outside tap closes the dialog, separately from
        // whether the Cancel button is shown.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView; a window feature requested after the content is set
        // makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);

        TextView tvTitle = findViewById(R.id.tvTitle);
        edInput = findViewById(R.id.edInput);
        TextView tvOk = findViewById(R.id.tvOk);
        TextView tvCancel = findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        // Pre-fills the field, so the same dialog works both for a new name and for editing an
        // existing one.
        edInput.setText(text);
        // GONE rather than INVISIBLE, so a hidden Cancel button takes up no space and OK sits
        // alone.
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvOk) {
            // Passes the text exactly as typed, including blanks, so any checking is the
            // listener's job.
            listener.click_Ok(edInput.getText().toString());
        } else if (view.getId() == R.id.tvCancel) {
            listener.click_Cancel();
            // Runs after the listener, so the listener still sees the dialog open when it reacts.
            dismiss();
        }
    }

    public interface ProcessDialogInput {
        void click_Ok(String text);

        void click_Cancel();
    }
}
