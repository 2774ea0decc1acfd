/*
 * Dialog version of the gender choice, built on BaseDialog. onCreate sets its own layout and wires
 * the male, female and cancel entries, and setListener supplies the receiver of the choice. Every
 * tap dismisses the dialog first; the cancel entry has no case in the switch, so it only closes
 * it.
 */
package com.belvaza.ui.activity.mysetting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.widget.BaseDialog;

public class GenderSelectDialog extends BaseDialog implements View.OnClickListener {

    private TextView maleView;
    private TextView femaleView;
    private TextView cancelView;

    private GenderSelectListener listener;

    protected GenderSelectDialog(Context context) {
        super(context);
    }

    /**
     * Can be set or replaced at any time before a tap; with null, the entries only close the
     * dialog.
     */
    public void setListener(GenderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch so the dialog closes even when the listener opens another screen.
        dismiss();
        switch (v.getId()) {
        case R.id.tvMale:
            if (listener != null) {
                listener.onMaleSelected();
            }
            break;
        case R.id.tvFemale:
            if (listener != null) {
                listener.onFemaleSelected();
            }
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sex_select;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex_select);
        maleView = (TextView) findViewById(R.id.tvMale);
        maleView.setOnClickListener(this);
        femaleView = (TextView) findViewById(R.id.tvFemale);
        femaleView.setOnClickListener(this);
        // The cancel id comes from the common library's R class, not the R imported here, so the
        // layout must define that id for the next line to work.
        cancelView = (TextView) findViewById(com.belvaza.common.lib.R.id.tvCancel);
        cancelView.setOnClickListener(this);
    }

    public static interface GenderSelectListener {
        public void onMaleSelected();

        public void onFemaleSelected();
    }
}
