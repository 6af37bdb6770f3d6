package ie.wombat.jbdiff;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Utility class
 */
public class Util {

	/**
	 * Read from InputStream
	 * @param in input stream
	 * @param buf output buffer
	 * @param offset offset
	 * @param len length
	 * @return true if successful, else false
	 * @throws IOException
	 */
	public static final boolean readFromStream(InputStream in, byte buf[], int offset, int len) throws IOException {
		
		int totalBytesRead = 0;
		
		// A single read may return fewer bytes than asked, so reading repeats until len bytes are
		// in buf. A len of zero or less returns true at once.
		while (totalBytesRead < len) {
			int nbytes = in.read(buf, (offset + totalBytesRead), (len - totalBytesRead));
			
			// A negative count means the stream ended early. Bytes already read stay in buf.
			if (nbytes < 0) {
				System.err.println("readFromStream(): returning prematurely. Read "+totalBytesRead+" bytes");
				return false;
			}
			totalBytesRead += nbytes;
		}
		
		return true;
	}

}
