// Stand-in for the sectioned-list library's grid section manager: only its LayoutParams, which keep
// a row's section settings on top of RecyclerView's layout params.
package com.tonicartos.superslim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSLM {
    private GridSLM() {
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public boolean headerStartMarginIsAuto;
        public boolean headerEndMarginIsAuto;
        private int slm;
        private int firstPosition;

        private LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        private LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /** The same params when they are already GridSLM params, otherwise a copy of them. */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source instanceof LayoutParams) {
                return (LayoutParams) source;
            }
            if (source instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) source);
            }
            return new LayoutParams(source);
        }

        public void setSlm(int id) {
            slm = id;
        }

        public int getSlm() {
            return slm;
        }

        public void setFirstPosition(int position) {
            firstPosition = position;
        }

        public int getFirstPosition() {
            return firstPosition;
        }
    }
}
