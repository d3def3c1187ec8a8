/*
 * Keyed message authentication: initialise with a key, then compute a tag.
 */
package crypto;

public interface MacAlgorithm {
    void init(byte[] key);
    int getHLen();
    byte[] doFinal(byte[] data);
}
