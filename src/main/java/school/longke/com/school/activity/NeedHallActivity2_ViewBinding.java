/*
 * Adds the group TabLayout to the base list activity's bindings. The super constructor binds the
 * inherited views first, and then mGroup is looked up by id.
 */
package school.longke.com.school.activity;

import android.support.design.widget.TabLayout;

import butterknife.internal.Finder;

import school.longke.com.school.R;
import school.longke.com.school.widget.recycler.BaseListActivity_ViewBinding;

public class NeedHallActivity2_ViewBinding<T extends NeedHallActivity2> extends BaseListActivity_ViewBinding<T> {
  public NeedHallActivity2_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mGroup = finder.findRequiredViewAsType(source, R.id.activity_need_hall_2_group, "field 'mGroup'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind runs, so mGroup can still be cleared
    // whatever the base does to this.target.
    T target = this.target;

    super.unbind();

    target.mGroup = null;
  }
}
