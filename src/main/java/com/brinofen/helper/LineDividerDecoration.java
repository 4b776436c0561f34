/*
 * Draws a divider drawable under each RecyclerView child currently laid out, after the children
 * themselves are drawn. The drawable is loaded once in the constructor and reused: its bounds are
 * reset for each child and it spans the parent's width inside the left and right padding.
 */
package com.brinofen.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mrbean.cartoons.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider ;

    public LineDividerDecoration(Context context ){

        Resources resources = context.getResources() ;
        divider = resources.getDrawable(R.drawable.line_divider) ;

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider begins just past the child's bottom margin and is as tall as the
            // drawable's intrinsic height. No item offsets are reserved here, so it is drawn over
            // whatever lies below.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
