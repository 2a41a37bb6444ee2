/*
 * Wraps a docker-java client passed in at construction. It lists the daemon's images as model
 * Images, builds and tags images from request folders, and copies those folders into a tree laid
 * out by identifier. Every method goes through the same client.
 */
package org.pelvizo.common.devops.docker.service;

import com.github.dockerjava.api.DockerClient;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.pelvizo.common.devops.docker.model.BuildImageRequest;
import org.pelvizo.common.devops.docker.model.Image;
import org.pelvizo.common.devops.docker.model.ImageIdentifier;
import org.pelvizo.common.util.base.Precondition;

public final class DockerService {

	private final DockerClient client;

	public DockerService(DockerClient client) {
		this.client = Precondition.checkNotNull(client, "client");
	}

	/**
	 * Every image the daemon holds, with one identifier per repository tag.
	 */
	public List<Image> listImages() {
		List<Image> images = Lists.newArrayList();
		// Fully qualified because the model class has the same simple name.
		for (com.github.dockerjava.api.model.Image image : client.listImagesCmd().exec()) {
			List<ImageIdentifier> identifiers = Lists.newArrayList();
			// A null tag array counts as empty, so such an image gets an empty identifier list.
			for (String tag : image.getRepoTags() == null ? new String[0] : image.getRepoTags()) {
				identifiers.add(ImageIdentifier.parse(tag));
			}
			Image.Builder builder = Image.builder().withId(image.getId()).withCreated(image.getCreated());
			// Created and virtual size are copied as reported.
			images.add(builder.withVirtualSize(image.getVirtualSize()).withIdentifiers(identifiers).build());
		}
		return ImmutableList.copyOf(images);
	}

	/**
	 * Builds each image from its folder, returning the output of each build.
	 */
	public List<String> buildImages(List<BuildImageRequest> requests) throws IOException {
		List<String> responses = Lists.newArrayList();
		for (BuildImageRequest request : requests) {
			// The folder is the build context, and the tag is the identifier's text, such as
			// exampleuser/ubuntu:trusty. Try-with-resources closes the stream.
			try (InputStream in = client.buildImageCmd(request.getFolder()).withTag(request.getIdentifier().toString()).exec()) {
				// Reads the whole output before the next request starts. An IOException stops the
				// loop, and no partial list is returned.
				responses.add(IOUtils.toString(in, StandardCharsets.UTF_8));
			}
		}
		return ImmutableList.copyOf(responses);
	}

	/**
	 * Copies each request's folder to basedir/[identifier], e.g. basedir/exampleuser/ubuntu/trusty.
	 */
	public void writeDockerBundles(List<BuildImageRequest> requests, File basedir) throws IOException {
		for (BuildImageRequest request : requests) {
			ImageIdentifier identifier = request.getIdentifier();
			// The colon becomes a folder level, so "exampleuser/ubuntu:trusty" gives
			// exampleuser/ubuntu/trusty and "ubuntu:latest" gives ubuntu/latest.
			File dir = new File(basedir, identifier.toString().replace(':', '/'));
			// Creates any missing target folders.
			FileUtils.copyDirectory(request.getFolder(), dir);
		}
	}

}
