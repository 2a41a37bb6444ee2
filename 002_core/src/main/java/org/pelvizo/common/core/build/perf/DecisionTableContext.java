package org.pelvizo.common.core.build.perf;

import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;

import org.pelvizo.common.util.base.Exceptions;

/**
 * Basic strategy tables: player hard totals, soft totals and pairs against every dealer up-card.
 */
public final class DecisionTableContext {

	/**
	 * Basic strategy for a multi-deck shoe whose dealer hits soft 17, double on any two cards,
	 * double after split. Each row has one letter per dealer up-card 2,3,4,5,6,7,8,9,T,A: H hit,
	 * S stay, D double (else hit), d double (else stay), P split.
	 */
	private static final String[] HARD = { //
			"HHHHHHHHHH", // 4
			"HHHHHHHHHH", // 5
			"HHHHHHHHHH", // 6
			"HHHHHHHHHH", // 7
			"HHHHHHHHHH", // 8
			"HDDDDHHHHH", // 9
			"DDDDDDDDHH", // 10
			"DDDDDDDDDD", // 11
			"HHSSSHHHHH", // 12
			"SSSSSHHHHH", // 13
			"SSSSSHHHHH", // 14
			"SSSSSHHHHH", // 15
			"SSSSSHHHHH", // 16
			"SSSSSSSSSS", // 17
			"SSSSSSSSSS", // 18
			"SSSSSSSSSS", // 19
			"SSSSSSSSSS", // 20
			"SSSSSSSSSS" }; // 21
	private static final int HARD_MIN = 4;

	private static final String[] SOFT = { //
			"HHHHHHHHHH", // 12
			"HHHDDHHHHH", // 13
			"HHHDDHHHHH", // 14
			"HHDDDHHHHH", // 15
			"HHDDDHHHHH", // 16
			"HDDDDHHHHH", // 17
			"dddddSSHHH", // 18
			"SSSSdSSSSS", // 19
			"SSSSSSSSSS", // 20
			"SSSSSSSSSS" }; // 21
	private static final int SOFT_MIN = 12;

	private static final String[] PAIR = { //
			"PPPPPPHHHH", // 2,2
			"PPPPPPHHHH", // 3,3
			"HHHPPHHHHH", // 4,4
			"DDDDDDDDHH", // 5,5
			"PPPPPHHHHH", // 6,6
			"PPPPPPHHHH", // 7,7
			"PPPPPPPPPP", // 8,8
			"PPPPPSPPSS", // 9,9
			"SSSSSSSSSS", // T,T
			"PPPPPPPPPP" }; // A,A

	private final Table<Integer, CardType, PlayerAction> hard;
	private final Table<Integer, CardType, PlayerAction> soft;
	private final Table<CardType, CardType, PlayerAction> pair;

	private DecisionTableContext(boolean starting) {
		ImmutableTable.Builder<Integer, CardType, PlayerAction> hard = ImmutableTable.builder();
		ImmutableTable.Builder<Integer, CardType, PlayerAction> soft = ImmutableTable.builder();
		ImmutableTable.Builder<CardType, CardType, PlayerAction> pair = ImmutableTable.builder();
		for (CardType upCard : CardType.values()) {
			int column = index(upCard);
			for (int i = 0; i < HARD.length; i++) {
				hard.put(HARD_MIN + i, upCard, getAction(HARD[i].charAt(column), starting));
			}
			for (int i = 0; i < SOFT.length; i++) {
				soft.put(SOFT_MIN + i, upCard, getAction(SOFT[i].charAt(column), starting));
			}
			for (CardType type : CardType.values()) {
				// Later hands do not split: a pair plays as its total (A,A is soft 12).
				String row = starting ? PAIR[index(type)] : type == CardType.ACE ? SOFT[0] : HARD[2 * type.getValue() - HARD_MIN];
				pair.put(type, upCard, getAction(row.charAt(column), starting));
			}
		}
		this.hard = hard.build();
		this.soft = soft.build();
		this.pair = pair.build();
	}

	/**
	 * The first decision on a hand's two cards: doubles and splits allowed.
	 */
	public static DecisionTableContext buildStartingHandCAZ() {
		return new DecisionTableContext(true);
	}

	/**
	 * Decisions after the first: hit or stay only.
	 */
	public static DecisionTableContext buildPlayingHandCAZ() {
		return new DecisionTableContext(false);
	}

	/**
	 * The column of a card in the chart rows: TWO..NINE 0..7, ten-valued cards 8, ACE 9.
	 */
	private static int index(CardType type) {
		return type == CardType.ACE ? 9 : type.getValue() - 2;
	}

	private static PlayerAction getAction(char letter, boolean starting) {
		switch (letter) {
		case 'H':
			return PlayerAction.HIT;
		case 'S':
			return PlayerAction.STAY;
		case 'D':
			return starting ? PlayerAction.DOUBLE_DOWN : PlayerAction.HIT;
		case 'd':
			return starting ? PlayerAction.DOUBLE_DOWN : PlayerAction.STAY;
		case 'P':
			return PlayerAction.SPLIT;
		default:
			throw Exceptions.illegalState("unknown action letter %s", letter);
		}
	}

	public Table<Integer, CardType, PlayerAction> getHard() {
		return hard;
	}

	public Table<Integer, CardType, PlayerAction> getSoft() {
		return soft;
	}

	public Table<CardType, CardType, PlayerAction> getPair() {
		return pair;
	}

}
