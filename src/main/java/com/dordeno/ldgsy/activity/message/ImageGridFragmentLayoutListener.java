/*
 * Sizes the grid's items once the grid has been laid out. It fits as many columns as the grid
 * width allows, counting each thumbnail plus its spacing, and passes the resulting column width to
 * the fragment's adapter as the item height. It then removes itself, so the work runs once a
 * usable width exists.
 */
package com.dordeno.ldgsy.activity.message;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.dordeno.ldgsy.util.video.Utils;

class ImageGridFragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageGridFragment fragment;
    final GridView gridView;

    ImageGridFragmentLayoutListener(ImageGridFragment fragment, GridView gridView) {
        this.fragment = fragment;
        this.gridView = gridView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout() {
        // For example, width 1080, thumb size 200 and spacing 10 give floor(1080 / 210) = 5
        // columns and a column width of 1080 / 5 - 10 = 206.
        final int numColumns = (int) Math.floor(gridView.getWidth() / (fragment.mImageThumbSize + fragment.mImageThumbSpacing));
        // While the grid still has zero width, no columns fit and the listener stays registered to
        // retry on the next layout pass.
        if (numColumns > 0) {
            final int columnWidth = (gridView.getWidth() / numColumns) - fragment.mImageThumbSpacing;
            fragment.mAdapter.setItemHeight(columnWidth);
            if (Utils.hasJellyBean()) {
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
