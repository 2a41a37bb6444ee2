/*
 * Writes a UTF-8 line to the sink from `ByteSinks.systemOut()`, closes the stream, then writes to
 * it again.
 */
package org.pelvizo.common.jute.io;

import com.google.common.base.Charsets;
import com.google.common.io.ByteSink;

import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class ByteSinksTest {

    @Test
    public void test() throws IOException {
        byte[] bytes = "hello world\n".getBytes(Charsets.UTF_8);
        ByteSink sink = ByteSinks.systemOut();
        OutputStream out = sink.openStream();
        out.write(bytes);
        // The test passes only if the second write on the closed stream throws nothing.
        out.close();

        // Write again after the stream has been closed
        out.write(bytes);
    }
}
