/*
 * Hands binding of a BaseListActivity's views to a new BaseListActivity_ViewBinding and returns it
 * as the Unbinder that later releases them.
 */
package school.longke.com.school.widget.recycler;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseListActivity_ViewBinder implements ViewBinder<BaseListActivity> {
    @Override
    public Unbinder bind(Finder finder, BaseListActivity target, Object source) {
        return new BaseListActivity_ViewBinding<BaseListActivity>(target, finder, source);
    }
}
