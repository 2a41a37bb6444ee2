/*
 * Provides, under the NetworkInterfaces qualifier, a list copied from java.net.NetworkInterface
 * into this package's immutable NetworkInterface values, with each address given as its
 * host-address text.
 */
package org.pelvizo.common.jute.net;

import com.google.common.collect.Lists;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Binds the network interfaces of this machine.
 */
public class LocalhostModule extends AbstractModule {

	/**
	 * Not a singleton, so each injection enumerates the interfaces again and sees their current up
	 * and address state.
	 */
	@Provides
	@NetworkInterfaces
	protected List<NetworkInterface> networkInterfaces() throws SocketException {
		List<NetworkInterface> list = Lists.newArrayList();
		for (java.net.NetworkInterface nic : Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
			List<String> addresses = Lists.newArrayList();
			for (InetAddress address : Collections.list(nic.getInetAddresses())) {
				addresses.add(address.getHostAddress());
			}
			NetworkInterface.Builder builder = NetworkInterface.builder().withName(nic.getName()).withDisplayName(nic.getDisplayName());
			list.add(builder.withUp(nic.isUp()).withLoopback(nic.isLoopback()).withAddresses(addresses).build());
		}
		return list;
	}

}
