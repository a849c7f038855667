/*
 * Static helpers that build an AlertDialog and show it at once. Each helper returns without doing
 * anything when the context is null. Each negative button has a null listener, so it only
 * dismisses the dialog. The two permission dialogs send the user to this app's system settings
 * page. The input and edit dialogs pass the typed text, or the EditText itself, to a callback, and
 * only when the positive button is pressed.
 */
package school.longke.com.school.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import school.longke.com.school.R;
import school.longke.com.school.android.text.AfterTextWatcher;

public class DialogHelper {
    /**
     * Shown after the location permission is refused. It offers a button that opens this app's
     * details screen in system settings, so the permission can be granted by hand.
     */
    public static void showDialog_location(final Context context) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle("定位权限申请失败")
                .setMessage("查看附近的学校需要获取您的位置信息，请您到设置页面手动授权")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // ACTION_APPLICATION_DETAILS_SETTINGS, given the data "package:" plus
                            // the app's own package name, opens that app's page in system
                            // settings.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            // Any exception thrown while starting the settings screen is caught
                            // and ignored, so the dialog just closes.
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                })
                .show();
    }

    /**
     * Works the same way as showDialog_location, but its title and message refer to the camera
     * permission.
     */
    public static void showDialog_camera(final Context context) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle("相机权限申请失败")
                .setMessage("扫一扫需要使用相机，请您到设置页面手动授权")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                })
                .show();
    }

    /**
     * The field is prefilled with text and shows hint when it is empty. AfterTextWatcher is used
     * as a one-time callback here: it fires once, on confirm, not on each keystroke.
     */
    public static void showDialog_Input(Context context, CharSequence title, CharSequence text, CharSequence hint, final AfterTextWatcher listener) {
        if (context == null) {
            return;
        }
        // The view is inflated without a parent because the dialog supplies its own container
        // through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_edit, null);
        final EditText editText = (EditText) view.findViewById(R.id.view_edit);
        editText.setText(text);
        editText.setHint(hint);
        new AlertDialog.Builder(context).setTitle(title)
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            // The live Editable is passed, not a String, so the listener should
                            // read it right away or call toString on it.
                            listener.afterTextChanged(editText.getText());
                        }
                    }
                })
                .show();
    }

    /**
     * A plain confirm dialog. Its positive button calls the View.OnClickListener with a null view,
     * so listeners must not use that argument.
     */
    public static void showDialog(Context context, String title, String message, final View.OnClickListener listener) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
                .show();
    }

    /**
     * Delegates with a null inputType, so the EditText keeps the input type set in its layout.
     */
    public static void showEditDialog(Context context, String title, String message, String hint, final View.OnClickListener listener) {
        showEditDialog(context, title, message, hint, null, listener);
    }

    /**
     * inputType is a boxed Integer so that null can mean "leave the layout's input type
     * unchanged". On confirm, the listener receives the EditText itself as its View argument and
     * must cast it to read the text.
     */
    public static void showEditDialog(Context context, String title, String message, String hint,
                                      Integer inputType, final View.OnClickListener listener) {
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_edit_text, null);
        final EditText editText = (EditText) view.findViewById(R.id.view_edit_text_content);
        if (hint != null) {
            editText.setHint(hint);
        }
        if (inputType != null) {
            editText.setInputType(inputType);
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(editText);
                        }
                    }
                })
                .show();
    }
}
