package org.pelvizo.common.core.build.perf;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;

import java.util.List;

/**
 * Plays basic strategy: a hand's first two cards are looked up in the starting tables (a pair in
 * the pair table, a hand holding an ace in the soft table), later hands in the playing tables by
 * their best value.
 */
public final class BasicPlayerStrategy implements PlayerStrategy {

	private final DecisionTableContext starting;
	private final DecisionTableContext playing;

	private BasicPlayerStrategy(DecisionTableContext starting, DecisionTableContext playing) {
		this.starting = starting;
		this.playing = playing;
	}

	public static BasicPlayerStrategy buildCAZ() {
		return new BasicPlayerStrategy(DecisionTableContext.buildStartingHandCAZ(), DecisionTableContext.buildPlayingHandCAZ());
	}

	@Override
	public PlayerAction getAction(Card dealerUpCard, List<Card> playerCards) {
		CardType upCard = dealerUpCard.getType();
		boolean first = playerCards.size() == 2;
		DecisionTableContext ctx = first ? starting : playing;
		CardType type = playerCards.get(0).getType();
		if (first && type.getValue() == playerCards.get(1).getType().getValue()) {
			return ctx.getPair().get(type, upCard);
		}
		int best = Cards.getBlackJackBestValue(playerCards);
		boolean soft = best != Cards.getBlackJackHardValue(playerCards);
		return (soft ? ctx.getSoft() : ctx.getHard()).get(best, upCard);
	}

	/**
	 * The action for every starting hand (either order of its two card types) against every
	 * dealer up-card.
	 */
	public Table<StartingHand, CardType, PlayerAction> getStartingHand() {
		ImmutableTable.Builder<StartingHand, CardType, PlayerAction> table = ImmutableTable.builder();
		CardType[] types = CardType.values();
		for (int one = 0; one < types.length; one++) {
			for (int two = one; two < types.length; two++) {
				List<Card> cards = ImmutableList.of(Card.build(types[one], CardSuit.CLUBS), Card.build(types[two], CardSuit.HEARTS));
				for (CardType upCard : types) {
					table.put(new StartingHand(types[one], types[two]), upCard, getAction(Card.build(upCard, CardSuit.SPADES), cards));
				}
			}
		}
		return table.build();
	}

}
