/*
 * Message center with three tabs, each showing its own fragment in one shared container. initView
 * shows the first fragment and wires the clicks, and initDatas fills textViewList and highlights
 * index 0. selectorUtils gets a tab's position in textViewList, so the order in which initDatas
 * adds them (xitong 0, school 1, huodong 2) must match the indexes used in onClick.
 */
package school.longke.com.school.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import school.longke.com.school.R;
import school.longke.com.school.fragment.MessageHuoDong;
import school.longke.com.school.fragment.MessageSchool;
import school.longke.com.school.fragment.MessageXitong;
import school.longke.com.school.utils.Utils;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    TextView xitong, school, huodong;
    FragmentManager fragmentManager;
    MessageXitong messageXitong;
    MessageSchool messageSchool;
    MessageHuoDong messageHuoDong;

    @Override
    public void initView() {
        setContentView(R.layout.message);
        xitong = (TextView) findViewById(R.id.message_xitong);
        school = (TextView) findViewById(R.id.message_school);
        huodong = (TextView) findViewById(R.id.message_huodong);
        fragmentManager = getSupportFragmentManager();
        messageXitong = new MessageXitong();
        // The first tab's fragment is shown at once and kept in its field, so a later tap on that
        // tab reuses the same instance.
        fragmentManager.beginTransaction().replace(R.id.frameLayout_container, messageXitong).commit();
        setLister();
    }

    @Override
    public void initDatas() {
        textViewList.add(xitong);
        textViewList.add(school);
        textViewList.add(huodong);
        Utils.selectorUtils(textViewList, 0);
    }

    private void setLister() {
        school.setOnClickListener(this);
        xitong.setOnClickListener(this);
        huodong.setOnClickListener(this);
    }

    /**
     * Created when it is declared, so the list exists before initDatas adds to it.
     */
    List<TextView> textViewList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_xitong:

                Utils.selectorUtils(textViewList, 0);

                // Each fragment is created on its first tap and reused afterwards; replace removes
                // whichever fragment currently fills the container.
                if (messageXitong == null) {
                    messageXitong = new MessageXitong();
                }
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container, messageXitong).commit();
                break;
            case R.id.message_school:
                Utils.selectorUtils(textViewList, 1);

                if (messageSchool == null) {
                    messageSchool = new MessageSchool();
                }
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container, messageSchool).commit();
                break;
            case R.id.message_huodong:
                Utils.selectorUtils(textViewList, 2);
                if (messageHuoDong == null) {
                    messageHuoDong = new MessageHuoDong();
                }
                fragmentManager.beginTransaction().replace(R.id.frameLayout_container, messageHuoDong).commit();
                break;
        }
    }
}
