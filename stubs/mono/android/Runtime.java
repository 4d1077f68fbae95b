/*
 * Stand-in for the Mono runtime (mono.android.Runtime; the Mono runtime can't be had here).
 * register binds every native method that a peer lists in __md_methods, by name and JNI signature,
 * through the JNI helper in runtime.c (JNI RegisterNatives). A bound method's call comes back to
 * dispatch, which logs it (tag "mono") and does what a managed override that only calls its base
 * would do: it runs the Java superclass's own method of that name (without "n_") non-virtually and
 * returns its result, or returns the type's default where there is none.
 */
package mono.android;

import android.util.Log;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Runtime {
  public static final String TAG = "mono";

  static {
    System.loadLibrary("monostub");
  }

  private Runtime() {
  }

  private static native void registerNatives(Class<?> type, String[] names, String[] signatures);

  public static void register(String managedType, Class<?> type, String methods) {
    log("register " + managedType + " " + type.getName());
    List<String> names = new ArrayList<>();
    List<String> signatures = new ArrayList<>();
    for (String line : methods.split("\n")) {
      if (line.isEmpty()) {
        continue;
      }
      String[] parts = line.split(":");
      names.add(parts[0]);
      signatures.add(parts[1]);
    }
    registerNatives(type, names.toArray(new String[0]), signatures.toArray(new String[0]));
  }

  /** Called by runtime.c for each call of a bound native method. */
  static Object dispatch(Object self, Class<?> declaring, String name, String signature, Object[] args)
      throws Throwable {
    String managedName = name.startsWith("n_") ? name.substring(2) : name;
    log(declaring.getName() + "." + name + describe(args));
    MethodType type = MethodType.fromMethodDescriptorString(signature, declaring.getClassLoader());
    Method base = findBase(declaring.getSuperclass(), managedName, type.parameterArray());
    if (base == null || Modifier.isAbstract(base.getModifiers())) {
      return defaultOf(type.returnType());
    }
    return MethodHandles.privateLookupIn(declaring, MethodHandles.lookup())
        .findSpecial(declaring.getSuperclass(), managedName, type, declaring)
        .bindTo(self).invokeWithArguments(args);
  }

  private static Method findBase(Class<?> type, String name, Class<?>[] parameters) {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      try {
        Method m = c.getDeclaredMethod(name, parameters);
        if (!Modifier.isPrivate(m.getModifiers())) {
          return m;
        }
      } catch (NoSuchMethodException e) {
        // look further up
      }
    }
    return null;
  }

  private static Object defaultOf(Class<?> type) {
    if (!type.isPrimitive() || type == void.class) {
      return null;
    }
    return Array.get(Array.newInstance(type, 1), 0);
  }

  static String describe(Object[] args) {
    return args == null || args.length == 0 ? "" : " " + Arrays.deepToString(args);
  }

  static void log(String line) {
    Log.i(TAG, line);
  }
}
