// Stand-in for Android-PickerView (not served): the choice of an options picker while the user
// changes it, before confirming.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
