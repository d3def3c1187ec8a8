/*
 * Stand-in for the cloud drive SDK's transfer listener: told the bytes sent or received so far
 * and the total. KscTransferListener is the adapter the app extends.
 */
package cn.sybedor.android.http;

public interface IKscTransferListener {
    void onDataSended(long sizeSent, long totalSize);

    void onDataReceived(long sizeReceived, long totalSize);

    abstract class KscTransferListener implements IKscTransferListener {
        @Override
        public void onDataSended(long sizeSent, long totalSize) {
        }

        @Override
        public void onDataReceived(long sizeReceived, long totalSize) {
        }
    }
}
