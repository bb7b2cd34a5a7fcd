/*
 * Holds a flat table of int values that other code reads by field name. There are two kinds of
 * field: single int fields with small non-negative values, and int array fields whose values are
 * much larger. No field has an initializer. The one static initializer assigns every field exactly
 * once when the class is first initialized, scalars first and arrays after. The fields are blank
 * finals rather than constant expressions, so readers load them at run time from this class and an
 * edited value reaches callers without recompiling them. The class declares no methods, so all of
 * its state is this shared static data.
 */
package app.resources;

/**
 * This class contains ids for resources from the current application and libraries.
 */
public final class ResourceIds {

	/**
	 * Each scalar here is a blank final that gets its value in the static initializer, not on this
	 * line. Such a field is not a constant variable, so it cannot be used as a switch case label
	 * or an annotation value. Reading it from another class also starts this class's
	 * initialization if that has not run yet.
	 */
	public static final int ID_A;
	public static final int ID_A0;
	/**
	 * Equal values are allowed here and do occur: ID_A3, ID_A5 and ID_L3 are all assigned 9. Code
	 * that maps a value back to a field name cannot assume the mapping is one to one.
	 */
	public static final int ID_A3;
	public static final int ID_A5;
	public static final int ID_A6;
	/**
	 * The uppercase letter-only fields share values with other groups. ID_A and ID_M are both 3,
	 * and ID_F and ID_R are both 8, so a field's value is only meaningful together with the field
	 * it was read from.
	 */
	public static final int ID_B;
	public static final int ID_B0;
	public static final int ID_B1;
	public static final int ID_B2;
	public static final int ID_B6;
	public static final int ID_C;
	public static final int ID_C0;
	public static final int ID_C1;
	public static final int ID_C2;
	public static final int ID_C6;
	public static final int ID_D;
	public static final int ID_D0;
	public static final int ID_D2;
	public static final int ID_D3;
	public static final int ID_D6;
	public static final int ID_E;
	public static final int ID_E0;
	public static final int ID_E1;
	public static final int ID_E2;
	public static final int ID_E3;
	public static final int ID_E4;
	public static final int ID_E6;
	public static final int ID_F;
	public static final int ID_F0;
	/**
	 * There is no ID_G, ID_H or ID_I field. Any code that computes field names from letters must
	 * allow for such gaps in every suffix group.
	 */
	public static final int ID_F1;
	public static final int ID_F2;
	public static final int ID_F3;
	public static final int ID_F6;
	public static final int ID_G0;
	public static final int ID_G1;
	public static final int ID_G2;
	public static final int ID_G3;
	public static final int ID_G6;
	public static final int ID_H0;
	public static final int ID_H1;
	public static final int ID_H3;
	public static final int ID_H6;
	public static final int ID_I0;
	public static final int ID_I1;
	public static final int ID_I2;
	public static final int ID_I3;
	public static final int ID_I6;
	public static final int ID_J;
	public static final int ID_J0;
	public static final int ID_J1;
	public static final int ID_J2;
	public static final int ID_J3;
	public static final int ID_J6;
	public static final int ID_K;
	public static final int ID_K0;
	public static final int ID_K1;
	public static final int ID_K2;
	public static final int ID_K3;
	public static final int ID_K4;
	public static final int ID_K6;
	public static final int ID_L;
	public static final int ID_L0;
	public static final int ID_L1;
	public static final int ID_L2;
	public static final int ID_L3;
	public static final int ID_L5;
	public static final int ID_L6;
	public static final int ID_M;
	public static final int ID_M0;
	public static final int ID_M1;
	public static final int ID_M2;
	public static final int ID_M3;
	public static final int ID_M5;
	public static final int ID_M6;
	public static final int ID_N;
	public static final int ID_N0;
	public static final int ID_N1;
	public static final int ID_N2;
	public static final int ID_N5;
	public static final int ID_N6;
	public static final int ID_O;
	public static final int ID_O0;
	public static final int ID_O1;
	public static final int ID_O2;
	public static final int ID_O4;
	public static final int ID_O5;
	public static final int ID_O6;
	public static final int ID_P;
	public static final int ID_P0;
	public static final int ID_P1;
	public static final int ID_P2;
	public static final int ID_P4;
	public static final int ID_P5;
	public static final int ID_P6;
	public static final int ID_Q;
	public static final int ID_Q0;
	public static final int ID_Q1;
	public static final int ID_Q2;
	public static final int ID_Q3;
	public static final int ID_Q4;
	public static final int ID_Q5;
	public static final int ID_Q6;
	public static final int ID_R;
	public static final int ID_R0;
	public static final int ID_R1;
	public static final int ID_R2;
	public static final int ID_R3;
	public static final int ID_R4;
	public static final int ID_R5;
	public static final int ID_R6;
	public static final int ID_S;
	public static final int ID_S0;
	public static final int ID_S1;
	public static final int ID_S2;
	public static final int ID_S4;
	public static final int ID_S5;
	public static final int ID_S6;
	public static final int ID_T;
	public static final int ID_T0;
	public static final int ID_T2;
	public static final int ID_T3;
	public static final int ID_T4;
	public static final int ID_T5;
	public static final int ID_T6;
	public static final int ID_U;
	public static final int ID_U0;
	public static final int ID_U1;
	public static final int ID_U2;
	public static final int ID_U3;
	public static final int ID_U4;
	public static final int ID_U5;
	public static final int ID_U6;
	public static final int ID_V;
	public static final int ID_V0;
	public static final int ID_V2;
	public static final int ID_V4;
	public static final int ID_V5;
	public static final int ID_V6;
	public static final int ID_W;
	public static final int ID_W0;
	public static final int ID_W2;
	public static final int ID_W4;
	public static final int ID_W5;
	public static final int ID_W6;
	public static final int ID_X;
	public static final int ID_X0;
	public static final int ID_X2;
	public static final int ID_X3;
	public static final int ID_X4;
	public static final int ID_X5;
	public static final int ID_X6;
	public static final int ID_Y;
	public static final int ID_Y0;
	public static final int ID_Y2;
	public static final int ID_Y3;
	public static final int ID_Y6;
	public static final int ID_Z;
	public static final int ID_Z0;
	public static final int ID_Z1;
	public static final int ID_Z2;
	public static final int ID_Z3;
	public static final int ID_Z4;
	public static final int ID_Z5;
	public static final int ID_Z6;
	/**
	 * Fields with LOWER in their names form series of their own, and their values overlap the
	 * uppercase ones. For example, ID_LOWER_a0 and ID_C0 are both 17.
	 */
	public static final int ID_LOWER_a0;
	public static final int ID_LOWER_a2;
	public static final int ID_LOWER_a3;
	public static final int ID_LOWER_a5;
	public static final int ID_LOWER_a7;
	public static final int ID_LOWER_b0;
	public static final int ID_LOWER_b2;
	public static final int ID_LOWER_b3;
	public static final int ID_LOWER_b4;
	public static final int ID_LOWER_b5;
	public static final int ID_LOWER_b6;
	public static final int ID_LOWER_b7;
	public static final int ID_LOWER_c0;
	public static final int ID_LOWER_c1;
	public static final int ID_LOWER_c4;
	public static final int ID_LOWER_c5;
	public static final int ID_LOWER_c6;
	public static final int ID_LOWER_c7;
	public static final int ID_LOWER_d0;
	public static final int ID_LOWER_d1;
	public static final int ID_LOWER_d3;
	public static final int ID_LOWER_d4;
	public static final int ID_LOWER_d5;
	public static final int ID_LOWER_d6;
	public static final int ID_LOWER_d7;
	public static final int ID_LOWER_e0;
	public static final int ID_LOWER_e1;
	public static final int ID_LOWER_e3;
	public static final int ID_LOWER_e5;
	public static final int ID_LOWER_e6;
	public static final int ID_LOWER_e7;
	public static final int ID_LOWER_f0;
	public static final int ID_LOWER_f3;
	public static final int ID_LOWER_f5;
	public static final int ID_LOWER_f6;
	public static final int ID_LOWER_f7;
	public static final int ID_LOWER_g1;
	public static final int ID_LOWER_g3;
	public static final int ID_LOWER_g4;
	public static final int ID_LOWER_g5;
	public static final int ID_LOWER_g6;
	public static final int ID_LOWER_g7;
	public static final int ID_LOWER_h1;
	public static final int ID_LOWER_h4;
	public static final int ID_LOWER_h5;
	public static final int ID_LOWER_h6;
	public static final int ID_LOWER_h7;
	public static final int ID_LOWER_i3;
	public static final int ID_LOWER_i4;
	public static final int ID_LOWER_i6;
	public static final int ID_LOWER_i7;
	public static final int ID_LOWER_j1;
	public static final int ID_LOWER_j3;
	public static final int ID_LOWER_j4;
	public static final int ID_LOWER_j5;
	public static final int ID_LOWER_j6;
	public static final int ID_LOWER_j7;
	public static final int ID_LOWER_k1;
	public static final int ID_LOWER_k3;
	public static final int ID_LOWER_k4;
	public static final int ID_LOWER_k5;
	public static final int ID_LOWER_k6;
	public static final int ID_LOWER_k7;
	public static final int ID_LOWER_l0;
	public static final int ID_LOWER_l1;
	public static final int ID_LOWER_l3;
	public static final int ID_LOWER_l5;
	public static final int ID_LOWER_l6;
	public static final int ID_LOWER_l7;
	public static final int ID_LOWER_m0;
	public static final int ID_LOWER_m3;
	public static final int ID_LOWER_m5;
	public static final int ID_LOWER_m6;
	public static final int ID_LOWER_m7;
	/**
	 * The lowercase letter-only fields restart low. ID_LOWER_n, ID_LOWER_o and ID_LOWER_p hold 0,
	 * 1 and 2, and ID_LOWER_y and ID_LOWER_z hold 1 and 2.
	 */
	public static final int ID_LOWER_n;
	public static final int ID_LOWER_n0;
	public static final int ID_LOWER_n3;
	public static final int ID_LOWER_n5;
	public static final int ID_LOWER_n6;
	public static final int ID_LOWER_n7;
	public static final int ID_LOWER_o;
	public static final int ID_LOWER_o0;
	public static final int ID_LOWER_o3;
	public static final int ID_LOWER_o6;
	public static final int ID_LOWER_o7;
	public static final int ID_LOWER_p;
	public static final int ID_LOWER_p0;
	public static final int ID_LOWER_p3;
	public static final int ID_LOWER_p6;
	public static final int ID_LOWER_p7;
	public static final int ID_LOWER_q0;
	public static final int ID_LOWER_q6;
	public static final int ID_LOWER_q7;
	public static final int ID_LOWER_r0;
	public static final int ID_LOWER_r2;
	public static final int ID_LOWER_r3;
	public static final int ID_LOWER_r5;
	public static final int ID_LOWER_r6;
	public static final int ID_LOWER_r7;
	public static final int ID_LOWER_s0;
	public static final int ID_LOWER_s2;
	public static final int ID_LOWER_s3;
	public static final int ID_LOWER_s5;
	public static final int ID_LOWER_s6;
	public static final int ID_LOWER_s7;
	public static final int ID_LOWER_t0;
	public static final int ID_LOWER_t3;
	public static final int ID_LOWER_t5;
	public static final int ID_LOWER_t6;
	public static final int ID_LOWER_u0;
	public static final int ID_LOWER_u3;
	public static final int ID_LOWER_u5;
	public static final int ID_LOWER_u6;
	public static final int ID_LOWER_u7;
	public static final int ID_LOWER_v0;
	public static final int ID_LOWER_v2;
	public static final int ID_LOWER_v3;
	public static final int ID_LOWER_v5;
	public static final int ID_LOWER_v6;
	public static final int ID_LOWER_v7;
	public static final int ID_LOWER_w0;
	public static final int ID_LOWER_w2;
	public static final int ID_LOWER_w3;
	public static final int ID_LOWER_w5;
	public static final int ID_LOWER_w6;
	public static final int ID_LOWER_w7;
	public static final int ID_LOWER_x0;
	public static final int ID_LOWER_x2;
	public static final int ID_LOWER_x3;
	public static final int ID_LOWER_x5;
	public static final int ID_LOWER_x6;
	public static final int ID_LOWER_y;
	public static final int ID_LOWER_y0;
	public static final int ID_LOWER_y2;
	public static final int ID_LOWER_y3;
	public static final int ID_LOWER_y5;
	public static final int ID_LOWER_y6;
	public static final int ID_LOWER_z;
	public static final int ID_LOWER_z0;
	public static final int ID_LOWER_z3;
	public static final int ID_LOWER_z5;
	public static final int ID_LOWER_z6;

    /**
     * Each array field is created once in the static initializer and is shared by every reader.
     * Final fixes only the reference, not the elements, so a write into an element would be seen
     * by all code reading that field. Treat the contents as read-only.
     */
    public static final int[] IDS_LOWER_a;
	public static final int[] IDS_LOWER_b;
	public static final int[] IDS_LOWER_c;
	public static final int[] IDS_LOWER_d;
	public static final int[] IDS_LOWER_e;
	public static final int[] IDS_LOWER_f;
	public static final int[] IDS_LOWER_g;
	public static final int[] IDS_LOWER_h;
	public static final int[] IDS_LOWER_i;
	public static final int[] IDS_LOWER_j;
	public static final int[] IDS_LOWER_k;
	public static final int[] IDS_LOWER_l;
	public static final int[] IDS_LOWER_m;
	public static final int[] IDS_LOWER_q;
	public static final int[] IDS_LOWER_r;
	public static final int[] IDS_LOWER_s;
	public static final int[] IDS_LOWER_t;
	public static final int[] IDS_LOWER_u;
	public static final int[] IDS_LOWER_v;
	public static final int[] IDS_LOWER_w;
	public static final int[] IDS_LOWER_x;
	/**
	 * The uppercase arrays are declared after the lowercase ones of the same suffix, and the
	 * static initializer assigns all arrays in this same declaration order. No array refers to
	 * another, so that order does not affect any value.
	 */
	public static final int[] IDS_G;
	public static final int[] IDS_H;
	public static final int[] IDS_I;
	public static final int[] IDS_LOWER_g0;
	public static final int[] IDS_LOWER_h0;
	public static final int[] IDS_LOWER_i0;
	public static final int[] IDS_LOWER_j0;
	public static final int[] IDS_LOWER_k0;
	public static final int[] IDS_LOWER_a1;
	public static final int[] IDS_LOWER_b1;
	public static final int[] IDS_LOWER_f1;
	public static final int[] IDS_LOWER_i1;
	public static final int[] IDS_LOWER_m1;
	public static final int[] IDS_LOWER_n1;
	public static final int[] IDS_LOWER_o1;
	public static final int[] IDS_LOWER_p1;
	public static final int[] IDS_LOWER_q1;
	public static final int[] IDS_LOWER_r1;
	public static final int[] IDS_LOWER_s1;
	public static final int[] IDS_LOWER_t1;
	public static final int[] IDS_LOWER_u1;
	public static final int[] IDS_LOWER_v1;
	public static final int[] IDS_LOWER_w1;
	public static final int[] IDS_LOWER_x1;
	public static final int[] IDS_LOWER_y1;
	public static final int[] IDS_LOWER_z1;
	public static final int[] IDS_A1;
	public static final int[] IDS_D1;
	public static final int[] IDS_T1;
	public static final int[] IDS_V1;
	public static final int[] IDS_W1;
	public static final int[] IDS_X1;
	public static final int[] IDS_Y1;
	public static final int[] IDS_LOWER_c2;
	public static final int[] IDS_LOWER_d2;
	public static final int[] IDS_LOWER_e2;
	public static final int[] IDS_LOWER_f2;
	public static final int[] IDS_LOWER_g2;
	public static final int[] IDS_LOWER_h2;
	public static final int[] IDS_LOWER_i2;
	public static final int[] IDS_LOWER_j2;
	public static final int[] IDS_LOWER_k2;
	public static final int[] IDS_LOWER_l2;
	public static final int[] IDS_LOWER_m2;
	public static final int[] IDS_LOWER_n2;
	public static final int[] IDS_LOWER_o2;
	public static final int[] IDS_LOWER_p2;
	public static final int[] IDS_LOWER_q2;
	public static final int[] IDS_LOWER_t2;
	public static final int[] IDS_LOWER_u2;
	public static final int[] IDS_LOWER_z2;
	public static final int[] IDS_A2;
	public static final int[] IDS_H2;
	public static final int[] IDS_LOWER_c3;
	public static final int[] IDS_LOWER_h3;
	public static final int[] IDS_LOWER_q3;
	public static final int[] IDS_B3;
	public static final int[] IDS_C3;
	public static final int[] IDS_N3;
	public static final int[] IDS_O3;
	public static final int[] IDS_P3;
	public static final int[] IDS_S3;
	public static final int[] IDS_V3;
	public static final int[] IDS_W3;
	public static final int[] IDS_LOWER_a4;
	public static final int[] IDS_LOWER_e4;
	public static final int[] IDS_LOWER_f4;
	public static final int[] IDS_LOWER_l4;
	public static final int[] IDS_LOWER_m4;
	public static final int[] IDS_LOWER_n4;
	public static final int[] IDS_LOWER_o4;
	public static final int[] IDS_LOWER_p4;
	public static final int[] IDS_LOWER_q4;
	public static final int[] IDS_LOWER_r4;
	public static final int[] IDS_LOWER_s4;
	public static final int[] IDS_LOWER_t4;
	public static final int[] IDS_LOWER_u4;
	public static final int[] IDS_LOWER_v4;
	public static final int[] IDS_LOWER_w4;
	public static final int[] IDS_LOWER_x4;
	public static final int[] IDS_LOWER_y4;
	public static final int[] IDS_LOWER_z4;
	public static final int[] IDS_A4;
	public static final int[] IDS_B4;
	public static final int[] IDS_C4;
	public static final int[] IDS_D4;
	public static final int[] IDS_F4;
	public static final int[] IDS_G4;
	public static final int[] IDS_H4;
	public static final int[] IDS_I4;
	public static final int[] IDS_J4;
	public static final int[] IDS_L4;
	public static final int[] IDS_M4;
	public static final int[] IDS_N4;
	public static final int[] IDS_Y4;
	public static final int[] IDS_LOWER_i5;
	public static final int[] IDS_LOWER_o5;
	public static final int[] IDS_LOWER_p5;
	public static final int[] IDS_LOWER_q5;
	public static final int[] IDS_B5;
	public static final int[] IDS_C5;
	public static final int[] IDS_D5;
	public static final int[] IDS_E5;
	public static final int[] IDS_F5;
	public static final int[] IDS_G5;
	public static final int[] IDS_H5;
	public static final int[] IDS_I5;
	public static final int[] IDS_J5;
	public static final int[] IDS_K5;
	public static final int[] IDS_Y5;
	public static final int[] IDS_LOWER_a6;
	public static final int[] IDS_LOWER_t7;
	public static final int[] IDS_LOWER_x7;
	public static final int[] IDS_LOWER_y7;
	public static final int[] IDS_LOWER_z7;
	public static final int[] IDS_A7;
	public static final int[] IDS_B7;
	public static final int[] IDS_C7;
	public static final int[] IDS_D7;
	public static final int[] IDS_E7;
	public static final int[] IDS_F7;

	static {
		// No scalar depends on another field, so these lines can be reordered without changing any
		// value. Each blank final must still be assigned exactly once in this block, or the class
		// does not compile; adding a field above means adding its assignment here.
		ID_A = 3;
		// The uppercase suffix-0 values climb by one per letter, from 15 for ID_A0 to 37 for
		// ID_W0, with no ID_G0 field assigned because none is declared. ID_L0 is 15 + 11 = 26.
		ID_A0 = 15;
		ID_A3 = 9;
		ID_A5 = 9;
		// The uppercase suffix-6 values climb by one per letter with no gap. ID_A6 is 25, and
		// after 25 more letters ID_Z6 is 50. ID_LOWER_a7 then continues at 51.
		ID_A6 = 25;
		ID_B = 4;
		ID_B0 = 16;
		// Several series start at 0: ID_B1, ID_B2, ID_D3, ID_E1 and ID_E4 are all assigned 0 in
		// this block. Zero therefore appears many times as an ordinary assigned value, the same as
		// the default an unassigned int would have.
		ID_B1 = 0;
		ID_B2 = 0;
		ID_B6 = 26;
		ID_C = 5;
		ID_C0 = 17;
		ID_C1 = 1;
		ID_C2 = 1;
		ID_C6 = 27;
		ID_D = 6;
		ID_D0 = 18;
		ID_D2 = 2;
		ID_D3 = 0;
		ID_D6 = 28;
		// ID_A through ID_F take 3 through 8, while ID_J through ID_Z take 0 through 16 further
		// down. This overlap is where the shared values 3 and 8 come from.
		ID_E = 7;
		ID_E0 = 19;
		// ID_E1 through ID_Q1 run from 0 to 12 in steps of one, one per letter.
		ID_E1 = 0;
		// ID_B2 through ID_G2 run from 0 to 5. The suffix-2 uppercase fields then start again at 0
		// with ID_I2.
		ID_E2 = 3;
		// The uppercase suffix-3 run starts here with ID_D3 at 0 and reaches 10 at ID_M3. ID_Q3,
		// ID_T3 and ID_X3 each start a short run of their own at 0.
		ID_E3 = 1;
		ID_E4 = 0;
		ID_E6 = 29;
		ID_F = 8;
		ID_F0 = 20;
		ID_F1 = 1;
		ID_F2 = 4;
		ID_F3 = 2;
		ID_F6 = 30;
		ID_G0 = 21;
		ID_G1 = 2;
		ID_G2 = 5;
		ID_G3 = 3;
		ID_G6 = 31;
		ID_H0 = 22;
		ID_H1 = 3;
		ID_H3 = 4;
		ID_H6 = 32;
		ID_I0 = 23;
		ID_I1 = 4;
		ID_I2 = 0;
		// ID_H3 is 4 and ID_I3 is 6, so the value 5 is skipped in the D3 run. The run continues 7,
		// 8, 9 and ends at 10 for ID_M3.
		ID_I3 = 6;
		ID_I6 = 33;
		// The letter-only uppercase run starts at 0 with ID_J. J to Z is 16 letters, so ID_Z ends
		// at 16.
		ID_J = 0;
		ID_J0 = 24;
		ID_J1 = 5;
		ID_J2 = 1;
		ID_J3 = 7;
		ID_J6 = 34;
		ID_K = 1;
		ID_K0 = 25;
		ID_K1 = 6;
		ID_K2 = 2;
		ID_K3 = 8;
		// The suffix-4 uppercase fields have three starts at 0: ID_E4, ID_K4 and ID_Z4. The run
		// beginning at ID_O4 climbs one per letter up to 9 at ID_X4.
		ID_K4 = 0;
		ID_K6 = 35;
		ID_L = 2;
		ID_L0 = 26;
		ID_L1 = 7;
		ID_L2 = 3;
		ID_L3 = 9;
		// The suffix-5 run starting here at 0 climbs by one up to 10 for ID_V5. ID_A5 stands apart
		// with the value 9.
		ID_L5 = 0;
		ID_L6 = 36;
		ID_M = 3;
		ID_M0 = 27;
		ID_M1 = 8;
		ID_M2 = 4;
		ID_M3 = 10;
		ID_M5 = 1;
		ID_M6 = 37;
		ID_N = 4;
		ID_N0 = 28;
		ID_N1 = 9;
		ID_N2 = 5;
		ID_N5 = 2;
		ID_N6 = 38;
		ID_O = 5;
		ID_O0 = 29;
		ID_O1 = 10;
		ID_O2 = 6;
		ID_O4 = 0;
		ID_O5 = 3;
		ID_O6 = 39;
		ID_P = 6;
		ID_P0 = 30;
		ID_P1 = 11;
		ID_P2 = 7;
		ID_P4 = 1;
		ID_P5 = 4;
		ID_P6 = 40;
		ID_Q = 7;
		ID_Q0 = 31;
		ID_Q1 = 12;
		ID_Q2 = 8;
		ID_Q3 = 0;
		ID_Q4 = 2;
		ID_Q5 = 5;
		ID_Q6 = 41;
		ID_R = 8;
		ID_R0 = 32;
		// ID_Q1 is 12 and ID_R1 is 15, so 13 and 14 are skipped. ID_S1 ends the run at 16.
		ID_R1 = 15;
		ID_R2 = 9;
		ID_R3 = 1;
		ID_R4 = 3;
		ID_R5 = 6;
		ID_R6 = 42;
		ID_S = 9;
		ID_S0 = 33;
		ID_S1 = 16;
		ID_S2 = 10;
		ID_S4 = 4;
		ID_S5 = 7;
		ID_S6 = 43;
		ID_T = 10;
		ID_T0 = 34;
		ID_T2 = 11;
		ID_T3 = 0;
		ID_T4 = 5;
		ID_T5 = 8;
		ID_T6 = 44;
		ID_U = 11;
		ID_U0 = 35;
		ID_U1 = 0;
		ID_U2 = 12;
		ID_U3 = 1;
		ID_U4 = 6;
		ID_U5 = 9;
		ID_U6 = 45;
		ID_V = 12;
		ID_V0 = 36;
		ID_V2 = 13;
		ID_V4 = 7;
		ID_V5 = 10;
		ID_V6 = 46;
		ID_W = 13;
		ID_W0 = 37;
		ID_W2 = 14;
		ID_W4 = 8;
		// After ID_V5 at 10 the run climbs by two: ID_W5 is 12 and ID_X5 is 14, leaving 11 and 13
		// unused.
		ID_W5 = 12;
		ID_W6 = 47;
		ID_X = 14;
		// ID_W0 is 37 and ID_X0 is 39, so no uppercase suffix-0 field holds 38. The run ends at 41
		// for ID_Z0.
		ID_X0 = 39;
		ID_X2 = 15;
		ID_X3 = 0;
		ID_X4 = 9;
		ID_X5 = 14;
		ID_X6 = 48;
		ID_Y = 15;
		ID_Y0 = 40;
		ID_Y2 = 16;
		ID_Y3 = 1;
		ID_Y6 = 49;
		ID_Z = 16;
		ID_Z0 = 41;
		ID_Z1 = 0;
		// ID_Y2 is 16 and ID_Z2 jumps to 19, skipping 17 and 18.
		ID_Z2 = 19;
		ID_Z3 = 2;
		// ID_Z4 and ID_Z5 both restart at 0 instead of extending the runs above them.
		ID_Z4 = 0;
		ID_Z5 = 0;
		ID_Z6 = 50;
		// The lowercase suffix-0 fields run from 17 for ID_LOWER_a0 to 21 for ID_LOWER_e0.
		// ID_LOWER_f0 then skips to 23.
		ID_LOWER_a0 = 17;
		ID_LOWER_a2 = 1;
		ID_LOWER_a3 = 20;
		ID_LOWER_a5 = 1;
		// The lowercase suffix-7 run continues from ID_Z6: ID_LOWER_a7 is 51 and ID_LOWER_i7 is
		// 59.
		ID_LOWER_a7 = 51;
		ID_LOWER_b0 = 18;
		ID_LOWER_b2 = 2;
		ID_LOWER_b3 = 21;
		ID_LOWER_b4 = 0;
		ID_LOWER_b5 = 2;
		// The lowercase suffix-6 values climb by one with no gap, from 0 at ID_LOWER_b6. b to z is
		// 24 steps, so ID_LOWER_z6 is 24.
		ID_LOWER_b6 = 0;
		ID_LOWER_b7 = 52;
		ID_LOWER_c0 = 19;
		// The lowercase suffix-1 fields form three short runs, each starting at 0: c1 to e1, g1 to
		// h1, and j1 to l1.
		ID_LOWER_c1 = 0;
		// The lowercase suffix-4 fields form two runs starting at 0: b4 to d4 ending at 2, and g4
		// to k4 ending at 4.
		ID_LOWER_c4 = 1;
		ID_LOWER_c5 = 3;
		ID_LOWER_c6 = 1;
		ID_LOWER_c7 = 53;
		ID_LOWER_d0 = 20;
		ID_LOWER_d1 = 1;
		ID_LOWER_d3 = 0;
		ID_LOWER_d4 = 2;
		// The lowercase suffix-5 run climbs from 1 for ID_LOWER_a5 to 6 for ID_LOWER_f5. It then
		// skips to 9 for ID_LOWER_g5 and 10 for ID_LOWER_h5.
		ID_LOWER_d5 = 4;
		ID_LOWER_d6 = 2;
		ID_LOWER_d7 = 54;
		ID_LOWER_e0 = 21;
		ID_LOWER_e1 = 2;
		ID_LOWER_e3 = 1;
		ID_LOWER_e5 = 5;
		ID_LOWER_e6 = 3;
		ID_LOWER_e7 = 55;
		ID_LOWER_f0 = 23;
		ID_LOWER_f3 = 2;
		ID_LOWER_f5 = 6;
		ID_LOWER_f6 = 4;
		ID_LOWER_f7 = 56;
		ID_LOWER_g1 = 0;
		ID_LOWER_g3 = 3;
		ID_LOWER_g4 = 0;
		ID_LOWER_g5 = 9;
		ID_LOWER_g6 = 5;
		ID_LOWER_g7 = 57;
		ID_LOWER_h1 = 1;
		ID_LOWER_h4 = 1;
		ID_LOWER_h5 = 10;
		ID_LOWER_h6 = 6;
		ID_LOWER_h7 = 58;
		ID_LOWER_i3 = 1;
		ID_LOWER_i4 = 2;
		ID_LOWER_i6 = 7;
		ID_LOWER_i7 = 59;
		ID_LOWER_j1 = 0;
		ID_LOWER_j3 = 2;
		ID_LOWER_j4 = 3;
		// A second lowercase suffix-5 run starts at 2 with ID_LOWER_j5 and ends at 6 with
		// ID_LOWER_n5.
		ID_LOWER_j5 = 2;
		ID_LOWER_j6 = 8;
		// ID_LOWER_i7 is 59 and ID_LOWER_j7 is 62, so 60 and 61 are skipped. The run then climbs
		// to 71 at ID_LOWER_s7, the largest scalar value in the class.
		ID_LOWER_j7 = 62;
		ID_LOWER_k1 = 1;
		ID_LOWER_k3 = 3;
		ID_LOWER_k4 = 4;
		ID_LOWER_k5 = 3;
		ID_LOWER_k6 = 9;
		ID_LOWER_k7 = 63;
		// The lowercase suffix-0 fields start again at 0 with ID_LOWER_l0 and climb one per
		// letter. l to z is 14 steps, so ID_LOWER_z0 is 14.
		ID_LOWER_l0 = 0;
		ID_LOWER_l1 = 2;
		ID_LOWER_l3 = 4;
		ID_LOWER_l5 = 4;
		ID_LOWER_l6 = 10;
		ID_LOWER_l7 = 64;
		ID_LOWER_m0 = 1;
		// The lowercase suffix-3 run from ID_LOWER_i3 reaches 4 at ID_LOWER_l3. It skips 5, giving
		// 6 for ID_LOWER_m3 and 9 for ID_LOWER_p3.
		ID_LOWER_m3 = 6;
		ID_LOWER_m5 = 5;
		ID_LOWER_m6 = 11;
		ID_LOWER_m7 = 65;
		ID_LOWER_n = 0;
		ID_LOWER_n0 = 2;
		ID_LOWER_n3 = 7;
		ID_LOWER_n5 = 6;
		ID_LOWER_n6 = 12;
		ID_LOWER_n7 = 66;
		ID_LOWER_o = 1;
		ID_LOWER_o0 = 3;
		ID_LOWER_o3 = 8;
		ID_LOWER_o6 = 13;
		ID_LOWER_o7 = 67;
		ID_LOWER_p = 2;
		ID_LOWER_p0 = 4;
		ID_LOWER_p3 = 9;
		ID_LOWER_p6 = 14;
		ID_LOWER_p7 = 68;
		ID_LOWER_q0 = 5;
		ID_LOWER_q6 = 15;
		ID_LOWER_q7 = 69;
		ID_LOWER_r0 = 6;
		// ID_LOWER_r2, ID_LOWER_r3 and ID_LOWER_r5 all start at 0. The suffix-3 and suffix-5 runs
		// from r reach 8 at z, since r to z is 8 steps.
		ID_LOWER_r2 = 0;
		ID_LOWER_r3 = 0;
		ID_LOWER_r5 = 0;
		ID_LOWER_r6 = 16;
		ID_LOWER_r7 = 70;
		ID_LOWER_s0 = 7;
		ID_LOWER_s2 = 1;
		ID_LOWER_s3 = 1;
		ID_LOWER_s5 = 1;
		ID_LOWER_s6 = 17;
		ID_LOWER_s7 = 71;
		ID_LOWER_t0 = 8;
		ID_LOWER_t3 = 2;
		ID_LOWER_t5 = 2;
		ID_LOWER_t6 = 18;
		ID_LOWER_u0 = 9;
		ID_LOWER_u3 = 3;
		ID_LOWER_u5 = 3;
		ID_LOWER_u6 = 19;
		// There is no ID_LOWER_t7. The suffix-7 values restart at 0 for ID_LOWER_u7 and reach 2 at
		// ID_LOWER_w7.
		ID_LOWER_u7 = 0;
		ID_LOWER_v0 = 10;
		// The lowercase suffix-2 run from ID_LOWER_v2 climbs from 0 to 3 at ID_LOWER_y2.
		ID_LOWER_v2 = 0;
		ID_LOWER_v3 = 4;
		ID_LOWER_v5 = 4;
		ID_LOWER_v6 = 20;
		ID_LOWER_v7 = 1;
		ID_LOWER_w0 = 11;
		ID_LOWER_w2 = 1;
		ID_LOWER_w3 = 5;
		ID_LOWER_w5 = 5;
		ID_LOWER_w6 = 21;
		ID_LOWER_w7 = 2;
		ID_LOWER_x0 = 12;
		ID_LOWER_x2 = 2;
		ID_LOWER_x3 = 6;
		ID_LOWER_x5 = 6;
		ID_LOWER_x6 = 22;
		ID_LOWER_y = 1;
		ID_LOWER_y0 = 13;
		ID_LOWER_y2 = 3;
		ID_LOWER_y3 = 7;
		ID_LOWER_y5 = 7;
		ID_LOWER_y6 = 23;
		ID_LOWER_z = 2;
		ID_LOWER_z0 = 14;
		ID_LOWER_z3 = 8;
		ID_LOWER_z5 = 8;
		ID_LOWER_z6 = 24;

        // Within every array in this block, values appear in strictly ascending order with no
        // repeats, so java.util.Arrays.binarySearch can look up a value in any of them. This one
        // has 29 entries, valid indexes 0 to 28.
        IDS_LOWER_a = new int[] {
            2130903119, 2130903126, 2130903127, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380,
            2130903381, 2130903452, 2130903485, 2130903486, 2130903519, 2130903650, 2130903658, 2130903664,
            2130903665, 2130903669, 2130903690, 2130903715, 2130903845, 2130903984, 2130904044, 2130904063,
            2130904064, 2130904204, 2130904208, 2130904349, 2130904363
        };
        // This single value also begins IDS_LOWER_v1, IDS_LOWER_p2 and IDS_LOWER_x4.
        IDS_LOWER_b = new int[] { 16842931 };
        IDS_LOWER_c = new int[] { 16843071 };
        // IDS_LOWER_d has length 0, as does IDS_LOWER_q. A loop over it runs zero times and index
        // 0 throws ArrayIndexOutOfBoundsException, yet the field is a real non-null array.
        IDS_LOWER_d = new int[] {};
        // Of these 6 entries, 5 also appear in IDS_LOWER_a. Only 2130903291 is missing there.
        IDS_LOWER_e = new int[] {
            2130903119, 2130903126, 2130903291, 2130903650, 2130904208, 2130904363
        };
        IDS_LOWER_f = new int[] {
            2130903553, 2130903696
        };
        // 8 entries: one value below 2.13 billion first, then seven above it. The ascending order
        // puts every smaller value ahead of every larger one in each array.
        IDS_LOWER_g = new int[] {
            16842994, 2130903192, 2130903195, 2130903833, 2130903834, 2130903979, 2130904142, 2130904150
        };
        // Same 6 values in the same order as IDS_D5, but a separate object. == between the two
        // fields is false, while Arrays.equals is true.
        IDS_LOWER_h = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        // 16843161 is also the only element of IDS_E5 and the first element of IDS_LOWER_j.
        IDS_LOWER_i = new int[] {
            16842960, 16843161
        };
        IDS_LOWER_j = new int[] {
            16843161, 16843849, 16843850, 16843851
        };
        // 9 entries, index 0 to 8. Three values below the large range are listed before six above
        // it.
        IDS_LOWER_k = new int[] {
            16842964, 16843919, 16844096, 2130903519, 2130903554, 2130903822, 2130903823, 2130903824,
            2130904194
        };
        IDS_LOWER_l = new int[] {
            2130904185, 2130904186, 2130904190, 2130904191
        };
        // Three consecutive values, 2130903818 to 2130903820.
        IDS_LOWER_m = new int[] {
            2130903818, 2130903819, 2130903820
        };
        IDS_LOWER_q = new int[] {};
        IDS_LOWER_r = new int[] {
            16843033, 2130904173, 2130904346, 2130904347
        };
        IDS_LOWER_s = new int[] {
            16843074, 2130904340, 2130904341, 2130904342
        };
        // All 7 entries are in the smaller range. 16842804 also begins IDS_LOWER_u, IDS_LOWER_k0,
        // IDS_LOWER_a4, IDS_L4, IDS_M4, IDS_LOWER_t7 and IDS_LOWER_y7.
        IDS_LOWER_t = new int[] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        // 22 entries. The last four, 2130903624, 2130903633, 2130904259 and 2130904314, are also
        // the last four of IDS_K5.
        IDS_LOWER_u = new int[] {
            16842804, 2130903113, 2130903114, 2130903115, 2130903116, 2130903117, 2130903498, 2130903499,
            2130903500, 2130903501, 2130903503, 2130903504, 2130903505, 2130903506, 2130903523, 2130903588,
            2130903624, 2130903633, 2130903742, 2130903826, 2130904259, 2130904314
        };
        // The largest array here, 127 entries, valid indexes 0 to 126. The top value, 2130904443,
        // still fits in an int, whose maximum is 2147483647.
        IDS_LOWER_v = new int[] {
            16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048,
            2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903057,
            2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065,
            2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073,
            2130903074, 2130903075, 2130903080, 2130903084, 2130903085, 2130903086, 2130903087, 2130903111,
            2130903165, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903197, 2130903198,
            2130903236, 2130903247, 2130903304, 2130903305, 2130903306, 2130903308, 2130903309, 2130903310,
            2130903311, 2130903336, 2130903338, 2130903360, 2130903391, 2130903475, 2130903480, 2130903481,
            2130903488, 2130903493, 2130903510, 2130903511, 2130903515, 2130903516, 2130903518, 2130903664,
            2130903683, 2130903829, 2130903830, 2130903831, 2130903832, 2130903835, 2130903836, 2130903837,
            2130903838, 2130903839, 2130903840, 2130903841, 2130903842, 2130903843, 2130904014, 2130904015,
            2130904016, 2130904043, 2130904045, 2130904071, 2130904073, 2130904074, 2130904075, 2130904107,
            2130904112, 2130904114, 2130904115, 2130904161, 2130904162, 2130904221, 2130904282, 2130904284,
            2130904285, 2130904286, 2130904288, 2130904289, 2130904290, 2130904291, 2130904302, 2130904303,
            2130904366, 2130904367, 2130904370, 2130904371, 2130904419, 2130904434, 2130904435, 2130904436,
            2130904437, 2130904438, 2130904439, 2130904440, 2130904441, 2130904442, 2130904443
        };
        // 22 entries. It includes the unbroken run 2130903130 to 2130903134 and the run 2130903136
        // to 2130903144.
        IDS_LOWER_w = new int[] {
            2130903120, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903136, 2130903137,
            2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903666,
            2130903667, 2130903909, 2130903992, 2130903994, 2130904417, 2130904418
        };
        IDS_LOWER_x = new int[] {
            16843065, 2130903655, 2130903691, 2130903923, 2130904134, 2130904136, 2130904379, 2130904382,
            2130904387
        };

        // 17 entries. Seven of them form the consecutive run 2130903572 to 2130903578.
        IDS_G = new int[] {
                2130903082, 2130903128, 2130903519, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576,
                2130903577, 2130903578, 2130903659, 2130903917, 2130903983, 2130904007, 2130904009, 2130904010,
                2130904085
        };
        IDS_H = new int[] {
                16843072, 2130903366, 2130903709
        };
        // 24 entries. The seven values 2130903851 to 2130903853, 2130904007, 2130904009,
        // 2130904010 and 2130904013 are exactly the contents of IDS_LOWER_h2.
        IDS_I = new int[] {
                16843039, 16843040, 16843840, 2130903128, 2130903151, 2130903152, 2130903153, 2130903154,
                2130903155, 2130903157, 2130903158, 2130903159, 2130903160, 2130903643, 2130903851, 2130903852,
                2130903853, 2130904007, 2130904009, 2130904010, 2130904013, 2130904120, 2130904128, 2130904133
        };

        IDS_LOWER_g0 = new int[] { 2130903091 };
        IDS_LOWER_h0 = new int[] {
                2130904070, 2130904131
        };
        // 13 entries. The tail from 2130903382 holds five values, lacking 2130903384 and
        // 2130903387, which IDS_Y4 includes.
        IDS_LOWER_i0 = new int[] {
                16843071, 16843072, 2130903212, 2130903213, 2130903214, 2130903216, 2130903217, 2130903218,
                2130903382, 2130903383, 2130903385, 2130903386, 2130903388
        };
        IDS_LOWER_j0 = new int[] {
                16843016, 2130903233, 2130903234, 2130903235
        };
        // 42 entries, index 0 to 41. It includes the consecutive run 2130903284 to 2130903290.
        IDS_LOWER_k0 = new int[] {
                16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903239, 2130903240,
                2130903244, 2130903245, 2130903248, 2130903249, 2130903250, 2130903252, 2130903253, 2130903254,
                2130903255, 2130903256, 2130903257, 2130903258, 2130903263, 2130903264, 2130903265, 2130903267,
                2130903284, 2130903285, 2130903286, 2130903287, 2130903288, 2130903289, 2130903290, 2130903537,
                2130903656, 2130903670, 2130903675, 2130904088, 2130904120, 2130904128, 2130904138, 2130904304,
                2130904319
        };

        IDS_LOWER_a1 = new int[] {
            2130903238, 2130903259, 2130903260, 2130903261, 2130904116, 2130904151, 2130904153
        };
        IDS_LOWER_b1 = new int[] {
            2130903692, 2130903694, 2130903695
        };
        IDS_LOWER_f1 = new int[] {
            2130903280, 2130903283
        };
        // 2130903889 is also the only element of IDS_D4.
        IDS_LOWER_i1 = new int[] {
                2130903281, 2130903889, 2130904117
        };
        // 24 entries, including the run 2130903556 to 2130903563.
        IDS_LOWER_m1 = new int[] {
                2130903295, 2130903296, 2130903297, 2130903389, 2130903556, 2130903557, 2130903558, 2130903559,
                2130903560, 2130903561, 2130903562, 2130903563, 2130903571, 2130903635, 2130903912, 2130904101,
                2130904103, 2130904195, 2130904349, 2130904351, 2130904352, 2130904359, 2130904362, 2130904365
        };
        IDS_LOWER_n1 = new int[] {
                2130903756, 2130903757
        };
        IDS_LOWER_o1 = new int[] {
                16843173, 16843551, 16844359, 2130903092, 2130903738
        };
        // Three of these four values, 16843015, 2130903189 and 2130903199, also appear in IDS_C3.
        // 2130903200 does not.
        IDS_LOWER_p1 = new int[] {
                16843015, 2130903189, 2130903199, 2130903200
        };
        // Long array whose values largely overlap IDS_LOWER_r1, IDS_LOWER_t1 and IDS_LOWER_n2. Any
        // edit to a shared value has to be repeated in each array that holds it.
        IDS_LOWER_q1 = new int[] {
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903097, 2130903100,
                2130903146, 2130903147, 2130903148, 2130903231, 2130903371, 2130903372, 2130903497, 2130903604,
                2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612,
                2130903613, 2130903614, 2130903615, 2130903616, 2130903618, 2130903619, 2130903620, 2130903621,
                2130903622, 2130903646, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763,
                2130903764, 2130903765, 2130903766, 2130903767, 2130903768, 2130903769, 2130903770, 2130903771,
                2130903772, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778, 2130903779,
                2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787,
                2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795,
                2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803,
                2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812,
                2130903813, 2130903816, 2130903821, 2130903973, 2130903974, 2130904022, 2130904030, 2130904036,
                2130904065, 2130904066, 2130904067, 2130904390, 2130904392, 2130904394, 2130904424
        };
        IDS_LOWER_r1 = new int[] {
                16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903146, 2130903147, 2130903148,
                2130903231, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276, 2130903368, 2130903371,
                2130903372, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610,
                2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903618, 2130903619,
                2130903620, 2130903621, 2130903622, 2130903646, 2130903750, 2130903758, 2130903759, 2130903760,
                2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903766, 2130903767, 2130903768,
                2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775, 2130903776,
                2130903777, 2130903778, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784,
                2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792,
                2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800,
                2130903801, 2130903802, 2130903803, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809,
                2130903810, 2130903811, 2130903812, 2130903813, 2130903816, 2130903817, 2130903821
        };
        IDS_LOWER_s1 = new int[] {
            2130903374, 2130904035
        };
        // Close to IDS_LOWER_q1, but different: for example, it holds 16843189 and 16843190, which
        // IDS_LOWER_q1 does not.
        IDS_LOWER_t1 = new int[] {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130903097, 2130903100, 2130903146, 2130903147, 2130903148, 2130903231, 2130903367, 2130903371,
            2130903372, 2130903473, 2130903497, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608,
            2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616,
            2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903646, 2130903758, 2130903759,
            2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903766, 2130903767,
            2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774, 2130903775,
            2130903777, 2130903778, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784,
            2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792,
            2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903800, 2130903801,
            2130903802, 2130903803, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810,
            2130903811, 2130903812, 2130903813, 2130903816, 2130903821, 2130903973, 2130903974, 2130904022,
            2130904030, 2130904036, 2130904067, 2130904392, 2130904394
        };
        IDS_LOWER_u1 = new int[] {
            2130903737, 2130904193
        };
        IDS_LOWER_v1 = new int[] {
            16842931, 2130903753, 2130903754, 2130903755, 2130903804, 2130903814, 2130903815
        };
        IDS_LOWER_w1 = new int[] {
            2130903109, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903453,
            2130903454, 2130903455, 2130903919
        };
        IDS_LOWER_x1 = new int[] {
            2130903107, 2130903108, 2130903145, 2130903303, 2130903502, 2130903642, 2130904160, 2130904325
        };
        // 2130903519 is the only element here and also appears in IDS_LOWER_a, IDS_LOWER_k, IDS_G,
        // IDS_LOWER_z1, IDS_D1, IDS_H2, IDS_LOWER_v4, IDS_LOWER_x4, IDS_L4 and IDS_LOWER_q5.
        IDS_LOWER_y1 = new int[] { 2130903519 };
        IDS_LOWER_z1 = new int[] {
            2130903294, 2130903519, 2130903564, 2130903565, 2130903656, 2130904138, 2130904143
        };
        // IDS_T1 holds only 2130903149, the first element of this array.
        IDS_A1 = new int[] {
            2130903149, 2130903150
        };
        // 17 entries, index 0 to 16.
        IDS_D1 = new int[] {
            16842766, 2130903128, 2130903129, 2130903164, 2130903519, 2130903537, 2130903579, 2130903580,
            2130903656, 2130903668, 2130903911, 2130904061, 2130904088, 2130904120, 2130904128, 2130904138,
            2130904411
        };
        IDS_T1 = new int[] { 2130903149 };
        IDS_V1 = new int[] {
            2130903726, 2130903827
        };
        // Seven consecutive values, 2130903625 to 2130903631. IDS_X1 holds the neighbouring
        // 2130903623 and 2130903632 to 2130903634.
        IDS_W1 = new int[] {
            2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631
        };
        IDS_X1 = new int[] {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130903623, 2130903632, 2130903633, 2130903634,
            2130904399
        };
        IDS_Y1 = new int[] {
            16843017, 16843264, 2130903637
        };
        // IDS_LOWER_d2 is this array without its middle value, 16842960.
        IDS_LOWER_c2 = new int[] {
            16842755, 16842960, 16842961
        };
        IDS_LOWER_d2 = new int[] {
            16842755, 16842961
        };
        IDS_LOWER_e2 = new int[] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
        };
        // 16843173 also appears in IDS_LOWER_o1 and IDS_LOWER_u4.
        IDS_LOWER_f2 = new int[] {
            16843173, 16844052
        };
        IDS_LOWER_g2 = new int[] {
            2130903094, 2130903161, 2130903183, 2130903390, 2130903443, 2130903684, 2130903685, 2130903686,
            2130903687, 2130904005, 2130904090, 2130904091, 2130904093, 2130904426
        };
        IDS_LOWER_h2 = new int[] {
            2130903851, 2130903852, 2130903853, 2130904007, 2130904009, 2130904010, 2130904013
        };
        // 19 entries. It holds 16843552 and 16843553, which IDS_LOWER_j2 and IDS_LOWER_l2 do not.
        IDS_LOWER_i2 = new int[] {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130903445, 2130903641, 2130903973, 2130903975, 2130904390, 2130904392,
            2130904394
        };
        // 21 entries. The first 16 match IDS_LOWER_l2, and the tail differs by one value: here
        // index 16 is 2130904428 and the run ends at 2130904432.
        IDS_LOWER_j2 = new int[] {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130903445, 2130903641, 2130903973, 2130903975, 2130904392, 2130904394, 2130904428,
            2130904429, 2130904430, 2130904431, 2130904432
        };
        IDS_LOWER_k2 = new int[] {
            2130903445, 2130903497, 2130903641, 2130903735, 2130903975, 2130904022, 2130904024, 2130904025,
            2130904026, 2130904027, 2130904154, 2130904392
        };
        // Same first 16 entries as IDS_LOWER_j2. Here index 16 is 2130904427 and the run ends at
        // 2130904431, so the two arrays are not interchangeable.
        IDS_LOWER_l2 = new int[] {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130903445, 2130903641, 2130903973, 2130903975, 2130904392, 2130904394, 2130904427,
            2130904428, 2130904429, 2130904430, 2130904431
        };
        IDS_LOWER_m2 = new int[] {
            2130903641, 2130903975, 2130903976, 2130903977, 2130903995, 2130903997, 2130903998, 2130904396,
            2130904397, 2130904398, 2130904421, 2130904422, 2130904423
        };
        IDS_LOWER_n2 = new int[] {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130903146, 2130903147, 2130903148, 2130903231, 2130903371, 2130903372, 2130903646, 2130903758,
            2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903766,
            2130903767, 2130903768, 2130903769, 2130903770, 2130903771, 2130903772, 2130903773, 2130903774,
            2130903775, 2130903776, 2130903777, 2130903778, 2130903779, 2130903780, 2130903781, 2130903782,
            2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790,
            2130903791, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799,
            2130903800, 2130903801, 2130903802, 2130903803, 2130903805, 2130903806, 2130903807, 2130903808,
            2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903816, 2130903821, 2130903910,
            2130903914, 2130903922, 2130903926
        };
        IDS_LOWER_o2 = new int[] {
                16842927, 16842948, 16843046, 16843047, 16843048, 2130903486, 2130903491, 2130903915, 2130904137
        };
        IDS_LOWER_p2 = new int[] {
                16842931, 16842996, 16842997, 16843137
        };
        IDS_LOWER_q2 = new int[] {
                2130903689, 2130903693
        };
        IDS_LOWER_t2 = new int[] {
                16843436, 16843437
        };
        IDS_LOWER_u2 = new int[] {
                2130903121, 2130903122, 2130903123, 2130903124
        };
        // Six consecutive values, 2130903861 to 2130903866. IDS_LOWER_u2 and IDS_LOWER_o4 are
        // likewise unbroken runs.
        IDS_LOWER_z2 = new int[] {
                2130903861, 2130903862, 2130903863, 2130903864, 2130903865, 2130903866
        };
        IDS_A2 = new int[] {
                16843296, 16843916, 2130904146, 2130904147, 2130904148, 2130904149
        };
        // 22 entries. Indexes 1 to 4 hold 16843191 to 16843194, the same four values that begin
        // IDS_LOWER_q3.
        IDS_H2 = new int[] {
                16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903128, 2130903129, 2130903399,
                2130903519, 2130903669, 2130903671, 2130903672, 2130903673, 2130903676, 2130903677, 2130904088,
                2130904120, 2130904128, 2130904196, 2130904197, 2130904364
        };
        IDS_LOWER_c3 = new int[] {
                16842766, 2130903237, 2130904116, 2130904153
        };
        IDS_LOWER_h3 = new int[] {
                16843277, 2130903459, 2130903460, 2130903461, 2130903462, 2130903990, 2130904072, 2130904445,
                2130904446, 2130904447
        };
        IDS_LOWER_q3 = new int[] {
                16843191, 16843192, 16843193, 16843194, 2130903707, 2130903719, 2130903720, 2130903727,
                2130903728, 2130903732
        };
        // 13 entries. It ends with 2130904196 and 2130904197, a pair also found at the end of
        // IDS_Y4 and within IDS_H2 and IDS_L4.
        IDS_B3 = new int[] {
                16843237, 2130903215, 2130903239, 2130903241, 2130903242, 2130903243, 2130903244, 2130904088,
                2130904120, 2130904128, 2130904187, 2130904196, 2130904197
        };
        IDS_C3 = new int[] {
                16843015, 2130903189, 2130903191, 2130903193, 2130903194, 2130903199, 2130903230, 2130903246,
                2130903542, 2130903549, 2130904413
        };
        IDS_N3 = new int[] { 2130904188, 2130904189 };
        IDS_O3 = new int[] { 2130903487, 2130903489, 2130903490, 2130903492, 2130903743 };
        // Both values also appear in IDS_C3.
        IDS_P3 = new int[] { 2130903199, 2130904413 };
        // Holds only 2130904120 and 2130904128. This pair also appears together in IDS_I,
        // IDS_LOWER_k0, IDS_D1, IDS_H2 and several other arrays.
        IDS_S3 = new int[] { 2130904120, 2130904128 };
        // Six values in two consecutive runs: 2130904328 to 2130904330 and 2130904383 to
        // 2130904385.
        IDS_V3 = new int[] {
                2130904328, 2130904329, 2130904330, 2130904383, 2130904384, 2130904385
        };
        // IDS_W3 and IDS_LOWER_a4 both have 3 entries and differ only at index 0: 16843958 here,
        // 16842804 there.
        IDS_W3 = new int[] {
                16843958, 16844159, 2130903826
        };
        IDS_LOWER_a4 = new int[] {
                16842804, 16844159, 2130903826
        };
        IDS_LOWER_e4 = new int[] {
                2130903282, 2130903736
        };
        IDS_LOWER_f4 = new int[] {
                2130903846, 2130903848, 2130903983, 2130904205, 2130904350
        };
        IDS_LOWER_l4 = new int[] {
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        // 23 entries, 13 in the smaller range and 10 in the larger one.
        IDS_LOWER_m4 = new int[] {
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903056, 2130903076, 2130903078, 2130903093, 2130903375,
                2130903676, 2130903677, 2130903993, 2130904135, 2130904373
        };
        IDS_LOWER_n4 = new int[] {
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904060, 2130904198
        };
        IDS_LOWER_o4 = new int[] {
            2130903927, 2130903928, 2130903929, 2130903930, 2130903931, 2130903932
        };
        IDS_LOWER_p4 = new int[] {
            2130903097, 2130903100, 2130903497, 2130903972, 2130903974, 2130904022, 2130904065, 2130904066,
            2130904067, 2130904392
        };
        IDS_LOWER_q4 = new int[] {
            2130903996, 2130903999
        };
        IDS_LOWER_r4 = new int[] {
            2130903104, 2130903444, 2130903750, 2130903933, 2130903973, 2130904139
        };
        IDS_LOWER_s4 = new int[] {
            2130903463, 2130903751
        };
        IDS_LOWER_t4 = new int[] {
            2130904256, 2130904257, 2130904258
        };
        IDS_LOWER_u4 = new int[] {
            16843093, 16843097, 16843173, 2130903850, 2130904120
        };
        IDS_LOWER_v4 = new int[] {
            2130903128, 2130903519, 2130903705, 2130903706, 2130903711, 2130903712, 2130903716, 2130903717,
            2130903718, 2130903730, 2130903731, 2130903732, 2130903741, 2130903916
        };
        IDS_LOWER_w4 = new int[] {
            2130903649, 2130903714, 2130903918, 2130904007, 2130904013
        };
        // 35 entries, index 0 to 34, including the run 2130903718 to 2130903725.
        IDS_LOWER_x4 = new int[] {
            16842931, 16842964, 16842973, 16843039, 2130903167, 2130903489, 2130903490, 2130903508,
            2130903519, 2130903649, 2130903706, 2130903708, 2130903710, 2130903711, 2130903712, 2130903713,
            2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725,
            2130903729, 2130903732, 2130903733, 2130903916, 2130904120, 2130904128, 2130904199, 2130904200,
            2130904201, 2130904202, 2130904374
        };
        IDS_LOWER_y4 = new int[] { 2130903279, 2130904254 };
        // 19 entries, ending with the runs 2130904168 to 2130904172 and 2130904375 to 2130904377.
        IDS_LOWER_z4 = new int[] {
            2130903110, 2130903494, 2130903495, 2130903496, 2130903825, 2130903906, 2130903913, 2130903978,
            2130903988, 2130904001, 2130904089, 2130904168, 2130904169, 2130904170, 2130904171, 2130904172,
            2130904375, 2130904376, 2130904377
        };
        IDS_A4 = new int[] { 16843126, 16843465, 2130904004 };
        IDS_B4 = new int[] { 2130904184 };
        IDS_C4 = new int[] { 16842972, 16843551, 2130903792, 2130903973, 2130904424 };
        IDS_D4 = new int[] { 2130903889 };
        IDS_F4 = new int[] { 2130903924, 2130904416 };
        IDS_G4 = new int[] { 2130904006, 2130904012 };
        IDS_H4 = new int[] {
            16842948, 16842987, 16842993, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585,
            2130903752, 2130904087, 2130904159, 2130904174
        };
        IDS_I4 = new int[] { 2130903698 };
        IDS_J4 = new int[] { 2130903156 };
        IDS_L4 = new int[] {
            16842804, 16843087, 16843088, 2130903464, 2130903467, 2130903519, 2130903636, 2130903657,
            2130903983, 2130904196, 2130904197, 2130904348
        };
        // 27 entries, index 0 to 26.
        IDS_M4 = new int[] {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903098, 2130903099,
            2130903112, 2130903284, 2130903365, 2130903466, 2130903644, 2130903649, 2130903657, 2130903678,
            2130903749, 2130904068, 2130904069, 2130904104, 2130904105, 2130904106, 2130904203, 2130904212,
            2130904412, 2130904425
        };
        // Ten values in two runs of five, 2130903394 to 2130903398 and 2130903400 to 2130903404.
        // 2130903399 is skipped here but appears in IDS_H2.
        IDS_N4 = new int[] {
            2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903400, 2130903401, 2130903402,
            2130903403, 2130903404
        };
        IDS_Y4 = new int[] {
            2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130904120,
            2130904128, 2130904196, 2130904197
        };
        // Indexes 0 to 4 match IDS_I. At index 5 the arrays differ: 2130903393 here, 2130903152
        // there.
        IDS_LOWER_i5 = new int[] {
                16843039, 16843040, 16843840, 2130903128, 2130903151, 2130903393, 2130904120, 2130904128
        };
        IDS_LOWER_o5 = new int[] {
                16842766, 16842788, 16843078, 16843486, 16843487, 2130903647, 2130903648, 2130903739, 2130903740,
                2130903925, 2130904326, 2130904327, 2130904331, 2130904332, 2130904333, 2130904337, 2130904338,
                2130904339, 2130904343, 2130904344, 2130904345, 2130904379, 2130904380, 2130904381, 2130904386
        };
        IDS_LOWER_p5 = new int[] { 2130904156, 2130904157, 2130904158 };
        IDS_LOWER_q5 = new int[] {
                16843039, 2130903077, 2130903101, 2130903125, 2130903128, 2130903129, 2130903519, 2130903907,
                2130904120, 2130904128
        };
        IDS_B5 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130904044 };
        IDS_C5 = new int[] { 16842960, 2130903373 };
        IDS_D5 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        IDS_E5 = new int[] { 16843161 };
        IDS_F5 = new int[] { 2130903468 };
        IDS_G5 = new int[] {
            16843044, 16843045, 16843074, 2130904141, 2130904167, 2130904217, 2130904218, 2130904222,
            2130904334, 2130904335, 2130904336, 2130904378, 2130904388, 2130904389
        };
        IDS_H5 = new int[] { 2130904413 };
        IDS_I5 = new int[] { 16842754, 16842994, 16843087 };
        // 27 entries drawn from 2130904225 to 2130904253. That range has 29 values; 2130904247 and
        // 2130904250 are left out, giving 29 - 2 = 27.
        IDS_J5 = new int[] {
            2130904225, 2130904226, 2130904227, 2130904228, 2130904229, 2130904230, 2130904231, 2130904232,
            2130904233, 2130904234, 2130904235, 2130904236, 2130904237, 2130904238, 2130904239, 2130904240,
            2130904241, 2130904242, 2130904243, 2130904244, 2130904245, 2130904246, 2130904248, 2130904249,
            2130904251, 2130904252, 2130904253
        };
        // 16 entries. The first six are in the smaller range, ascending with a gap after 16842904.
        IDS_K5 = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130903624, 2130903633, 2130904259, 2130904314
        };
        IDS_Y5 = new int[] { 2130904309 };
        // 72 entries, index 0 to 71, the second largest array here. It holds eleven consecutive
        // values, 2130903172 to 2130903182.
        IDS_LOWER_a6 = new int[] {
                16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903172, 2130903173,
                2130903174, 2130903175, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903181,
                2130903182, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903527,
                2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903543,
                2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903550, 2130903551, 2130903555,
                2130903651, 2130903652, 2130903653, 2130903654, 2130903660, 2130903661, 2130903662, 2130903663,
                2130904017, 2130904018, 2130904019, 2130904020, 2130904021, 2130904032, 2130904033, 2130904034,
                2130904057, 2130904058, 2130904059, 2130904120, 2130904128, 2130904177, 2130904178, 2130904179,
                2130904180, 2130904181, 2130904182, 2130904183, 2130904209, 2130904210, 2130904211
        };
        IDS_LOWER_t7 = new int[] {
                16842804, 2130903535, 2130903536
        };
        // 30 entries. Ten of them, including the whole run 2130903376 to 2130903381, also appear
        // in IDS_LOWER_a.
        IDS_LOWER_x7 = new int[] {
            16842927, 16843072, 2130903190, 2130903292, 2130903293, 2130903376, 2130903377, 2130903378,
            2130903379, 2130903380, 2130903381, 2130903845, 2130903847, 2130903908, 2130903916, 2130903981,
            2130903982, 2130904044, 2130904204, 2130904206, 2130904207, 2130904349, 2130904353, 2130904354,
            2130904355, 2130904356, 2130904357, 2130904358, 2130904360, 2130904361
        };
        IDS_LOWER_y7 = new int[] {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903128
        };
        // 12 entries, all but the last in the smaller range.
        IDS_LOWER_z7 = new int[] {
                16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130904390
        };
        IDS_A7 = new int[] {
            16842960, 2130903118, 2130903369, 2130903370, 2130903513, 2130903751, 2130903970, 2130904022,
            2130904175, 2130904391, 2130904393
        };
        IDS_B7 = new int[] { 2130903373, 2130904081, 2130904082, 2130904083, 2130904084 };
        // The smallest array value in the class, 16842752, is at index 0 here.
        IDS_C7 = new int[] { 16842752, 16842970, 2130904008, 2130904011, 2130904324 };
        IDS_D7 = new int[] { 16842964, 2130903128, 2130903129 };
        IDS_E7 = new int[] { 16842948 };
        IDS_F7 = new int[] { 16842960, 16842994, 16842995 };

    }

}
