// Stands in for ActionBar-PullToRefresh's Options: the header texts and their colour.
package uk.co.senab.actionbarpulltorefresh.library;

public class Options {
    String refreshingText, pullText, releaseText;
    /** A colour resource id, or a colour when no such resource exists. */
    int titleTextColor = android.R.color.black;

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final Options options = new Options();

        public Builder refreshingText(String text) { options.refreshingText = text; return this; }

        public Builder pullText(String text) { options.pullText = text; return this; }

        public Builder releaseText(String text) { options.releaseText = text; return this; }

        public Builder titleTextColor(int color) { options.titleTextColor = color; return this; }

        public Options build() { return options; }
    }
}
