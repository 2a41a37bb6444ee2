/*
 * Builds a Guice injector that adds `LocalhostModule` to the system, env and Jackson modules,
 * looks up the list of network interfaces bound under the `NetworkInterfaces` qualifier, and shows
 * it as JSON along with the elapsed time.
 */
package org.pelvizo.common.jute.net;

import com.google.common.base.Stopwatch;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.util.List;

import org.junit.Test;
import org.pelvizo.common.jute.base.BaseUnitTest;
import org.pelvizo.common.jute.env.EnvModule;
import org.pelvizo.common.jute.json.JsonService;
import org.pelvizo.common.jute.json.jackson.JacksonModule;
import org.pelvizo.common.jute.system.SystemModule;

public class LocalhostModuleTest extends BaseUnitTest {

    @Test
    public void test() {
        Stopwatch sw = Stopwatch.createStarted();
        // The qualified list must be bound by one of these four modules, or `getInstance` below
        // throws.
        Injector injector = Guice.createInjector(new SystemModule(), new EnvModule(), new JacksonModule(), new LocalhostModule());
        JsonService json = injector.getInstance(JsonService.class);
        // The key pairs the generic list type with the `NetworkInterfaces` annotation; the
        // anonymous `TypeLiteral` subclass preserves the element type that a raw `List.class`
        // would erase.
        Key<List<NetworkInterface>> key = Key.get(new TypeLiteral<List<NetworkInterface>>() {
            // just a type literal
        }, NetworkInterfaces.class);
        List<NetworkInterface> nics = injector.getInstance(key);
        show(json, nics);
        elapsed(sw);
    }

}
