/*
 * Maps this module's layout resources to their data-binding classes and back. When asked for a
 * binding, getDataBinder turns the Android layout id into a local index from 1 to 13 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag string and constructs the matching
 * binding class. getLayoutId goes the other way, from a tag string to a layout id, and
 * convertBrIdToString turns a binding variable id into its name. Both use lookup tables that
 * static initialisers build once. collectDependencies hands the binding framework the mappers of
 * two further modules.
 */
package com.soldalio.cloudspace;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soldalio.cloudspace.databinding.CloudrecordActivityFullscreenBindingImpl;
import com.soldalio.cloudspace.databinding.CloudrecordActivityListBindingImpl;
import com.soldalio.cloudspace.databinding.CloudrecordActivityMainBindingImpl;
import com.soldalio.cloudspace.databinding.CloudrecordDialogDeviceSelectionBindingImpl;
import com.soldalio.cloudspace.databinding.CloudrecordFragmentListBindingImpl;
import com.soldalio.cloudspace.databinding.CloudspaceActivityMainBindingImpl;
import com.soldalio.cloudspace.databinding.CloudspaceActivityMainBindingLandImpl;
import com.soldalio.cloudspace.databinding.CloudspaceActivityMediaPreviewBindingImpl;
import com.soldalio.cloudspace.databinding.CloudspaceDialogCreateFolderBindingImpl;
import com.soldalio.cloudspace.databinding.CloudspaceDialogDeleteConfirmBindingImpl;
import com.soldalio.cloudspace.databinding.CloudspaceDialogFileMoveBindingImpl;
import com.soldalio.cloudspace.databinding.CloudspaceDialogRenameFileBindingImpl;
import com.soldalio.cloudspace.databinding.CloudspaceItemFileBindingImpl;
import com.soldalio.cloudspace.databinding.CloudspaceItemFileMoveBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unknown layout ids, tags and variable ids give null or 0 here, never an exception; a wrong or
 * missing tag on a known layout does throw.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout is not in this table.
   */
  private static final int LAYOUT_CLOUDRECORDACTIVITYFULLSCREEN = 1;

  private static final int LAYOUT_CLOUDRECORDACTIVITYLIST = 2;

  private static final int LAYOUT_CLOUDRECORDACTIVITYMAIN = 3;

  private static final int LAYOUT_CLOUDRECORDDIALOGDEVICESELECTION = 4;

  private static final int LAYOUT_CLOUDRECORDFRAGMENTLIST = 5;

  private static final int LAYOUT_CLOUDSPACEACTIVITYMAIN = 6;

  private static final int LAYOUT_CLOUDSPACEACTIVITYMEDIAPREVIEW = 7;

  private static final int LAYOUT_CLOUDSPACEDIALOGCREATEFOLDER = 8;

  private static final int LAYOUT_CLOUDSPACEDIALOGDELETECONFIRM = 9;

  private static final int LAYOUT_CLOUDSPACEDIALOGFILEMOVE = 10;

  private static final int LAYOUT_CLOUDSPACEDIALOGRENAMEFILE = 11;

  private static final int LAYOUT_CLOUDSPACEITEMFILE = 12;

  private static final int LAYOUT_CLOUDSPACEITEMFILEMOVE = 13;

  /**
   * Holds one entry per layout, 13 in all, keyed by resource id. The value is the local index that
   * the switch in getDataBinder uses.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudrecord_activity_fullscreen, LAYOUT_CLOUDRECORDACTIVITYFULLSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudrecord_activity_list, LAYOUT_CLOUDRECORDACTIVITYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudrecord_activity_main, LAYOUT_CLOUDRECORDACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudrecord_dialog_device_selection, LAYOUT_CLOUDRECORDDIALOGDEVICESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudrecord_fragment_list, LAYOUT_CLOUDRECORDFRAGMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudspace_activity_main, LAYOUT_CLOUDSPACEACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudspace_activity_media_preview, LAYOUT_CLOUDSPACEACTIVITYMEDIAPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudspace_dialog_create_folder, LAYOUT_CLOUDSPACEDIALOGCREATEFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudspace_dialog_delete_confirm, LAYOUT_CLOUDSPACEDIALOGDELETECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudspace_dialog_file_move, LAYOUT_CLOUDSPACEDIALOGFILEMOVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudspace_dialog_rename_file, LAYOUT_CLOUDSPACEDIALOGRENAMEFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudspace_item_file, LAYOUT_CLOUDSPACEITEMFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloudspace_item_file_move, LAYOUT_CLOUDSPACEITEMFILEMOVE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.cloudspace_item_file gives 12, while a layout id from another module
    // gives 0 and falls straight through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the root view's tag is read. It must be a string naming the layout folder and file
      // name with the suffix "_0".
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout. Any other tag throws
      // IllegalArgumentException, so a view inflated from a different layout fails at once instead
      // of getting a mismatched binding.
      switch(localizedLayoutId) {
        case  LAYOUT_CLOUDRECORDACTIVITYFULLSCREEN: {
          if("layout/cloudrecord_activity_fullscreen_0".equals(tag)) {
            return new CloudrecordActivityFullscreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudrecord_activity_fullscreen is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDRECORDACTIVITYLIST: {
          if("layout/cloudrecord_activity_list_0".equals(tag)) {
            return new CloudrecordActivityListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudrecord_activity_list is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDRECORDACTIVITYMAIN: {
          if("layout/cloudrecord_activity_main_0".equals(tag)) {
            return new CloudrecordActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudrecord_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDRECORDDIALOGDEVICESELECTION: {
          if("layout/cloudrecord_dialog_device_selection_0".equals(tag)) {
            return new CloudrecordDialogDeviceSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudrecord_dialog_device_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDRECORDFRAGMENTLIST: {
          if("layout/cloudrecord_fragment_list_0".equals(tag)) {
            return new CloudrecordFragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudrecord_fragment_list is invalid. Received: " + tag);
        }
        // This layout has a portrait file and a "layout-land" file under one resource id. The tag
        // alone decides which of the two binding classes is built.
        case  LAYOUT_CLOUDSPACEACTIVITYMAIN: {
          if("layout/cloudspace_activity_main_0".equals(tag)) {
            return new CloudspaceActivityMainBindingImpl(component, view);
          }
          if("layout-land/cloudspace_activity_main_0".equals(tag)) {
            return new CloudspaceActivityMainBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudspace_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDSPACEACTIVITYMEDIAPREVIEW: {
          if("layout/cloudspace_activity_media_preview_0".equals(tag)) {
            return new CloudspaceActivityMediaPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudspace_activity_media_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDSPACEDIALOGCREATEFOLDER: {
          if("layout/cloudspace_dialog_create_folder_0".equals(tag)) {
            return new CloudspaceDialogCreateFolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudspace_dialog_create_folder is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDSPACEDIALOGDELETECONFIRM: {
          if("layout/cloudspace_dialog_delete_confirm_0".equals(tag)) {
            return new CloudspaceDialogDeleteConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudspace_dialog_delete_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDSPACEDIALOGFILEMOVE: {
          if("layout/cloudspace_dialog_file_move_0".equals(tag)) {
            return new CloudspaceDialogFileMoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudspace_dialog_file_move is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDSPACEDIALOGRENAMEFILE: {
          if("layout/cloudspace_dialog_rename_file_0".equals(tag)) {
            return new CloudspaceDialogRenameFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudspace_dialog_rename_file is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDSPACEITEMFILE: {
          if("layout/cloudspace_item_file_0".equals(tag)) {
            return new CloudspaceItemFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudspace_item_file is invalid. Received: " + tag);
        }
        case  LAYOUT_CLOUDSPACEITEMFILEMOVE: {
          if("layout/cloudspace_item_file_move_0".equals(tag)) {
            return new CloudspaceItemFileMoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cloudspace_item_file_move is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP. A known id either
    // returns a binding or throws above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array returns null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // None of this module's layouts is bound from several root views. For a known id, the first
    // view's tag is only checked for null, and the method then returns null like the unknown case.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // For example, both "layout/cloudspace_activity_main_0" and
    // "layout-land/cloudspace_activity_main_0" give R.layout.cloudspace_activity_main. Unboxing is
    // avoided when the lookup misses, and 0 is returned instead.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Uses its own table of four ids, 0 to 3, not the constants declared in BR. SparseArray.get
    // returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added below. Each call builds new mapper instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Comes first in the list: the mapper for the binding library's base adapters.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Comes second: the mapper for the base library module, which covers layouts outside this
    // module's tables.
    result.add(new com.soldalio.baselibrary.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder, so this table is filled only when convertBrIdToString first touches sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "file");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds 14 tags for 13 layouts, because the main activity's portrait and landscape tags both
     * map to the same layout id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/cloudrecord_activity_fullscreen_0", com.soldalio.cloudspace.R.layout.cloudrecord_activity_fullscreen);
      sKeys.put("layout/cloudrecord_activity_list_0", com.soldalio.cloudspace.R.layout.cloudrecord_activity_list);
      sKeys.put("layout/cloudrecord_activity_main_0", com.soldalio.cloudspace.R.layout.cloudrecord_activity_main);
      sKeys.put("layout/cloudrecord_dialog_device_selection_0", com.soldalio.cloudspace.R.layout.cloudrecord_dialog_device_selection);
      sKeys.put("layout/cloudrecord_fragment_list_0", com.soldalio.cloudspace.R.layout.cloudrecord_fragment_list);
      sKeys.put("layout/cloudspace_activity_main_0", com.soldalio.cloudspace.R.layout.cloudspace_activity_main);
      sKeys.put("layout-land/cloudspace_activity_main_0", com.soldalio.cloudspace.R.layout.cloudspace_activity_main);
      sKeys.put("layout/cloudspace_activity_media_preview_0", com.soldalio.cloudspace.R.layout.cloudspace_activity_media_preview);
      sKeys.put("layout/cloudspace_dialog_create_folder_0", com.soldalio.cloudspace.R.layout.cloudspace_dialog_create_folder);
      sKeys.put("layout/cloudspace_dialog_delete_confirm_0", com.soldalio.cloudspace.R.layout.cloudspace_dialog_delete_confirm);
      sKeys.put("layout/cloudspace_dialog_file_move_0", com.soldalio.cloudspace.R.layout.cloudspace_dialog_file_move);
      sKeys.put("layout/cloudspace_dialog_rename_file_0", com.soldalio.cloudspace.R.layout.cloudspace_dialog_rename_file);
      sKeys.put("layout/cloudspace_item_file_0", com.soldalio.cloudspace.R.layout.cloudspace_item_file);
      sKeys.put("layout/cloudspace_item_file_move_0", com.soldalio.cloudspace.R.layout.cloudspace_item_file_move);
    }
  }
}
