/*
 * Demand detail screen: a scroll view with a reply list and two text buttons that open
 * ReportActivity and DemandReplyActivity. The activity itself handles both clicks and loads no
 * data. ReplyAdapter is built from the context alone.
 */
package school.longke.com.school.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import school.longke.com.school.R;
import school.longke.com.school.adapter.ReplyAdapter;
import school.longke.com.school.utils.DividerItemDecoration;

public class DemandDetailActivity extends BaseActivity implements View.OnClickListener{
    Intent intent;
    TextView report,reply;
    RecyclerView recyclerView;
    ScrollView scrollView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_demand_detail);
        report= (TextView) findViewById(R.id.tv_report);
        report.setOnClickListener(this);
        reply= (TextView) findViewById(R.id.reply);
        reply.setOnClickListener(this);
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        // Scrolls to y = 10 px during setup.
        scrollView.smoothScrollTo( 0,10);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerview);
        initRecycler(recyclerView, new LinearLayoutManager(this));
        ReplyAdapter adapter=new ReplyAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    }


    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        // One handler serves both buttons. The shared intent field is overwritten on each tap and
        // matters only until startActivity.
        switch (v.getId()){
            case R.id.tv_report:
                intent=new Intent(this,ReportActivity.class);
                startActivity(intent);


                break;
            case R.id.reply:
                intent=new Intent(this,DemandReplyActivity.class);
                startActivity(intent);

                break;

        }

    }


}
