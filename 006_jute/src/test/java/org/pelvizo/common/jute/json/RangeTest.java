/*
 * Round-trips a Guava `Range` through the injected `JsonService`, logging the range's runtime
 * class before writing and after reading back.
 */
package org.pelvizo.common.jute.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.Range;
import com.google.inject.Injector;

import org.junit.Test;
import org.pelvizo.common.jute.base.BaseUnitTest;
import org.pelvizo.common.jute.project.UnitTestInjection;

public class RangeTest extends BaseUnitTest {

    @Test
    public void test() {
        // Every `Throwable` is caught and printed, so a failed write or read never fails this
        // test; only the log shows it.
        try {
            Injector injector = UnitTestInjection.createUnitTestInjector();
            JsonService json = injector.getInstance(JsonService.class);
            // `closed(0, 0)` is the single-point range [0..0].
            Range<Integer> range = Range.closed(0, 0);
            info(range.getClass().getCanonicalName());
            String text = json.writeString(range);
            info("\n" + text);
            // The anonymous `TypeReference` subclass keeps the generic type `Range<Integer>` at
            // runtime, which a plain class literal would lose to erasure.
            Range<Integer> actual = json.readString(text, new TypeReference<Range<Integer>>() {
            });
            info(actual.getClass().getCanonicalName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
