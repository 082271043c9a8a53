/*
 * Exposes a data handle and a collect call that takes a transform and a continuation.
 */
package app.io;

public interface DataFlow {
    U8.g_2 getData();

    Object collect(G8.p_2 transform, z8.c_2 continuation);
}
