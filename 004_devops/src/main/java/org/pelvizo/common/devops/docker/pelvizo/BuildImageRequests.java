/*
 * Turns each name in a fixed list into a build request. The folder for each request is found under
 * a base directory from the namespace and repository, and the tag plays no part.
 */
package org.pelvizo.common.devops.docker.pelvizo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.pelvizo.common.core.io.Files;
import org.pelvizo.common.devops.docker.model.BuildImageRequest;
import org.pelvizo.common.devops.docker.model.ImageIdentifier;

/**
 * The images this module ships, each from its folder under
 * src/main/resources/org/pelvizo/common/pelvizo-devops/docker/[namespace]/[repository].
 */
public final class BuildImageRequests {

	/**
	 * A relative path.
	 */
	private static final String BASEDIR = "./src/main/resources/org/pelvizo/common/pelvizo-devops/docker";
	/**
	 * Every entry needs a namespace, because the folder lookup calls get on the Optional, which
	 * throws IllegalStateException when it is absent.
	 */
	private static final List<String> IMAGES = ImmutableList.of("exampleuser/ubuntu:trusty");

	private BuildImageRequests() {
	}

	public static List<BuildImageRequest> buildAllRequests() {
		List<BuildImageRequest> requests = Lists.newArrayList();
		for (String image : IMAGES) {
			ImageIdentifier identifier = ImageIdentifier.parse(image);
			// "exampleuser/ubuntu:trusty" gives BASEDIR/exampleuser/ubuntu.
			File folder = Files.getCanonicalFile(BASEDIR + "/" + identifier.getNamespace().get() + "/" + identifier.getRepository());
			requests.add(BuildImageRequest.builder().withIdentifier(identifier).withFolder(folder).build());
		}
		// An unmodifiable copy.
		return ImmutableList.copyOf(requests);
	}

}
