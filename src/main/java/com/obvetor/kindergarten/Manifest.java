/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.obvetor.kindergarten;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.obvetor.kindergarten.permission.JPUSH_MESSAGE";
  }
}
