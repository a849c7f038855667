// Stand-in for MPermissions (not served): marks the method called when all
// permissions of a request are granted (value = request code);
// the committed X$$PermissionProxy classes call it.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGrant {
    int value();
}
