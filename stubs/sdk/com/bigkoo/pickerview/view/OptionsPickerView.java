// Stand-in for Android-PickerView (not served): a dialog of up to three linked option wheels
// (the 2nd level depends on the 1st choice, the 3rd on the 1st and 2nd), built in code.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;

    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    /** 三级当前选中的下标。 */
    private final int[] options = new int[3];

    private Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    /** Levels 2 and 3 may be null; items are shown by toString(). */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        options[0] = options[1] = options[2] = 0;
        refreshWheels();
    }

    public void setSelectOptions(int option1) {
        options[0] = option1;
        options[1] = options[2] = 0;
        refreshWheels();
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        refreshWheels();
        dialog.show();
    }

    private Dialog createDialog() {
        Dialog picker = new Dialog(context);
        picker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectListener.onOptionsSelect(options[0], options[1], options[2], null);
            }
        });
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(level, newVal);
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow);
        picker.setContentView(root);
        return picker;
    }

    /** 上一级变了，下级回到第一项。 */
    private void onWheelChanged(int level, int value) {
        options[level] = value;
        for (int i = level + 1; i < options.length; i++) {
            options[i] = 0;
        }
        refreshWheels();
        // The change listener is called with no null check, so a picker built without
        // setOptionsSelectChangeListener throws here on any wheel change; Android-PickerView skips
        // the call when no change listener is set.
        changeListener.onOptionsSelectChanged(options[0], options[1], options[2]);
    }

    private void refreshWheels() {
        options[0] = showLevel(0, items1);
        List<T> level2 = items2 != null && options[0] < items2.size() ? items2.get(options[0]) : null;
        options[1] = showLevel(1, level2);
        List<T> level3 = null;
        if (items3 != null && options[0] < items3.size()) {
            List<List<T>> group = items3.get(options[0]);
            level3 = group != null && options[1] < group.size() ? group.get(options[1]) : null;
        }
        options[2] = showLevel(2, level3);
    }

    /** Shows the items on the wheel of this level; returns the selected index, kept in range. */
    private int showLevel(int level, List<T> items) {
        int size = items == null ? 0 : items.size();
        int selected = Math.max(0, Math.min(options[level], size - 1));
        NumberPicker wheel = wheels[level];
        if (wheel == null) {
            return selected;
        }
        if (size == 0) {
            wheel.setVisibility(View.GONE);
            return 0;
        }
        String[] labels = new String[size];
        for (int i = 0; i < size; i++) {
            // Labels come only from String.valueOf, so toString() decides the text;
            // Android-PickerView shows an item that implements IPickerViewData by its
            // getPickerViewText() instead.
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(size - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(selected);
        wheel.setVisibility(View.VISIBLE);
        return selected;
    }
}
