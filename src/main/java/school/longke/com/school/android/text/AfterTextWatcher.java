/*
 * Subclasses supply only afterTextChanged(Editable), which stays abstract from TextWatcher. Every
 * edit still calls the two empty callbacks.
 */
package school.longke.com.school.android.text;

import android.text.TextWatcher;

/**
 * 只需要 afterTextChanged 的 TextWatcher，另外两个回调为空。
 */
public abstract class AfterTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
