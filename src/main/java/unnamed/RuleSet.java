/*
 * Maps a variant number to board rules, and each query switches on the variant stored by
 * setVariant. The queries give board size, which squares are playable, square names, start zones,
 * search settings and square weights. setVariant, which the constructor calls, rebuilds the
 * name-to-coordinate table and the limit count from isPlayableSquare, keyAt and getZone, so those
 * three methods must agree. A static helper separately fills a score array from bit fields of each
 * array index.
 */
package unnamed;

import java.util.Hashtable;

public final class RuleSet
{
	public final boolean canMove()
	{
		switch (variant)
		{
		case 4:
		case 10:
			return false;

		default:
			return true;
		}
	}

	public final boolean isPacked()
	{
		switch (variant)
		{
		case 1:
		case 5:
			return true;

		default:
			return false;
		}
	}

	public final boolean hasEmptyMarker()
	{
		switch (variant)
		{
		case 1:
		case 4:
		case 5:
		case 9:
		case 15:
		case 18:
			return false;

		default:
			return true;
		}
	}

	public final int getStepMode()
	{
		switch (variant)
		{
		case 15:
		case 16:
			return 1;

		default:
			return 0;
		}
	}

	public final int getCaptureMode()
	{
		switch (variant)
		{
		case 4:
		case 8:
		case 9:
		case 14:
		case 18:
			return 0;

		case 15:
		case 16:
			return 2;

		default:
			return 1;
		}
	}

	public final int getMoveType()
	{
		switch (variant)
		{
		case 4:
		case 8:
		case 9:
		case 14:
		case 15:
		case 18:
			return 1;

		case 6:
		case 7:
		case 10:
		case 11:
		case 17:
			return 2;

		default:
			return 0;
		}
	}

	public final int getLineType()
	{
		switch (variant)
		{
		case 15:
			return 1;

		case 16:
			return 2;

		default:
			return 0;
		}
	}

	public final int getJumpType()
	{
		switch (variant)
		{
		case 15:
			return 1;

		case 16:
			return 2;

		default:
			return 0;
		}
	}

	public final int getPruneMode()
	{
		switch (variant)
		{
		case 6:
		case 7:
		case 11:
		case 15:
		case 16:
		case 17:
			return 1;

		case 8:
			return 2;

		case 9:
			return 4;

		case 14:
			return 3;
		}

		return 0;
	}

	public final boolean isSingleStep()
	{
		switch (variant)
		{
		case 4:
		case 9:
			return true;
		}

		return false;
	}

	public final boolean isJumpMode()
	{
		switch (variant)
		{
		case 4:
		case 9:
			return true;
		}

		return false;
	}

	public final boolean isCyclic()
	{
		switch (variant)
		{
		case 18:
			return true;
		}

		return false;
	}

	/** 판의 가로 칸 수를 반환합니다. */
	public final int getWidth()
	{
		switch (variant)
		{
		case 5:
			return 7;

		// Variant 12 is 10 wide, but getHeight falls to its default, so its board is 10 by 8.
		case 6:
		case 12:
			return 10;

		case 11:
		case 17:
			return 12;

		default:
			return 8;
		}
	}

	/** 판의 세로 칸 수를 반환합니다. */
	public final int getHeight()
	{
		switch (variant)
		{
		case 5:
			return 7;

		case 6:
			return 10;

		case 11:
		case 17:
			return 12;

		default:
			return 8;
		}
	}

	public final boolean isLastPlayerWins()
	{
		switch (variant)
		{
		case 3:
			return true;
		}

		return false;
	}

	public final boolean isAllowBlocked()
	{
		switch (variant)
		{
		case 9:
			return false;
		}

		return true;
	}

	/** 기물을 놓을 수 있는 칸이라면 true를 반환합니다. */
	public final boolean isPlayableSquare(int x, int y)
	{
		// Bounds are checked first so the parity test never accepts a square off the board.
		if (inBounds(x, y) == false)
			return false;

		//	x + y가 짝수인 칸
		boolean parity = ((x + y) & 1) == 0;

		switch (variant)
		{
		case 8:
		case 9:
		case 17:
			//	홀수 칸
			return parity == false;

		// For variants 15 and 16 a square such as (0,1) is playable, though by default x+y must be
		// even.
		case 15:
		case 16:
			//	모든 칸 사용
			return true;
		}

		//	기본은 짝수 칸
		return parity;
	}

	/**
	 * Keeps the same parity rule as isPlayableSquare but has no all-squares case, so variants 15
	 * and 16 still get only even x+y squares here.
	 */
	public final boolean isBasicSquare(int x, int y)
	{
		if (inBounds(x, y) == false)
			return false;

		//	x + y가 짝수인 칸
		boolean parity = ((x + y) & 1) == 0;

		switch (variant)
		{
		case 8:
		case 9:
		case 17:
			//	홀수 칸
			return parity == false;

		}

		//	기본은 짝수 칸
		return parity;
	}

	/** 해당 자리의 좌표 명칭을 반환합니다. */
	public final String keyAt(int x, int y)
	{
		int w = getWidth();
		int h = getHeight();
		int d = 0;

		//	판 밖의 방향
		if (x < 0)
			d = 1;
		else if (x >= w)
			d = 2;
		else if (y < 0)
			d = 3;
		else if (y >= h)
			d = 4;

		// Off-board points are clamped to the nearest edge square. On the default 8x8 board,
		// (-1,2) gives d=1 and (0,2), so the later switch returns only the row digit "3".
		int ix = clamp(x, 0, w - 1);
		int iy = clamp(y, 0, h - 1);
		boolean useSquare = isPlayableSquare(ix, iy);

		//	판 안의 사용하지 않는 칸
		if (d == 0 && useSquare == false)
			return "";

		switch (variant)
		{
		case 5:
			if (useSquare == false)
				return "";

			// Playable squares are numbered by indexOf. On the 7-wide board (0,0) is 1 and (2,0)
			// is 2.
			return Integer.toString(indexOf(ix, iy));

		case 4:
		case 6:
		case 7:
		case 8:
		case 9:
		case 11:
		case 17:
			if (useSquare == false)
				return "";

			// Counts down from w*h/2 using the horizontally mirrored column. On 8x8, (7,0) mirrors
			// to indexOf(0,0)=1 and gives 32, while (0,0) mirrors to indexOf(7,0)=4 and gives 29.
			return Integer.toString(w * h / 2 - indexOf(w - ix - 1, iy) + 1);
		}

		//	나머지는 알파벳 + 숫자로 사용
		switch (d)
		{
		case 1:
		case 2:
			return new StringBuffer().append(rowDigit(iy)).toString();

		case 3:
		case 4:
			return new StringBuffer().append(columnLetter(ix)).toString();
		}

		// Gives column letter plus row digit, so (0,0) is "a1".
		return new StringBuffer().append(columnLetter(ix)).append(rowDigit(iy)).toString();
	}

	/** 칸이 속한 시작 진영(0: 없음, 1, 2)을 반환합니다. */
	public final int getZone(int x, int y)
	{
		if (isPlayableSquare(x, y) == false)
			return 0;

		// height is the last row, counted from each edge, that belongs to a start zone. The
		// default 8-row board puts rows 0..2 in zone 1 and rows 5..7 in zone 2.
		int height = 2;

		switch (variant)
		{
		case 6:
			height = 3;
			break;

		case 11:
		case 17:
			height = 4;
			break;

		case 13:
			// Variant 13 splits the board along the x==y diagonal instead of by rows.
			if (x == y)
				return 0;
			else if (x > y)
				return 1;
			else
				return 2;

		case 15:
		case 16:
			if (y == 1 || y == 2)
				return 1;
			else if (y == 5 || y == 6)
				return 2;

			return 0;

		case 18:
			height = 1;
			break;
		}

		if (y <= height)
			return 1;

		if (y >= getHeight() - 1 - height)
			return 2;

		return 0;
	}

	/** 지정된 레벨에서 사용할 TimeControl을 반환합니다. */
	public final TimeControl getTimeControl(int level)
	{
		// Levels 0 and 1 use fixed settings, and higher levels interpolate between the per-variant
		// min and max values below.
		switch (level)
		{
		case 0:
			return new TimeControl(3, 3, 2000);

		case 1:
			return new TimeControl(3, 5, 3000);
		}

		int minDepth = 4;
		int minAlpha = 8;
		int maxDepth = 14;
		int maxAlpha = 18;

		switch (variant)
		{
		case 1:
			minDepth = 3;
			minAlpha = 9;
			maxDepth = 13;
			maxAlpha = 19;
			break;

		case 3:
			maxDepth = 10;
			maxAlpha = 24;
			break;

		case 5:
			minDepth = 3;
			minAlpha = 9;
			maxDepth = 18;
			maxAlpha = 26;
			break;

		case 6:
		case 12:
			maxDepth = 12;
			maxAlpha = 16;
			break;

		case 11:
		case 17:
			maxDepth = 8;
			maxAlpha = 16;
			break;

		case 15:
		case 16:
			maxDepth = 9;
			maxAlpha = 13;
			break;
		}

		//	레벨 2부터 5단계에 걸쳐 보간
		level -= 2;
		// Integer division truncates the interpolation. By default, level 2 gives depth 4, alpha 8
		// and third argument 4000. Level 3 gives depth 6 and alpha 10. Level 7 gives depth 14,
		// alpha 18 and 2000+(2000<<5)=66000.
		int depth = minDepth + (level * (maxDepth - minDepth)) / 5;
		int alpha = minAlpha + (level * (maxAlpha - minAlpha)) / 5;

		return new TimeControl(depth, alpha, 2000 + (2000 << level));
	}

	/** 각 칸의 가중치를 채우고 30을 반환합니다. */
	public final int fillWeights(int n, int[] out)
	{
		byte[][] table = null;

		switch (variant)
		{
		case 2:
		case 7:
		case 10:
		case 13:
			table = RuleSet.rankTable;
			break;

		case 1:
			table = RuleSet.startTable;
			break;

		case 3:
			table = RuleSet.scoreTable;
			break;

		case 15:
		case 16:
			table = RuleSet.levelTable;
			break;

		default:
		{
			// Variants without a table get 10 in every entry, and the method returns before the
			// table walk.
			for (int i = 0; i < out.length; i++)
				out[i] = 10;
		}

		return 30;
		}

		// Table rows are read bottom-up through getHeight()-y-1, and rank counts the playable
		// squares so far in the row. A row with four playable squares therefore reads columns
		// 0..3. Variants 15 and 16, which use all eight squares, read the eight-column levelTable.
		for (int y = 0; y < getHeight(); y++)
		{
			int rank = 0;

			for (int x = 0; x < getWidth(); x++)
			{
				if (isPlayableSquare(x, y) == false)
					continue;

				int score;

				//	n이 8 미만이면 작은 값은 10으로 고정
				if ((score = table[getHeight() - y - 1][rank++]) < 10 && -score < 10 && n < 8)
					score = 10;
				else
					score += 10;

				out[GameSearch.toIndex(x, y)] = score;
			}
		}

		return 30;
	}

	//	로직

	private final Hashtable cells = new Hashtable();

	/**
	 * Changed only through setVariant, so the cached table and limit stay in step with it.
	 */
	private int variant;
	/**
	 * Number of playable squares in zone 1, recounted by every setVariant call.
	 */
	public int limit;

	/** 지정된 규칙으로 초기화합니다. */
	public RuleSet(int v)
	{
		setVariant(v);
	}

	/** 현재 변형 번호를 반환합니다. */
	public final int getVariant()
	{
		return variant;
	}

	/** 변형 설정 */
	public final void setVariant(int v)
	{
		variant = v;

		//	캐시 초기화
		limit = 0;
		// Cleared first so names from a previous variant do not stay mapped.
		cells.clear();

		int startCount2 = 0;

		for (int x = 0; x < getWidth(); x++)
		{
			for (int y = 0; y < getHeight(); y++)
			{
				if (isPlayableSquare(x, y) == false)
					continue;

				//	미리 캐싱
				cells.put(keyAt(x, y), new GridMath(x, y));

				//	시작 진영별 칸 수
				switch (getZone(x, y))
				{
				case 1:
					limit++;
					break;

				case 2:
					startCount2++;
					break;
				}
			}
		}

		// Both zones must hold the same number of squares. A mismatch only prints an error, and
		// the new variant stays in effect.
		if (limit != startCount2)
			MathUtil.printError("invalid start pos");
	}

	private static final byte[][] rankTable =
	{
			{
					0, 0, 0, 0
			},
			{
					1, 10, 10, 10
			},
			{
					1, 2, 2, 0
			},
			{
					-1, 1, 0, 0
			},
			{
					0, 1, 1, -1
			},
			{
					-1, 1, 1, -2
			},
			{
					-2, 1, 1, -1
			},
			{
					-1, 1, 2, 1
			},
	};

	private static final byte[][] scoreTable =
	{
			{
					0, 0, 0, 0
			},
			{
					-30, 5, 5, 5
			},
			{
					-10, -1, -1, -40
			},
			{
					-10, 0, 0, -2
			},
			{
					-1, -1, -1, -2
			},
			{
					-2, 0, -1, 0
			},
			{
					-1, -1, -1, -2
			},
			{
					-2, 0, 0, 0
			},
	};

	private static final byte[][] startTable =
	{
			{
					0, 0, 0, 0
			},
			{
					-2, 10, 10, 10
			},
			{
					0, 0, 0, 0
			},
			{
					0, 0, 0, 0
			},
			{
					0, 0, 0, 0
			},
			{
					0, 1, 1, -1
			},
			{
					0, 1, 1, 0
			},
			{
					-1, 1, 2, 1
			},
	};

	private static final byte[][] levelTable =
	{
			{
					0, 0, 0, 0, 0, 0, 0, 0
			},
			{
					5, 5, 5, 5, 5, 5, 5, 5
			},
			{
					3, 2, 2, 2, 2, 2, 2, 3
			},
			{
					1, 1, 1, 1, 1, 1, 1, 1
			},
			{
					0, 0, 0, 0, 0, 0, 0, 0
			},
			{
					0, 0, 0, 0, 0, 0, 0, 0
			},
			{
					0, 0, 0, 0, 0, 0, 0, 0
			},
			{
					0, 0, 0, 0, 0, 0, 0, 0
			},
	};

	/** 인덱스의 비트 필드로부터 점수를 계산해 채웁니다.
	 * @param scores 결과 배열
	 */
	public static final void computeScores(int[] scores)
	{
		// Bits 0..2 are flags, bits 3..6 give y and bits 7..10 give x. For i=264, x=2 and y=1, so
		// s=10+10-4=16.
		for(int i = 0; i < scores.length; i++)
		{
			//	비트 2가 꺼져 있으면 부호가 양수
			boolean white = (i & 4) == 0;
			int x = i >>> 7 & 0xf;
			int y = i >>> 3 & 0xf;

			if(white == false)
			{
				// With bit 2 set, x and y swap roles and the final score is negated.
				int tmp = x; x = y; y = tmp;
			}

			int s = (x - 1) * 10;

			if(x > 4)
				s -= (x - 4) * 2;

			s += y * 10;

			if(x <= 3)
			{
				int sub = 0;

				switch(x)
				{
				case 1:
					sub = 6;
					break;

				case 2:
					sub = 4;
					break;

				case 3:
					sub = 2;
					break;
				}

				s -= sub * y;
			}

			if((i & 0x01) != 0)
				s += 40;

			if((i & 0x02) != 0)
			{
				// Bit 1 adds 20 when x>1 and subtracts 20 when x is 1, unless x+y is at most 1.
				if(x + y > 1)
					s += (x > 1) ? 20 : -20;
			}

			scores[i] = (white != false) ? s : -s;
		}
	}

	//	보조 함수

	private boolean inBounds(int x, int y)
	{
		if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())
			return false;

		return true;
	}

	private int indexOf(int x, int y)
	{
		// Halves the row-major position because only every other square is numbered. On a width of
		// 7, (2,0) gives 2.
		return (x + y * getWidth()) / 2 + 1;
	}

	private char columnLetter(int x)
	{
		char result;

		result = (char) ('a' + x);
		// Letters after 'i' shift up by one, so column 9 becomes 'k'.
		if (result < 'j')
			return result;

		//	'j'는 건너뜀
		return (char) (result + 1);
	}

	private char rowDigit(int y)
	{
		return (char) ('1' + y);
	}

	private int clamp(int x, int min, int max)
	{
		// Keeps x within min..max inclusive. keyAt uses it to pull off-board points onto an edge
		// square.
		if (x < min)
			x = min;
		else if (x > max)
			x = max;

		return x;
	}
}
