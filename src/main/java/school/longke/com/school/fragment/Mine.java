/*
 * Shows the signed-in student's profile header and order-count badges, and opens other screens
 * when its entries are tapped. findView binds the views, makes this fragment the click listener
 * for all of them, and starts the badge requests. onResume reloads the profile whenever the
 * fragment resumes while attached. Profile and badge data come from xUtils posts keyed by the id
 * stored under "userid" in SharedUtil. Their callbacks write straight into the bound views, so
 * findView must have run before any reply arrives. onClick maps view ids to activity launches and
 * passes a tab position to the order screen.
 */
package school.longke.com.school.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zbar.lib.CaptureActivity;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.activity.GoodsOrderActivity;
import school.longke.com.school.activity.JiFenActivity;
import school.longke.com.school.activity.MyAccountActivity;
import school.longke.com.school.activity.NeedActivity;
import school.longke.com.school.activity.PersonMessage;
import school.longke.com.school.activity.SettingActivity;
import school.longke.com.school.activity.ShoppingCarActivity;
import school.longke.com.school.activity.TeachVideoActivity;
import school.longke.com.school.activity.VideoMemberActivity;
import school.longke.com.school.common.UserCache;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.model.OrderModel;
import school.longke.com.school.model.PersonModel;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.PreferencesUtil;
import school.longke.com.school.utils.RoundImageView;
import school.longke.com.school.utils.SharedUtil;

public class Mine extends BaseFragment implements View.OnClickListener {
    RoundImageView img;
    TextView name, miaoshu;
    ImageView setting;
    LinearLayout ll_scan, ll_obligation, ll_receipt, ll_to_evaluate, ll_sales_return,
            ll_order_history, ll_account, ll_jifen, ll_vip, ll_demand,
            ll_video, ll_shopping;
    /**
     * Holds the latest StudentInfo reply and is replaced on every successful setImg post.
     */
    private PersonModel personModel;
    ImageView pay, send, conment, returns, history;
    /**
     * One badge per order icon: badgeView on pay, badgeView1 on send, badgeView2 on conment,
     * badgeView3 on returns and badgeView4 on history.
     */
    private BadgeView badgeView, badgeView1, badgeView2, badgeView3, badgeView4;
    /**
     * The numbering does not follow the badges: model1 feeds badgeView, model5 feeds badgeView1,
     * and model2 to model4 feed badgeView2 to badgeView4.
     */
    private OrderModel model1, model2, model3, model4, model5;

    /**
     * Inflates with a null root and attachToRoot false, so the root view is returned on its own
     * and the layout_* attributes on the XML root are not applied against a parent.
     */
    @Override

    public View initView() {// 重写父类init方法
        return LayoutInflater.from(getContext()).
                inflate(R.layout.myfragment, null, false);
    }

    /**
     * Refreshes the profile on every resume rather than once in findView, so the header follows
     * later changes to the stored user; the refresh is skipped while the fragment is detached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isDetached()) {
            setImg();
        }
    }

    /**
     * Posts the stored user id as studentId to StudentInfo and fills the header from the reply. It
     * reads data.userBase without checks, so a reply without them throws inside onSuccess.
     */
    private void setImg() {
        RequestParams params = new RequestParams(HttpUrl.StudentInfo);
        params.addBodyParameter("studentId", SharedUtil.getString(context, "userid"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                personModel = gson.fromJson(result, PersonModel.class);
                // A missing image URI falls back to the launcher icon. RGB_565 uses two bytes per
                // pixel instead of four, and memory plus disk caching let later resumes show the
                // avatar again without downloading it.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.mipmap.ic_launcher)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
                // The server's avatar path is appended to BASE_URL; for example, a head value of
                // "upload/a.png" becomes BASE_URL followed by "upload/a.png".
                String url = HttpUrl.BASE_URL + personModel.getData().getUserBase().getUserPhotoHead();
                String nickname = personModel.getData().getUserBase().getNickName();
                String intro = personModel.getData().getUserBase().getIntro();
                ImageLoader.getInstance().displayImage(url, img, options);
                name.setText(nickname);
                miaoshu.setText(intro);
                // 存入SharedPrefer
                PreferencesUtil.putString("avatar", url);
                // The stored "avatar" is the full URL built above, not the server's path.
                PreferencesUtil.putString("nickname", nickname);
                UserCache.setRongIMUserInfo(null);
            }

            // A failure goes only to the base HttpCallBack, and the header keeps its previous text
            // and image.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * All lookups must come before setLister and setBadge, because both dereference these fields.
     */
    @Override
    protected void findView(View view) {//重写父类findView方法
        name = (TextView) view.findViewById(R.id.name);
        miaoshu = (TextView) view.findViewById(R.id.miaoshu);
        setting = (ImageView) view.findViewById(R.id.setting);
        ll_obligation = (LinearLayout) view.findViewById(R.id.ll_obligation);
        ll_receipt = (LinearLayout) view.findViewById(R.id.ll_receipt);
        ll_to_evaluate = (LinearLayout) view.findViewById(R.id.ll_to_evaluate);
        ll_sales_return = (LinearLayout) view.findViewById(R.id.ll_sales_return);
        ll_order_history = (LinearLayout) view.findViewById(R.id.ll_order_history);
        ll_shopping = (LinearLayout) view.findViewById(R.id.ll_shopping);
        ll_demand = (LinearLayout) view.findViewById(R.id.ll_demand);
        ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
        ll_vip = (LinearLayout) view.findViewById(R.id.ll_vip);
        ll_jifen = (LinearLayout) view.findViewById(R.id.ll_jifen);
        ll_account = (LinearLayout) view.findViewById(R.id.ll_account);
        ll_scan = (LinearLayout) view.findViewById(R.id.ll_scan);
        img = (RoundImageView) view.findViewById(R.id.img);

        // Icons that the five badges in setBadge attach to.
        pay = (ImageView) view.findViewById(R.id.img_pay);
        send = (ImageView) view.findViewById(R.id.img_receive);
        conment = (ImageView) view.findViewById(R.id.img_comment);
        returns = (ImageView) view.findViewById(R.id.img_return);
        history = (ImageView) view.findViewById(R.id.img_history);

        setLister();
        setBadge();
    }

    /**
     * This sends five posts to OrderList, one per badge, each with the same userId. They run
     * independently and can finish in any order. Each success builds a new BadgeView on its icon,
     * so it runs once, when the views are found.
     * The number shown is the server's totalCount, not the length of the returned list, and a body
     * without data throws inside that callback.
     */
    private void setBadge() {
        // Status "10" is the same code PayingFragment lists. The limit is Integer.MAX_VALUE sent
        // as the text "2147483647", which asks for all matching orders, though only totalCount is
        // read.
        RequestParams paying = new RequestParams(HttpUrl.OrderList);
        paying.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        paying.addBodyParameter("status", "10");
        paying.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(paying, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("paying", result);
                Gson gson = new Gson();
                model1 = gson.fromJson(result, OrderModel.class);
                badgeView = new BadgeView(Mine.this.context);
                badgeView.setTargetView(pay);
                badgeView.setBadgeCount(model1.getData().getTotalCount());
                // Every badge sits at its icon's top-right corner with zero margin, text size 10
                // and the icon_dian background.
                badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                badgeView.setTextSize(10);
                badgeView.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_dian));
                badgeView.setBadgeMargin(0, 0, 0, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
        // Status "20" drives the badge on the send icon; its reply goes into model5, not model2.
        RequestParams send1 = new RequestParams(HttpUrl.OrderList);
        send1.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        send1.addBodyParameter("status", "20");
        send1.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(send1, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("send1", result);
                Gson gson = new Gson();
                model5 = gson.fromJson(result, OrderModel.class);
                badgeView1 = new BadgeView(getContext());
                badgeView1.setTargetView(send);
                badgeView1.setBadgeCount(model5.getData().getTotalCount());
                badgeView1.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                badgeView1.setTextSize(10);
                badgeView1.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_dian));
                badgeView1.setBadgeMargin(0, 0, 0, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
        // Status "40" with the same userId and limit is the query OrderCommentFragment sends, so
        // this badge counts the orders that screen lists.
        RequestParams conmment = new RequestParams(HttpUrl.OrderList);
        conmment.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        conmment.addBodyParameter("status", "40");
        conmment.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(conmment, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("send2", result);
                Gson gson = new Gson();
                model2 = gson.fromJson(result, OrderModel.class);
                badgeView2 = new BadgeView(getContext());
                badgeView2.setTargetView(conment);
                badgeView2.setBadgeCount(model2.getData().getTotalCount());
                badgeView2.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                badgeView2.setTextSize(10);
                badgeView2.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_dian));
                badgeView2.setBadgeMargin(0, 0, 0, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
        // Status "1000" drives the badge on the returns icon.
        RequestParams retur = new RequestParams(HttpUrl.OrderList);
        retur.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        retur.addBodyParameter("status", "1000");
        retur.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(retur, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("send3", result);
                Gson gson = new Gson();
                model3 = gson.fromJson(result, OrderModel.class);
                badgeView3 = new BadgeView(getContext());
                badgeView3.setTargetView(returns);
                badgeView3.setTextSize(10);
                badgeView3.setBadgeCount(model3.getData().getTotalCount());
                badgeView3.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                badgeView3.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_dian));
                badgeView3.setBadgeMargin(0, 0, 0, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

        // No status parameter is sent here, so the history badge shows whatever total OrderList
        // reports without a status filter.
        RequestParams histo = new RequestParams(HttpUrl.OrderList);
        histo.addBodyParameter("userId", SharedUtil.getString(context, "userid"));
        histo.addBodyParameter("limit", Integer.MAX_VALUE + "");
        x.http().post(histo, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("send4", result);
                Gson gson = new Gson();
                model4 = gson.fromJson(result, OrderModel.class);
                badgeView4 = new BadgeView(getContext());
                badgeView4.setTargetView(history);
                badgeView4.setTextSize(10);
                badgeView4.setBadgeCount(model4.getData().getTotalCount());
                badgeView4.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
                badgeView4.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_dian));
                badgeView4.setBadgeMargin(0, 0, 0, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Routes all fourteen clickable views to onClick. A view that is not registered here never
     * reaches its switch case, even if it has one.
     */
    private void setLister() {
        setting.setOnClickListener(this);
        ll_obligation.setOnClickListener(this);
        ll_receipt.setOnClickListener(this);
        ll_to_evaluate.setOnClickListener(this);
        ll_sales_return.setOnClickListener(this);
        ll_order_history.setOnClickListener(this);
        ll_shopping.setOnClickListener(this);
        ll_demand.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        ll_jifen.setOnClickListener(this);
        ll_account.setOnClickListener(this);
        ll_scan.setOnClickListener(this);
        img.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Because this fragment is the only listener, the view id alone picks the target screen.
        // Ids with no case do nothing.
        switch (view.getId()) {
            case R.id.img:
                //个人信息
                startActivity(new Intent(getActivity(), PersonMessage.class));
                break;
            case R.id.setting:
                //设置
                startActivity(new Intent(context, SettingActivity.class));
                break;
            // The five order entries open GoodsOrderActivity with "position" set to 1 through 5:
            // unpaid 1, awaiting receipt 2, to evaluate 3, returns 4, history 5.
            case R.id.ll_obligation:
                //待付款
                Intent intent = new Intent(context, GoodsOrderActivity.class);
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.ll_receipt:
                //待收货
                Intent intent1 = new Intent(context, GoodsOrderActivity.class);
                intent1.putExtra("position", 2);
                startActivity(intent1);
                break;
            case R.id.ll_to_evaluate:
                //待评价
                Intent intent2 = new Intent(context, GoodsOrderActivity.class);
                intent2.putExtra("position", 3);
                startActivity(intent2);
                break;
            case R.id.ll_sales_return:
                //退换货
                Intent intent3 = new Intent(context, GoodsOrderActivity.class);
                intent3.putExtra("position", 4);
                startActivity(intent3);
                break;
            case R.id.ll_order_history:
                //历史订单
                Intent intent4 = new Intent(context, GoodsOrderActivity.class);
                intent4.putExtra("position", 5);
                startActivity(intent4);
                break;
            case R.id.ll_shopping:
                //购物车
                startActivity(new Intent(getActivity(), ShoppingCarActivity.class));
                break;
            case R.id.ll_demand:
                //需求发布
                startActivity(new Intent(getActivity(), NeedActivity.class));
                break;
            case R.id.ll_video:
                //精品讲堂
                startActivity(new Intent(getActivity(), TeachVideoActivity.class));
                break;
            case R.id.ll_vip:
                //视频会员
                Intent in = new Intent(getActivity(), VideoMemberActivity.class);
                startActivity(in);
                break;
            case R.id.ll_jifen:
                //积分
                startActivity(new Intent(getActivity(), JiFenActivity.class));
                break;
            case R.id.ll_account:
                //我的账户
                startActivity(new Intent(context, MyAccountActivity.class));
                break;
            // "index" is passed as the String "2", not an int, so it must be read with
            // getStringExtra.
            case R.id.ll_scan:
                //扫码
                Intent inte = new Intent(getActivity(), CaptureActivity.class);
                inte.putExtra("index","2");
                startActivity(inte);
                break;
        }

    }
}
