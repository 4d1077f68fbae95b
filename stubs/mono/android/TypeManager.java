/*
 * Stand-in for the Mono runtime's TypeManager (the Mono runtime can't be had here). Activate is
 * where the real runtime would make the managed object behind a Java peer; this one logs the call
 * (tag "mono") and makes nothing.
 */
package mono.android;

public final class TypeManager {
  private TypeManager() {
  }

  public static void Activate(String typeName, String signature, Object instance, Object[] parameterList) {
    Runtime.log("Activate " + typeName + " (" + signature + ") " + instance.getClass().getName()
        + Runtime.describe(parameterList));
  }
}
