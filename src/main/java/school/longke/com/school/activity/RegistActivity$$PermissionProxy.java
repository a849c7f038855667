/*
 * Routes permission outcomes for RegistActivity by request code. Only code 11, the camera request
 * in RegistActivity, is handled. A grant opens the scanner through onBasicPermissionSuccess, while
 * a denial and a rationale request both end in whyNeedPermissions. needShowRationale reports true
 * just for that code, and every other code is ignored.
 */
package school.longke.com.school.activity;

import com.zhy.m.permission.PermissionProxy;

public class RegistActivity$$PermissionProxy implements PermissionProxy<RegistActivity> {
  @Override
  public boolean needShowRationale(int requestCode) {
    boolean hasRationale = false;
    switch (requestCode) {
      case 11:
        hasRationale = true;
        break;
      default:
        break;
    }
    return hasRationale;
  }

  @Override
  public void grant(RegistActivity source, int requestCode) {
    switch (requestCode) {
      case 11:
        source.onBasicPermissionSuccess();
        break;
      default:
    }
  }

  @Override
  public void denied(RegistActivity source, int requestCode) {
    switch (requestCode) {
      case 11:
        source.onBasicPermissionFailed();
        break;
      default:
    }
  }

  @Override
  public void rationale(RegistActivity source, int requestCode) {
    switch (requestCode) {
      case 11:
        source.whyNeedPermissions();
        break;
      default:
    }
  }
}
