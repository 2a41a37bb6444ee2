/*
 * Generates Java source files from the JSON form of a DescriptorRepository. Each ClassDescriptor
 * is converted to a JavaClass, whose package and class name give the target path under
 * src/test/java. The same conversion, composed with JavaClassToString, gives the source text. Each
 * relative path is printed, and the file is written over any file already at that path.
 */
package org.pelvizo.common.core.ojb;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Splitter;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.pelvizo.common.core.io.Files;
import org.pelvizo.common.core.java.model.JavaClass;
import org.pelvizo.common.core.java.render.JavaClassToString;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.core.json.jackson.JacksonJsonService;
import org.pelvizo.common.core.ojb.convert.ClassDescriptorToJavaClass;
import org.pelvizo.common.core.ojb.parse.model.ClassDescriptor;
import org.pelvizo.common.core.ojb.parse.model.DescriptorRepository;
import org.pelvizo.common.util.LocationUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class RenderCoeusCoiTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {

			String location = "classpath:repository-coi.json";
			String content = LocationUtils.toString(location);

			JsonService json = new JacksonJsonService();
			DescriptorRepository repo = json.readString(content, DescriptorRepository.class);

			Function<ClassDescriptor, JavaClass> java1 = new ClassDescriptorToJavaClass();
			// Functions.compose applies java1 first, then JavaClassToString, so each descriptor is
			// converted twice per loop: once for the path and once inside function.
			Function<ClassDescriptor, String> function = Functions.compose(new JavaClassToString(), java1);

			File basedir = Files.getCanonicalFile("./src/test/java");

			for (ClassDescriptor cd : repo.getClassDescriptors()) {
				JavaClass type = java1.apply(cd);
				// Package dots become directories, so package a.b with class Foo is written to
				// basedir/a/b/Foo.java.
				File dir = new File(basedir, type.getPackageName().replace('.', '/'));
				File file = new File(dir, type.getClassName() + ".java");
				String src = function.apply(cd);
				System.out.println(relativePath(basedir, file));
				FileUtils.write(file, src);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strips the base path and then one leading separator. For example, /p/src/test/java/a/B.java
	 * with base /p/src/test/java gives a/B.java.
	 */
	protected static String relativePath(File basedir, File file) {
		String path = file.getAbsolutePath();
		String basePath = basedir.getAbsolutePath();
		return StringUtils.removeStart(StringUtils.removeStart(path, basePath), File.separator);
	}

	protected static <T> void info(JsonService json, T reference) {
		String string = json.writeString(reference);
		Iterable<String> lines = Splitter.on('\n').split(string);
		for (String line : lines) {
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
