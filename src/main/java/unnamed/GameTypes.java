package unnamed;

/**
 * 게임에서 사용하는 값의 범위 검사를 모아놓은 클래스입니다.
 */
public final class GameTypes
{
	/** 유효한 게임 종류면 true를 반환합니다. */
	public final static boolean isValidGameType(int i)
	{
		//	1..18
		if (i >= 1 && i <= 18)
			return true;

		return false;
	}

	/** 유효한 스타일이면 true를 반환합니다. */
	public final static boolean isValidStyle(int i)
	{
		//	0..3
		if (i >= 0 && i <= 3)
			return true;

		return false;
	}

	/** 유효한 플레이어면 true를 반환합니다. */
	public final static boolean isValidPlayer(int i)
	{
		//	1..3
		if (i >= 1 && i <= 3)
			return true;

		return false;
	}

	/** 유효한 레벨이면 true를 반환합니다. */
	public final static boolean isValidLevel(int i)
	{
		//	0..7
		if (i >= 0 && i <= 7)
			return true;

		return false;
	}
}
