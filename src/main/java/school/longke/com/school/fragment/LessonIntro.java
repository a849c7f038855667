/*
 * Shows a course's introduction and its target audience. onCreate copies the "intro" and "fit"
 * strings from the fragment arguments into fields, and findView later writes them into two
 * TextViews, so onCreate must run first; without arguments both fields stay null.
 */
package school.longke.com.school.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import school.longke.com.school.R;

public class LessonIntro extends BaseFragment {
    String intro;

    String fit;

    TextView tv_intro;

    TextView tv_fit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("aa", "qqqqqqqqq");
        Bundle bundle = getArguments();
        // Arguments are optional; the reads only happen when a bundle was attached.
        if (bundle != null){
            intro = bundle.getString("intro");
            Log.e("aa", intro);
            fit = bundle.getString("fit");
            Log.e("aa", fit);
        }
    }

    @Override
    protected void findView(View view) {
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        tv_fit = (TextView) view.findViewById(R.id.tv_fit);
        tv_intro.setText(intro);
        tv_fit.setText(fit);
    }

    @Override
    public View initView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.activity_lesson_intro, null, false);
    }
}
