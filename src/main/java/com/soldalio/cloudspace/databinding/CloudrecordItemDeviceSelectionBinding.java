/*
 * View binding for one row of the device selection list. inflate creates the row from
 * cloudrecord_item_device_selection and hands the root to bind. bind looks up the four child views
 * and stops at the first one that is missing. Callers reach the row's LinearLayout through getRoot
 * and the children through the public fields.
 */
package com.soldalio.cloudspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soldalio.cloudspace.R;

/**
 * Holds the views of one row of the device selection list: name, type, online state and the
 * selection mark.
 */
public final class CloudrecordItemDeviceSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbSelect;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceType;

  @NonNull
  public final TextView tvOnlineStatus;

  /**
   * The constructor is private, so instances come only from bind, and there every view has already
   * been checked as non-null.
   */
  private CloudrecordItemDeviceSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbSelect, @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceType,
      @NonNull TextView tvOnlineStatus) {
    this.rootView = rootView;
    this.rbSelect = rbSelect;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceType = tvDeviceType;
    this.tvOnlineStatus = tvOnlineStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudrecordItemDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row gets default layout params and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudrecordItemDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cloudrecord_item_device_selection, parent, false);
    // Inflating with attachToParent false still takes the parent's layout params; the view is added
    // afterwards only when asked.
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudrecordItemDeviceSelectionBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the error names the first view found missing.
    int id;
    // Any lookup that returns null breaks out of this block to the throw below. The return inside
    // is reached only when all four views were found.
    missingId: {
      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_device_type;
      TextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      id = R.id.tv_online_status;
      TextView tvOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineStatus == null) {
        break missingId;
      }

      id = R.id.rb_select;
      RadioButton rbSelect = ViewBindings.findChildViewById(rootView, id);
      if (rbSelect == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A view of another type throws
      // ClassCastException here.
      return new CloudrecordItemDeviceSelectionBinding((LinearLayout) rootView, rbSelect,
          tvDeviceName, tvDeviceType, tvOnlineStatus);
    }
    // For example, if tv_device_type is missing, id still holds R.id.tv_device_type, and its full
    // resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
