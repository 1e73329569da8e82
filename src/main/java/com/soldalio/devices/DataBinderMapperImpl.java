/*
 * Resolves data binding requests for this module's layouts. A layout resource id is first
 * translated to an internal number, then the view's tag is checked against the expected tag string
 * before the matching binding class is constructed. getLayoutId works in the reverse direction,
 * from tag string to layout resource id, through a map built from the same 16 tags, and
 * convertBrIdToString turns property ids back into names. Unknown layouts yield null or 0 rather
 * than an error, but a known layout with a missing or different tag throws. collectDependencies
 * lists two further mappers, one from the base adapters library and one from
 * com.soldalio.baselibrary.
 */
package com.soldalio.devices;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soldalio.devices.databinding.ActivityDeviceNetworkBindingImpl;
import com.soldalio.devices.databinding.ActivityInviteListBindingImpl;
import com.soldalio.devices.databinding.ActivityInviteSuccessPicBindingImpl;
import com.soldalio.devices.databinding.ActivityLightMemberManageBindingImpl;
import com.soldalio.devices.databinding.DevicesActivityScanAuthorizationBindingImpl;
import com.soldalio.devices.databinding.DevicesDialogAuthConfirmBindingImpl;
import com.soldalio.devices.databinding.DevicesDialogAuthResultBindingImpl;
import com.soldalio.devices.databinding.DevicesItemAuthDeviceSelectBindingImpl;
import com.soldalio.devices.databinding.DevicesManageListBindingImpl;
import com.soldalio.devices.databinding.DevicesScanSelectDialogBindingImpl;
import com.soldalio.devices.databinding.FragmentDeviceQrScanBindingImpl;
import com.soldalio.devices.databinding.FragmentWifiConnectingSimpleBindingImpl;
import com.soldalio.devices.databinding.FragmentWifiInfoBindingImpl;
import com.soldalio.devices.databinding.FragmentWifiListBindingImpl;
import com.soldalio.devices.databinding.ItemDeviceManageBindingImpl;
import com.soldalio.devices.databinding.ItemPosterBackgroundBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers run from 1 to 16 and select the cases in getDataBinder. None is 0, because
   * SparseIntArray.get answers 0 for a key it lacks, and getDataBinder reads 0 as an unknown
   * layout.
   */
  private static final int LAYOUT_ACTIVITYDEVICENETWORK = 1;

  private static final int LAYOUT_ACTIVITYINVITELIST = 2;

  private static final int LAYOUT_ACTIVITYINVITESUCCESSPIC = 3;

  private static final int LAYOUT_ACTIVITYLIGHTMEMBERMANAGE = 4;

  private static final int LAYOUT_DEVICESACTIVITYSCANAUTHORIZATION = 5;

  private static final int LAYOUT_DEVICESITEMAUTHDEVICESELECT = 6;

  private static final int LAYOUT_DEVICESMANAGELIST = 7;

  private static final int LAYOUT_DEVICESSCANSELECTDIALOG = 8;

  private static final int LAYOUT_FRAGMENTDEVICEQRSCAN = 9;

  private static final int LAYOUT_FRAGMENTWIFICONNECTINGSIMPLE = 10;

  private static final int LAYOUT_FRAGMENTWIFIINFO = 11;

  private static final int LAYOUT_FRAGMENTWIFILIST = 12;

  private static final int LAYOUT_ITEMDEVICEMANAGE = 13;

  private static final int LAYOUT_ITEMPOSTERBACKGROUND = 14;

  private static final int LAYOUT_DEVICESDIALOGAUTHCONFIRM = 15;

  private static final int LAYOUT_DEVICESDIALOGAUTHRESULT = 16;

  /**
   * Capacity 16 matches the entry count; it only sizes the array initially.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // Each of the 16 layout resource ids is mapped to its internal number. A layout missing here
    // makes both getDataBinder methods return null for it, even if a case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.activity_device_network, LAYOUT_ACTIVITYDEVICENETWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.activity_invite_list, LAYOUT_ACTIVITYINVITELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.activity_invite_success_pic, LAYOUT_ACTIVITYINVITESUCCESSPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.activity_light_member_manage, LAYOUT_ACTIVITYLIGHTMEMBERMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.devices_activity_scan_authorization, LAYOUT_DEVICESACTIVITYSCANAUTHORIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.devices_item_auth_device_select, LAYOUT_DEVICESITEMAUTHDEVICESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.devices_manage_list, LAYOUT_DEVICESMANAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.devices_scan_select_dialog, LAYOUT_DEVICESSCANSELECTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.fragment_device_qr_scan, LAYOUT_FRAGMENTDEVICEQRSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.fragment_wifi_connecting_simple, LAYOUT_FRAGMENTWIFICONNECTINGSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.fragment_wifi_info, LAYOUT_FRAGMENTWIFIINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.fragment_wifi_list, LAYOUT_FRAGMENTWIFILIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.item_device_manage, LAYOUT_ITEMDEVICEMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.item_poster_background, LAYOUT_ITEMPOSTERBACKGROUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.devices_dialog_auth_confirm, LAYOUT_DEVICESDIALOGAUTHCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soldalio.devices.R.layout.devices_dialog_auth_result, LAYOUT_DEVICESDIALOGAUTHRESULT);
  }

  /**
   * Builds the binding for one inflated root view. The layout id picks the case, and the tag
   * stored on the view must equal that layout's tag string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id that is not in the table gives 0, skips the whole block and returns
    // null without reading the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag cannot be verified, so it fails with a
      // RuntimeException instead of binding an unchecked view.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with equals against its literal. A view tagged
      // "layout/fragment_wifi_list_0" under R.layout.fragment_wifi_list gets
      // FragmentWifiListBindingImpl. Any other tag, even another layout's valid one, throws
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDEVICENETWORK: {
          if ("layout/activity_device_network_0".equals(tag)) {
            return new ActivityDeviceNetworkBindingImpl(component, view);
          }
          // The message names the layout and appends the received tag by string concatenation, so
          // a tag that is not a String shows its toString value.
          throw new IllegalArgumentException("The tag for activity_device_network is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINVITELIST: {
          if ("layout/activity_invite_list_0".equals(tag)) {
            return new ActivityInviteListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invite_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINVITESUCCESSPIC: {
          if ("layout/activity_invite_success_pic_0".equals(tag)) {
            return new ActivityInviteSuccessPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invite_success_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIGHTMEMBERMANAGE: {
          if ("layout/activity_light_member_manage_0".equals(tag)) {
            return new ActivityLightMemberManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_light_member_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESACTIVITYSCANAUTHORIZATION: {
          if ("layout/devices_activity_scan_authorization_0".equals(tag)) {
            return new DevicesActivityScanAuthorizationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for devices_activity_scan_authorization is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESITEMAUTHDEVICESELECT: {
          if ("layout/devices_item_auth_device_select_0".equals(tag)) {
            return new DevicesItemAuthDeviceSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for devices_item_auth_device_select is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESMANAGELIST: {
          if ("layout/devices_manage_list_0".equals(tag)) {
            return new DevicesManageListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for devices_manage_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESSCANSELECTDIALOG: {
          if ("layout/devices_scan_select_dialog_0".equals(tag)) {
            return new DevicesScanSelectDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for devices_scan_select_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICEQRSCAN: {
          if ("layout/fragment_device_qr_scan_0".equals(tag)) {
            return new FragmentDeviceQrScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_qr_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWIFICONNECTINGSIMPLE: {
          if ("layout/fragment_wifi_connecting_simple_0".equals(tag)) {
            return new FragmentWifiConnectingSimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wifi_connecting_simple is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWIFIINFO: {
          if ("layout/fragment_wifi_info_0".equals(tag)) {
            return new FragmentWifiInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wifi_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWIFILIST: {
          if ("layout/fragment_wifi_list_0".equals(tag)) {
            return new FragmentWifiListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wifi_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICEMANAGE: {
          if ("layout/item_device_manage_0".equals(tag)) {
            return new ItemDeviceManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPOSTERBACKGROUND: {
          if ("layout/item_poster_background_0".equals(tag)) {
            return new ItemPosterBackgroundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_poster_background is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESDIALOGAUTHCONFIRM: {
          if ("layout/devices_dialog_auth_confirm_0".equals(tag)) {
            return new DevicesDialogAuthConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for devices_dialog_auth_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVICESDIALOGAUTHRESULT: {
          if ("layout/devices_dialog_auth_result_0".equals(tag)) {
            return new DevicesDialogAuthResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for devices_dialog_auth_result is invalid. Received: " + tag);
        }
      }
    }
    // Null is reached only for layout ids this table does not contain, since each of the 16
    // internal numbers has a case above.
    return null;
  }

  /**
   * Variant for layouts inflated into several root views; only the first view's tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Same resource-to-internal translation as the single-view method; unknown ids skip the tag
    // check.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout in this table has a case here, so a known layout whose first view is tagged
      // still ends at the null below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to its layout resource id. "layout/item_device_manage_0"
   * gives R.layout.item_device_manage, while null or an unlisted tag such as "layout/other_0"
   * gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map holds boxed Integers and returns null for missing keys, so the check below avoids
    // unboxing null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a property id in InnerBrLookup. Ids 0 through 4 give names; any other id, such as 5,
   * gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * A new list is built on every call, holding fresh mapper instances, so a caller may keep or
   * change it without affecting later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.soldalio.baselibrary.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is filled when sKeys is first accessed, so convertBrIdToString pays
   * that cost only on its first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "device");
      sKeys.put(2, "deviceItem");
      sKeys.put(3, "isSelected");
      sKeys.put(4, "viewmodel");
    }
  }

  /**
   * Keys must match the tag literals in getDataBinder character for character, so that getLayoutId
   * and getDataBinder agree on which tag belongs to which layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 16 matches the entry count; the map still grows if more are put.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      // Like InnerBrLookup, this map is filled only on the first getLayoutId call with a non-null
      // tag, since that call is the first access to sKeys.
      sKeys.put("layout/activity_device_network_0", com.soldalio.devices.R.layout.activity_device_network);
      sKeys.put("layout/activity_invite_list_0", com.soldalio.devices.R.layout.activity_invite_list);
      sKeys.put("layout/activity_invite_success_pic_0", com.soldalio.devices.R.layout.activity_invite_success_pic);
      sKeys.put("layout/activity_light_member_manage_0", com.soldalio.devices.R.layout.activity_light_member_manage);
      sKeys.put("layout/devices_activity_scan_authorization_0", com.soldalio.devices.R.layout.devices_activity_scan_authorization);
      sKeys.put("layout/devices_item_auth_device_select_0", com.soldalio.devices.R.layout.devices_item_auth_device_select);
      sKeys.put("layout/devices_manage_list_0", com.soldalio.devices.R.layout.devices_manage_list);
      sKeys.put("layout/devices_scan_select_dialog_0", com.soldalio.devices.R.layout.devices_scan_select_dialog);
      sKeys.put("layout/fragment_device_qr_scan_0", com.soldalio.devices.R.layout.fragment_device_qr_scan);
      sKeys.put("layout/fragment_wifi_connecting_simple_0", com.soldalio.devices.R.layout.fragment_wifi_connecting_simple);
      sKeys.put("layout/fragment_wifi_info_0", com.soldalio.devices.R.layout.fragment_wifi_info);
      sKeys.put("layout/fragment_wifi_list_0", com.soldalio.devices.R.layout.fragment_wifi_list);
      sKeys.put("layout/item_device_manage_0", com.soldalio.devices.R.layout.item_device_manage);
      sKeys.put("layout/item_poster_background_0", com.soldalio.devices.R.layout.item_poster_background);
      sKeys.put("layout/devices_dialog_auth_confirm_0", com.soldalio.devices.R.layout.devices_dialog_auth_confirm);
      sKeys.put("layout/devices_dialog_auth_result_0", com.soldalio.devices.R.layout.devices_dialog_auth_result);
    }
  }
}
