/*
 * Callback for ObservableScrollView scroll changes, giving the new offsets x, y and the previous
 * oldx, oldy.
 */
package com.eltator.eyexam.Common;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
