/*
 * Native helper of the stand-in Mono runtime (stubs/mono/android/Runtime.java; the Mono runtime
 * can't be had here). For each native method that a peer lists, it makes a libffi closure of that
 * method's JNI signature and binds it with RegisterNatives. A call boxes its arguments and hands
 * (object, declaring class, name, signature, arguments) to Runtime.dispatch, then unboxes the result.
 */
#include <jni.h>
#include <ffi.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
  ffi_cif cif;
  ffi_type **types;
  char *kinds; /* one JNI type letter an argument ('L' for objects and arrays) */
  int count;
  char result;
  jclass declaring;
  jclass runtime;
  jmethodID dispatch;
  jstring name;
  jstring signature;
} Binding;

static ffi_type *ffi_type_of(char kind) {
  switch (kind) {
  case 'Z': return &ffi_type_uint8;
  case 'B': return &ffi_type_sint8;
  case 'C': return &ffi_type_uint16;
  case 'S': return &ffi_type_sint16;
  case 'I': return &ffi_type_sint32;
  case 'J': return &ffi_type_sint64;
  case 'F': return &ffi_type_float;
  case 'D': return &ffi_type_double;
  case 'V': return &ffi_type_void;
  default: return &ffi_type_pointer;
  }
}

/* Reads one type at *p, returns its letter and moves p past it. */
static char next_type(const char **p) {
  char kind = **p;
  if (kind == '[') {
    while (**p == '[') (*p)++;
    if (**p == 'L') *p = strchr(*p, ';');
    (*p)++;
    return 'L';
  }
  if (kind == 'L') *p = strchr(*p, ';');
  (*p)++;
  return kind;
}

static jobject box(JNIEnv *env, char kind, void *value) {
  const char *type, *signature;
  jvalue v;
  switch (kind) {
  case 'Z': type = "java/lang/Boolean"; signature = "(Z)Ljava/lang/Boolean;"; v.z = *(jboolean *) value; break;
  case 'B': type = "java/lang/Byte"; signature = "(B)Ljava/lang/Byte;"; v.b = *(jbyte *) value; break;
  case 'C': type = "java/lang/Character"; signature = "(C)Ljava/lang/Character;"; v.c = *(jchar *) value; break;
  case 'S': type = "java/lang/Short"; signature = "(S)Ljava/lang/Short;"; v.s = *(jshort *) value; break;
  case 'I': type = "java/lang/Integer"; signature = "(I)Ljava/lang/Integer;"; v.i = *(jint *) value; break;
  case 'J': type = "java/lang/Long"; signature = "(J)Ljava/lang/Long;"; v.j = *(jlong *) value; break;
  case 'F': type = "java/lang/Float"; signature = "(F)Ljava/lang/Float;"; v.f = *(jfloat *) value; break;
  case 'D': type = "java/lang/Double"; signature = "(D)Ljava/lang/Double;"; v.d = *(jdouble *) value; break;
  default: return (*env)->NewLocalRef(env, *(jobject *) value);
  }
  jclass c = (*env)->FindClass(env, type);
  jobject boxed = (*env)->CallStaticObjectMethodA(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", signature), &v);
  (*env)->DeleteLocalRef(env, c);
  return boxed;
}

static void unbox(JNIEnv *env, char kind, jobject boxed, void *result) {
  const char *type, *name, *signature;
  switch (kind) {
  case 'V': return;
  case 'Z': type = "java/lang/Boolean"; name = "booleanValue"; signature = "()Z"; break;
  case 'C': type = "java/lang/Character"; name = "charValue"; signature = "()C"; break;
  case 'B': type = "java/lang/Number"; name = "byteValue"; signature = "()B"; break;
  case 'S': type = "java/lang/Number"; name = "shortValue"; signature = "()S"; break;
  case 'I': type = "java/lang/Number"; name = "intValue"; signature = "()I"; break;
  case 'J': type = "java/lang/Number"; name = "longValue"; signature = "()J"; break;
  case 'F': type = "java/lang/Number"; name = "floatValue"; signature = "()F"; break;
  case 'D': type = "java/lang/Number"; name = "doubleValue"; signature = "()D"; break;
  default: *(jobject *) result = boxed; return;
  }
  if (boxed == NULL) {
    memset(result, 0, sizeof(ffi_arg) > sizeof(jdouble) ? sizeof(ffi_arg) : sizeof(jdouble));
    return;
  }
  jclass c = (*env)->FindClass(env, type);
  jmethodID m = (*env)->GetMethodID(env, c, name, signature);
  switch (kind) {
  case 'Z': *(ffi_arg *) result = (*env)->CallBooleanMethod(env, boxed, m); break;
  case 'C': *(ffi_arg *) result = (*env)->CallCharMethod(env, boxed, m); break;
  case 'B': *(ffi_sarg *) result = (*env)->CallByteMethod(env, boxed, m); break;
  case 'S': *(ffi_sarg *) result = (*env)->CallShortMethod(env, boxed, m); break;
  case 'I': *(ffi_sarg *) result = (*env)->CallIntMethod(env, boxed, m); break;
  case 'J': *(jlong *) result = (*env)->CallLongMethod(env, boxed, m); break;
  case 'F': *(jfloat *) result = (*env)->CallFloatMethod(env, boxed, m); break;
  case 'D': *(jdouble *) result = (*env)->CallDoubleMethod(env, boxed, m); break;
  }
  (*env)->DeleteLocalRef(env, c);
}

static void handler(ffi_cif *cif, void *result, void **args, void *data) {
  Binding *b = data;
  JNIEnv *env = *(JNIEnv **) args[0];
  jobject self = *(jobject *) args[1];
  jclass object = (*env)->FindClass(env, "java/lang/Object");
  jobjectArray boxed = (*env)->NewObjectArray(env, b->count, object, NULL);
  for (int i = 0; i < b->count; i++) {
    jobject value = box(env, b->kinds[i], args[i + 2]);
    (*env)->SetObjectArrayElement(env, boxed, i, value);
    (*env)->DeleteLocalRef(env, value);
  }
  jobject returned = (*env)->CallStaticObjectMethod(env, b->runtime, b->dispatch, self, b->declaring,
                                                    b->name, b->signature, boxed);
  if ((*env)->ExceptionCheck(env)) {
    memset(result, 0, sizeof(ffi_arg) > sizeof(jdouble) ? sizeof(ffi_arg) : sizeof(jdouble));
    return;
  }
  unbox(env, b->result, returned, result);
}

JNIEXPORT void JNICALL Java_mono_android_Runtime_registerNatives(JNIEnv *env, jclass runtime, jclass type,
                                                                jobjectArray names, jobjectArray signatures) {
  jsize n = (*env)->GetArrayLength(env, names);
  JNINativeMethod *methods = calloc(n, sizeof(JNINativeMethod));
  jmethodID dispatch = (*env)->GetStaticMethodID(env, runtime, "dispatch",
      "(Ljava/lang/Object;Ljava/lang/Class;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
  for (jsize i = 0; i < n; i++) {
    jstring name = (*env)->GetObjectArrayElement(env, names, i);
    jstring signature = (*env)->GetObjectArrayElement(env, signatures, i);
    const char *sig = (*env)->GetStringUTFChars(env, signature, NULL);
    Binding *b = calloc(1, sizeof(Binding));
    b->kinds = calloc(strlen(sig) + 1, 1);
    b->types = calloc(strlen(sig) + 3, sizeof(ffi_type *));
    b->types[0] = &ffi_type_pointer; /* JNIEnv* */
    b->types[1] = &ffi_type_pointer; /* this */
    const char *p = sig + 1;
    while (*p != ')') {
      b->kinds[b->count] = next_type(&p);
      b->types[b->count + 2] = ffi_type_of(b->kinds[b->count]);
      b->count++;
    }
    p++;
    b->result = next_type(&p);
    b->declaring = (*env)->NewGlobalRef(env, type);
    b->runtime = (*env)->NewGlobalRef(env, runtime);
    b->dispatch = dispatch;
    b->name = (*env)->NewGlobalRef(env, name);
    b->signature = (*env)->NewGlobalRef(env, signature);
    void *code;
    ffi_closure *closure = ffi_closure_alloc(sizeof(ffi_closure), &code);
    ffi_prep_cif(&b->cif, FFI_DEFAULT_ABI, b->count + 2, ffi_type_of(b->result), b->types);
    ffi_prep_closure_loc(closure, &b->cif, handler, b, code);
    const char *method = (*env)->GetStringUTFChars(env, name, NULL);
    methods[i].name = strdup(method);
    (*env)->ReleaseStringUTFChars(env, name, method);
    methods[i].signature = strdup(sig);
    methods[i].fnPtr = code;
    (*env)->ReleaseStringUTFChars(env, signature, sig);
  }
  (*env)->RegisterNatives(env, type, methods, n);
  free(methods);
}
