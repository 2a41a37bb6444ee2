/*
 * Checks identifier parsing on its own. Then, against a live daemon at the default URL, it builds
 * the images this module ships, lists them and copies them into bundle folders.
 */
package org.pelvizo.common.devops.docker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.github.dockerjava.core.DockerClientBuilder;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pelvizo.common.devops.docker.model.BuildImageRequest;
import org.pelvizo.common.devops.docker.model.Image;
import org.pelvizo.common.devops.docker.model.ImageIdentifier;
import org.pelvizo.common.devops.docker.pelvizo.BuildImageRequests;

/**
 * Runs against the Docker daemon at localhost:2375.
 */
public class DockerServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void identifiers() {
		ImageIdentifier full = ImageIdentifier.parse("exampleuser/ubuntu:trusty");
		assertEquals(Optional.of("exampleuser"), full.getNamespace());
		assertEquals("ubuntu", full.getRepository());
		assertEquals("trusty", full.getTag());
		assertEquals("exampleuser/ubuntu:trusty", full.toString());
		// With no slash and no colon, there is no namespace and the tag is latest.
		ImageIdentifier bare = ImageIdentifier.parse("ubuntu");
		assertFalse(bare.getNamespace().isPresent());
		assertEquals("ubuntu:latest", bare.toString());
	}

	@Test
	public void daemonInfo() {
		// A kernel version coming back shows the daemon can be reached.
		assertNotNull(DockerClientBuilder.getInstance(Docker.DEFAULT_URL).build().infoCmd().exec().getKernelVersion());
	}

	@Test
	public void buildListAndBundle() throws Exception {
		DockerService service = Docker.buildDefaultDockerService();
		List<BuildImageRequest> requests = BuildImageRequests.buildAllRequests();
		List<String> responses = service.buildImages(requests);
		// The first response is the full output text of the first build, and it must contain the
		// daemon's success line.
		assertTrue(responses.get(0), responses.get(0).contains("Successfully built"));

		List<String> tags = Lists.newArrayList();
		for (Image image : service.listImages()) {
			// Applies to every image the daemon holds, not only the one just built.
			assertTrue(image.getCreated() > 0 && image.getVirtualSize() > 0);
			for (ImageIdentifier identifier : image.getIdentifiers()) {
				tags.add(identifier.toString());
			}
		}
		// The collected tags are printed as the failure message.
		assertTrue(tags.toString(), tags.contains("exampleuser/ubuntu:trusty"));

		service.writeDockerBundles(requests, folder.getRoot());
		// The folder layout comes from the colon-to-slash rule, and the Dockerfile is copied from
		// the source folder.
		assertTrue(new File(folder.getRoot(), "exampleuser/ubuntu/trusty/Dockerfile").isFile());
	}

}
