/*
 * Asks the CAZ basic strategy for an action on every combination of a dealer up card and two
 * player cards drawn from three separate full decks, and requires a non-null answer each time. It
 * then logs how many decisions were made and how long they took. Finally it renders the strategy's
 * starting-hand table as HTML through DecisionTableContextTest.asHtml, labels rows with
 * RowKeyFunction, and writes the result under ./target/bj.
 */
package org.pelvizo.common.core.build.performance.test;

import static java.lang.String.format;

import com.google.common.base.Function;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Table;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.codehaus.plexus.util.StringUtils;
import org.junit.Test;
import org.pelvizo.common.core.build.perf.BasicPlayerStrategy;
import org.pelvizo.common.core.build.perf.Card;
import org.pelvizo.common.core.build.perf.CardType;
import org.pelvizo.common.core.build.perf.Deck;
import org.pelvizo.common.core.build.perf.PlayerAction;
import org.pelvizo.common.core.build.perf.StartingHand;
import org.pelvizo.common.core.io.Files;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.base.Precondition;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class BasicPlayerStrategyTest {
	private static final Logger logger = Loggers.newLogger();

	/**
	 * The catch below rethrows, so a step that throws fails the test.
	 */
	@Test
	public void test() {
		try {
			BasicPlayerStrategy strategy = BasicPlayerStrategy.buildCAZ();

			Deck dealer = Deck.build();
			Deck player1 = Deck.build();
			Deck player2 = Deck.build();

			Stopwatch sw = Stopwatch.createStarted();
			// Ends as the product of the three deck sizes, since each triple of cards is visited
			// once.
			int count = 0;
			for (Card dealerUpCard : dealer.getCards()) {
				for (Card playerCard1 : player1.getCards()) {
					for (Card playerCard2 : player2.getCards()) {
						// Because the two player cards come from separate decks, pairs of the very
						// same card are included as well.
						List<Card> playerCards = Arrays.asList(playerCard1, playerCard2);
						PlayerAction action = strategy.getAction(dealerUpCard, playerCards);
						Precondition.checkNotNull(action, "action");
						count++;
					}
				}
			}
			count(count);
			elapsed(sw);

			Table<StartingHand, CardType, PlayerAction> table = strategy.getStartingHand();

			String html = DecisionTableContextTest.asHtml(table, RowKeyFunction.INSTANCE);
			// The path is relative to the working directory the test runs in.
			File file = Files.getCanonicalFile("./target/bj/starting-hand-table.htm");
			info("create  -> %s", file);
			FileUtils.write(file, html);
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds the row label by joining the labels of the hand's two card types. For example, ace
	 * and king give "AK", and TEN gives "T" from its constant name; other types print their
	 * numeric value.
	 */
	private enum RowKeyFunction implements Function<StartingHand, String> {
		INSTANCE;

		@Override
		public String apply(StartingHand input) {
			String one = getString(input.getOne());
			String two = getString(input.getTwo());
			return one + two;
		}

		private static String getString(CardType type) {
			switch (type) {
			case ACE:
				return "A";
			case TEN:
			case JACK:
			case QUEEN:
			case KING:
				return StringUtils.substring(type.name(), 0, 1);
			default:
				return type.getValue() + "";
			}
		}

	}

	protected static void count(long count) {
		info("count   -> %s", FormatUtils.getCount(count));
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
