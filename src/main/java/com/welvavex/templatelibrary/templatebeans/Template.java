/*
 * Moves a whole form template across a Parcel: writeToParcel writes id, name, label, application
 * and then the node list, and the Parcel constructor reads them back in that order. CREATOR
 * rebuilds it through that constructor, so a form activity can receive the template in an Intent.
 */
package com.welvavex.templatelibrary.templatebeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A form template as the server defines it: its nodes are the pages, and a page's nodes its widgets.
 */
public class Template implements Parcelable {
    private String id;
    private String name;
    private String label;
    private String application;
    private List<Node> nodes;

    public Template() {
    }

    public Template(Parcel in) {
        id = in.readString();
        name = in.readString();
        label = in.readString();
        application = in.readString();
        nodes = new ArrayList<Node>();
        // Nodes are rebuilt using Node's class loader, and after unparcelling the list always
        // exists.
        in.readList(nodes, Node.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getApplication() {
        return application;
    }

    /**
     * May be null for a Template built with the no-argument constructor, which is why FormActivity
     * checks it before looping.
     */
    public List<Node> getNodes() {
        return nodes;
    }

    @Override
    public String toString() {
        // Omits label and application.
        return "Template{id='" + id + "', name='" + name + "', nodes=" + nodes + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(application);
        dest.writeList(nodes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        public Template[] newArray(int size) {
            return new Template[size];
        }
    };
}
