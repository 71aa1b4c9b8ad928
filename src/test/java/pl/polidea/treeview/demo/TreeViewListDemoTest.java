/*
 * Robolectric test of TreeViewListDemo in employee-list mode. It first signs in through
 * ServiceHelper against StubServer, whose host it writes under HOSTNAME in the obscured
 * "region_pref" preferences. It then opens the picker, runs the services the picker started, and
 * lays out the list so that its rows exist as children. From there it checks the row labels and
 * indentation, ticks two rows, presses done, and then reads the selection kept in
 * NodesListParentObject's static map, keyed by activity mode. A second picker opened from that map
 * shows the same picks, which is why the After method empties the map.
 */
package pl.polidea.treeview.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavex.fsm.fieldmaster.service.ServiceHelper;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;
import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.testing.Host;
import com.welvavex.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The org picker against the stand-in server's org tree. */
@RunWith(RobolectricTestRunner.class)
public class TreeViewListDemoTest {
    @After
    public void forgetPicks() {
        // The map is static and outlives the activity; as the end of the test shows, a new picker
        // reads picks from it, so clearing it keeps one test's picks out of the next.
        NodesListParentObject.getDatasetHashMap().clear();
    }

    private static ListView shown(TreeViewListDemo picker) {
        ListView tree = picker.findViewById(R.id.mainTreeView);
        // A ListView only creates row views during layout, so an exact 480 by 800 pass is forced
        // to make getChildAt return the visible rows.
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 800);
        return tree;
    }

    private static TreeViewListDemo open() {
        TreeViewListDemo picker = Robolectric.buildActivity(TreeViewListDemo.class, new Intent(RuntimeEnvironment.getApplication(),
                TreeViewListDemo.class).putExtra("activity_mode", TreeViewListDemo.FROM_EMPLOYEE_LIST)).setup().get();
        // The tree is read right after this call, so the work of the services the picker started
        // has to run here.
        Host.runStartedServices();
        return picker;
    }

    @Test
    public void picksOrgsFromTheServersTreeAndShowsThemPickedNextTime() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the host is in place before the login call below reads
        // it.
        new ObscuredSharedPreferences(app, app.getSharedPreferences("region_pref", Context.MODE_PRIVATE)).edit()
                .putString("HOSTNAME", StubServer.HOST).commit();
        // The test takes a null result from authenticateUser as a successful login.
        assertEquals(null, ServiceHelper.authenticateUser("dana.reyes", "Super#2026"));
        TreeViewListDemo picker = open();
        ListView tree = shown(picker);
        List<String> orgs = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            orgs.add(((TextView) tree.getChildAt(i).findViewById(R.id.demo_list_item_description)).getText().toString());
        }
        assertEquals(List.of("FieldCo Colorado", "Denver North", "Denver South", "South Night Crew"), orgs);
        // Row 3 is indented further than row 2, which places South Night Crew one level under
        // Denver South in the flattened tree.
        assertTrue(tree.getChildAt(3).getPaddingLeft() > tree.getChildAt(2).getPaddingLeft());
        ((CheckBox) tree.getChildAt(1).findViewById(R.id.demo_list_checkbox)).performClick();
        ((CheckBox) tree.getChildAt(3).findViewById(R.id.demo_list_checkbox)).performClick();
        picker.findViewById(R.id.tree_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        TreeViewDataSetList picked = NodesListParentObject.getDatasetHashMap().get(TreeViewListDemo.FROM_EMPLOYEE_LIST);
        // The ids go through a TreeSet so the order in which the rows were ticked does not matter;
        // Denver North and South Night Crew map to "110" and "121".
        assertEquals(List.of("110", "121"), new ArrayList<>(new TreeSet<>(picked.getSelectedNodeIdList().getSelected())));
        // The data store keeps all four org nodes, not only the two picked.
        assertEquals(4, picked.getData().getDataStore().size());
        tree = shown(open());
        assertTrue(((CheckBox) tree.getChildAt(3).findViewById(R.id.demo_list_checkbox)).isChecked());
        // On the reopened picker, ticking a child does not tick its parent: South Night Crew is
        // checked but Denver South is not.
        assertFalse(((CheckBox) tree.getChildAt(2).findViewById(R.id.demo_list_checkbox)).isChecked());
    }
}
