/*
 * Parcelable carrier for four component name and image strings, so that a Components object can
 * travel inside an Intent or Bundle. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.welvavex.fsm.fieldmaster.service.feedback.to;

import android.os.Parcel;
import android.os.Parcelable;

public class Components implements Parcelable {

	private String mainComponentName;
	private String componentName;
	private String componentImage;
	private String parentComponent;

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentImage() {
		return componentImage;
	}

	public void setComponentImage(String componentImage) {
		this.componentImage = componentImage;
	}

	public static final Parcelable.Creator<Components> CREATOR = new Parcelable.Creator<Components>() {
		public Components createFromParcel(Parcel in) {
			return new Components(in);
		}

		public Components[] newArray(int size) {
			return new Components[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is name, image, main name, parent, which is not the declaration order.
		// The Parcel constructor reads in this same order, so any change must be made in both
		// places or values land in the wrong fields.
		dest.writeString(componentName);
		dest.writeString(componentImage);
		dest.writeString(mainComponentName);
		dest.writeString(parentComponent);

	}

	public Components() {

	}

	public Components(Parcel in) {
		componentName = in.readString();
		componentImage = in.readString();
		mainComponentName = in.readString();
		parentComponent = in.readString();

	}

	public String getMainComponentName() {
		return mainComponentName;
	}

	public void setMainComponentName(String mainComponentName) {
		this.mainComponentName = mainComponentName;
	}

	public String getParentComponent() {
		return parentComponent;
	}

	public void setParentComponent(String parentComponent) {
		this.parentComponent = parentComponent;
	}

}
