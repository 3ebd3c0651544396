/*
 * Public data holder for a chip package's geometry. packageType is meant to hold one of the two
 * PACKAGE_ constants, while the fields below split into a quad flat pack group and a BGA group.
 * Nothing here checks which group is filled.
 */
package com.lorridor.core.db;

public class CPUPackage {

	// Common for all package types
	public int packageType;

	public double packageWidth;
	public double packageHeight;

	public Orientation pin1Side;
	public Pin1Position pin1Position;

	public boolean clockNumbering;

	public Orientation signSide;
	public double signSize;

	public static final int PACKAGE_CLASSIC = 0;
	public static final int PACKAGE_BGA = 1;

	public enum Orientation {
		orUp, orRight, orDown, orLeft
	};

	public enum Pin1Position {
		ppEDGE, ppCENTER
	};

	// Quad flat pack
	public double chamferLT;
	public double chamferLB;
	public double chamferRT;
	public double chamferRB;

	public int verticalPinCount;
	public int horizontalPinCount;
	public double pinLength;
	public double pinWidth;

	// BGA
	public double pin2pinHoriz;
	public double pin2pinVert;
	public double pin2edgeHoriz;
	public double pin2edgeVert;
}
