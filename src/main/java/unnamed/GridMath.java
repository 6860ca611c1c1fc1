package unnamed;

/** 정수 좌표 쌍을 나타내는 클래스입니다. */
public final class GridMath
{
	//	멤버

	public final int x;
	public final int y;

	/** x, y 좌표를 가진 GridMath를 생성합니다. */
	public GridMath(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/** pack으로 묶은 값에서 x, y를 꺼내 GridMath를 생성합니다. */
	public GridMath(int a)
	{
		this.x = unpackX(a);
		this.y = unpackY(a);
	}

	//	오버라이드

	/** 두 값이 모두 같다면 true, 아니면 false를 반환합니다. */
	public final boolean equals(Object o)
	{
		if (o instanceof GridMath)
		{
			GridMath a = (GridMath)o;

			if(a.x == x && a.y == y)
				return true;
		}

		return false;
	}

	/** x, y를 하나의 정수로 묶습니다. 각 값은 부호와 15비트 크기로 저장됩니다. */
	public final static int pack(int x, int y)
	{
		//	상위 16비트 - x, 하위 16비트 - y
		int a = ((x & 0x7fff) << 16) + (y & 0x7fff);

		//	x 부호
		if (x < 0)
			a |= 0x80000000;

		//	y 부호
		if (y < 0)
			a |= 0x8000;

		return a;
	}

	/** 데이터에서 x값을 돌려줍니다. */
	public final static int unpackX(int a)
	{
		//	상위 16비트 - x
		int x = (a >> 16) & 0x7fff;

		//	음수 처리
		if ((a & 0x80000000) != 0)
			x |= 0xffff8000;

		return x;
	}

	/** 데이터에서 y값을 돌려줍니다. */
	public final static int unpackY(int a)
	{
		//	하위 16비트 - y
		int y = a & 0x7fff;

		//	음수 처리
		if ((a & 0x8000) != 0)
			y |= 0xffff8000;

		return y;
	}
}
