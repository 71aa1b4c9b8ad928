/*
 * Decides whether a pull-to-refresh gesture may start on a FrameLayout that shows either a "today"
 * list or a week-view calendar list inside a ScrollView and TableLayout. isReadyForPull finds
 * whichever of the two lists is visible and applies the usual rule: an empty list or a fully
 * visible first row allows the pull, except on an always-visible fast-scroll bar. Compat and
 * CompatV11 supply the scrollbar settings below and from API 11.
 */
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;

public class WebViewDelegate implements ViewDelegate {

    public static final Class[] SUPPORTED_VIEW_CLASSES = new Class[]{
            FrameLayout.class
    };

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        FrameLayout frameLayout = (FrameLayout) view;
        // 需要看是属于哪一个组件的
        ScrollView scrollView = (ScrollView) frameLayout.getChildAt(1);
        TableLayout tableLayout = (TableLayout) scrollView.getChildAt(0);
        // 这里有可能是选择了今天，有可能是选择了日历
        ListView listView = (ListView) tableLayout.getChildAt(0);
        ListView calanderListViewByWeek = (ListView) tableLayout.getChildAt(2);

        // 没有可见的列表时允许下拉
        boolean ready = true;

        // When the today list is not VISIBLE, the week list is checked instead.
        if (listView.getVisibility() == View.VISIBLE) {
            // 显示的是普通的今日ListView
        }else{
            // 显示的是星期视图
            listView = calanderListViewByWeek;
        }

        // If the chosen list is also hidden, every check is skipped and the default true is
        // returned.
        if (listView.getVisibility() == View.VISIBLE) {

            if(listView.getCount() == 0){
                // List View Count is 0
                ready = true;
            }else{
                // Rows exist but none may be laid out yet; topChild is then null and the branch
                // below returns false.
                final View topChild = listView.getChildAt(0);

                if (topChild != null) {
                    ready = topChild.getTop() >= 0;
                }

                Rect listRect = new Rect();
                scrollView.getHitRect(listRect);

                // A missing or fully hidden first row refuses the pull; getLocalVisibleRect
                // overwrites listRect with the row's visible part.
                if (topChild != null && topChild.getLocalVisibleRect(listRect)) {
                    // A first row that is only partly visible, for example 40 of 100 px, means the
                    // list is not at its top.
                    if (listRect.height() < topChild.getHeight()) {
                        ready = false;
                    } else {
                        ready = true;
                    }
                } else {
                    ready = false;
                }
            }

            // The touch x must fall outside the bar's width on whichever side the bar sits.
            if (ready && listView.isFastScrollEnabled() && isFastScrollAlwaysVisible(listView)) {
                // 触摸点落在常显的快速滚动条上时不能下拉
                switch (getVerticalScrollbarPosition(listView)) {
                    case View.SCROLLBAR_POSITION_LEFT:
                        ready = x > listView.getVerticalScrollbarWidth();
                        break;
                    case View.SCROLLBAR_POSITION_RIGHT:
                        ready = x < listView.getRight() - listView.getVerticalScrollbarWidth();
                        break;
                    default:
                        break;
                }
            }
        }
        return ready;

    }


    @SuppressWarnings("deprecation")
    static class Compat {
        static boolean isFastScrollAlwaysVisible(AbsListView view) {
            // 这个属性只是Api>=11才拥有的
            return false;
        }

        static int getVerticalScrollbarPosition(AbsListView view) {
            // 这个属性只是Api>=11才拥有的，这里给他对做个对应的修改,默认在右边
            return AbsListView.SCROLLBAR_POSITION_RIGHT;
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class CompatV11 {
        static boolean isFastScrollAlwaysVisible(AbsListView view) {
            return view.isFastScrollAlwaysVisible();
        }

        static int getVerticalScrollbarPosition(AbsListView view) {
            return view.getVerticalScrollbarPosition();
        }
    }

    /**
     * Chooses the real scrollbar side on API 11 and later, and the right side otherwise.
     */
    int getVerticalScrollbarPosition(AbsListView view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? CompatV11.getVerticalScrollbarPosition(view)
                : Compat.getVerticalScrollbarPosition(view);
    }

    boolean isFastScrollAlwaysVisible(AbsListView view) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? CompatV11.isFastScrollAlwaysVisible(view)
                : Compat.isFastScrollAlwaysVisible(view);
    }
}
