/*
 * Holds the app's custom permission name for JPush message delivery.
 */
package com.draravex.o2o;

public final class Permissions {
  public static final class JPushPermission {
    public static final String JPUSH_MESSAGE = "com.draravex.o2o.permission.JPUSH_MESSAGE";
  }
}
