/*
 * Styleable arrays of the project's own views: R1 for WSEditText, S1 for WSTextView (index 0 is
 * the bold attribute).
 */
package b.d.a.a;

import com.soltefen.hchess.mi.R;

public final class a_2 {
    public static final int[] R1 = R.styleable.WSEditText;
    public static final int[] S1 = R.styleable.WSTextView;
}
