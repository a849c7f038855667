/*
 * Adds nothing to FriendAdapter except a constructor that passes the context and list straight to
 * it.
 */
package school.longke.com.school.adapter;

import android.content.Context;

import java.util.List;

import school.longke.com.school.model.FriendModel;

/**
 * 咨询列表：与好友列表相同的行（头像、昵称、简介），点击一行交给外部监听（打开私聊）。
 */
public class ConsultAdapter extends FriendAdapter {

    public ConsultAdapter(Context context, List<FriendModel.DataBean.IDataBean> list) {
        super(context, list);
    }
}
