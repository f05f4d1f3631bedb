// Stand-in for the sectioned-list library's linear section manager: only its id, which
// GridSLM.LayoutParams keeps.
package com.tonicartos.superslim;

public final class LinearSLM {
    public static final int ID = 1;

    private LinearSLM() {
    }
}
