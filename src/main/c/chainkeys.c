/* The app's own key library: the RSA public key (Base64 modulus and exponent) and the chain blocks it opens. */
#include <jni.h>

static const char *params[] = {"AN9XOs1x7ki/rnuZ7dOPYwz8O0DRmaRCjREvDH+7Aa9rCf+KCxhxrmIDEyj8pUUdK7j99e2cnS4ZuRK4TGfE5G3QU2iljT1Zk/hgNXraedu1hdoEPnVoXLDp4QFrOXE22P1wPTIZZn7JGYGM/1cvFlukDrw4X8VQJwfAAb2xNHP/", "AQAB"};
static const char *chain[] = {"H6BZZgaUViokQFTvHacY4n+6yLrCQLML7yFb51Dj+uPN1DK0kf1+EAmrt0hxKK6VFzEw6NWOxYdeypsIij6uF8Uf0Z9zRAhhDYtuDmLRxyKBUpgkix4tFyNT/fxTfcuwNZVv5ecFeytQ5iOT+SLMAZ8+cL7lY1DPTpuWMdS1xiA=",
    "pS4SGc6do+LflPRffh5PwQK50PMlVCl5IxgnS91cv165OwvT3ln9Oc6vKVtQ0AL0NJ0rzG5BgVxopaRxePBHRnRhAbuyfCjtDby8hvExY5ow0WuzJ2qyV9V3Rv06aJzCwh7azn7RIGGeDais+g1ZEHAWuccYulwdo3y9AAP8baM=",
    "XvWFQIp3muXcFSvIxi7r4fh1FSKYi5pU26IIjF3S/0qNP7vyjy3onGaxh1BFRG5XEsK0twDESBHC73FoiX5VkkcYrmlLb8qYXiyImdOlF2Q80qmOFcqrTnvRSSA7bGMgGf1pDlPwpZBkmvLb0Hf0hbAS3mOw0wFZa3YCJoRIxmY=",
    "ez+KkdkiXExIadiUZj7OkRIQkPLRlM5DSvjstSP2ZpTRFN1rxIMSXyYlSFqQUMUDeA4RfzrUhJrLw5Kjd1lam7whIAayMXqDEdUBiPAkZRt7SjWB6CwY1HLRyMs7Eh/RuD+N8byJNDAoAXUJ9mlNG7o5A3jsPvd4JAsAENXeufc=",
    "ez+KkdkiXExIadiUZj7OkRIQkPLRlM5DSvjstSP2ZpTRFN1rxIMSXyYlSFqQUMUDeA4RfzrUhJrLw5Kjd1lam7whIAayMXqDEdUBiPAkZRt7SjWB6CwY1HLRyMs7Eh/RuD+N8byJNDAoAXUJ9mlNG7o5A3jsPvd4JAsAENXeufc="};

static jobjectArray toArray(JNIEnv *env, const char **values, int count) {
    jobjectArray array = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++)
        (*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, values[i]));
    return array;
}

JNIEXPORT jobjectArray JNICALL Java_me_norvedor_tunnelcat_utils_Utility_getChain(JNIEnv *env, jclass cls, jstring key) {
    return toArray(env, chain, sizeof(chain) / sizeof(chain[0]));
}

JNIEXPORT jobjectArray JNICALL Java_me_norvedor_tunnelcat_utils_Utility_getParams(JNIEnv *env, jclass cls) {
    return toArray(env, params, 2);
}
