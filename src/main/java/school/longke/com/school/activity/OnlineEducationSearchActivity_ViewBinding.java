/*
 * Fills and clears the four filter TabLayout fields of the search screen, on top of the bindings
 * of the base list screen.
 */
package school.longke.com.school.activity;

import android.support.design.widget.TabLayout;

import butterknife.internal.Finder;

import school.longke.com.school.R;
import school.longke.com.school.widget.recycler.BaseListActivity_ViewBinding;

public class OnlineEducationSearchActivity_ViewBinding<T extends OnlineEducationSearchActivity> extends BaseListActivity_ViewBinding<T> {

  public OnlineEducationSearchActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each tab row is required, so a layout without one of these ids fails at bind time instead of
    // leaving the field null.
    target.mSearchEduType = finder.findRequiredViewAsType(source, R.id.activity_online_edu_search_edu_type, "field 'mSearchEduType'", TabLayout.class);
    target.mSearchGroupType = finder.findRequiredViewAsType(source, R.id.activity_online_edu_search_group_type, "field 'mSearchGroupType'", TabLayout.class);
    target.mSearchClassifyType = finder.findRequiredViewAsType(source, R.id.activity_online_edu_search_classify_type, "field 'mSearchClassifyType'", TabLayout.class);
    target.mSearchPaymentType = finder.findRequiredViewAsType(source, R.id.activity_online_edu_search_payment_type, "field 'mSearchPaymentType'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read before the superclass unbind runs. Afterwards the four tab fields are set
    // to null so the views are released.
    T target = this.target;

    super.unbind();

    target.mSearchEduType = null;
    target.mSearchGroupType = null;
    target.mSearchClassifyType = null;
    target.mSearchPaymentType = null;
  }
}
