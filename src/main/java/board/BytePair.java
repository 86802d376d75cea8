/*
 * Holds two byte arrays by reference, stored exactly as given without copying.
 */
package board;

public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
