/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package school.longke.com.school;

public final class Manifest {
  public static final class permission {
    /**
     * <p>推送权限
     */
    public static final java.lang.String JPUSH_MESSAGE="school.longke.com.school.permission.JPUSH_MESSAGE";
  }
}
