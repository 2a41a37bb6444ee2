package org.pelvizo.common.core.build.perf;

import com.google.common.collect.ComparisonChain;

import java.util.Objects;

import org.pelvizo.common.util.base.Precondition;

/**
 * The types of a player's first two cards, in either order: the higher ranked card (ace high)
 * comes first, so KING with ACE is AK and NINE with TEN is T9. Hands sort from AA down to 22.
 */
public final class StartingHand implements Comparable<StartingHand> {

	private final CardType one;
	private final CardType two;

	public StartingHand(CardType a, CardType b) {
		boolean ordered = rank(Precondition.checkNotNull(a, "a")) >= rank(Precondition.checkNotNull(b, "b"));
		this.one = ordered ? a : b;
		this.two = ordered ? b : a;
	}

	/**
	 * TWO ranks 0, KING 11, ACE 12.
	 */
	private static int rank(CardType type) {
		return (type.ordinal() + 12) % 13;
	}

	public CardType getOne() {
		return one;
	}

	public CardType getTwo() {
		return two;
	}

	@Override
	public int compareTo(StartingHand other) {
		return ComparisonChain.start().compare(rank(other.one), rank(one)).compare(rank(other.two), rank(two)).result();
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof StartingHand)) {
			return false;
		}
		StartingHand other = (StartingHand) object;
		return one == other.one && two == other.two;
	}

	@Override
	public int hashCode() {
		return Objects.hash(one, two);
	}

}
