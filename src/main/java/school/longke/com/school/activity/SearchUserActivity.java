/*
 * Finds users by keyword and lists them. initView binds the views and creates the progress dialog,
 * initDatas gives the dialog its message, and onResume hooks the search icon to onClick.
 * requestSearch checks the query, shows the dialog and posts the keyword through asyncHttp4Post
 * with a MyCallListBack that declares the response type. A non-null result replaces the list
 * adapter, switches the empty-state view, and makes each row open FriendDetailActivity with that
 * user's id. onAfter closes the dialog whatever the outcome.
 */
package school.longke.com.school.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.adapter.UserInfoAdapter;
import school.longke.com.school.http.HttpUrl;
import school.longke.com.school.http.MyCallListBack;
import school.longke.com.school.http.MyParams;
import school.longke.com.school.model.CallListModel;
import school.longke.com.school.model.UserInfoModel;

/**
 * 搜索好友
 */
public class SearchUserActivity extends BaseActivity implements View.OnClickListener{

    private TextView lessonChoose;
    private LinearLayout ll_no_datas;
    private LinearLayout ll_sort;
    private TextView popText;
    private PopupWindow popupWindow;
    private ProgressDialog progressDialog;
    private final int MSG_FILL_DATA = 2000;

    private ListView mListView;
    EditText query;
    ImageView search;
    @Override
    public void initView() {
        setContentView(R.layout.activity_search_user);
        mListView= (ListView) findViewById(R.id.content_list_listview);
        lessonChoose= (TextView) findViewById(R.id.tv_free_video);
        query= (EditText) findViewById(R.id.edit_query);
        search= (ImageView) findViewById(R.id.search);
        ll_no_datas=(LinearLayout)findViewById(R.id.ll_no_datas);

        // requestSearch and onAfter both use this dialog, so it must be created before any search
        // can run.
        progressDialog=new ProgressDialog(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the same listener is set again each time, which only
        // replaces the previous one.
        search.setOnClickListener(this);

    }

    @Override
    public void initDatas() {

        progressDialog.setMessage("正在加载...");

    }


    /**
     * 搜索好友
     */
    private void requestSearch(){

        String searchContent = query.getText().toString();
        // TextUtils.isEmpty is true for null or zero length only, so a query of spaces is still
        // sent.
        if(TextUtils.isEmpty(searchContent)){
            toastUtils("请输入搜索内容");
        }else {
            progressDialog.show();
            // A single page "0" with limit Integer.MAX_VALUE + "", which is "2147483647", asks for
            // every match at once.
            asyncHttp4Post(HttpUrl.SearchUser, MyParams.create("keyword",searchContent)
                    .add("page","0")
                    .add("limit",Integer.MAX_VALUE + "")
                    .build(), new MyCallListBack<UserInfoModel>() {
                @Override
                public TypeToken getType() {
                    // Gives the callback the full generic wrapper type,
                    // CallListModel<UserInfoModel>, which a plain class literal cannot express.
                    return new TypeToken<CallListModel<UserInfoModel>>(){};
                }

                @Override
                public void onResponse(final List<UserInfoModel> data) {
                    // A null list leaves the previous results and the empty-state view unchanged.
                    if(data!=null){
                        if (data.size()>0){
                            ll_no_datas.setVisibility(View.GONE);
                        }else {
                            ll_no_datas.setVisibility(View.VISIBLE);
                        }
                        // Each search builds a new adapter, so the old results are replaced rather
                        // than appended to.
                        UserInfoAdapter adapter = new UserInfoAdapter(getThis(), data);
                        mListView.setAdapter(adapter);

                        // The listener captures this search's data list, so a tapped position
                        // indexes the same list the adapter shows.
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Intent intent=new Intent(context, FriendDetailActivity.class);
                                // FriendDetailActivity expects the user id under the key
                                // "friendUserId".
                                intent.putExtra("friendUserId",data.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }
                }

                @Override
                public void onError(String msg) {

                    toastUtils(msg);

                }

                // Closes the dialog after either outcome; the isShowing check keeps a second
                // dismiss from doing anything.
                @Override
                public void onAfter() {
                    super.onAfter();
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                requestSearch();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog reference when the screen is destroyed.
        progressDialog=null;
    }
}
