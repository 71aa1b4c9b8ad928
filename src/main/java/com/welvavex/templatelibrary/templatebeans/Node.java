/*
 * Holds one node of a template tree: a type string, a Field, a Template and a ContentBlock, a
 * nestable flag, and child nodes of the same form. Node is Parcelable, and its children are
 * written with writeList and rebuilt through CREATOR, so a tree of any depth travels in one
 * Parcel. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package com.welvavex.templatelibrary.templatebeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Node class to hold nested template data, template tag can configured as another template and hence recursive
 */
public class Node implements Parcelable {
    private String type;
    private Field field;
    private Template template;
    /**
     * Starts true for nodes built with the no-argument constructor; in a Parcel it travels as an
     * int, and any nonzero int reads back as true.
     */
    private Boolean nestable = true;
    private ContentBlock contentBlock;
    private List<Node> nodes;

    public Node() {
    }

    public Node(Parcel in) {
        this.type = in.readString();
        this.nestable = in.readInt() != 0;
        this.field = in.readParcelable(Field.class.getClassLoader());
        this.template = in.readParcelable(Template.class.getClassLoader());
        this.contentBlock = in.readParcelable(ContentBlock.class.getClassLoader());
        // The list is created here and filled in place by readList, so nodes is never null after
        // this constructor.
        this.nodes = new ArrayList<Node>();
        in.readList(this.nodes, Node.class.getClassLoader());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public ContentBlock getContentBlock() {
        return contentBlock;
    }

    public void setContentBlock(ContentBlock contentBlock) {
        this.contentBlock = contentBlock;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    public Boolean getNestable() {
        return nestable;
    }

    public void setNestable(Boolean nestable) {
        this.nestable = nestable;
    }

    @Override
    public String toString() {
        return "Node{" +
                "type='" + type + '\'' +
                ", nestable=" + nestable +
                ", field=" + field +
                ", template=" + template +
                ", contentBlock=" + contentBlock +
                ", nodes=" + nodes +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // Stored as 1 or 0 to match the nonzero test in the Parcel constructor.
        dest.writeInt(nestable ? 1 : 0);
        dest.writeParcelable(field, flags);
        dest.writeParcelable(template, flags);
        dest.writeParcelable(contentBlock, flags);
        // Each child is a Parcelable Node, so its own writeToParcel runs here, recursing down the
        // tree.
        dest.writeList(nodes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Node> CREATOR
            = new Parcelable.Creator<Node>() {
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        public Node[] newArray(int size) {
            return new Node[size];
        }
    };
}
