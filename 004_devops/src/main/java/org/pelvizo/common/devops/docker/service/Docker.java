package org.pelvizo.common.devops.docker.service;

import com.github.dockerjava.core.DockerClientBuilder;

public final class Docker {

	/**
	 * The daemon listening on plain TCP port 2375 of this host.
	 */
	public static final String DEFAULT_URL = "http://localhost:2375";

	private Docker() {
	}

	public static DockerService buildDefaultDockerService() {
		return new DockerService(DockerClientBuilder.getInstance(DEFAULT_URL).build());
	}

}
