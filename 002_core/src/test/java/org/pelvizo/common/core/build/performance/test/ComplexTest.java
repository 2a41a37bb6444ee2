/*
 * Plays 250 single-player blackjack hands against a HitSoft17 dealer, using the CAZ basic strategy
 * and a fixed wager. Each outcome's stake moves between two int bankroll fields. At the end it
 * logs the dealer's net win, the average per hand and that average as a share of the wager.
 * playOneHand deals from the table's shoe, runs the player's turn, runs the dealer's turn only if
 * the player did not bust, and then settles. Along the way it bumps the shared hands counter that
 * result reads when it logs. Only busted player hands are logged per hand.
 */
package org.pelvizo.common.core.build.performance.test;

import static java.lang.String.format;
import static org.pelvizo.common.core.build.perf.HandResult.DEALER_BUST;
import static org.pelvizo.common.core.build.perf.HandResult.DEALER_WIN;
import static org.pelvizo.common.core.build.perf.HandResult.PLAYER_BUST;
import static org.pelvizo.common.core.build.perf.HandResult.PLAYER_WIN;
import static org.pelvizo.common.core.build.perf.HandResult.PUSH;
import static org.pelvizo.common.core.build.perf.PlayerAction.DOUBLE_DOWN;
import static org.pelvizo.common.core.build.perf.PlayerAction.HIT;
import static org.pelvizo.common.core.build.perf.PlayerAction.SPLIT;
import static org.pelvizo.common.core.build.perf.PlayerAction.STAY;

import com.google.common.base.Joiner;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.codehaus.plexus.util.StringUtils;
import org.junit.Test;
import org.pelvizo.common.core.build.perf.BasicPlayerStrategy;
import org.pelvizo.common.core.build.perf.BettingCircle;
import org.pelvizo.common.core.build.perf.BlackJackTable;
import org.pelvizo.common.core.build.perf.Card;
import org.pelvizo.common.core.build.perf.Cards;
import org.pelvizo.common.core.build.perf.DealerAction;
import org.pelvizo.common.core.build.perf.DealerHand;
import org.pelvizo.common.core.build.perf.DealerStrategy;
import org.pelvizo.common.core.build.perf.Hand;
import org.pelvizo.common.core.build.perf.HandResult;
import org.pelvizo.common.core.build.perf.HitSoft17;
import org.pelvizo.common.core.build.perf.Player;
import org.pelvizo.common.core.build.perf.PlayerAction;
import org.pelvizo.common.core.build.perf.PlayerStrategy;
import org.pelvizo.common.core.build.perf.Shoe;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.base.Exceptions;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class ComplexTest {
	private static final Logger logger = Loggers.newLogger();

	/**
	 * 250,000,000 fits in an int, and 250 hands at a wager of 10, doubled at most to 20, move at most
	 * 5,000 either way.
	 */
	private static final int STARTING_BANKROLL = 250000000;
	/**
	 * Each settlement adds a stake to one bankroll and takes the same amount from the other, so
	 * the two always sum to twice the starting figure; test derives the win from this field alone.
	 */
	private int dealerBankroll = STARTING_BANKROLL;
	private int playerBankroll = STARTING_BANKROLL;
	private final int wager = 10;
	private int hands = 0;
	/**
	 * The percent format is set to two fraction digits in test before use; the currency format
	 * uses the default locale.
	 */
	private NumberFormat percent = NumberFormat.getPercentInstance();
	private NumberFormat currency = NumberFormat.getCurrencyInstance();
	private final boolean info = true;

	@Test
	public void test() {
		try {
			Stopwatch sw = Stopwatch.createStarted();
			percent.setMinimumFractionDigits(2);
			percent.setMaximumFractionDigits(2);
			PlayerStrategy strategy = BasicPlayerStrategy.buildCAZ();
			DealerStrategy dealer = new HitSoft17();
			BlackJackTable table = new BlackJackTable();
			Player player = new Player(strategy);
			// Only seeds the Player's bankroll; the settlements below update this test's own
			// fields.
			player.setBankroll(playerBankroll);

			for (int i = 0; i < 250; i++) {
				playOneHand(dealer, table, player);
			}

			elapsed(sw);

			int win = dealerBankroll - STARTING_BANKROLL;
			// hands is 250 once the loop ends, so the division is never by zero. For example, a
			// dealer win of 150 gives avg 0.6 and houseEdge 0.06, printed as 6.00%.
			double avg = win * 1.0 / hands;
			double houseEdge = avg / wager;
			info("win:  %s", currency.format(win));
			info("avg:  %s", currency.format(avg));
			info("edge: %s", percent.format(houseEdge));
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	protected void playOneHand(DealerStrategy dealer, BlackJackTable table, Player player) {

		hands++;

		HandResult handResult = null;

		// Each hand is a fresh Hand at the base wager, placed in the table's betting circle.
		Hand phand = Hand.builder().withPlayer(player).withWager(wager).build();

		BettingCircle bettingCircle = table.getBettingCircle();
		bettingCircle.setHand(phand);

		DealerHand dhand = new DealerHand();

		Shoe shoe = table.getShoe();
		// Cards alternate player, dealer, player, dealer, so the dealer's first card at index 0 is
		// the up card read below.
		phand.getCards().add(shoe.next());
		dhand.getCards().add(shoe.next());
		phand.getCards().add(shoe.next());
		dhand.getCards().add(shoe.next());

		boolean playerBusted = false;
		// Only HIT loops again, asking the strategy with the grown hand until it stops or the hand
		// busts. SPLIT is not played out; it ends the turn with the cards held, as STAY does.
		while (!playerBusted) {
			Card dealerUpCard = dhand.getCards().get(0);
			PlayerAction action = player.getStrategy().getAction(dealerUpCard, phand.getCards());
			if (action.equals(STAY)) {
				break;
			} else if (action.equals(DOUBLE_DOWN)) {
				// Doubling down doubles the wager for exactly one more card.
				Hand doubled = Hand.builder().withPlayer(player).withWager(phand.getWager() * 2).build();
				// The replacement hand copies the cards so far and goes back into the betting
				// circle, so settlement uses the doubled wager, for example 20 instead of 10.
				doubled.getCards().addAll(phand.getCards());
				phand = doubled;
				bettingCircle.setHand(phand);
				phand.getCards().add(shoe.next());
				playerBusted = Cards.isBlackJackBusted(phand.getCards());
				break;
			} else if (action.equals(SPLIT)) {
				break;
			} else if (action.equals(HIT)) {
				phand.getCards().add(shoe.next());
				playerBusted = Cards.isBlackJackBusted(phand.getCards());
			} else {
				throw Exceptions.illegalState("unknown action -> %s", action);
			}
		}

		// A busted player loses the wager at once and the dealer never draws, so the logged dealer
		// hand holds only its two starting cards.
		if (playerBusted) {
			dealerBankroll += phand.getWager();
			playerBankroll -= phand.getWager();
			handResult = PLAYER_BUST;
			result(dhand.getCards(), phand.getCards(), handResult);
			return;
		}

		boolean dealerBusted = false;
		// The dealer draws while its strategy answers HIT, with a bust check after each decision;
		// the player's hand is already final here.
		while (!dealerBusted) {
			DealerAction action = dealer.getAction(dhand.getCards());
			if (action.equals(DealerAction.STAY)) {
				break;
			} else if (action.equals(DealerAction.HIT)) {
				dhand.getCards().add(shoe.next());
			}
			dealerBusted = Cards.isBlackJackBusted(dhand.getCards());
		}

		// A dealer bust pays the player the current wager, which is the doubled one after a double
		// down.
		if (dealerBusted) {
			dealerBankroll -= phand.getWager();
			playerBankroll += phand.getWager();
			handResult = DEALER_BUST;
			result(dhand.getCards(), phand.getCards(), handResult);
			return;
		}

		int dealerValue = Cards.getBlackJackBestValue(dhand.getCards());
		int playerValue = Cards.getBlackJackBestValue(phand.getCards());

		// Neither side busted, so best values decide: the higher total takes the wager and a tie
		// moves nothing. Every win pays even money, and a two-card 21 gets no special payout.
		if (playerValue > dealerValue) {
			dealerBankroll -= phand.getWager();
			playerBankroll += phand.getWager();
			handResult = PLAYER_WIN;
		} else if (dealerValue > playerValue) {
			dealerBankroll += phand.getWager();
			playerBankroll -= phand.getWager();
			handResult = DEALER_WIN;
		} else {
			handResult = PUSH;
		}

		result(dhand.getCards(), phand.getCards(), handResult);
	}

	protected void result(List<Card> dealer, List<Card> player, HandResult handResult) {
		// The local hands shadows the field, so this.hands is needed to read the counter.
		String hands = StringUtils.leftPad(FormatUtils.getCount(this.hands), 5);
		String hr = StringUtils.leftPad(handResult + "", 11);
		String db = StringUtils.leftPad(FormatUtils.getCount(dealerBankroll), 9);
		String pb = StringUtils.leftPad(FormatUtils.getCount(playerBankroll), 9);
		// The dealer's total uses the soft value, while the player's uses the best value.
		String dealerHand = StringUtils.leftPad(FormatUtils.getCount(Cards.getBlackJackSoftValue(dealer)), 2);
		String dup = StringUtils.leftPad(getCardType(dealer.get(0)), 5);
		String myCards = getCardTypes(player);
		String myHand = StringUtils.leftPad(FormatUtils.getCount(Cards.getBlackJackBestValue(player)), 2);
		Object[] args = { hands, dealerHand, myHand, hr, dup, myCards, db, pb };
		// All strings are built for every hand, but only player busts are logged.
		if (handResult.equals(PLAYER_BUST)) {
			info("%s  house:%s  you:%s %s [%s] [%s]", args);
		}
	}

	private String getCardType(Card card) {
		return getCardTypes(Collections.singletonList(card));
	}

	/**
	 * Joins each card's type text with commas, keeping the hand's order.
	 */
	private String getCardTypes(List<Card> cards) {
		List<String> lines = Lists.newArrayList();
		for (Card card : cards) {
			lines.add(card.getType() + "");
		}
		return Joiner.on(',').join(lines);
	}

	protected static void elapsed(Stopwatch sw) {
		info("elapsed -> %s", FormatUtils.getTime(sw));
	}

	protected static void debug(String msg, Object... args) {
		logger.debug(args == null || args.length == 0 ? msg : format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info(args == null || args.length == 0 ? msg : format(msg, args));
	}

}
