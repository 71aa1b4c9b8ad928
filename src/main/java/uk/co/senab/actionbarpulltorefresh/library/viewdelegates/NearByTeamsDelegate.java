/*
 * Decides whether a pull-to-refresh gesture may start on one of three screens, each hosted in a
 * FrameLayout and recognised by its view id. isReadyForPull routes the nearby and tasks frames to
 * isTasksReadyToPull and the team contacts frame to isTeamContactsReadyToPull; any other id
 * refuses the pull. Both checks dig a ListView out of a fixed child layout. A pull is allowed when
 * that list is empty or its first row is fully on screen, unless the touch lands on an
 * always-visible fast-scroll bar. Compat and CompatV11 give those bar settings per API level.
 */
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import uk.co.senab.actionbarpulltorefresh.library.R;

public class NearByTeamsDelegate implements ViewDelegate {

    /**
     * Only FrameLayout is listed, matching the unchecked cast at the start of isReadyForPull.
     */
    public static final Class[] SUPPORTED_VIEW_CLASSES = new Class[]{
            FrameLayout.class
    };

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        FrameLayout frameLayout = (FrameLayout) view;
        // The nearby frame and the tasks frame share the same check, so both must keep the list as
        // the first child of the inner LinearLayout.
        if (frameLayout.getId() == R.id.locate_nearby_framelayout) {
            return isTasksReadyToPull(frameLayout, x);
        }else if(frameLayout.getId()==R.id.team_contacts_framelayout){
            return isTeamContactsReadyToPull(frameLayout, x);
        }else if(frameLayout.getId() == R.id.tasks_framelayout){
            return isTasksReadyToPull(frameLayout, x);
        }
        return false;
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
     * Picks the real value on API 11 and later and the fixed right-side position otherwise.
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


    /**
     * Expects the frame's first child to be a LinearLayout holding two ListViews.
     */
    private boolean isTeamContactsReadyToPull(FrameLayout frameLayout,float x){
        //列表为空或者第一项完整可见时才算到达顶部

        LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);

        // The first list is swapped for the second only when it is GONE; the second list's own
        // visibility is not checked.
        ListView gridView = (ListView) linearLayout.getChildAt(0);
        if(gridView.getVisibility()==View.GONE){
            gridView = (ListView) linearLayout.getChildAt(1);
        }
        boolean ready = false;

        // An empty list counts as scrolled to the top.
        if (gridView.getCount() == 0) {
            ready = true;
        } else {
            final View topChild = gridView.getChildAt(0);
            if (topChild != null) {
                // Provisional answer; whenever topChild exists it is replaced by the visible-rect
                // test below. If the adapter has rows but none is laid out yet, ready stays false.
                ready = topChild.getTop() >= 0;
            }

            Rect listRect = new Rect();
            linearLayout.getHitRect(listRect);

            if(topChild != null) {
                // getLocalVisibleRect overwrites listRect with the part of the first row that is
                // on screen, in the row's own coordinates, and returns false if none of it is
                // visible.
                if (topChild.getLocalVisibleRect(listRect)) {
                    // Example: a row 120 px tall with only 80 px showing has been scrolled partly
                    // off the top, so the pull is refused.
                    if (listRect.height() < topChild.getHeight()) {
                        ready = false;
                    } else {
                        ready = true;
                    }
                } else {
                    ready = false;
                }
            }
        }


        // Example with the bar on the right: getRight() 480 and bar width 20 give ready only for x
        // below 460.
        if (ready && gridView.isFastScrollEnabled() && isFastScrollAlwaysVisible(gridView)) {
            // 触摸点落在常显的快速滚动条上时不能下拉
            switch (getVerticalScrollbarPosition(gridView)) {
                case View.SCROLLBAR_POSITION_LEFT:
                    ready = x > gridView.getVerticalScrollbarWidth();
                    break;
                case View.SCROLLBAR_POSITION_RIGHT:
                    ready = x < gridView.getRight() - gridView.getVerticalScrollbarWidth();
                    break;
                default:
                    break;
            }
        }

        return ready;

    }



    /**
     * Same rules as isTeamContactsReadyToPull, but the list is always the LinearLayout's first
     * child and the hit rect comes from the list itself.
     */
    private boolean isTasksReadyToPull(FrameLayout frameLayout,float x){
        //列表为空或者第一项完整可见时才算到达顶部

       LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);

        ListView listView = (ListView) linearLayout.getChildAt(0);
        boolean ready = false;

        if (listView.getCount() == 0) {
            ready = true;
        } else {
            final View topChild = listView.getChildAt(0);
            if (topChild != null) {
                ready = topChild.getTop() >= 0;
            }

            Rect listRect = new Rect();
            listView.getHitRect(listRect);

            if(topChild != null) {
                if (topChild.getLocalVisibleRect(listRect)) {
                    if (listRect.height() < topChild.getHeight()) {
                        ready = false;
                    } else {
                        ready = true;
                    }
                } else {
                    ready = false;
                }
            }
        }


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

        return ready;

    }

}
