/*
 * Shows a group's details and its members in a three-column grid, and lets the title-bar button
 * ask the server to remove the current user's membership record. The data come from two chained
 * posts, both keyed by the "groupId" extra. initDatas fetches the group record into
 * groupDetailModel. Only when that succeeds does check() fetch the member list. check() then sorts
 * the members by role, fills the adapter and attaches a header built from both responses. check()
 * also stores the current user's member-record id in shared preferences under "id", and remove()
 * reads that value back and sends it.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import school.longke.com.school.R;
import school.longke.com.school.adapter.GroupDetailAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.inface.OnItemClickListener;
import school.longke.com.school.model.GroupDetailModel;
import school.longke.com.school.model.Item;
import school.longke.com.school.model.ResponseMsgBean;
import school.longke.com.school.utils.HttpCallBack;
import school.longke.com.school.utils.RoundImageView;
import school.longke.com.school.utils.SharedUtil;

public class GroupDetailActivity extends BaseActivity implements  View.OnClickListener{
    RecyclerView recyclerView;
    Intent intent;
    /**
     * Holds the group name, intro and photo path from the first response. headerDatas reads it, so
     * it must be set before check()'s callback builds the header.
     */
    GroupDetailModel groupDetailModel;
    TextView exit;
    Item item;
    /**
     * Holds the current user's id, read from shared preferences in initView. check() compares it
     * with each member's getFkUserId.
     */
    private String id;
    /**
     * Holds the full member list from the second response. The adapter and the men/women counts
     * are built from it.
     */
    List<Item.DataBean.IDataBean> list;
 /**
  * Holds only the members whose role is exactly "common". The item click handler looks up the
  * tapped member here.
  */
 List<Item.DataBean.IDataBean> list1 = new ArrayList<>();
    /**
     * Holds every member whose role is anything other than "common". headerDatas adds one row per
     * entry to the admin layout.
     */
    List<Item.DataBean.IDataBean> list2 = new ArrayList<>();
@Override
    public void initView() {
       setContentView(R.layout.activity_chat_group_people);
         recyclerView = (RecyclerView) findViewById(R.id.recycler);
           initRecycler(recyclerView,new GridLayoutManager(context,3));
        exit = (TextView) findViewById(R.id.iv_title_right_msg);
     exit.setOnClickListener(this);
        id = SharedUtil.getString(context, "userid");
    }


    @Override
    public void initDatas() {
    // Clears any member-record id left over from an earlier group. Without this, remove() could
    // send a stale id when no member matches.
    SharedUtil.putString(context, "id", "");
    RequestParams params=new RequestParams(HttpUrl.MyGroupDetail);
        params.addBodyParameter("groupId",getIntent().getStringExtra("groupId"));
    x.http().post(params, new HttpCallBack(){
        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            Gson gson=new Gson();
            groupDetailModel = gson.fromJson(result, GroupDetailModel.class);
            // The header built in check() reads groupDetailModel, so the members are asked for now.
            check();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
        }
    });

    }
    private void check() {
        RequestParams params = new RequestParams(HttpUrl.Check);
        params.addBodyParameter("groupId", getIntent().getStringExtra("groupId"));
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("sss", result);
                Gson gson1 = new Gson();
                item = gson1.fromJson(result, Item.class);
                list = item.getData().getIData();
                // Stores the current user's member-record id (not the user id) under "id", for
                // remove() to send. If several entries match, the last one wins; if none match,
                // the value cleared in initDatas() stays empty.
                for (int j = 0; j < list.size(); j++) {
                    if (id.equals(list.get(j).getFkUserId())) {
                        SharedUtil.putString(context, "id", list.get(j).getId());
                    }

                }
                // Sorts each member into one of the two lists by role. For example, roles [common,
                // owner, common] leave two entries in list1 and one in list2.
                for(int i=0;i<list.size();i++) {
                if(list.get(i).getRoleInGroup().equals("common")){
                    list1.add(list.get(i));
                    Log.e("sss",list1.size()+" ");
                } else {
                    list2.add(list.get(i));
                    Log.e("aasss",list2.size()+" ");
                }
                }
              Log.e("list3",  list1.size()+" ");
                Log.e("list",  list.size()+" ");
                   // The adapter is given the whole list rather than list1 or list2. The header is
                   // set on the same adapter afterwards.
                   GroupDetailAdapter adapter = new GroupDetailAdapter(context, list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion) {
                        Intent intent = new Intent(GroupDetailActivity.this.context, FriendDetailActivity.class);
                        intent.putExtra("friendUserId", list1.get(postion - 1).getFkUserId());
                        startActivity(intent);
                    }
                });
                View headerView = getHeaderView(list);
                adapter.setHeaderView(headerView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    /**
     * Inflates the header with no parent and fills it in. The caller attaches the result through
     * setHeaderView.
     */
    private View getHeaderView(List<Item.DataBean.IDataBean> list) {
      View headerView= LayoutInflater.from(this).inflate(R.layout.item_group_head,null);
       headerDatas(headerView, list);
        return headerView;
    }

    private void headerDatas(View headerView, List<Item.DataBean.IDataBean> list) {
               ImageView groupPic= (ImageView) headerView.findViewById(R.id.iv_group_pic);
                TextView groupName= (TextView) headerView.findViewById(R.id.tv_group_name);
                TextView desc= (TextView) headerView.findViewById(R.id.tv_desc);
                TextView menNum= (TextView) headerView.findViewById(R.id.tv_sex_men);
                TextView womenNum= (TextView) headerView.findViewById(R.id.tv_sex_women);
         groupName.setText(groupDetailModel.getData().getName());
         desc.setText(groupDetailModel.getData().getIntro());
         groupPic.setScaleType(ImageView.ScaleType.CENTER_CROP);;
        // These options are shared by the group photo and every admin avatar. Images are decoded
        // as RGB_565 and cached in memory and on disk, and the emoji icon stands in when the URL
        // is empty or loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.icon_chat_emoji)
                .showImageOnFail(R.mipmap.icon_chat_emoji)
                .build();
        //群主和群管理员
        final LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.item_group_persons_admin_layout);

        if (list2 != null) {
            for (int i=0;i<list2.size();i++) {
                View adminView = LayoutInflater.from(getThis()).inflate(R.layout.item_group_persons, null);
                // Clears all padding except the right side, which is copied from the container so
                // each admin entry is followed by that gap.
                adminView.setPadding(0,0, layout.getPaddingRight(),0);
                RoundImageView iv_manager_pic = (RoundImageView) adminView.findViewById(R.id.iv_user_pic);
                TextView tv_manager_name = (TextView) adminView.findViewById(R.id.tv_user_name);
                ImageView iv_manager_sex = (ImageView) adminView.findViewById(R.id.iv_user_sex);
                tv_manager_name.setText(list2.get(i).getUserInfoBase().getNickName());
                // A sex of "0" shows the women icon, while "1" or the literal string "null" shows
                // the men icon. Any other value keeps whatever the layout shows by default.
                if(list2.get(i).getUserInfoBase().getSex().equals("0")){
                    iv_manager_sex.setImageResource(R.mipmap.icon_women);
                }else if(list2.get(i).getUserInfoBase().getSex().equals("1")){
                    iv_manager_sex.setImageResource(R.mipmap.icon_men);
                }else if(list2.get(i).getUserInfoBase().getSex().equals("null")){
                    iv_manager_sex.setImageResource(R.mipmap.icon_men);
                }
                 // Photo paths from the server are relative, so BASE_URL is prefixed to them, as
                 // it is for the group photo below.
                 ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + list2.get(i).getUserInfoBase().getUserPhotoHead(), iv_manager_pic, options);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(adminView, params);
            }

        }


        ImageLoader.getInstance().displayImage(HttpUrl.BASE_URL + groupDetailModel.getData().getChatGroupPhotoUrl(), groupPic, options);
        // Only sex "0" counts as a woman and only "1" as a man, so men plus women can be less than
        // list.size(). For example, sexes ["0", "1", "null"] display 1 man and 1 woman.
        List<Item.DataBean.IDataBean> women=new ArrayList<>();
        List<Item.DataBean.IDataBean> men=new ArrayList<>();
       for(int i=0;i<list.size();i++){
           if(list.get(i).getUserInfoBase().getSex().equals("0")){
               women.add(list.get(i));
           }else if(list.get(i).getUserInfoBase().getSex().equals("1")){
               men.add(list.get(i));
           }
       }
        menNum.setText(Integer.toString(men.size()));
        womenNum.setText(Integer.toString(women.size()));

    }

    /**
     * Wraps the stored member-record id in a one-element JSON array and posts it. For example, id
     * 42 is sent as [{"id":"42"}]. The server's msg is then shown as a toast.
     */
    private void remove() {
   // This local variable shadows the user-id field. It holds the member-record id saved by
   // check(), which is empty if no member matched or check() has not finished yet.
   String id = SharedUtil.getString(context, "id");
        Log.e("sss", id + " ss ");
        String memberIdListStr = "[{\"id\":\"" + id + "\"}]";
        RequestParams params = new RequestParams(HttpUrl.YiChu);
        params.addBodyParameter("memberIdListStr", memberIdListStr);
        System.out.println(params.toString());
        x.http().post(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Log.e("aa", result);
                Gson gson=new Gson();
                ResponseMsgBean fromJson = gson.fromJson(result, ResponseMsgBean.class);
                // The toast shows whatever msg the server returns, whether the removal succeeded
                // or not.
                Toast.makeText(GroupDetailActivity.this.context, fromJson.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onClick(View v) {
switch (v.getId()){
    // The title-bar view iv_title_right_msg triggers remove() directly, with no confirmation step.
    case R.id.iv_title_right_msg:
remove();
        break;
    default:
        break;



}

    }

}
