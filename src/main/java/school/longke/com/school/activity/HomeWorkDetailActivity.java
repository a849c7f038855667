/*
 * Shows the homework detail layout only. initDatas is empty, so no content is fetched.
 */
package school.longke.com.school.activity;

import school.longke.com.school.R;

public class HomeWorkDetailActivity extends BaseActivity{
  @Override
  public void initView() {
    setContentView(R.layout.activity_homeworkdetail);
  }

  @Override
  public void initDatas() {

  }
}
