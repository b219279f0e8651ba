/* Stand-in for the game's native library. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_net_prileto_wormholes_ApplicationDemo_bothPurchased(JNIEnv *env, jclass cls, jint type)
{
	fprintf(stderr, "bothPurchased %d\n", type);
}

JNIEXPORT void JNICALL Java_net_prileto_wormholes_ApplicationDemo_refreshPurchasedView(JNIEnv *env, jclass cls, jint type)
{
	fprintf(stderr, "refreshPurchasedView %d\n", type);
}

JNIEXPORT void JNICALL Java_net_prileto_wormholes_ApplicationDemo_SNshared(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "SNshared\n");
}
