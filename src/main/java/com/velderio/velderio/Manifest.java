/*
 * Holds the app's custom permission name as a compile-time constant.
 */
package com.velderio.velderio;

public final class Manifest {
  public final static class permission {
    public final static String C2D_MESSAGE = "com.betforward.velderio.permission.C2D_MESSAGE";
  }
}
