/*
 * Dialog for choosing male, female or secret through radio buttons, which also shows how many
 * changes remain. Callers must set the remaining count, the current value and a close listener
 * before the view is created, because onViewCreated reads them only once. Values are coded 1 for
 * male, 2 for female and 0 for anything the listener doesn't map. With fewer than one change left,
 * the count is hidden, the close button's text is replaced, and no change listener is attached, so
 * getSex keeps the value given to setSex.
 */
package com.torlavio.youxitang.home.user.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.view.BaseDialogFragment;

/**
 * 修改性别的Dialog
 */

public class SexDialog extends BaseDialogFragment {

    private TextView closeButton;
    private View.OnClickListener closeListener;
    private TextView editTimesText;
    //修改性别的次数
    private int editTimes;
    //当前选择的性别
    private int sex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_change_sex, container, false);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = (TextView) view.findViewById(R.id.dialog_btn_close);
        editTimesText = (TextView) view.findViewById(R.id.edit_times);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.RadioGroup);
        // Zero or a negative count takes this branch.
        if (editTimes < 1) {
            editTimesText.setVisibility(View.GONE);
            closeButton.setText("可修改性别机会不足");
        } else {
            String text = String.format(getResources().getString(R.string.edit_sex_times), String.valueOf(editTimes));
            SpannableString spannableText = new SpannableString(text);
            int color = getResources().getColor(R.color.T19_2);
            // The count is formatted into edit_sex_times, and one character at the first place its
            // digits appear gets the T19_2 colour. For example, a count of 3 colours that "3".
            int index = text.indexOf(String.valueOf(editTimes));
            spannableText.setSpan(new ForegroundColorSpan(color), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editTimesText.setText(spannableText);

            // Keeps sex in step with the radio group, and getSex returns whatever this listener
            // last set.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                    if (checkId == R.id.male_radio) {
                        sex = 1;
                    } else if (checkId == R.id.female_radio) {
                        sex = 2;
                    } else {
                        sex = 0;
                    }
                }
            });
        }

        // This runs in both branches. Any value other than 1 or 2 checks the secret option.
        switch (sex) {
            case 1:
                radioGroup.check(R.id.male_radio);
                break;
            case 2:
                radioGroup.check(R.id.female_radio);
                break;
            default:
                radioGroup.check(R.id.secret_radio);
        }
        // A listener set after the view is created is not attached.
        if (closeListener != null) {
            closeButton.setOnClickListener(closeListener);
        }

    }

    public int getSex() {
        return sex;
    }

    public void setEditTimes(int editTimes) {
        this.editTimes = editTimes;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

}
