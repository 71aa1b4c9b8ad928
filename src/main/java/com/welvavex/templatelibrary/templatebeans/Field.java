/*
 * Carries a template input across a Parcel: the constructor that takes a Parcel reads the fields
 * in exactly the order writeToParcel writes them, and CREATOR uses that constructor. Changing one
 * side without the other breaks the unparcelling of every Field, including those nested in
 * templates.
 */
package com.welvavex.templatelibrary.templatebeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One input of a template: its name (the key of its value in the form data), label, value type and rules.
 */
public class Field implements Parcelable {
    private String name;
    private String label;
    /**
     * Starts as "", and the getter also turns null into "", so getValueType never returns null.
     */
    private String valueType = "";
    private List<Rule> rules;

    public Field() {
    }

    public Field(Parcel in) {
        name = in.readString();
        label = in.readString();
        valueType = in.readString();
        rules = new ArrayList<Rule>();
        // Rules are read into a new list using the Rule class loader, so each element is rebuilt
        // as a Rule.
        in.readList(rules, Rule.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getValueType() {
        return valueType == null ? "" : valueType;
    }

    /**
     * Null for a Field created with the no-argument constructor and never filled.
     */
    public List<Rule> getRules() {
        return rules;
    }

    @Override
    public String toString() {
        return "Field{name='" + name + "', valueType='" + valueType + "', rules=" + rules + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(valueType);
        dest.writeList(rules);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>() {
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        public Field[] newArray(int size) {
            return new Field[size];
        }
    };
}
