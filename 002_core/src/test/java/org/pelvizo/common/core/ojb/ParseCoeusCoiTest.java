/*
 * Parses the classpath resource repository-coi-formatted.xml into a DescriptorRepository. The
 * repository is then written twice under src/test/resources: as XML through the OJB XmlMapper, and
 * as JSON through JacksonJsonService. The JSON file, repository-coi.json, has the same name that
 * RenderCoeusCoiTest loads from the classpath.
 */
package org.pelvizo.common.core.ojb;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.google.common.base.Function;
import com.google.common.base.Splitter;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.pelvizo.common.core.io.Files;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.core.json.jackson.JacksonJsonService;
import org.pelvizo.common.core.ojb.jackson.ObjectMappers;
import org.pelvizo.common.core.ojb.parse.ParseDescriptorRepository;
import org.pelvizo.common.core.ojb.parse.model.DescriptorRepository;
import org.pelvizo.common.util.LocationUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class ParseCoeusCoiTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {

			String location = "classpath:repository-coi-formatted.xml";
			String content = LocationUtils.toString(location);

			Function<String, DescriptorRepository> parser = new ParseDescriptorRepository();
			DescriptorRepository repo = parser.apply(content);

			XmlMapper mapper = ObjectMappers.buildOjbXmlMapper();
			String xml = mapper.writeValueAsString(repo);

			// Paths are relative to the working directory, so the files land in this module's test
			// resources only when the test runs from the module root.
			File output = Files.getCanonicalFile("./src/test/resources/repository-coi-output.xml");
			info("creating -> %s", output);
			FileUtils.write(output, xml);

			JsonService json = new JacksonJsonService();
			String text = json.writeString(repo);
			output = Files.getCanonicalFile("./src/test/resources/repository-coi.json");
			info("creating -> %s", output);
			FileUtils.write(output, text);
		} catch (Throwable e) {
			// Failures are printed, not rethrown, so this test passes even when parsing or writing
			// fails.
			e.printStackTrace();
		}
	}

	protected static <T> void info(JsonService json, T reference) {
		String string = json.writeString(reference);
		Iterable<String> lines = Splitter.on('\n').split(string);
		for (String line : lines) {
			// Passing no arguments means each line is logged without formatting, so % characters
			// in the JSON are harmless.
			info(line);
		}

	}

	protected static void debug(String msg, Object... args) {
		logger.debug(args == null || args.length == 0 ? msg : String.format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info(args == null || args.length == 0 ? msg : String.format(msg, args));
	}

}
