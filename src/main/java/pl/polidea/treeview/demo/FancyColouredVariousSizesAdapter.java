/*
 * Restyles the rows of the standard tree adapter. Each row's description is set to white text at
 * size 18 after the parent adapter has filled it. The row background is a solid colour chosen by
 * the node's depth: levels 0 through 4 map to five colour resources, and deeper nodes get no
 * background drawable.
 */
package pl.polidea.treeview.demo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import pl.polidea.treeview.R;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

final class FancyColouredVariousSizesAdapter extends SimpleStandardAdapter {

    public FancyColouredVariousSizesAdapter(final TreeViewListDemo treeViewListDemo, final Set<Long> selected,
    		final TreeStateManager<Long> treeStateManager, final int numberOfLevels,
    		TreeViewDataSetList treeViewDatasetLst) {
        super(treeViewListDemo, selected, treeStateManager, numberOfLevels, treeViewDatasetLst);
    }

    @Override
    public LinearLayout updateView(final View view,
            final TreeNodeInfo<Long> treeNodeInfo) {
        // The parent adapter binds the text, dividers and indicator first, and only the
        // description styling is overridden afterwards, so this call must come before the lookups
        // below.
        final LinearLayout viewLayout = super.updateView(view, treeNodeInfo);
        final TextView descView = (TextView) viewLayout
                .findViewById(R.id.demo_list_item_description);
        descView.setTextColor(view.getResources().getColor(
                android.R.color.white));
        // No unit is given, so TextView treats the size as scaled pixels.
        descView.setTextSize(18);
        return viewLayout;
    }

    @Override
    public Drawable getBackgroundDrawable(final Activity activity,
            final TreeNodeInfo<Long> treeNodeInfo) {
        switch (treeNodeInfo.getLevel()) {
        case 0:
            return new ColorDrawable(activity.getResources().getColor(
                    R.color.level_1_color));
        case 1:
            return new ColorDrawable(activity.getResources().getColor(
                    R.color.level_2_color));
        case 2:
            return new ColorDrawable(activity.getResources().getColor(
                    R.color.level_3_color));
        case 3:
            return new ColorDrawable(activity.getResources().getColor(
                    R.color.level_4_color));
        case 4:
            return new ColorDrawable(activity.getResources().getColor(
                    R.color.level_5_color));
        default:
            // Nodes deeper than level 4 get null, which leaves the row with no level colour.
            return null;
        }
    }

}
