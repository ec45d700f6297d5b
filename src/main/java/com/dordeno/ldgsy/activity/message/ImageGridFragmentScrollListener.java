/*
 * Pauses the fragment's image resizer during a fling on platform versions older than Honeycomb and
 * resumes it on any other scroll state, so image work is held back while the list moves fast.
 * Scroll position changes are ignored.
 */
package com.dordeno.ldgsy.activity.message;

import android.widget.AbsListView;

import com.dordeno.ldgsy.util.video.Utils;

class ImageGridFragmentScrollListener implements AbsListView.OnScrollListener {
    final ImageGridFragment fragment;

    ImageGridFragmentScrollListener(ImageGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Before Honeycomb pause image loading on scroll to help with performance
            if (!Utils.hasHoneycomb()) {
                fragment.mImageResizer.setPauseWork(true);
            }
        } else {
            fragment.mImageResizer.setPauseWork(false);
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
