// Stands in for ActionBar-PullToRefresh's ActionBarPullToRefresh: the wizard that wires a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class ActionBarPullToRefresh {
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private ViewDelegate delegate;
        private Options options = new Options();
        private OnRefreshListener listener;

        /** Every child of the layout is pullable; it is the stand-in's only mode. */
        public SetupWizard allChildrenArePullable() { return this; }

        /** The delegate judges every child, whatever class is given. */
        public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate delegate) { this.delegate = delegate; return this; }

        public SetupWizard options(Options options) { this.options = options; return this; }

        public SetupWizard listener(OnRefreshListener listener) { this.listener = listener; return this; }

        public void setup(PullToRefreshLayout layout) { layout.setup(delegate, options, listener); }
    }
}
