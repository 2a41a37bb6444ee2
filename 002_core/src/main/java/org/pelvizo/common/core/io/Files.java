/*
 * Resolves a path string to its canonical file and rethrows the checked IOException unchecked, so
 * callers need no try block.
 */
package org.pelvizo.common.core.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class Files {

	private Files() {
	}

	public static File getCanonicalFile(String path) {
		try {
			return new File(path).getCanonicalFile();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
