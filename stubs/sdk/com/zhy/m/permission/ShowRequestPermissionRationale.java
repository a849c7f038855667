// Stand-in for MPermissions (not served): marks the method that explains
// why a request needs its permissions (value = request code);
// the committed X$$PermissionProxy classes call it.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ShowRequestPermissionRationale {
    int value();
}
