package org.pelvizo.common.jute.io;

import com.google.common.io.ByteSink;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.pelvizo.common.jute.base.Precondition;

public final class ByteSinks {

	private ByteSinks() {
	}

	/**
	 * Every call to openStream returns the same stream.
	 */
	public static ByteSink wrap(final OutputStream out) {
		Precondition.checkNotNull(out, "out");
		return new ByteSink() {
			@Override
			public OutputStream openStream() {
				return out;
			}
		};
	}

	/**
	 * Closing the stream this sink opens flushes System.out and leaves it open.
	 */
	public static ByteSink systemOut() {
		return new ByteSink() {
			@Override
			public OutputStream openStream() {
				return new FilterOutputStream(System.out) {
					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						out.write(b, off, len);
					}

					@Override
					public void close() throws IOException {
						flush();
					}
				};
			}
		};
	}

}
