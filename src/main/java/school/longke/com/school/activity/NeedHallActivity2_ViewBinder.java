/*
 * Entry point for binding the activity itself: bind hands the target, finder and source to a new
 * NeedHallActivity2_ViewBinding.
 */
package school.longke.com.school.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NeedHallActivity2_ViewBinder implements ViewBinder<NeedHallActivity2> {
  @Override
  public Unbinder bind(Finder finder, NeedHallActivity2 target, Object source) {
    return new NeedHallActivity2_ViewBinding<>(target, finder, source);
  }
}
