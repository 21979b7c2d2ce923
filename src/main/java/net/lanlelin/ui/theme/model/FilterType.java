/*
 * Filter operations, each carrying a fixed number from 0 to 16 that equals its declaration
 * position; valueOf(int) maps a number back to its constant.
 */
package net.lanlelin.ui.theme.model;

public enum FilterType {
	NoOp(0),
	InvertColor(1),
	MultiplayColor(2),
	FlipHorz(3),
	FlopVert(4),
	SrcColor(5),
	DstColor(6),
	SrcOverColor(7),
	DstOverColor(8),
	SrcInColor(9),
	DstInColor(10),
	SrcOutColor(11),
	DstOutColor(12),
	SrcAtopColor(13),
	DstAtopColor(14),
	XorColor(15),
	AddColor(16)
	;

	public int getNumber() {
		return number;
	}

	private FilterType(int number) {
		this.number = number;
	}

	public final int number;

	/**
	 * For example 7 gives SrcOverColor, while 17 or -1 gives null. The cases must stay in step
	 * with the numbers above.
	 */
	public static FilterType valueOf(int value) {
		switch (value) {
		case 0:
			return NoOp;
		case 1:
			return InvertColor;
		case 2:
			return MultiplayColor;
		case 3:
			return FlipHorz;
		case 4:
			return FlopVert;
		case 5:
			return SrcColor;
		case 6:
			return DstColor;
		case 7:
			return SrcOverColor;
		case 8:
			return DstOverColor;
		case 9:
			return SrcInColor;
		case 10:
			return DstInColor;
		case 11:
			return SrcOutColor;
		case 12:
			return DstOutColor;
		case 13:
			return SrcAtopColor;
		case 14:
			return DstAtopColor;
		case 15:
			return XorColor;
		case 16:
			return AddColor;
		default:
			return null;
		}
	}
}
