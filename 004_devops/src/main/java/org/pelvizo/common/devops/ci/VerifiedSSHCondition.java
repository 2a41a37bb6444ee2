/*
 * Reports the condition as true when the given ChannelService can open a channel for the stored
 * ChannelContext, and false when opening throws IOException. Both collaborators pass through
 * Precondition.checkNotNull and are fixed at construction.
 */
package org.pelvizo.common.devops.ci;

import java.io.IOException;

import org.pelvizo.common.util.base.Precondition;
import org.pelvizo.common.util.channel.api.ChannelService;
import org.pelvizo.common.util.channel.model.ChannelContext;
import org.pelvizo.common.util.condition.Condition;

public final class VerifiedSSHCondition implements Condition {

	private final ChannelService service;
	private final ChannelContext context;

	public VerifiedSSHCondition(ChannelService service, ChannelContext context) {
		this.service = Precondition.checkNotNull(service, "service");
		this.context = Precondition.checkNotNull(context, "context");
	}

	@Override
	public boolean isTrue() {
		// Exceptions other than IOException are not caught here and propagate out of isTrue.
		try {
			service.openChannel(context);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

}
