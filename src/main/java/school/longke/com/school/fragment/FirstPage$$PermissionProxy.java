/*
 * Routes MPermissions callbacks for request code 12 to FirstPage. A grant calls
 * onBasicPermissionSuccess, a denial calls onBasicPermissionFailed, and a rationale calls
 * whyNeedPermissions. needShowRationale reports true only for code 12, and every other code is
 * ignored.
 */
package school.longke.com.school.fragment;

import com.zhy.m.permission.PermissionProxy;

public class FirstPage$$PermissionProxy implements PermissionProxy<FirstPage> {
  @Override
  public void grant(FirstPage source,int requestCode) {
    switch(requestCode) {
      case 12:
      source.onBasicPermissionSuccess();
      break;
      default:
      break;
    }
  }

  @Override
  public void denied(FirstPage source,int requestCode) {
    switch(requestCode) {
      case 12:
      source.onBasicPermissionFailed();
      break;
      default:
      break;
    }
  }

  @Override
  public void rationale(FirstPage source,int requestCode) {
    switch(requestCode) {
      case 12:
      source.whyNeedPermissions();
      break;
      default:
      break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    // Starts at false, so any code other than 12 never asks for a rationale.
    boolean result= false;
    switch(requestCode) {
      case 12:
      result= true;
      break;
      default:
      break;
    }
    return result;
  }
}
