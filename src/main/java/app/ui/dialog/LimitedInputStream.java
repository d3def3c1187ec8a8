/*
 * Copies up to length bytes from a source stream into memory in the constructor and closes the
 * source, then serves reads, mark and reset from that array. position is -1 when length was not
 * positive or the copy failed, and every read then reports end of stream.
 */
package app.ui.dialog;

import androidx.annotation.NonNull;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
	public int length;
	public volatile byte[] data;
	public int markPosition = -1;
	public int position;
	
	public LimitedInputStream(final @NonNull InputStream is, final int length) {
		try {
			this.length = length;
			if(length > 0) {
				data = new byte[length];
				int total = 0;
				int n;
				// Stops on end of stream or on a zero-byte read, so length is lowered to the
				// number of bytes actually copied.
				while(total < length && (n = is.read(data, total, length - total)) > 0) {
					total += n;
				}
				this.length = total;
				position = 0;
			}
			else {
				position = -1;
			}
		}
		catch(IOException e) {
			position = -1;
			this.length = 0;
		}
		finally {
			try {
				is.close();
			}
			catch(IOException ex) {
			}
		}
	}
	
	public int getPosition() {
		return position;
	}
	
	@Override
	public int available() throws IOException {
		return position < 0 ? 0 : length - position;
	}

	@Override
	public synchronized void mark(int readlimit) {
		// readlimit is ignored because the whole buffer stays in memory.
		markPosition = position;
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public synchronized int read() throws IOException {
		if(position == -1) {
			return -1;
		}
		if(position >= length) {
			return -1;
		}
		return data[position++] & 0xFF;
	}
	
	public final boolean readBoolean() throws IOException {
		int result = read();
		if(result < 0) {
			throw new EOFException();
		} 
		return (result != 0);		
	}
	
	public final byte readByte() throws IOException {
		int result = read();
		if(result < 0) {
			throw new EOFException();
		} 
		return (byte)(result);	
	}

	@Override
	public synchronized void reset() throws IOException {
		// reset fails unless mark has been called first.
		if (markPosition < 0) {
			throw new IOException("Resetting to invalid mark");
		}
		position = markPosition;
	}
}
